/*
 * Category data; it is Serializable so it can travel in Bundle extras.
 */
package id.lanratec.android.models.category

import java.io.Serializable

data class Category(val id_category: String?, val name_category: String?) : Serializable
