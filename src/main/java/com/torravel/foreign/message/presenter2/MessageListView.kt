/*
 * View contract for MessagePresenter: shows parsed messages and reacts after messages are read or
 * deleted.
 */
package com.torravel.foreign.message.presenter2

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.MessageModel

interface MessageListView : BasePresenter.PresenterView{
    fun showMessages(messages: List<MessageModel>)
    fun onMessagesCleared()
}
