/*
 * Marker for presenters, tied by its type parameter to one view type.
 */
package id.lanratec.android.base

interface BasePresenterImpl<V : BaseViewImpl>
