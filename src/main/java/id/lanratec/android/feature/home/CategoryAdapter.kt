/*
 * Lists categories as single text rows; the screen registers a callback that receives the tapped
 * category.
 */
package id.lanratec.android.feature.home

import android.view.View
import android.widget.TextView
import id.lanratec.android.R
import id.lanratec.android.models.category.Category
import id.lanratec.android.ui.ItemAdapter

class CategoryAdapter : ItemAdapter<Category>(R.layout.item_category) {

    interface ItemClickCallback {
        fun onClick(data: Category)
    }

    fun setCallback(callback: ItemClickCallback) {
        onClick = callback::onClick
    }

    /**
     * The row layout's root must itself be a TextView, or this cast fails.
     */
    override fun bind(view: View, item: Category) {
        (view as TextView).text = item.name_category
    }
}
