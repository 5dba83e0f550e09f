package com.torravel.foreign.dataops

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import java.util.ArrayList

interface CompareDataView:BasePresenter.PresenterView,BasePresenter.ActivityPresenterView{
    /**
     * Hands the view one compared user's header, its row items, and the remark text.
     */
    fun showCompareData(comparedUser: CompareHeadModel,dataSource:ArrayList<CompareItemModel>, remark: String)
}
