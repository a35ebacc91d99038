/*
 * Fetches the news items of one type, such as banner or promo.
 */
package id.lanratec.android.models.news

import android.content.Context
import id.lanratec.android.rest.RestModel

class NewsRestModel(context: Context) : RestModel(context) {
    fun getNews(type: String) = call(api.getNews(type))
}
