/*
 * Fetches notifications in pages of ten, starting as soon as the presenter is created. Clicking a
 * notification opens it either in the in-app web page or in an external browser.
 * lastNotificationId is the cursor for each request, and hasMore makes fetchNotifications return
 * early once the end has been detected. Opening a notification also reports it as read; the reply
 * is ignored and failures are only logged.
 */
package com.torravel.foreign.message.presenter

import android.content.Intent
import android.net.Uri
import app.base.ui.ProgressSubscriber
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.account.api.MessageApi
import com.torravel.foreign.notification.view.NotificationView
import com.torravel.foreign.user.model.NotificationModel
import com.torravel.foreign.hybrid.url.H5UrlBuilder
import rx.functions.Action1

class NotificationPresenter(view: NotificationView) : BasePresenter<NotificationView>(view) {
    private var lastNotificationId : Long = 0
    private val pageSize = 10
    private val messageCase: MessageApi by lazy { MessageApi() }
    private var hasMore: Boolean = true
    private val gson: Gson by lazy { Gson() }

    override fun onCreate() { fetchNotifications() }

    @Suppress("UNCHECKED_CAST")
    fun fetchNotifications() {
        if (!hasMore) return

        messageCase.getNotifications(lastNotificationId, pageSize).subscribe(object : ProgressSubscriber<JsonObject>(view) {
            override fun onError(e: Throwable) {
                super.onError(e)
                DebugLog.logBle(javaClass.simpleName, "fetchNotificationList 失败：$e")
            }

            override fun onNext(result: JsonObject) {
                val notificationArray: JsonArray = result.getAsJsonArray("notifications")
                // A TypeToken carries the generic list type, so Gson builds NotificationModel
                // elements instead of raw maps.
                val notifications: List<NotificationModel> = gson.fromJson(notificationArray, object : TypeToken<List<NotificationModel>>() {}.type)
                if (notifications.isEmpty()) {
                    setHasMore(false)
                    view.showEmptyNotifications()
                    return
                }
                // The last item's id becomes the cursor for the next request.
                val lastId = notifications.last().notificationId
                // 如果一次没有获取满一页的数据，直接挂起
                // 没有获取到上面有数据，直接挂起
                if (notifications.size < pageSize || lastNotificationId == lastId) {
                    setHasMore(false)
                }
                lastNotificationId = lastId
                view.showNotifications(notifications)
            }
        })
    }

    fun isHasMore() = hasMore


    fun onNotificationClick(position: Int, model: NotificationModel) {
        if (model.category == 1) {
            // category为1的时候，用内部浏览器打开
            val url = H5UrlBuilder.buildH5Url() + "/NotificationDetails.html?notification_id=" + model.notificationId
            view.ctx.startActivity(Html5Activity.createIntent(view.ctx, url))
        } else {
            // 其他则直接跳转到外部浏览器
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(model.jumpLink)
            view.ctx.startActivity(intent)
        }
        // Runs after the page is opened. HaveReadIgnoreAction discards a success and errors are
        // only logged, so the view is not told that the item is now read.
        messageCase.setNotificationHaveRead(model.notificationId.toString()).subscribe(HaveReadIgnoreAction, Action1<Throwable> {
            DebugLog.logBle(javaClass.simpleName, "通知消息已读接口失败：$it")
        })
    }

    /**
     * Joins the ids with commas, so ids 3 and 5 become "3,5", and returns the request
     * unsubscribed.
     */
    fun markNotificationsRead(notifications: ArrayList<NotificationModel>) =
            messageCase.setNotificationHaveRead((notifications.map { it.notificationId }).joinToString(","))

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    private object HaveReadIgnoreAction : Action1<JsonObject> {
        override fun call(result: JsonObject) {}
    }
}
