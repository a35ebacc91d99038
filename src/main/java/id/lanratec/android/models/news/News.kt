/*
 * A news item's image address and title, read by Gson by field name.
 */
package id.lanratec.android.models.news

data class News(val img: String?, val title: String?)
