package c0

import com.bumptech.glide.load.resource.bitmap.CircleCrop

/** Second step on the user photo: cuts it to a circle. */
class SecondImageTransform : CircleCrop()
