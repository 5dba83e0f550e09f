/*
 * Loads a user's messages page by page and keeps a locally stored marker of the newest message id
 * seen. fetchMessages sends lastMessageId as the cursor and replaces it with the server's last_id
 * after each page. hasMore blocks further calls once an empty page arrives. deleteMessage resets
 * the cursor to zero and shows the empty state, but leaves hasMore unchanged.
 */
package com.torravel.foreign.message.presenter

import app.base.ui.ProgressSubscriber
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.account.api.MessageApi
import com.torravel.foreign.notification.view.MessageView
import com.torravel.foreign.util.MessageParser
import com.torravel.foreign.user.model.MessageModel
import rx.Observable

class MessagePresenter(view: MessageView) : BasePresenter<MessageView>(view) {
    /**
     * Cursor sent with each list request. It starts at zero and goes back to zero after a delete.
     */
    private var lastMessageId: Long = 0
    private val messageCase = MessageApi()
    private val spHelper = SettingsStore.getInstance()
    private var hasMore = true

    fun deleteMessage(messageId: Long) {
        messageCase.deleteMessages(messageId.toString()).subscribe(object : ProgressSubscriber<Any>(view) {
            override fun onNext(result: Any) {
                lastMessageId = 0
                view.showEmptyMessages()
            }
        })
    }

    fun fetchMessages() {
        if (!hasMore) return
        messageCase.listMessages(lastMessageId).subscribe(object : ProgressSubscriber<JsonObject>(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onNext(result: JsonObject) {
                lastMessageId = result.get("last_id").asLong
                val spHelperEdit = spHelper.editConfig()
                // Newest id recorded earlier under key_system_last_id, or zero if none was stored.
                val storedLastId = spHelper.getConfigLong("key_system_last_id", 0)

                val messages = MessageParser.parseMessages(result.get("messages_ary").asJsonArray)

                if (messages.isEmpty()) {
                    setHasMore(false)
                    // On an empty page the marker is written only if none existed, which seeds it
                    // with the server's last_id.
                    if (storedLastId == 0L) {
                        spHelperEdit.putLong("key_system_last_id", lastMessageId).apply()
                    }
                    return
                }
                if (!messages.isEmpty()) {
                    // The first entry of messages_ary is taken as the newest, and the marker only
                    // moves forward. For example, with 40 stored, a newest id of 42 writes 42,
                    // while 38 writes nothing.
                    val newestId = result.get("messages_ary").asJsonArray[0].asJsonObject.get("id").asLong
                    if (newestId > storedLastId) {
                        spHelperEdit.putLong("key_system_last_id", newestId).apply()
                    }
                }
                view.showMessages(messages)
            }
        })
    }

    fun isHasMore() = hasMore

    fun markAllRead(data: List<MessageModel>): Observable<JsonObject> {
        val idsString = ""
        // Returns the request without subscribing, so nothing is sent until the caller subscribes.
        return messageCase.markReadByIds(idsString)
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }
}
