/*
 * Callback through which the filter presenter hands the deduplicated girth list to its screen.
 */
package com.torravel.foreign.girth.goal

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.girth.model.OnGirthModel

interface GirthFilterView : BasePresenter.PresenterView {

    fun showGirthList(list: ArrayList<OnGirthModel>)

}
