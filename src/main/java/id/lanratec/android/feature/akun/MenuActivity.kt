/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.akun

import androidx.appcompat.app.AppCompatActivity

class MenuActivity : AppCompatActivity()
