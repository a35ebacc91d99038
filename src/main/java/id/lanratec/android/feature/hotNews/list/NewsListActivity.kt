/*
 * An activity with no behaviour beyond what AppCompatActivity gives.
 */
package id.lanratec.android.feature.hotNews.list

import androidx.appcompat.app.AppCompatActivity

class NewsListActivity : AppCompatActivity()
