/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.update

import androidx.appcompat.app.AppCompatActivity

class UpdateActivity : AppCompatActivity()
