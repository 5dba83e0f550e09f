/*
 * Marks one message as read on the server by its id through MessageApi.markReadById. The reply
 * goes to DeleteSubscriber, which only defers to DataSubscriber's default handling and never calls
 * back into the view.
 */
package com.torravel.foreign.message.presenter2

import com.torravel.foreign.account.api.MessageApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber

/**
 * 对发送过来的消息进行操作
 */

class MessageDeletePresenter(deleteMessageView: MessageDeleteView) : BasePresenter<MessageDeleteView>(deleteMessageView) {

    private var apiService: MessageApi

    init {
        apiService = MessageApi()

    }

    fun markMessageRead(id: Long) {
        apiService.markReadById(id).subscribe(MessageDeletePresenter.DeleteSubscriber())
    }

    private class DeleteSubscriber : DataSubscriber<Any>() {
        override fun onNext(result: Any?) {
            super.onNext(result)
        }
    }
}
