/*
 * Loads the products of one type for a ProductListView. loadProducts subscribes to
 * ProductRepository.fetchProducts with the type's typeId. A parsed response hands its productsAry
 * to the view, while a null response or an error falls back to showSingleTypeItem.
 */
package com.torravel.foreign.producttype

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.product.data.ProductRepository
import com.torravel.foreign.product.model.ProductModel
import com.torravel.foreign.product.model.ProductTypeModel
import com.torravel.foreign.product.model.ProductsModel

class ProductListPresenter(view: ProductListView): BasePresenter<ProductListView>(view) {


    fun loadProducts(model: ProductTypeModel) {
        ProductRepository.fetchProducts(model.typeId).subscribe(object : DataSubscriber<ProductsModel>() {

            override fun onNext(response: ProductsModel?) {
                super.onNext(response)
                if (response != null) {
                    view.showProducts(response.productsAry)
                } else {
                    showSingleTypeItem(model)
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                showSingleTypeItem(model)
            }
        })
    }

    /**
     * Builds a one-item list from the type's emptyImage and emptyDescription, so the view shows a
     * placeholder instead of nothing.
     */
    private fun showSingleTypeItem(typeModel: ProductTypeModel) {
        val productModels = ArrayList<ProductModel>()
        ProductModel().apply {
            image = typeModel.emptyImage
            name = typeModel.emptyDescription
            productModels.add(this)
        }
        view.showProducts(productModels)
    }
}
