/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.order.search.list

import androidx.appcompat.app.AppCompatActivity

class ListActivity : AppCompatActivity()
