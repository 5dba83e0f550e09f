/*
 * View side of ProductTypePresenter, which receives either the loaded product types or a load
 * failure.
 */
package com.torravel.foreign.producttype

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.product.model.ProductTypeModel

interface ProductTypeView: BasePresenter.ActivityPresenterView {
    fun showLoadError()
    fun showProductTypes(list: List<ProductTypeModel>)
}
