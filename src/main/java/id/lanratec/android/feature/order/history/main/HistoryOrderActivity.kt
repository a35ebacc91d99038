/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.order.history.main

import androidx.appcompat.app.AppCompatActivity

class HistoryOrderActivity : AppCompatActivity()
