/*
 * Turns the two catalogue requests into Rx Observables that do nothing until subscribed.
 * fetchProducts and fetchProductTypes hand an OnSubscribe object to Observable.create and pass the
 * result through the inherited applySchedulers. On subscription the OnSubscribe sends a GET
 * through api, parses the body with JsonUtils, emits the model and then completes. Neither call
 * catches exceptions or calls onError itself.
 */
package com.torravel.foreign.product.data

import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.network.ApiClient
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.network.RequestParams
import com.torravel.foreign.domain.json.JsonUtils
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.product.model.ProductTypesModel
import com.torravel.foreign.product.model.ProductsModel
import rx.Observable
import rx.Subscriber

object ProductRepository : SchedulingBase() {

    /**
     * Created on first use, so ApiClient.getInstance() is not called until a subscription first
     * runs a request.
     */
    private val api by lazy {
        ApiClient.getInstance()
    }

    /**
     * Both URLs are built once, when the object is first initialised, from AppConfig.apiV3Base
     * plus a fixed path.
     */
    val productsUrl = AppConfig.apiV3Base + "products/list_product.json"

    val productTypesUrl = AppConfig.apiV3Base + "products/list_product_type.json"


    /**
     * Each subscription to the returned Observable sends its own request, because
     * Observable.create runs the OnSubscribe once per subscriber.
     */
    fun fetchProducts(productTypeId: Long): Observable<ProductsModel> {
        return applySchedulers(Observable.create(ProductListCall(productTypeId)))
    }

    fun fetchProductTypes(): Observable<ProductTypesModel> {
        return applySchedulers(Observable.create(ProductTypesCall()))
    }

    class ProductListCall(private val productTypeId: Long): Observable.OnSubscribe<ProductsModel> {
        override fun call(subscriber: Subscriber<in ProductsModel>?) {
            val params = RequestParams()
            params.put("area_code", BaseApplication.getAreaCode())
            params.put("product_type_id", productTypeId)
            val response = api.get(productsUrl, params)
            // Whatever fromJson returns, null included, is emitted unchanged. The presenters
            // check for null.
            val productsModel = JsonUtils.fromJson<ProductsModel>(response, ProductsModel::class.java)
            subscriber?.onNext(productsModel)
            subscriber?.onCompleted()
        }
    }

    class ProductTypesCall: Observable.OnSubscribe<ProductTypesModel> {
        override fun call(subscriber: Subscriber<in ProductTypesModel>?) {
            val params = RequestParams()
            params.put("locale",
                    SettingsStore.getInstance().getStringFrom(
                    "sp_key_language", "", true))
            val response = api.get(productTypesUrl, params)
            val productTypesModel = JsonUtils.fromJson<ProductTypesModel>(response, ProductTypesModel::class.java)
            subscriber?.onNext(productTypesModel)
            subscriber?.onCompleted()
        }
    }
}
