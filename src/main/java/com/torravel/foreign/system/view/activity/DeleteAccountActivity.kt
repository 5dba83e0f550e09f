/*
 * Deletes the user's account behind two confirmation dialogs. initViews sets up the title bar and
 * the delete-button click, and onContentReady paints that button as a red pill. A tap builds the
 * first dialog once and reuses it; confirming it opens a newly built second dialog, and confirming
 * that calls the presenter. onAccountDeleted, the AccountDeleteView callback, clears the stored
 * credentials and the device cache, then runs logout, which revokes Fitbit access, stops push,
 * drops the cached user list and sends a local logout broadcast.
 */
package com.torravel.foreign.system.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.domain.cache.CacheManager
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.feedback.presenter.AccountDeletePresenter
import com.torravel.foreign.feedback.presenter.AccountDeleteView
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.diagnostics.PushHelper
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.fitbit.FitbitManager
import com.qnniu.masaru.R

class DeleteAccountActivity : BaseActivity(), View.OnClickListener, AccountDeleteView {
    private val presenter: AccountDeletePresenter by lazy { AccountDeletePresenter(this) }
    /**
     * Cached after the first tap, so repeated taps reuse the same first dialog rather than
     * building a new one.
     */
    private var confirmDialog: Dialog? = null

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, DeleteAccountActivity::class.java)
        }
    }

    /**
     * Runs only after the account is deleted. The broadcast goes through LocalBroadcastManager, so
     * only receivers inside this app process get it.
     */
    private fun logout() {
        FitbitManager.revokeAuthorization(null)
        PushHelper.stop(applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent("kit_new_action_user_logout")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onContentReady() {
        super.onContentReady()
        // The !! makes a missing delete_account view fail here rather than silently.
        findViewById<Button>(R.id.delete_account)!!.background = ShapeDrawables.pillDrawable(Color.RED)
    }

    /**
     * All four preference edits are committed together at the end of the block, before the device
     * cache is cleared and logout runs.
     */
    override fun onAccountDeleted() {
        SettingsStore.getInstance().editPersistent().run {
            putBoolean("KEY_REMIND_PSD", false)
            putString("KEY_ACCOUNT_PSD", "")
            putString("login_account", "")
            putBoolean("delete_account", true)
            commit()
        }
        DatabaseManager.instance.clearDeviceCache()
        logout()
    }

    /**
     * The title text and back handler are set only when titleBar exists. The delete button's
     * listener is attached either way.
     */
    private fun setupTitleBar() {
        titleBar?.let {
            it.titleTv.text = resources.getString(R.string.SystemViewController_delete_account)
            it.setLeftClickListener {
                finish()
            }
        }
        findViewById<Button>(R.id.delete_account).setOnClickListener(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.delete_account_activity
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.delete_account -> {
                if (confirmDialog == null) {
                    confirmDialog = TextDialog.TextDialogBuilder()
                            .setTextResId(R.string.delete_account_warn_again)
                            .setTextIds(R.string.cancel, R.string.MyDeviceViewController_delete)
                            .setContext(context)
                            .setListener(object : BaseDialog.OnButtonClickListener {
                                override fun onButtonClick(buttonId: Int) {
                                    // Only button id 1 continues to the second warning; any other
                                    // id just closes the flow.
                                    if (buttonId == 1) {
                                        val tips = context.getResources().getString(R.string.careful_delete_account)
                                        // Unlike the first dialog, this one is rebuilt every time
                                        // the first is confirmed.
                                        val dialog = TextDialog.TextDialogBuilder()
                                                .setText(tips)
                                                .setTextIds(R.string.cancel, R.string.MyDeviceViewController_delete)
                                                .setContext(context)
                                                .setListener(object : BaseDialog.OnButtonClickListener {
                                                    override fun onButtonClick(buttonId: Int) {
                                                        //删除账号的操作
                                                        if (buttonId == 1) {
                                                            // The presenter reports success back through
                                                            // onAccountDeleted.
                                                            presenter.deleteAccount()
                                                        }
                                                    }
                                                }).create()
                                        dialog.show()
                                    }
                                }
                            }).create()
                }
                // The isShowing check keeps a quick second tap from showing the same dialog again.
                confirmDialog?.let {
                    if (!it.isShowing) {
                        confirmDialog?.let {
                            it.show()
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * super.initViews runs first, and then the title bar and click handler are set up.
     */
    override fun initViews() {
        super.initViews()
        setupTitleBar()

    }
}
