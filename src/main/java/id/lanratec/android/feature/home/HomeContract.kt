/*
 * Defines the four roles of the home screen and the calls between them. The View (HomeActivity)
 * asks the Presenter to load data. The Interactor performs the API calls, each taking a Context
 * and a rest model. Results come back through InteractorOutput as onSuccess* or onFailedAPI, and
 * they match the View's set* methods and showMessage by name and signature.
 */
package id.lanratec.android.feature.home

import android.content.Context
import id.lanratec.android.base.BaseInteractorImpl
import id.lanratec.android.base.BaseInteractorOutputImpl
import id.lanratec.android.base.BasePresenterImpl
import id.lanratec.android.base.BaseViewImpl
import id.lanratec.android.models.category.Category
import id.lanratec.android.models.category.CategoryRestModel
import id.lanratec.android.models.news.News
import id.lanratec.android.models.news.NewsRestModel
import id.lanratec.android.models.productFood.Product
import id.lanratec.android.models.productFood.ProductRestModel
import id.lanratec.android.models.store.Store
import id.lanratec.android.models.user.User
import id.lanratec.android.models.user.UserRestModel

interface HomeContract {

    interface View: BaseViewImpl {
        fun onClose(resultCode: Int)
        /**
         * code is checked against RestException codes by the implementation; message may be null.
         */
        fun showMessage(code: Int, message: String?)
        fun reloadData()
        fun openAkunPage()
        fun openStore(data: Category)
        fun openVoucher()
        fun openPoint()
        fun openNewsPage()
        fun openPanduanPage(data: Product)
        fun openManageOrder()
        fun setUser(list: List<User>)
        fun setData(list: List<Product>)
        fun setPanduan(list: List<Product>)
        fun setBanner(list: List<News>)
        fun setPromo(list: List<News>)
        fun setCategory(list: List<Category>)
        fun searchFood()
        fun onDetail(data: Product)
        fun onOrder(data:Product)
        fun onOrderStore(data: Store)
    }

    /**
     * Entry points the View calls; onViewCreated runs on startup and on every resume of
     * HomeActivity.
     */
    interface Presenter: BasePresenterImpl<View> {
        fun onLogout()
        fun onViewCreated()
        fun loadUser()
        fun loadBanner()
        fun loadPromo()
        fun loadCategory()
        /**
         * HomeActivity shows its loading dialog just before calling this, so the implementation
         * should end in a View callback.
         */
        fun setSelectedCategory(category: Category)
        fun loadData()
        fun loadProduct()
        fun loadPanduan()
        fun onDestroy()
    }

    /**
     * Network layer; every call needs a Context and the matching rest model, and some also take
     * query strings.
     */
    interface Interactor : BaseInteractorImpl{
        fun callGetUserAPI(context: Context, model: UserRestModel)
        fun callGetBannerAPI(context: Context, model: NewsRestModel, parameter: String)
        fun callGetPromoAPI(context: Context, model: NewsRestModel)
        fun callGetCategoryAPI(context: Context, model: CategoryRestModel, parameter: String)
        fun onRestartDisposable()
        fun callGetProductAPI(context: Context, model: ProductRestModel)
        fun callGetPanduanAPI(context: Context, model: ProductRestModel)
        /**
         * Unlike callGetProductAPI, this takes both a parameter and its values to filter products.
         */
        fun callGetProductsCatAPI(context: Context, model: ProductRestModel, parameter: String, values: String)
        fun onLogout()
        fun onDestroy()
    }

    /**
     * Result channel; onFailedAPI carries the same code and message pair that View.showMessage
     * takes.
     */
    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onFailedAPI(code: Int, message: String?)
        fun onSuccessGetUser(list: List<User>)
        fun onSuccessGetBanner(list: List<News>)
        fun onSuccessGetPromo(list: List<News>)
        fun onSuccessGetProduct(list: List<Product>)
        fun onSuccessGetPanduan(list: List<Product>)
        fun onSuccessGetCategory(list: List<Category>)
        fun onLogoutSuccess()
    }
}
