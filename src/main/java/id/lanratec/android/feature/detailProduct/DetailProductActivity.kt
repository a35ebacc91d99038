/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.detailProduct

import androidx.appcompat.app.AppCompatActivity

class DetailProductActivity : AppCompatActivity()
