/*
 * Pads every item by half the offset on every side: with 16 px, neighbours sit 16 px apart and the
 * outer edges get 8 px.
 */
package id.lanratec.android.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves the given space (px) around each item of a grid. */
class GridItemOffsetDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset / 2, offset / 2, offset / 2, offset / 2)
    }
}
