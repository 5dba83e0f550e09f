/*
 * View contract for a message list that shows loaded MessageModel items or an empty state.
 */
package com.torravel.foreign.notification.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.MessageModel

/**
 * 消息中心
 */
interface MessageView : BasePresenter.PresenterView {

    fun showEmptyMessages()

    fun showMessages(messages: List<MessageModel>)
}
