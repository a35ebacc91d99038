/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.setting.account

import androidx.appcompat.app.AppCompatActivity

class AccountActivity : AppCompatActivity()
