package com.torravel.foreign.notification.view

import com.torravel.foreign.base.BasePresenter

/**
 * 推送中心
 */
interface BaseNotificationView : BasePresenter.PresenterView {

}
