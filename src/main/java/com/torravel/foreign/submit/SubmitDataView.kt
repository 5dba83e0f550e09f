/*
 * Callback the presenter invokes after a submission succeeds.
 */
package com.torravel.foreign.submit

import com.torravel.foreign.base.BasePresenter

interface SubmitDataView: BasePresenter.PresenterView {
    fun onSubmitSuccess()
}
