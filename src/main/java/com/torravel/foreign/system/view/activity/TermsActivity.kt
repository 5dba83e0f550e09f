/*
 * Terms settings screen. Two rows open SingleWebViewActivity on the terms of use or the privacy
 * policy, and the title bar's right button offers to agree or to disagree. Whether a local user
 * exists sets agreed in initViews, and onContentReady then reads it to label that button and pick
 * which dialog it opens. Confirming either dialog ends in one of three logout routines. Each one
 * revokes FitbitManager authorization, stops PushHelper, removes the cached user list and sends a
 * local broadcast whose action tells receivers which kind of logout happened.
 */
package com.torravel.foreign.system.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.data.query.UserOptionSync
import com.torravel.foreign.diagnostics.PushHelper
import com.torravel.foreign.domain.cache.CacheManager
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.repository.UserTermsRepository
import com.torravel.foreign.fitbit.FitbitManager
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.user.view.activity.SingleWebViewActivity
import org.jetbrains.anko.textColor

class TermsActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.terms_activity
    }

    override fun initViews() {
        super.initViews()
        titleBar?.apply {
            titleTv.text = resources.getString(R.string.SystemViewController_terms)
            setLeftClickListener {
                finish()
            }
        }
        // agreed has to be set here, because onContentReady reads it for the right button's label
        // and click branch.
        agreed = mUserRepository.hasLocalUser()
        findViewById<RelativeLayout>(R.id.terms_of_user).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.privacy_policy).setOnClickListener(this)
    }

    override fun onContentReady() {
        super.onContentReady()
        // The label and the click branch both depend on agreed. For example, with a local user
        // present the button shows the disagree text and opens showDisagreeDialog.
        titleBar?.also { titleBar ->
            titleBar.rightTv.text =
                if (agreed) resources.getString(R.string.disagree) else resources.getString(R.string.agreement)
            titleBar.rightTv.textColor = currentThemeColor
            titleBar.setRightClickListener {
                if (agreed) {
                    showDisagreeDialog()
                } else {
                    showAgreeDialog()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        v?.apply {
            // The int passed to SingleWebViewActivity selects the page: 0 for the terms of use, 1
            // for the privacy policy.
            when (id) {
                R.id.terms_of_user -> {
                    startActivity(SingleWebViewActivity.createIntent(this@TermsActivity, 0))
                }
                R.id.privacy_policy -> {
                    startActivity(SingleWebViewActivity.createIntent(this@TermsActivity, 1))
                }
            }
        }
    }

    /**
     * The dialog is built on the first call and kept in dialog, and later calls only show it if it
     * is not already showing. Only which == 1 triggers any action.
     */
    private fun showAgreeDialog() {
        if (dialog == null) {
            dialog = TextDialog.Builder().setText(
                StringUtils.formatTwoResources(
                    context,
                    R.string.agree_trems, R.string.app_name
                )
            ).setTextIds(R.string.cancel, R.string.agreement).setContext(this)
                .setListener { which ->
                    if (which == 1) {
                        // commit writes the flag synchronously, so it is already stored when
                        // logoutUser sends its broadcast.
                        SettingsStore.getInstance().editPersistent().putBoolean("key_is_tourist_enter", false).commit()
                        logoutUser()
                    }
                }.create()
        }
        dialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * Uses the same dialog field and lazy build-then-show pattern as showAgreeDialog, and the app
     * name fills both placeholders of the text.
     */
    private fun showDisagreeDialog() {
        if (dialog == null) {
            dialog = TextDialog.Builder().setText(
                StringUtils.formatResource(
                    context,
                    R.string.disagree_trems,
                    getString(R.string.app_name),
                    getString(R.string.app_name)
                )
            ).setTextIds(R.string.cancel, R.string.sure).setContext(this)
                .setListener { which ->
                    if (which == 1) {
                        // record the refusal of the terms, then log out
                        val tourist = mUserRepository.findMainUser()
                        // The refusal is stored for the local user's id, with false and 0, before
                        // the upload call and before any logout broadcast.
                        val localUser = mUserRepository.findLocalUser()
                        UserTermsRepository.insertTerms(localUser.id, false, 0)
                        UserOptionSync.uploadUserTerms()
                        // The presence of a main user decides which of the two logout actions the
                        // receivers get.
                        if (tourist != null) {
                            logoutWithTourist()
                        } else {
                            logoutWithoutTourist()
                        }
                    }
                }.create()
        }
        dialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * The three logout methods run the same cleanup and differ only in the broadcast action.
     * Cleanup comes first, so the cached user list is already removed when the broadcast goes out.
     */
    private fun logoutUser() {
        FitbitManager.revokeAuthorization(null)
        PushHelper.stop(this.applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent().apply {
            action = "kit_new_action_user_logout"
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun logoutWithTourist() {
        FitbitManager.revokeAuthorization(null)
        PushHelper.stop(this.applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent().apply {
            action = "action_logout_type_has_tourist"
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun logoutWithoutTourist() {
        FitbitManager.revokeAuthorization(null)
        PushHelper.stop(this.applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent().apply {
            action = "action_logout_type_no_tourist"
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Assigned once, from hasLocalUser in initViews.
     */
    private var agreed: Boolean = false
    /**
     * Holds the lazily built dialog so that repeated taps reuse one instance instead of stacking
     * new ones.
     */
    private var dialog: Dialog? = null
    /**
     * The repository is created on first access, which is the hasLocalUser call in initViews.
     */
    private val mUserRepository: UserRepository by lazy {
        UserRepository()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, TermsActivity::class.java)
        }
    }
}
