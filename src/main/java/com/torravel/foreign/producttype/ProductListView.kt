/*
 * Receives the product list that ProductListPresenter loads for one type.
 */
package com.torravel.foreign.producttype

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.product.model.ProductModel

interface ProductListView: BasePresenter.PresenterView {
    fun showProducts(data: List<ProductModel>)
}
