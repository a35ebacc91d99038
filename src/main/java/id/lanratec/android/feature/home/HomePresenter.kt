/*
 * Connects the home view to HomeInteractor: the view's requests become API calls, and each result
 * is passed straight to one view method. It owns one REST model per endpoint family, each with its
 * own Retrofit client, all built along with the presenter. onViewCreated must come first after
 * creation, since it resets the interactor's subscriptions before starting the six loads.
 */
package id.lanratec.android.feature.home

import android.content.Context
import id.lanratec.android.models.category.Category
import id.lanratec.android.models.category.CategoryRestModel
import id.lanratec.android.models.news.News
import id.lanratec.android.models.news.NewsRestModel
import id.lanratec.android.models.productFood.Product
import id.lanratec.android.models.productFood.ProductRestModel
import id.lanratec.android.models.user.User
import id.lanratec.android.models.user.UserRestModel

class HomePresenter(private val context: Context, private val view: HomeContract.View) :
    HomeContract.Presenter, HomeContract.InteractorOutput {

    /**
     * Passes itself as the output, so the interactor's results come back to the success and
     * failure methods below.
     */
    private val interactor: HomeContract.Interactor = HomeInteractor(this, context)
    private val userRestModel = UserRestModel(context)
    private val newsRestModel = NewsRestModel(context)
    private val categoryRestModel = CategoryRestModel(context)
    private val productRestModel = ProductRestModel(context)

    override fun onViewCreated() {
        interactor.onRestartDisposable()
        loadData()
    }

    /**
     * All six requests run at once, so their answers may reach the view in any order.
     */
    override fun loadData() {
        loadUser()
        loadBanner()
        loadPromo()
        loadCategory()
        loadProduct()
        loadPanduan()
    }

    override fun loadUser() = interactor.callGetUserAPI(context, userRestModel)

    override fun loadBanner() = interactor.callGetBannerAPI(context, newsRestModel, "banner")

    override fun loadPromo() = interactor.callGetPromoAPI(context, newsRestModel)

    override fun loadCategory() = interactor.callGetCategoryAPI(context, categoryRestModel, "mart")

    override fun loadProduct() = interactor.callGetProductAPI(context, productRestModel)

    override fun loadPanduan() = interactor.callGetPanduanAPI(context, productRestModel)

    /**
     * A category without an id sends an empty id_category value.
     */
    override fun setSelectedCategory(category: Category) =
        interactor.callGetProductsCatAPI(context, productRestModel, "id_category", category.id_category ?: "")

    override fun onLogout() = interactor.onLogout()

    override fun onDestroy() = interactor.onDestroy()

    override fun onFailedAPI(code: Int, message: String?) = view.showMessage(code, message)

    override fun onSuccessGetUser(list: List<User>) = view.setUser(list)

    override fun onSuccessGetBanner(list: List<News>) = view.setBanner(list)

    override fun onSuccessGetPromo(list: List<News>) = view.setPromo(list)

    /**
     * Both the full list and a category's products land here, so setData shows whichever answer
     * came last.
     */
    override fun onSuccessGetProduct(list: List<Product>) = view.setData(list)

    override fun onSuccessGetPanduan(list: List<Product>) = view.setPanduan(list)

    override fun onSuccessGetCategory(list: List<Category>) = view.setCategory(list)

    override fun onLogoutSuccess() = view.restartLoginActivity()
}
