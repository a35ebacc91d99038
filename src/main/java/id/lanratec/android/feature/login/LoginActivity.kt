/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.login

import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity()
