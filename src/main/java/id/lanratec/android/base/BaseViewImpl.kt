/*
 * Contract every view keeps; BaseActivity implements restartLoginActivity for all screens.
 */
package id.lanratec.android.base

interface BaseViewImpl {
    fun restartLoginActivity()
}
