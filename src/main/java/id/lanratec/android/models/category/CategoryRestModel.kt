/*
 * Fetches the categories for a feature name, unwrapped and delivered on the main thread.
 */
package id.lanratec.android.models.category

import android.content.Context
import id.lanratec.android.rest.RestModel

class CategoryRestModel(context: Context) : RestModel(context) {
    fun getCategory(feature: String) = call(api.getCategory(feature))
}
