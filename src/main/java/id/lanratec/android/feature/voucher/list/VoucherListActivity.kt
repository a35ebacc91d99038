/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.voucher.list

import androidx.appcompat.app.AppCompatActivity

class VoucherListActivity : AppCompatActivity()
