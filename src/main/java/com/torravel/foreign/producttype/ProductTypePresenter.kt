/*
 * Requests the product types and reports the result to its view. A non-null response goes to
 * showProductTypes with productTypesAry, and an error calls showLoadError. A null response calls
 * neither view method.
 */
package com.torravel.foreign.producttype

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.product.data.ProductRepository
import com.torravel.foreign.product.model.ProductTypesModel

class ProductTypePresenter(view: ProductTypeView): BasePresenter<ProductTypeView>(view) {

    fun loadProductTypes() {
        ProductRepository.fetchProductTypes().subscribe(object : DataSubscriber<ProductTypesModel>() {

            override fun onNext(response: ProductTypesModel?) {
                super.onNext(response)
                if (response != null) {
                    view.showProductTypes(response.productTypesAry)
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                view.showLoadError()
            }
        })
    }
}
