/*
 * Fetches products filtered by query pairs, where an empty map adds no query, and also fetches the
 * panduan list.
 */
package id.lanratec.android.models.productFood

import android.content.Context
import id.lanratec.android.rest.RestModel

class ProductRestModel(context: Context) : RestModel(context) {
    fun getProduct(filter: Map<String, String> = emptyMap()) = call(api.getProduct(filter))
    fun getPanduan() = call(api.getPanduan())
}
