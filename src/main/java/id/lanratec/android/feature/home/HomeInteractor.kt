/*
 * Runs the home screen's API calls and reports each outcome to the presenter through
 * HomeContract.InteractorOutput. Every call subscribes through one shared CompositeDisposable, so
 * onRestartDisposable or onDestroy cancels all pending requests at once. Successes arrive on the
 * main thread from RestModel and go to the matching success method, and any error becomes
 * onFailedAPI.
 */
package id.lanratec.android.feature.home

import android.content.Context
import id.lanratec.android.models.category.CategoryRestModel
import id.lanratec.android.models.news.NewsRestModel
import id.lanratec.android.models.productFood.ProductRestModel
import id.lanratec.android.models.user.UserRestModel
import id.lanratec.android.rest.entity.RestException
import id.lanratec.android.utils.AppConstant
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class HomeInteractor(private val output: HomeContract.InteractorOutput, private val context: Context) :
    HomeContract.Interactor {

    /**
     * On restart this is replaced rather than cleared, since a disposed CompositeDisposable
     * disposes anything added to it afterwards.
     */
    private var disposable = CompositeDisposable()

    private fun <T> call(observable: Observable<T>, onSuccess: (T) -> Unit) {
        // An API refusal keeps its code, so 503 gives onFailedAPI(503, message), while network and
        // parsing errors report code 0.
        disposable.add(observable.subscribe(onSuccess) { e ->
            output.onFailedAPI((e as? RestException)?.code ?: 0, e.message)
        })
    }

    override fun callGetUserAPI(context: Context, model: UserRestModel) =
        call(model.getUser(), output::onSuccessGetUser)

    override fun callGetBannerAPI(context: Context, model: NewsRestModel, parameter: String) =
        call(model.getNews(parameter), output::onSuccessGetBanner)

    override fun callGetPromoAPI(context: Context, model: NewsRestModel) =
        call(model.getNews("promo"), output::onSuccessGetPromo)

    override fun callGetCategoryAPI(context: Context, model: CategoryRestModel, parameter: String) =
        call(model.getCategory(parameter), output::onSuccessGetCategory)

    override fun callGetProductAPI(context: Context, model: ProductRestModel) =
        call(model.getProduct(), output::onSuccessGetProduct)

    override fun callGetPanduanAPI(context: Context, model: ProductRestModel) =
        call(model.getPanduan(), output::onSuccessGetPanduan)

    /**
     * Sends one query pair, such as id_category=7, and reports through onSuccessGetProduct just
     * like the unfiltered list.
     */
    override fun callGetProductsCatAPI(context: Context, model: ProductRestModel, parameter: String, values: String) =
        call(model.getProduct(mapOf(parameter to values)), output::onSuccessGetProduct)

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onLogout() {
        context.getSharedPreferences(AppConstant.PREF_SESSION, Context.MODE_PRIVATE)
            .edit().remove(AppConstant.KEY_TOKEN).apply()
        output.onLogoutSuccess()
    }

    /**
     * Calls made after this are cancelled as soon as they are added.
     */
    override fun onDestroy() = disposable.dispose()
}
