/*
 * Defines the API's endpoints and the base that every REST model builds on. Each endpoint answers
 * in a RestResponse envelope, and call unwraps it: a code other than CODE_OK becomes a
 * RestException, and otherwise only the data is passed on.
 */
package id.lanratec.android.rest

import android.content.Context
import id.lanratec.android.models.category.Category
import id.lanratec.android.models.news.News
import id.lanratec.android.models.productFood.Product
import id.lanratec.android.models.user.User
import id.lanratec.android.rest.entity.RestException
import id.lanratec.android.utils.AppConstant
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/** What every answer of the API carries: its code, a message, and the data when the code is CODE_OK. */
class RestResponse<T>(val code: Int, val message: String?, val data: T?)

/**
 * Paths are relative to AppConstant.baseUrl, which therefore must end with a slash for Retrofit to
 * accept it.
 */
interface RestApi {
    @GET("user")
    fun getUser(): Observable<RestResponse<List<User>>>

    @GET("news")
    fun getNews(@Query("type") type: String): Observable<RestResponse<List<News>>>

    @GET("category")
    fun getCategory(@Query("feature") feature: String): Observable<RestResponse<List<Category>>>

    @GET("product")
    fun getProduct(@QueryMap filter: Map<String, String>): Observable<RestResponse<List<Product>>>

    @GET("panduan")
    fun getPanduan(): Observable<RestResponse<List<Product>>>
}

/**
 * Base of the REST models: a Retrofit client on AppConstant.baseUrl that sends the saved session
 * token and the app's version with every request on OkHttp's own threads (disposing cancels the call
 * without interrupting a thread), and answers on the main thread.
 */
abstract class RestModel(context: Context) {

    /**
     * Each model instance has its own client. baseUrl is read when the model is built, so later
     * changes reach only models built afterwards.
     */
    protected val api: RestApi

    init {
        val session = context.getSharedPreferences(AppConstant.PREF_SESSION, Context.MODE_PRIVATE)
        @Suppress("DEPRECATION")
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // The token is read anew for every request, so once logout removes it, requests carry an
        // empty token; the version stays as read at construction.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("token", session.getString(AppConstant.KEY_TOKEN, null) ?: "")
                .header("version", version.toString())
                .build())
        }.build()
        // Gson fills models by field name, so property names such as name_category must match the
        // JSON keys.
        api = Retrofit.Builder()
            .baseUrl(AppConstant.baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
            .build()
            .create(RestApi::class.java)
    }

    /**
     * An answer {code: 503, message: m} fails the stream with RestException(503, m). A CODE_OK
     * answer with null data fails with a NullPointerException from the !! instead.
     */
    protected fun <T> call(observable: Observable<RestResponse<T>>): Observable<T> = observable
        .map { if (it.code != RestException.CODE_OK) throw RestException(it.code, it.message) else it.data!! }
        .observeOn(AndroidSchedulers.mainThread())
}
