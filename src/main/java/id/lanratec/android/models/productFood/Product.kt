/*
 * A store's product as the product and panduan endpoints return it.
 */
package id.lanratec.android.models.productFood

import java.io.Serializable

data class Product(
    val id_store: String?,
    val name_store: String?,
    val name_product: String?,
    val img: String?,
    val selling_price: String?
) : Serializable
