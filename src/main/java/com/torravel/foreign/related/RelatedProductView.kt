/*
 * View side of RelatedProductPresenter, which receives the parsed related products as one
 * ArrayList.
 */
package com.torravel.foreign.related

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.product.model.ProductModel

interface RelatedProductView: BasePresenter.ActivityPresenterView {
    fun showRelatedProducts(productModels: ArrayList<ProductModel>)
}
