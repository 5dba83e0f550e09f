/*
 * Keeps the user list screen current by loading local users that match the view's search pattern,
 * updating the current user's latest-measurement timestamp and polling message and reply flags.
 * onCreate registers a local broadcast receiver for six actions and does the first load, and
 * onDestroy unregisters it. onResume refreshes the timestamp and, only when a local user exists,
 * syncs group members from the server and fetches the unread message count. The list last shown is
 * cached so deleteUser can drop one entry without reloading.
 */
package com.torravel.foreign.user.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.gson.JsonObject
import com.torravel.foreign.account.api.UserApi
import com.torravel.foreign.api.UserDataApi
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.ble.presenter.NewMeasurePresenter
import com.torravel.foreign.data.query.MeasuredDataSync as MeasuredDataStore
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.feature.sync.MeasuredDataSync
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.util.toast.ToastUtil

class UserListPresenter(view: UserListView) : BasePresenter<UserListView>(view) {
    private val userApi: UserApi
    private val serviceLazy by lazy { UserRepository() }
    private val domainService: UserRepository
        get() = serviceLazy


    /**
     * Written by UserListSubscriber on each load and read by deleteUser, and null until the first
     * load succeeds.
     */
    private var userModels: List<UserModel>? = null


    /**
     * Measurement sync, new measurement and history deletion actions all refresh the timestamp
     * before reloading, so the list shows current data. A plain list update only reloads, and a
     * theme change only recolors.
     */
    private var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == MeasuredDataSync.ACTION_UPDATE_ALL || intent.action == MeasuredDataSync.ACTION_UPDATE) {
                //更新最新的测量数据信息
                refreshLastMessage()
                loadUsers(view.searchPattern)
            } else if (intent.action == "action_user_list_update") {
                loadUsers(view.searchPattern)
            } else if (intent.action == "action_themecolor") {
                view.onThemeColorChanged()
            } else if (intent.action == NewMeasurePresenter.newMeasureAction) {
                //刷新最新消息
                refreshLastMessage()
                loadUsers(view.searchPattern)
            } else if(intent.action == "action_delete_history_data"){
                refreshLastMessage()//删除历史数据以后需要刷新最新测量数据
                loadUsers(view.searchPattern)
            }
        }
    }

    init {
        this.userApi = UserApi()
    }

    override fun onCreate() {
        val filter = IntentFilter()
        filter.addAction("action_user_list_update")
        filter.addAction("action_themecolor")
        filter.addAction(NewMeasurePresenter.newMeasureAction)
        filter.addAction(MeasuredDataSync.ACTION_UPDATE_ALL)
        filter.addAction(MeasuredDataSync.ACTION_UPDATE)
        filter.addAction("action_delete_history_data")
        // The filter must list every action the receiver handles, or that branch never fires.
        localBroadcastManager.registerReceiver(receiver, filter)

        refreshLastMessage()
        loadUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(receiver)
    }

    override fun onResume() {
        refreshLastMessage()
        if (domainService.hasLocalUser()) {
            // The synced JSON itself is not read, so a non-null reply only triggers a reload of
            // the local list with the current search.
            userApi.syncGroupMembers().subscribe(object : DataSubscriber<JsonObject>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DebugLog.logError("hr", "请求用户列表数据出错", e)
                }

                override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject == null) return
                    loadUsers(view.searchPattern)
                }
            })

            // The count request uses the last system message id saved in settings, or 0 when none
            // is stored.
            val lastId = SettingsStore.getInstance().getConfigLong("key_system_last_id", 0)
            userApi.getMessageCount(lastId).subscribe(object : DataSubscriber<JsonObject>() {
                override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject == null) return

                    var msgCount = 0
                    // message_count is optional and defaults to 0, while new_flag and reply_flag
                    // must be present. A reply with new_flag 1, message_count 3 and reply_flag 0
                    // gives setNewMessageFlag(true, 3) and setReplyFlag(false).
                    if (jsonObject.has("message_count")) {
                        msgCount = jsonObject.get("message_count").asInt
                    }


                    if (jsonObject.get("new_flag").asInt == 1) {
                        view.setNewMessageFlag(true, msgCount)
                    } else {
                        view.setNewMessageFlag(false, msgCount)
                    }

                    if (jsonObject.get("reply_flag").asInt == 1) {
                        view.setReplyFlag(true)
                    } else {
                        view.setReplyFlag(false)
                    }
                }
            })
        }
    }

    //删除用户
    fun deleteUser(userModel: UserModel) {
        userApi.deleteUser(userModel.serverId).subscribe(object : DataSubscriber<JsonObject>() {
            // Runs on completion, not on onNext. Deleting the current user switches the current
            // user back to the logged-in one and returns MainActivity to its first tab. Deleting
            // anyone else removes them from the cached list and shows it again without a server
            // reload.
            override fun onCompleted() {
                //设置当前用户
                if (userModel.serverId == UserModelManager.getCurrentUser()!!.serverId) {
                    UserModelManager.updateUser(UserModelManager.getLoggedInUser()!!)
                    //切换到第一个标签页
                    (view.ctx as MainActivity).selectTab(0)
                } else {
                    val users = userModels as ArrayList<UserModel>

                    users.remove(userModel)
                    view.showUsers(users)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Only business errors are toasted with their message, and other errors get the
                // base handling alone.
                if (e is BizErrorException) {
                    ToastUtil.showToast(view.ctx, e.message)
                }
            }
        })
    }

    fun refreshLastMessage() {
        val currUser = UserModelManager.getCurrentUser()
        // The elvis return binds to the else branch, so with no current user the method returns
        // before reading stored data.
        val userId = if (currUser != null) currUser.serverId!! else null ?: return
        val result = MeasuredDataStore.getLatest(userId)
        // The first entry from getLatest, or null when it returns nothing, is passed on as the
        // user's latest record.
        UserDataApi.updateUserTimestamp(userId, if (!result.isEmpty()) result[0] else null)
    }

    fun loadUsers(likePattern: String = "") {
        userApi.findLocalUser(likePattern).subscribe(UserListSubscriber())
    }

    inner class UserListSubscriber : DataSubscriber<List<UserModel>>() {
        override fun onNext(userModels: List<UserModel>) {
            this@UserListPresenter.userModels = userModels
            view.showUsers(userModels)
        }
    }

}
