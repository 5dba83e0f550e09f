/*
 * View contract for a notification list that shows NotificationModel items, or an empty state when
 * there are none.
 */
package com.torravel.foreign.notification.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.NotificationModel

/**
 * 推送中心列表
 */
interface NotificationView : BasePresenter.PresenterView {

    fun showEmptyNotifications()

    fun showNotifications(notifications: List<NotificationModel>)
}
