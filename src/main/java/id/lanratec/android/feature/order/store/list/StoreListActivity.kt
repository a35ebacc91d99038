/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.order.store.list

import androidx.appcompat.app.AppCompatActivity

class StoreListActivity : AppCompatActivity()
