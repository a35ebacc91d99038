/*
 * User fields from the user endpoint, each a nullable string.
 */
package id.lanratec.android.models.user

data class User(val name_store: String?, val address: String?, val point: String?, val img: String?)
