package id.lanratec.android.feature.order.main

import androidx.appcompat.app.AppCompatActivity
import id.lanratec.android.models.productFood.Product

class OrderActivity : AppCompatActivity() {

    companion object {
        var data: Product? = null
    }
}
