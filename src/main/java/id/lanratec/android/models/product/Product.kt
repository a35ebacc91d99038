/*
 * The name, description and selling price that BottomProductDialog shows.
 */
package id.lanratec.android.models.product

data class Product(val name_product: String?, val description: String?, val selling_price: String?)
