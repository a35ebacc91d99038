/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.hotNews.panduan

import androidx.appcompat.app.AppCompatActivity

class ViewPanduanActivity : AppCompatActivity()
