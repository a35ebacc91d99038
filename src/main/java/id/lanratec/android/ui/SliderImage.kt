package id.lanratec.android.ui

/** One slide of ImageSlider: the image's address and its title. */
data class SliderImage(val img: String?, val title: String?)
