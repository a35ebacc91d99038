/*
 * Drives HomeActivity under Robolectric against a MockWebServer. The server's dispatcher answers
 * each request path from the answers map and records every path with its token header. setUp fills
 * the map, starts the server, points AppConstant.baseUrl at it and stores a session token, so a
 * test can override an entry before calling start or loaded. The HTTP calls finish off the main
 * thread, so await alternates idling the main looper with short sleeps until a condition holds.
 * Tests then read views, dialogs, toasts and started intents to check what each response or tap
 * led to.
 */
package id.lanratec.android.feature.home

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import id.lanratec.android.R
import id.lanratec.android.feature.akun.MenuActivity
import id.lanratec.android.feature.detailProduct.DetailProductActivity
import id.lanratec.android.feature.hotNews.list.NewsListActivity
import id.lanratec.android.feature.hotNews.panduan.ViewPanduanActivity
import id.lanratec.android.feature.login.LoginActivity
import id.lanratec.android.feature.maintenance.MaintenanceActivity
import id.lanratec.android.feature.order.history.main.HistoryOrderActivity
import id.lanratec.android.feature.order.main.OrderActivity
import id.lanratec.android.feature.order.search.list.ListActivity
import id.lanratec.android.feature.order.store.list.StoreListActivity
import id.lanratec.android.feature.setting.account.AccountActivity
import id.lanratec.android.feature.store.MainStoreActivity
import id.lanratec.android.feature.update.UpdateActivity
import id.lanratec.android.feature.voucher.list.VoucherListActivity
import id.lanratec.android.models.category.Category
import id.lanratec.android.models.productFood.Product
import id.lanratec.android.models.store.Store
import id.lanratec.android.utils.AppConstant
import kotlinx.android.synthetic.main.activity_main_mart.*
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** The home screen as the app joins it: HomeActivity, its presenter, interactor and REST models, against a local server. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * JUnit builds a new test instance per test, so every test gets a fresh server, and tearDown
     * shuts it down again.
     */
    private val server = MockWebServer()
    /**
     * Response bodies keyed by the full request path including its query string, so "/api/product"
     * and "/api/product?id_category=3" are separate entries; a test changes an entry before start
     * so the first request already sees it.
     */
    private val answers = mutableMapOf<String, String>()
    /**
     * Each entry is the path, a space and the token header, for example "/api/user tok-1"; a
     * copy-on-write list lets the dispatcher thread append while the test thread reads and clears
     * it.
     */
    private val paths = CopyOnWriteArrayList<String>()
    /**
     * Matches the single product served under /api/product, so the detail and order tests can
     * compare intent extras with it through assertEquals.
     */
    private val apple = Product("9", "Toko Buah", "Apel", null, "15000")
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity

    /**
     * Wraps a JSON value in the success envelope; for example ok("[]") gives
     * {"code":200,"message":"OK","data":[]}.
     */
    private fun ok(data: String) = """{"code":200,"message":"OK","data":$data}"""

    /**
     * A getter, so each use fetches the application's session preferences again rather than
     * holding one instance.
     */
    private val session get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences(AppConstant.PREF_SESSION, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        answers["/api/user"] = ok("""[{"name_store":"Toko Sari","address":"Jl. Mawar 1","point":"120"}]""")
        answers["/api/news?type=banner"] = ok("""[{"img":"b1","title":"Satu"},{"img":"b2","title":"Dua"}]""")
        answers["/api/news?type=promo"] = ok("""[{"img":"p1","title":"Promo"},{"img":"p2","title":"Lain"}]""")
        answers["/api/category?feature=mart"] = ok("""[{"id_category":"3","name_category":"Sayur"}]""")
        answers["/api/product"] = ok("""[{"id_store":"9","name_store":"Toko Buah","name_product":"Apel","selling_price":"15000"}]""")
        answers["/api/product?id_category=3"] = ok("""[{"name_product":"Bayam"},{"name_product":"Kol"}]""")
        answers["/api/panduan"] = ok("""[{"name_product":"Cara pesan"}]""")
        // Requests are served in whatever order the activity sends them, because the answer
        // depends only on the path.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // A request without a token header is recorded as "path null", which lets
                // assertions see whether the token was sent.
                paths.add(request.path + " " + request.getHeader("token"))
                // Any path with no entry still gets a successful empty list instead of an error.
                return MockResponse().setBody(answers[request.path] ?: ok("[]"))
            }
        }
        server.start()
        // Must be set before the activity is built, so its REST calls go to the local server at
        // /api/.
        AppConstant.baseUrl = server.url("/api/").toString()
        // commit writes synchronously, so the token is stored before the activity starts and reads
        // it.
        session.edit().putString(AppConstant.KEY_TOKEN, "tok-1").commit()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Tries at most 1500 times with 20 ms sleeps, roughly 30 seconds; each idle runs the
     * main-thread work that network callbacks have posted.
     */
    private fun await(condition: () -> Boolean) {
        repeat(1500) {
            shadowOf(getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        // The failure message lists every request seen so far, which shows what the server was
        // asked for before the timeout.
        throw AssertionError("timed out; the server was asked for $paths")
    }

    /**
     * setup runs create, start and resume. The wait ends on any of three outcomes: the guide list
     * filled, the activity finishing after a redirect code, or a toast from an error.
     */
    private fun start(): HomeActivity {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = controller.get()
        await { activity.rv_list3.adapter!!.itemCount > 0 || activity.isFinishing || ShadowToast.getLatestToast() != null }
        return activity
    }

    /**
     * Also waits for the user name, products and categories, which can arrive after the guides.
     */
    private fun loaded() = start().also {
        await { it.et_name.text.isNotEmpty() && it.rv_list.adapter!!.itemCount > 0 && it.rv_listcategory.adapter!!.itemCount > 0 }
    }

    /**
     * Robolectric removes each started intent as it is returned, so consecutive calls give
     * successive launches.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    /**
     * getChildAt only sees laid-out rows, so callers first wait for childCount before reading a
     * position.
     */
    private fun text(recycler: androidx.recyclerview.widget.RecyclerView, position: Int) =
        recycler.getChildAt(position).findViewById<TextView>(R.id.tv_name).text.toString()

    @Test
    fun startLoadsEverythingAndAgainOnResume() {
        loaded()
        assertTrue(paths.contains("/api/user tok-1"))
        // Requests counted before resuming, so only those made by the resume are checked next.
        val before = paths.size
        controller.pause().resume()
        // A pause and resume must send at least six more requests, which means the screen reloads
        // its data and does not keep the earlier results.
        await { paths.size >= before + 6 }
    }

    @Test
    fun showsSignedInUser() {
        loaded()
        assertEquals("Hai Toko Sari", activity.et_name.text.toString())
        assertEquals("Jl. Mawar 1", activity.et_alamat.text.toString())
        assertEquals("Point Anda 120", activity.et_point.text.toString())
        // The photo loads asynchronously, so it is awaited rather than asserted directly.
        await { activity.iv_photo.drawable != null }
    }

    @Test
    fun bannersBecomeSlidesInOrder() {
        loaded()
        await { activity.imageSlider.adapter?.itemCount == 2 && activity.imageSlider.childCount > 0 }
        assertEquals("Satu", activity.imageSlider.getChildAt(0).contentDescription)
    }

    @Test
    fun firstPromoOpensPopupThatCloses() {
        loaded()
        // The loading ProgressDialog comes first, so the test waits until a newer dialog, the
        // promo popup, replaces it.
        await { ShadowDialog.getLatestDialog() !is ProgressDialog }
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        popup.findViewById<android.view.View>(R.id.closeButton).performClick()
        assertFalse(popup.isShowing)
    }

    @Test
    fun promoWithoutImageOpensNothing() {
        // The only promo has no img field.
        answers["/api/news?type=promo"] = ok("""[{"title":"Tanpa gambar"}]""")
        loaded()
        // No popup was created, so the loading dialog is still the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog)
    }

    @Test
    fun tappingCategoryReplacesProductsWithItsOwn() {
        loaded()
        assertEquals("Sayur", (activity.rv_listcategory.getChildAt(0) as TextView).text.toString())
        activity.rv_listcategory.getChildAt(0).performClick()
        val loading = ShadowDialog.getLatestDialog()
        // The tap must show a loading dialog at once, before the category's products arrive.
        assertTrue(loading is ProgressDialog && loading.isShowing)
        await { activity.rv_list.adapter!!.itemCount == 2 }
        // The dialog has to be dismissed once the two category products replace the earlier list.
        assertFalse(loading.isShowing)
        await { activity.rv_list.childCount == 2 }
        assertEquals("Bayam", text(activity.rv_list, 0))
    }

    @Test
    fun tappingProductOpensDetail() {
        loaded()
        // The selling price "15000" is shown with a dot as the thousands separator.
        assertEquals("Rp 15.000", activity.rv_list.getChildAt(0).findViewById<TextView>(R.id.tv_price).text.toString())
        activity.rv_list.getChildAt(0).performClick()
        val intent = nextStarted()
        assertEquals(DetailProductActivity::class.java.name, intent.component!!.className)
        assertEquals(apple, intent.getSerializableExtra("data"))
    }

    @Test
    fun tappingGuideOpensDetail() {
        loaded()
        await { activity.rv_list3.childCount > 0 }
        assertEquals("Cara pesan", text(activity.rv_list3, 0))
        activity.rv_list3.getChildAt(0).performClick()
        val intent = nextStarted()
        assertEquals(DetailProductActivity::class.java.name, intent.component!!.className)
        // A guide is sent as a Product whose name_product comes from the /api/panduan entry.
        assertEquals("Cara pesan", (intent.getSerializableExtra("data") as Product).name_product)
    }

    @Test
    fun reloadAsksForUserCategoriesProductsAndGuides() {
        loaded()
        // Requests from the first load are cleared, so exactly the reload's requests are counted.
        paths.clear()
        activity.btn_reload.performClick()
        // Exactly four requests: banners and promos are not requested again, and comparing as a
        // set ignores their order.
        await { paths.size == 4 }
        assertEquals(
            setOf("/api/user tok-1", "/api/category?feature=mart tok-1", "/api/product tok-1", "/api/panduan tok-1"),
            paths.toSet()
        )
    }

    @Test
    fun searchOpensListWithItsExtras() {
        // Uses start rather than loaded, since opening search does not depend on the loaded data.
        start().et_searc_food.performClick()
        val intent = nextStarted()
        assertEquals(ListActivity::class.java.name, intent.component!!.className)
        assertEquals("mart", intent.getStringExtra("feature"))
        assertEquals("General store", intent.getStringExtra("type"))
        assertEquals(activity.getString(R.string.lbl_search_product), intent.getStringExtra("search"))
    }

    @Test
    fun buttonsOpenTheirScreensAndCloseFinishes() {
        start()
        for ((button, screen) in listOf(
            activity.btn_akun to MenuActivity::class.java,
            activity.btn_dataorder to HistoryOrderActivity::class.java,
            activity.btn_news to NewsListActivity::class.java
        )) {
            button.performClick()
            assertEquals(screen.name, nextStarted().component!!.className)
        }
        activity.btn_close.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        start()
        activity.onBackPressed()
        // The first back press only warns with a toast.
        assertEquals("Klik sekali lagi untuk menutup", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // After 2.1 seconds the window has passed, so the next press counts as a first press
        // again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // A second press within the window closes the screen.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun apiCodesOpenTheirScreens() {
        for ((code, screen) in listOf(
            404 to LoginActivity::class.java,
            503 to MaintenanceActivity::class.java,
            426 to UpdateActivity::class.java
        )) {
            // An error envelope without data; each code gets its own freshly built activity.
            answers["/api/user"] = """{"code":$code,"message":"x"}"""
            start()
            await { activity.isFinishing }
            assertEquals(screen.name, nextStarted().component!!.className)
            // Destroyed before the next code, so each pass checks only its own activity's launch.
            controller.destroy()
        }
    }

    @Test
    fun otherCodeShowsItsMessageAndNullShowsNothing() {
        answers["/api/user"] = """{"code":500,"message":"Server sibuk"}"""
        start()
        await { ShadowToast.getTextOfLatestToast() == "Server sibuk" }
        // Clears recorded toasts, so the null check below sees only what showMessage does.
        ShadowToast.reset()
        activity.showMessage(500, null)
        // A null message shows no toast, and the assertion after it checks that the screen stays
        // open.
        assertNull(ShadowToast.getLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun networkFailureReachesShowMessage() {
        // With the server down every request fails, and the test needs only that some toast
        // reports it.
        server.shutdown()
        start()
        await { ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun logoutAfterConfirmClearsTokenAndRestartsLogin() {
        start().openPoint()
        // The first item of the point menu opens the account screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(AccountActivity::class.java.name, nextStarted().component!!.className)

        activity.openPoint()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Apakah Anda yakin ingin keluar?", shadowOf(confirm).message.toString())
        // Cancelling the confirmation must leave the stored token in place.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(confirm.isShowing)
        assertEquals("tok-1", session.getString(AppConstant.KEY_TOKEN, null))

        activity.openPoint()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Confirming removes the token and restarts at login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertNull(session.getString(AppConstant.KEY_TOKEN, null))
        val intent = nextStarted()
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // Masks out only CLEAR_TASK, because the intent may carry other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @Test
    fun viewCallsOpenTheirScreensWithExtras() {
        start()
        activity.openStore(Category("3", "Sayur"))
        var intent = nextStarted()
        assertEquals(StoreListActivity::class.java.name, intent.component!!.className)
        // Extras are compared in the order title, feature, type, id; the category's name and id
        // fill title and id.
        assertEquals(listOf("Sayur", "mart", "General store", "3"),
            listOf("title", "feature", "type", "id").map { intent.getStringExtra(it) })

        activity.onOrder(apple)
        intent = nextStarted()
        assertEquals(OrderActivity::class.java.name, intent.component!!.className)
        assertEquals(apple, intent.getSerializableExtra("data"))
        // For an order the store's name and id from the product become the title and id.
        assertEquals(listOf("Toko Buah", "mart", "9"), listOf("title", "feature", "id").map { intent.getStringExtra(it) })

        activity.onOrderStore(Store("5", "Toko Lima"))
        intent = nextStarted()
        assertEquals(MainStoreActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("Toko Lima", "mart", "5"), listOf("title", "feature", "id").map { intent.getStringExtra(it) })

        activity.openPanduanPage(apple)
        intent = nextStarted()
        assertEquals(ViewPanduanActivity::class.java.name, intent.component!!.className)
        assertEquals(apple, intent.getSerializableExtra("data"))

        // Bound references, so each call opens its screen on this same activity.
        for ((call, screen) in listOf(
            activity::openVoucher to VoucherListActivity::class.java,
            activity::openNewsPage to NewsListActivity::class.java,
            activity::openManageOrder to HistoryOrderActivity::class.java,
            activity::openAkunPage to MenuActivity::class.java
        )) {
            call()
            assertEquals(screen.name, nextStarted().component!!.className)
        }

        activity.onClose(7)
        // onClose passes its code to setResult together with the intent that started the activity.
        assertEquals(7, shadowOf(activity).resultCode)
        assertEquals(activity.intent, shadowOf(activity).resultIntent)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun destroyDisposesWhatIsInFlight() {
        // With no answers only the delayed dispatcher below serves requests.
        answers.clear()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The token is not recorded here, so the wait matches the plain "/api/user" path.
                paths.add(request.path!!)
                // Every answer is delayed by 300 ms, so it is still in flight when the activity is
                // destroyed.
                return MockResponse().setBody(ok("""[{"name_store":"Telat"}]""")).setBodyDelay(300, TimeUnit.MILLISECONDS)
            }
        }
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = controller.get()
        await { paths.contains("/api/user") }
        controller.pause().stop().destroy()
        // Sleeps well past the 300 ms delay, so any late response would already have been
        // delivered.
        Thread.sleep(600)
        shadowOf(getMainLooper()).idle()
        // The name stays empty, so the user response never reached the view after destroy.
        assertEquals("", activity.et_name.text.toString())
    }
}
