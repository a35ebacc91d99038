/*
 * Sets up each MVP screen in a fixed order: the layout, then the presenter, then the subclass's
 * start-up hook. It also offers a shared loading dialog and ways out to the login, maintenance or
 * update screens, each of which closes the current screen.
 */
package id.lanratec.android.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import id.lanratec.android.feature.login.LoginActivity
import id.lanratec.android.feature.maintenance.MaintenanceActivity
import id.lanratec.android.feature.update.UpdateActivity

/**
 * Base of the MVP screens: sets the layout from createLayout, creates the presenter, then hands
 * over to startingUpActivity.
 */
abstract class BaseActivity<P : BasePresenterImpl<V>, V : BaseViewImpl> : AppCompatActivity(), BaseViewImpl {

    /**
     * Null until onCreate has run createPresenter; subclasses can rely on it from
     * startingUpActivity onward.
     */
    protected var presenter: P? = null
    /**
     * Built on the first showLoadingDialog and reused after that, so repeated show and hide pairs
     * share one dialog.
     */
    private var loadingDialog: ProgressDialog? = null

    abstract fun startingUpActivity(bundle: Bundle?)
    abstract fun createPresenter(): P
    abstract fun createLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(createLayout())
        presenter = createPresenter()
        // Runs last so the hook can find the layout's views and use the presenter.
        startingUpActivity(savedInstanceState)
    }

    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(this).apply { setMessage("Memuat...") }
        }
        loadingDialog?.show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun restartLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java)
        // Clearing the task drops every screen behind the login screen, so Back cannot return to
        // them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    fun openMaintenanceActivity() {
        startActivity(Intent(this, MaintenanceActivity::class.java))
        finish()
    }

    fun openUpdateActivity() {
        startActivity(Intent(this, UpdateActivity::class.java))
        finish()
    }
}
