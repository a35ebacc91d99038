/*
 * Process-wide settings read by the REST models, the price rows and the dialogs; the vars can be
 * changed at run time, as the tests do.
 */
package id.lanratec.android.utils

/** The app's settings, with plain defaults. */
object AppConstant {
    /** The shop's API; by default the server on this machine (stubs/api_server.py). */
    var baseUrl = "http://127.0.0.1:8080/api/"

    /** SharedPreferences of the signed-in session, and the key of its token. */
    const val PREF_SESSION = "session"
    const val KEY_TOKEN = "token"

    object CURRENCY {
        var currencyData = "Rp "
    }

    object DECIMAL {
        var decimalData = "No Decimal"
    }
}
