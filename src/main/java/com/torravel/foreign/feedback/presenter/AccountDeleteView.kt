/*
 * Callback the delete presenter invokes once the server confirms account deletion.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter

interface AccountDeleteView : BasePresenter.PresenterView {
    fun onAccountDeleted()
}
