/*
 * Subclasses supply only bind; this class owns the item list, inflates the rows and routes taps to
 * onClick, which subclasses set.
 */
package id.lanratec.android.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of items, each shown in one row of the given layout; a tap on a row hands its item to onClick. */
abstract class ItemAdapter<T>(private val layout: Int) : RecyclerView.Adapter<ItemAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val items = mutableListOf<T>()
    protected var onClick: ((T) -> Unit)? = null

    abstract fun bind(view: View, item: T)

    fun clearAdapter() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to what is already shown; call clearAdapter first to replace the list. For example,
     * two calls of three items each show six rows.
     */
    fun setItems(list: List<T>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        bind(holder.itemView, item)
        // The listener keeps the item bound here, and taps do nothing while onClick is null.
        holder.itemView.setOnClickListener { onClick?.invoke(item) }
    }

    override fun getItemCount() = items.size
}
