/*
 * Drives the message center screen, where each method sends one MessageApi request and answers the
 * MessageListView when it succeeds. loadMessages reads the reply's messages array, filters and
 * maps it through parseMessages, keeps the result in messages and shows it. The read and delete
 * methods don't touch that list. Instead they call onMessagesCleared, and the bulk ones also toast
 * a string resource through the view's context, leaving the screen to reload.
 */
package com.torravel.foreign.message.presenter2

import app.base.ui.ProgressSubscriber
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torravel.foreign.account.api.MessageApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.user.model.MessageModel
import com.qnniu.masaru.R

/**
 * 消息的各种操作交互
 */

class MessagePresenter(messagesView: MessageListView) : BasePresenter<MessageListView>(messagesView) {

    private var apiService: MessageApi
    private var repository: SettingsStore
    /**
     * Holds the last list built by loadMessages, and stays empty until that request succeeds.
     */
    var messages: List<MessageModel>

    init {
        apiService = MessageApi()
        repository = SettingsStore.getInstance()
        messages = ArrayList()
    }

    fun loadMessages() {

        //查询所有的message，然后进行少量处理
        apiService.markAllRead().subscribe(object : ProgressSubscriber<JsonObject>(view) {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
            }

            override fun onNext(jsonObject: JsonObject) {
                // The reply must hold a messages array, and its items are filtered down to
                // feedback entries before display.
                val array = jsonObject.get("messages").asJsonArray
                messages = parseMessages(array)
                view.showMessages(messages)
            }
        })
    }

    fun markAllAsRead(models: List<MessageModel>?) {
        apiService.markMessagesRead(models).subscribe(object : ProgressSubscriber<Any>(view) {
            override fun onNext(t: Any) {
                ToastUtil.showToast(view.ctx, view.ctx.resources.getText(R.string.messageCenter_allReal).toString())
                view.onMessagesCleared()
            }
        })
    }

    fun deleteMessage(id: Long) {
        // A single id goes through the same deleteMessages call as the bulk delete, sent as its
        // decimal string, but no toast is shown.
        apiService.deleteMessages(id.toString()).subscribe(object : ProgressSubscriber<Any>(view) {
            override fun onNext(any: Any) {
                view.onMessagesCleared()
            }
        })
    }

    fun deleteMessages(models: List<MessageModel>?) {
        // Ids are joined by commas with no trailing one, so models with ids 5 and 7 give "5,7",
        // and a null or empty list sends an empty string.
        val ids = StringBuilder("")
        if (models != null && models.size != 0) {
            for (i in models.indices) {
                ids.append(models[i].messageId)
                if (i < models.size - 1) {
                    ids.append(",")
                }
            }
        }
        apiService.deleteMessages(ids.toString()).subscribe(object : ProgressSubscriber<Any>(view) {
            override fun onNext(any: Any) {
                ToastUtil.showToast(view.ctx, view.ctx.resources.getText(R.string.messageCenter_deletedAllMessage).toString())
                view.onMessagesCleared()
            }
        })
    }

    fun markMessageRead(id: Long) {
        apiService.markReadById(id).subscribe(object : ProgressSubscriber<Any>(view) {
            override fun onNext(any: Any) {
                view.onMessagesCleared()
            }
        })
    }

    /**
     * Keeps only entries whose host_name equals feedbacks ignoring case, so from items with
     * Feedbacks, news and FEEDBACKS the first and third become models, in order. Each kept item
     * must carry all nine keys read here. sendAt is taken from relation_id, and time stays the raw
     * created_timestamp string.
     */
    fun parseMessages(messageArray: JsonArray): List<MessageModel> {
        val messageModels = ArrayList<MessageModel>()
        val len = messageArray.size()
        for (i in 0..len - 1) {
            val messageJson = messageArray[i].asJsonObject
            val hostName = messageJson.get("host_name").asString
            if (hostName.equals("feedbacks", ignoreCase = true)) {
                val messageModel = MessageModel()
                messageModel.messageId = messageJson.get("id").asLong
                messageModel.host = messageJson.get("host_name").asString
                messageModel.path = messageJson.get("path_name").asString
                messageModel.category = messageJson.get("view_flag").asInt
                messageModel.messageType = messageJson.get("operate_flag").asInt
                messageModel.readFlag = messageJson.get("operate_status").asInt
                messageModel.sendAt = messageJson.get("relation_id").asLong
                messageModel.content = messageJson.get("content").asString
                messageModel.time = messageJson.get("created_timestamp").asString
                messageModels.add(messageModel)
            }

        }
        return messageModels
    }
}
