/*
 * Asks the server for a newer app version and passes new-version broadcasts on to a toggle view.
 * setListener must run before register or unregister, because the local broadcast manager is built
 * lazily from the listener's context. checkVersion compares the server's answer with a version
 * stored as JSON in settings, then shows either an upgrade dialog or a toast.
 */
package com.torravel.foreign.feedback.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.remote.api.VersionApi
import com.torravel.foreign.measure.view.MeasureToggleView
import com.torravel.foreign.girth.widget.UpgradeDialog
import com.torravel.foreign.main.model.VersionData
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R

class VersionChecker: BroadcastReceiver() {

    val prefs by lazy { SettingsStore.getInstance() }
    private val api by lazy { VersionApi() }
    private var listener: MeasureToggleView?=null
    /**
     * Resolved once, on first use. If listener is still null at that point the !! throws, and a
     * later setListener does not rebuild it.
     */
    val broadcastManager by lazy { LocalBroadcastManager.getInstance(listener?.context!!) }



    fun unregister(){
        broadcastManager.unregisterReceiver(this)
    }
    fun isDifferent(old: String, newValue: String): Boolean {
        return old != newValue
    }
    fun register(){
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_new_version")
        broadcastManager.registerReceiver(this, intentFilter)
    }

    fun setListener(toggleView: MeasureToggleView){
        listener=toggleView
    }


    fun checkVersion(version: String, id: String, platform: String, channel: String?){
        api.getVersionByParams(version, id, platform, channel).subscribe(object :DataSubscriber<VersionData>(){
            override fun onNext(versionData: VersionData) {
                val jsonHistory = prefs.getConfigString("key_newer_version", "")
                // Gson returns null for empty JSON, so when nothing is stored the comparison falls
                // back to the literal below.
                val historyVersion = Gson().fromJson<VersionData>(jsonHistory, VersionData::class.java)
                // not exist, new start
                val old = if (historyVersion != null) historyVersion.appVersion else "1.3.5"
                // Example: with stored appVersion "2.0", a server answer with hasUpdate true and
                // appVersion "2.0" shows the latest-version toast. An answer of "2.1" opens the
                // dialog on the most recently added activity.
                if (versionData.hasUpdate && isDifferent(old, versionData.appVersion)) {
                    UpgradeDialog(BaseApplication.activities.last(), versionData).show()
                } else {
                    ToastUtil.showToast(listener?.context,listener?.context?.resources?.getString(R.string.version_is_latest))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }


        })
    }

    override fun onReceive(context: Context?, intent: Intent?) {

        if ((intent!!.action == "action_new_version"))
            // Only this action is handled. The value shown comes from the stored key_new_version
            // flag, not from the intent's extras.
            listener?.showNewVersion(prefs.getBooleanFrom("key_new_version", false, true))

    }

}
