/*
 * Loads related products and handles taps on them for a RelatedProductView. loadRelatedProducts
 * reads raw JSON from ProductService, builds ProductModel objects field by field and passes them
 * to showRelatedProducts. A null response, an absent or different status_code, or an error shows
 * nothing. onProductClick opens a product's url when it has one, then requests that product from
 * the service and logs the reply.
 */
package com.torravel.foreign.related

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.product.service.ProductService
import com.torravel.foreign.product.model.ProductModel

class RelatedProductPresenter(view: RelatedProductView) : BasePresenter<RelatedProductView>(view) {

    private val relatedRepository = ProductService()

    private fun openUrl(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        try {
            view.ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this url, so the tap does nothing.
        }
    }

    fun loadRelatedProducts() {
        relatedRepository.productList.subscribe(object : DataSubscriber<JsonObject>()  {
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onNext(response: JsonObject?) {
                super.onNext(response)
                if (response != null) {
                    if (response.has("status_code")) {
                        val statusCode = response.get("status_code")
                        // Products are parsed only when status_code, read as a string, equals
                        // "20000". Any other value leaves the view untouched.
                        if (statusCode.asString == "20000") {
                            val productAry = response.getAsJsonArray("products_ary")
                            val products = ArrayList<ProductModel>()
                            // Each element is read as an object holding id, name, description,
                            // image, url and discount_message, with id taken by asLong and the
                            // rest by asString.
                            for (element in productAry) {
                                val jsonObject = element.asJsonObject
                                val product = ProductModel()
                                product.id = jsonObject.get("id").asLong
                                product.name = jsonObject.get("name").asString
                                product.description = jsonObject.get("description").asString
                                product.image = jsonObject.get("image").asString
                                product.url = jsonObject.get("url").asString
                                product.discountMessage = jsonObject.get("discount_message").asString
                                products.add(product)
                            }
                            view.showRelatedProducts(products)
                        }
                    }
                }
            }
        })
    }

    fun onProductClick(productModel: ProductModel) {
        //外链商品
        if (productModel.url.isNotEmpty()) {
            openUrl(productModel.url)
        }
        // The product request is sent whether or not a url was opened above. The id is passed as
        // its decimal string, so 42 becomes "42".
        val productId = productModel.id.toString()
        relatedRepository.getProduct(productId).subscribe(ProductClickObserver())
    }

    /**
     * The reply to the product request is only logged with DebugLog under the onItemClick tag, and
     * nothing reaches the view.
     */
    class ProductClickObserver: DataSubscriber<JsonObject>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
        }

        override fun onNext(response: JsonObject?) {
            DebugLog.logDebug("onItemClick", response.toString())
        }
    }
}
