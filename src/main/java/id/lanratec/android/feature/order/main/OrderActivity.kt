/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.order.main

import androidx.appcompat.app.AppCompatActivity

class OrderActivity : AppCompatActivity()
