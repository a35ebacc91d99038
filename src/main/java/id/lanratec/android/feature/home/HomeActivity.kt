package id.lanratec.android.feature.home

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import id.lanratec.android.R
import id.lanratec.android.base.BaseActivity
import id.lanratec.android.feature.akun.MenuActivity
import id.lanratec.android.feature.detailProduct.DetailProductActivity
import id.lanratec.android.feature.hotNews.list.NewsListActivity
import id.lanratec.android.feature.hotNews.panduan.ViewPanduanActivity
import id.lanratec.android.feature.order.history.main.HistoryOrderActivity
import id.lanratec.android.feature.order.main.OrderActivity
import id.lanratec.android.feature.order.search.list.ListActivity
import id.lanratec.android.feature.order.store.list.StoreListActivity
import id.lanratec.android.feature.setting.account.AccountActivity
import id.lanratec.android.feature.store.MainStoreActivity
import id.lanratec.android.feature.voucher.list.VoucherListActivity
import id.lanratec.android.models.category.Category
import id.lanratec.android.models.news.News
import id.lanratec.android.models.productFood.Product
import id.lanratec.android.models.store.Store
import id.lanratec.android.models.user.User
import id.lanratec.android.rest.entity.RestException
import id.lanratec.android.ui.EndlessRecyclerViewScrollListener
import id.lanratec.android.ui.GridItemOffsetDecoration
import id.lanratec.android.ui.SliderImage
import id.lanratec.android.ui.ext.toast
import id.lanratec.android.utils.glide.GlideApp
import kotlinx.android.synthetic.main.activity_main_mart.*

class HomeActivity: BaseActivity<HomePresenter, HomeContract.View>(), HomeContract.View {

    // Request code shared by every startActivityForResult call here, so a returning result cannot
    // be told apart by its code alone.
    private val CODE_OPEN_ADD = 101
    private var myRunnable: Runnable? = null
    private val adapterpanduan = PanduanAdapter()
    private val adapter = ProductAdapter()
    private val adaptercategory = CategoryAdapter()
    // Only used in onBackPressed to clear pending callbacks; the timed reset there is posted on a
    // different Handler.
    private var handler = Handler()
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    // renderView must run first so adapters and click listeners exist before any presenter
    // callback reaches set*.
    override fun startingUpActivity(bundle: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun createPresenter(): HomePresenter {
        return HomePresenter(this,this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_main_mart
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }

        return super.onOptionsItemSelected(item)
    }

    // The product goes in under "data", which DetailProductActivity reads; taps in both the
    // product grid and the guide list land here.
    override fun onDetail(data: Product) {
        val intent = Intent(this, DetailProductActivity::class.java)
        intent.putExtra("data", data)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    // The store name and id are taken from the product itself, so OrderActivity opens on the
    // product's own store with feature "mart".
    override fun onOrder(data: Product) {
        val titlestore = data.name_store
        val id_store = data.id_store
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("data", data)
        intent.putExtra("title", titlestore)
        intent.putExtra("feature", "mart")
        intent.putExtra("id", id_store)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    // Uses the same "title"/"id"/"feature" keys as onOrder but sends no "data", so
    // MainStoreActivity gets only the store identity.
    override fun onOrderStore(data: Store) {
        val titlestore = data.name_store
        val id_store = data.id_store
        val intent = Intent(this, MainStoreActivity::class.java)
        intent.putExtra("title", titlestore)
        intent.putExtra("id", id_store)
        intent.putExtra("feature", "mart")
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    // Product and category adapters are emptied before the requests so stale rows vanish at once.
    // The guide list is cleared later by setPanduan. Banner and promo are not requested here. The
    // single loading dialog is hidden by whichever of the four callbacks answers first.
    override fun reloadData() {
        showLoadingDialog()
        adapter.clearAdapter()
        adaptercategory.clearAdapter()
        presenter?.loadUser()
        presenter?.loadCategory()
        presenter?.loadProduct()
        presenter?.loadPanduan()

    }

    @SuppressLint("SetTextI18n")
    override fun setUser(list: List<User>) {
        hideLoadingDialog()
        et_name.text = "Hai "+list[0].name_store
        et_alamat.text = list[0].address
        et_point.text = "Point Anda "+list[0].point
        GlideApp.with(this).load(list[0].img)
            .error(R.drawable.id_face)
            .placeholder(R.drawable.id_face)
            .transform(CenterCrop(),CircleCrop())
            .into(iv_photo)
    }

    // Clearing before setting makes a repeated delivery replace the categories instead of
    // appending to them.
    override fun setCategory(list: List<Category>) {
        hideLoadingDialog()
        adaptercategory.clearAdapter()
        adaptercategory.setItems(list)
    }

    // Also stops the pull-to-refresh spinner, so a swipe ends once the products arrive.
    override fun setData(list: List<Product>) {
        hideLoadingDialog()
        adapter.clearAdapter()
        adapter.setItems(list)
        sw_refresh.isRefreshing = false
    }

    override fun setPanduan(list: List<Product>) {
        hideLoadingDialog()
        sw_refresh.isRefreshing = false
        adapterpanduan.clearAdapter()
        adapterpanduan.setItems(list)
    }

    // Each news item becomes one slide built from its image and title, in list order; an empty
    // list leaves the slider with no slides.
    override fun setBanner(list: List<News>) {
        val slides = arrayListOf<SliderImage>()
        for (i in list){
            slides.add(SliderImage(i.img, i.title))
        }
        imageSlider.setImageList(slides)
    }

    // Only the first news item can become a popup, and only when its image is non-null; an empty
    // list or a null image shows nothing.
    override fun setPromo(list: List<News>) {
        if (list.isNotEmpty() && list[0].img != null){
            val img_promo = list[0].img!!

            val view = LayoutInflater.from(this).inflate(R.layout.popup_image, null)
            val popupImage = view.findViewById<ImageView>(R.id.popupImage)
            val closeButton = view.findViewById<ImageView>(R.id.closeButton)
            GlideApp.with(this).load(img_promo).into(popupImage)
            // The dialog is not cancelable, so back presses and outside taps are ignored and only
            // closeButton dismisses it.
            val dialog = AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create()
            closeButton.setOnClickListener {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun openPanduanPage(data: Product){
        val intent = Intent(this, ViewPanduanActivity::class.java)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    override fun openNewsPage() {
        startActivityForResult(Intent(this, NewsListActivity::class.java), CODE_OPEN_ADD)
    }

    // The category's name becomes the screen title and its id the "id" extra, with the fixed type
    // "General store".
    override fun openStore(data: Category) {
        val titlecat = data.name_category
        val id_category = data.id_category
        val intent = Intent(this, StoreListActivity::class.java)
        intent.putExtra("title", titlecat)
        intent.putExtra("feature", "mart")
        intent.putExtra("type","General store")
        intent.putExtra("id", id_category)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    override fun openAkunPage() {
        startActivityForResult(Intent(this, MenuActivity::class.java), CODE_OPEN_ADD)
    }

    // The "search" extra carries the localized search label text, not a query typed by the user.
    override fun searchFood(){
        val search = getString(R.string.lbl_search_product)
        val intent = Intent(this, ListActivity::class.java)
        intent.putExtra("feature", "mart")
        intent.putExtra("type", "General store")
        intent.putExtra("search", search)
        startActivityForResult(intent, CODE_OPEN_ADD)
    }

    // Hides the loading dialog in every case. The three RestException codes leave this screen for
    // login, maintenance or update. Any other code shows a toast only when message is non-null, so
    // a null message fails silently.
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        when (code) {
            RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> if (message != null) {
                toast(this,this,message)
            }
        }
    }

    override fun openManageOrder() {
        startActivityForResult(Intent(this, HistoryOrderActivity::class.java), CODE_OPEN_ADD)
    }

    override fun openVoucher() {
        startActivityForResult(Intent(this, VoucherListActivity::class.java), CODE_OPEN_ADD)
    }


    // Double-press to exit. The first press sets isPressTwice, shows a hint and schedules a reset
    // after 2000 ms. A second press inside that window reaches finishAffinity, which closes every
    // activity in the task.
    override fun onBackPressed() {
        if (!isPressTwice){
            handler.removeCallbacksAndMessages(null) // Clear all scheduled runnables
            myRunnable?.let { handler.removeCallbacks(it) }
            isPressTwice = true
            toast(this,this, "Klik sekali lagi untuk menutup")
            // A fresh Handler is used here, so removeCallbacksAndMessages on handler above does
            // not cancel an earlier pending reset.
            Handler().postDelayed({ isPressTwice = false }, 2000)
            return
        }
        finishAffinity()
    }


    private fun renderView() {
        // set default SwipeRefreshLayout
        sw_refresh.setOnRefreshListener { reloadData() }

        // Shown before any data is requested; the first set* or showMessage callback hides it.
        showLoadingDialog()

        rv_list.addItemDecoration(GridItemOffsetDecoration(resources.getDimensionPixelSize(R.dimen.standard_margin)))
        // Products are laid out across 9 spans, and the category grid below uses 6.
        val gridLayoutManager = GridLayoutManager(this, 9)
        rv_list.layoutManager = gridLayoutManager
        rv_list.adapter = adapter

        adapter.setCallback(object : ProductAdapter.ItemClickCallback{
            override fun onClick(data: Product) {
                onDetail(data)
            }

        })

        //PANDUAN
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_list3.layoutManager = layoutManager
        rv_list3.adapter = adapterpanduan

        // Guide taps open the product detail screen through onDetail, not openPanduanPage.
        adapterpanduan.setCallback(object : PanduanAdapter.ItemClickCallback{
            override fun onClick(data: Product) {
                onDetail(data)
            }

        })

        val gridLayoutManager2 = GridLayoutManager(this,6)
        rv_listcategory.layoutManager = gridLayoutManager2
        rv_listcategory.adapter = adaptercategory
        adaptercategory.setCallback(object : CategoryAdapter.ItemClickCallback{
            override fun onClick(data: Category) {
                // The loading dialog is shown before the presenter is told about the category, so
                // the presenter's reply is expected to hide it.
                showLoadingDialog()
                presenter?.setSelectedCategory(data)
            }
        })

        et_searc_food.setOnClickListener { searchFood()}

        btn_reload.setOnClickListener { reloadData() }

        btn_close.setOnClickListener { finish() }


        btn_akun.setOnClickListener { openAkunPage() }

        btn_dataorder.setOnClickListener { openManageOrder() }

        btn_news.setOnClickListener{openNewsPage()}
    }

    // True only during the 2000 ms after a first back press; read and reset by onBackPressed.
    private var isPressTwice = false
    override fun onDestroy() {
        super.onDestroy()
        // The presenter is told after the activity's own teardown.
        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen, such as coming back from a launched activity, triggers a
        // fresh load.
        presenter?.onViewCreated()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    override fun onClose(resultCode: Int) {
        // The activity's own launching intent is sent back as the result data, together with the
        // given code.
        setResult(resultCode, intent)
        finish()
    }

    override fun openPoint() {
        // The array order must match the when branches below: index 0 opens account management and
        // index 1 asks to log out.
        val options = arrayOf("Kelola Akun", "Logout")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Pengaturan")
        builder.setItems(options) { dialog, which ->
            when (which) {
                0 -> navigateToManageAccount() // Kelola Akun
                1 -> navigateToLogout() // Logout
            }
        }
        builder.setNegativeButton("Kembali") { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    private fun navigateToManageAccount() {
        val intent = Intent(this, AccountActivity::class.java)
        startActivity(intent)
    }

    private fun navigateToLogout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Logout")
        builder.setMessage("Apakah Anda yakin ingin keluar?")
        // Logout goes through the presenter only after the user confirms with "YA"; "TIDAK" just
        // closes the dialog.
        builder.setPositiveButton("YA") { dialog, _ ->
            presenter?.onLogout()
            dialog.dismiss()
        }
        builder.setNegativeButton("TIDAK") { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.show()
    }


}
