/*
 * Saves a token and sets the API address before the activity is built, then pumps the main looper
 * until the data arrives, an error toast appears or the activity finishes. After that it reports
 * the visible texts, the number of slides, any popup dialog, toast or next screen, and draws the
 * window into a bitmap.
 */
package id.lanratec.android

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import id.lanratec.android.feature.home.HomeActivity
import id.lanratec.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_main_mart.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The README's start, kept out of the test run: HomeActivity under Robolectric (its host here) against
 * the API server at -Dapi.url, signed in as -Dtoken. Prints what the screen shows and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeLauncher {

    @Test
    fun start() {
        // The token as the login screen leaves it on a signed-in device.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstant.PREF_SESSION, Context.MODE_PRIVATE)
            .edit().putString(AppConstant.KEY_TOKEN, System.getProperty("token", "demo-token")).commit()
        // Must come before the activity is built, since each REST model reads the base URL when it
        // is created.
        AppConstant.baseUrl = System.getProperty("api.url", AppConstant.baseUrl)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Waits up to about ten seconds: 100 rounds, each running the queued main-thread work that
        // delivers the API answers and then sleeping 100 ms.
        for (i in 0 until 100) {
            shadowOf(getMainLooper()).idle()
            if (activity.isFinishing || ShadowToast.getLatestToast() != null) break
            // Stops once both lists have rows and et_name has text, meaning those answers have
            // been bound to the views.
            if (activity.rv_list3.childCount > 0 && activity.rv_list.childCount > 0 && activity.et_name.text.isNotEmpty()) break
            Thread.sleep(100)
        }
        println("== Home screen")
        show(activity.window.decorView, "")
        println("== Banner slides: ${activity.imageSlider.adapter?.itemCount ?: 0}")
        // The loading dialog is a ProgressDialog, so it is not reported as the popup.
        if (ShadowDialog.getLatestDialog().let { it.isShowing && it !is ProgressDialog }) println("== Promo popup (popup_image) open over it")
        ShadowToast.getTextOfLatestToast()?.let { println("== Toast: $it") }
        shadowOf(activity).nextStartedActivity?.let { println("== Opened: ${it.component?.className}") }

        val decor = activity.window.decorView
        // Under the configured qualifiers, 360x640 dp at xhdpi, the bitmap is 720x1280 px.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Picture: target/home.png")
    }

    private fun show(view: View, indent: String) {
        // Skips hidden and gone views along with their subtrees. TextViews, edit fields included,
        // print their text, and described ImageViews print their description.
        if (view.visibility != View.VISIBLE) return
        when {
            view is TextView -> if (view.text.isNotEmpty()) println(indent + view.text)
            view is ImageView && view.contentDescription != null -> println("$indent[image: ${view.contentDescription}]")
            view is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
        }
    }
}
