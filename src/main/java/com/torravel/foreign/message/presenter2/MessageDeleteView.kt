/*
 * Empty view contract for MessageDeletePresenter that adds nothing to PresenterView.
 */
package com.torravel.foreign.message.presenter2

import com.torravel.foreign.base.BasePresenter

interface MessageDeleteView : BasePresenter.PresenterView
