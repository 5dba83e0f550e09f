/*
 * Shows and toggles the current user's notification setting. Tapping the inbox row asks
 * UserSettingPresenter to store the opposite of the displayed state. updateCheckStatus redraws the
 * check icon from the user's allowNotificationFlag, once when content is ready and again each time
 * the presenter reports success through showSuccess.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.setting.presenter.UserSettingPresenter
import com.torravel.foreign.setting.view.UserSettingView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import android.widget.ImageView
import org.jetbrains.anko.textColor

class InboxSettingActivity : BaseActivity(), UserSettingView {
    private val check_status_iv by lazy { findViewById<ImageView>(R.id.check_status_iv) }
    private val presenter: UserSettingPresenter by lazy { UserSettingPresenter(this) }

    override fun initViews() {
        titleBar?.run {
            titleTv.run {
                text = context.getString(R.string.store_inbox_settings)
                textColor = resources.getColor(R.color.black)
            }
            backBtn.setImageResource(R.drawable.icon_back_black)
        }
        findViewById<View>(R.id.inbox_rl).setOnClickListener {
            // The check icon's selected state mirrors the flag, so a selected icon (flag 1) sends
            // 0 and an unselected one sends 1.
            presenter.updateUserSetting(if (!check_status_iv.isSelected) 1 else 0)
        }
    }

    override fun onContentReady() {
        updateCheckStatus()
    }

    private fun updateCheckStatus() {
        // Requires a signed-in user: the !! throws if getCurrentUser returns null.
        val currentUser = UserModelManager.getCurrentUser()!!
        UserModelManager.loadCurrentUser(currentUser.serverId)
        // Only a flag of exactly 1 counts as enabled; 0 or any other value leaves the icon
        // unselected and hidden.
        check_status_iv.setSelected(currentUser.allowNotificationFlag == 1)
        if (check_status_iv.isSelected) {
            check_status_iv.visibility = View.VISIBLE
            // Tints the check icon with currentThemeColor and keeps its white pixels.
            val bitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources,
                    R.drawable.measure_sound_check), currentThemeColor)
            check_status_iv.setImageBitmap(bitmap)
        } else {
            check_status_iv.visibility = View.GONE
        }
    }

    override fun getLayoutResId() = R.layout.activity_inbox_setting

    override fun getContext() = this

    override fun showSuccess() {
        updateCheckStatus()
    }

    override fun showError() {

    }

    companion object {
        /**
         * The intent carries no extras; the screen reads its state from UserModelManager.
         */
        fun createIntent(context: Context)= Intent(context, InboxSettingActivity::class.java)
    }
}
