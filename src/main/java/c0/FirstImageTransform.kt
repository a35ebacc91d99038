package c0

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/** First step on the user photo: crops it to fill the square view. */
class FirstImageTransform : CenterCrop()
