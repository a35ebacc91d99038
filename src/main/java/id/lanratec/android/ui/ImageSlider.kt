/*
 * A horizontal RecyclerView that pages through SliderImage items, loading each one with Glide and
 * snapping to one full-width slide after each swipe.
 */
package id.lanratec.android.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import id.lanratec.android.R
import id.lanratec.android.utils.glide.GlideApp

/** Shows the slides side by side, one a page, swiped horizontally. */
class ImageSlider(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Without the snap helper, a fling could stop between two slides.
        PagerSnapHelper().attachToRecyclerView(this)
    }

    /**
     * Each call replaces the adapter, which reads the given list directly for its size and for
     * every bind.
     */
    fun setImageList(list: List<SliderImage>) {
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : ViewHolder(ImageView(parent.context).apply {
                    // Full size and cropped to fill, so each slide covers one page of the slider.
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val image = holder.itemView as ImageView
                // The title becomes the content description, which screen readers and
                // HomeLauncher's printout use.
                image.contentDescription = list[position].title
                GlideApp.with(image).load(list[position].img).placeholder(R.drawable.id_face).into(image)
            }

            override fun getItemCount() = list.size
        }
    }
}
