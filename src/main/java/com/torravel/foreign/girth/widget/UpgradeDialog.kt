/*
 * Shows a new version to the user and either sends them to an app store page or records that they
 * put the update off. The version name fills the text and the back key is swallowed for every
 * version. When forced is true, the cancel text is hidden and the upgrade button leaves the dialog
 * open, so no path closes it. Putting the update off saves the whole VersionData as Gson JSON in
 * SettingsStore, with a flag set.
 */
package com.torravel.foreign.girth.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.main.model.VersionData
import com.qnniu.masaru.R

/**
 * 升级对话框
 */
class UpgradeDialog(context: Context, val versionData: VersionData) : Dialog(context, R.style.dialogActivity) {

    private var contentTv: TextView? = null
    private var upgradeBtn: Button? = null
    private var cancelTv: TextView? = null
    val preferences by lazy { SettingsStore.getInstance() }

    /**
     * Returning true for KEYCODE_BACK consumes both its down and up events, so back never cancels
     * this dialog, whether the update is forced or not.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // 屏蔽返回键
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade)
        contentTv = findViewById(R.id.contentTv)
        upgradeBtn = findViewById(R.id.upgradeBtn)
        cancelTv = findViewById(R.id.cancelTv)

        contentTv?.text = versionData.versionName
        if (versionData.forced) {
            // 强制升级的时候，要去掉取消提示框，而且不能够关掉
            cancelTv?.visibility = View.INVISIBLE
        }
        upgradeBtn?.setOnClickListener {
            if (!versionData.forced) {
                dismiss()
            }
            // If starting the market: link throws, for example with ActivityNotFoundException, the
            // intent falls back to versionData.versionCode parsed as a URI; an exception from that
            // second startActivity is not caught.
            try {
                var intent = Intent(Intent.ACTION_VIEW);
                intent.data = Uri.parse("market://details?id=com.example.scale");
                context.startActivity(intent);
            } catch (e: Exception) {
                // 没有市场的情况
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(versionData.versionCode)
                context.startActivity(intent)

                e.printStackTrace()
            }
        }

        cancelTv?.setOnClickListener {
            dismiss()
            // 记录新版本信息
            preferences.editConfig()
                .putString("key_newer_version", Gson().toJson(versionData))
                .putBoolean("key_new_version", true)
                .commit()
        }

    }

}
