/*
 * Shows a short toast from any thread by posting it to the activity's UI thread.
 */
package id.lanratec.android.ui.ext

import android.app.Activity
import android.content.Context
import android.widget.Toast

fun toast(context: Context, activity: Activity, message: String) {
    activity.runOnUiThread { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
}
