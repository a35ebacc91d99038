/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.store

import androidx.appcompat.app.AppCompatActivity

class MainStoreActivity : AppCompatActivity()
