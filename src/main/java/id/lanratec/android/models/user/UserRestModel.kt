/*
 * Fetches the user list for the token that RestModel's interceptor sends.
 */
package id.lanratec.android.models.user

import android.content.Context
import id.lanratec.android.rest.RestModel

class UserRestModel(context: Context) : RestModel(context) {
    fun getUser() = call(api.getUser())
}
