/*
 * A scroll listener for subclasses to extend; it adds no behaviour itself.
 */
package id.lanratec.android.ui

import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener()
