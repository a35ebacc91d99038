/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.maintenance

import androidx.appcompat.app.AppCompatActivity

class MaintenanceActivity : AppCompatActivity()
