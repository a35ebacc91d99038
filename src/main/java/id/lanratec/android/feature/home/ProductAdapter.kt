/*
 * Shows products as rows of name, price and image; a tapped row's product goes to the registered
 * callback.
 */
package id.lanratec.android.feature.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import id.lanratec.android.R
import id.lanratec.android.models.productFood.Product
import id.lanratec.android.ui.ItemAdapter
import id.lanratec.android.utils.AppConstant
import id.lanratec.android.utils.Helper
import id.lanratec.android.utils.glide.GlideApp

class ProductAdapter : ItemAdapter<Product>(R.layout.item_product) {

    interface ItemClickCallback {
        fun onClick(data: Product)
    }

    fun setCallback(callback: ItemClickCallback) {
        onClick = callback::onClick
    }

    override fun bind(view: View, item: Product) {
        view.findViewById<TextView>(R.id.tv_name).text = item.name_product
        // The price is the currency prefix plus a dot-grouped whole amount: "1500000" shows "Rp
        // 1.500.000", and a missing price shows "Rp 0".
        view.findViewById<TextView>(R.id.tv_price).text =
            AppConstant.CURRENCY.currencyData + Helper.convertToCurrency(item.selling_price ?: "")
        // Loads the image as PanduanAdapter does, with the placeholder shown until loading
        // finishes.
        GlideApp.with(view).load(item.img).placeholder(R.drawable.id_face).into(view.findViewById<ImageView>(R.id.iv_image))
    }
}
