/*
 * Inbox screen with two tabs, notifications and system messages, each shown as a fragment in
 * content_fl. selectedTab (0 or 1) decides which tab is active. A tab tap sets it and calls
 * updateTabIcons, which marks the active tab with a tinted bottom icon and then calls
 * showSelectedFragment. showSelectedFragment recovers existing fragments by tag, hides all of
 * them, then shows the active one or adds a new one. The title bar's right icon triggers
 * markAllAsRead, which chains the notification call and then the message call, but only when both
 * fragments exist and at least one has unread items.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import app.base.ui.ProgressSubscriber
import app.ui.helper.themeColorBitmap
import com.google.gson.JsonObject
import com.torravel.foreign.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.mine.view.NotificationFragment
import com.torravel.foreign.mine.view.SystemMessageFragment
import org.jetbrains.anko.textColor

class NewSystemMessageActivity : BaseActivity() {
    /**
     * Stays null until the tab is first opened or the fragment is found again by its tag.
     */
    private var notificationFragment: NotificationFragment? = null
    private var messageFragment: SystemMessageFragment? = null
    /**
     * 0 selects notifications and 1 selects system messages; the same indexes are used for
     * tabViews.
     */
    private var selectedTab = 0
    private val tabViews = ArrayList<TextView>()

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, NewSystemMessageActivity::class.java)
        }
    }

    private fun hideFragments(transaction: FragmentTransaction) {
        // Runs hide on every fragment already created, before the selected tab is handled.
        notificationFragment?.apply { transaction.hide(this) }
        messageFragment?.apply { transaction.hide(this) }
    }

    /**
     * Returns silently unless both fragments exist. messageFragment is only created when tab 1 is
     * opened or found by tag, so until then nothing happens.
     */
    private fun markAllAsRead() {
        val notifyFragment = notificationFragment
        val msgFragment = messageFragment
        if (notifyFragment == null || msgFragment == null) {
            return
        }
        // Only when neither fragment reports unread items does the user get the nothing-to-clear
        // toast instead of a request.
        if (!notifyFragment.hasUnreadNotifications() && !msgFragment.hasUnreadMessages()) {
            ToastUtil.showToast(context, getString(com.qnniu.masaru.R.string.store_clear_messages))
            return
        }

        // The message fragment's markAllAsRead sits inside the lambda passed to flatMap, so it isn't
        // called here directly. Errors get ProgressSubscriber's handling and are then logged.
        notifyFragment.markAllAsRead().flatMap { msgFragment.readAll() }.subscribe(
            object : ProgressSubscriber<JsonObject>(context) {
                // Calls super first so ProgressSubscriber handles the error before it is logged.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    DebugLog.logBle(
                        javaClass.simpleName,
                        "onClickRight 标记已读消息失败：$e"
                    )
                }
            })
    }

    private fun updateTabIcons() {
        // One tinted drawable is built per call and given only to the selected tab.
        val iconBitmap = context.themeColorBitmap(getCurrentThemeColor(), com.qnniu.masaru.R.drawable.icon_message_index)
        val iconDrawable = BitmapDrawable(context.resources, iconBitmap)
        // With selectedTab 1, notification_tv loses its compound drawables and message_tv gets the
        // icon at the bottom, sized to its intrinsic bounds.
        tabViews.forEachIndexed { index, textView ->
            if (index != selectedTab) {
                textView.setCompoundDrawablesRelative(null, null, null, null)
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    iconDrawable
                )
            }
        }

        showSelectedFragment()
    }

    private fun showSelectedFragment() {
        val tx = supportFragmentManager.beginTransaction()

        // Recovers fragments that the fragment manager already holds, for example after the
        // activity is recreated, so no duplicate is added on top.
        if (notificationFragment == null) notificationFragment = supportFragmentManager.findFragmentByTag("NotificationFragment") as? NotificationFragment
        if (messageFragment == null) messageFragment = supportFragmentManager.findFragmentByTag("SystemMessageFragment") as? SystemMessageFragment
        hideFragments(tx)

        when (selectedTab) {
            0 -> {
                val existingFragment = notificationFragment
                // tx.show returns the transaction, so fragment is null only when no instance
                // exists. In that case a new one is added under the same tag that the lookup above
                // uses.
                val fragment = if (existingFragment == null) {
                    null
                } else {
                    tx.show(existingFragment)
                }
                if (fragment == null) {
                    notificationFragment = NotificationFragment.newInstance()
                    tx.add(
                        com.qnniu.masaru.R.id.content_fl,
                        notificationFragment!!, "NotificationFragment"
                    )
                }
            }

            1 -> {
                val existingFragment = messageFragment
                val fragment = if (existingFragment == null) {
                    null
                } else {
                    tx.show(existingFragment)
                }
                if (fragment == null) {
                    messageFragment = SystemMessageFragment.newInstance()
                    tx.add(
                        com.qnniu.masaru.R.id.content_fl,
                        messageFragment!!, "SystemMessageFragment"
                    )
                }
            }
        }

        // Commits even after the state has been saved; a change made then can be lost if the
        // activity is later restored.
        tx.commitAllowingStateLoss()
    }

    override fun initViews() {
        titleBar?.let { titleBar ->
            titleBar.titleTv.apply {
                text =
                    context.getString(com.qnniu.masaru.R.string.store_inbox)
                textColor = resources.getColor(com.qnniu.masaru.R.color.black)
            }
            titleBar.backBtn.setImageResource(com.qnniu.masaru.R.drawable.icon_back_black)
            titleBar.setRightIconRes(com.qnniu.masaru.R.drawable.icon_message_menu)
            titleBar.setRightClickListener {
                markAllAsRead()
            }
        }

        // Runs before tabViews is filled. updateTabIcons below calls this again;
        // notificationFragment is set by then, so it goes through tx.show instead of creating another
        // instance.
        showSelectedFragment()

        findViewById<TextView>(R.id.notification_tv).setOnClickListener {
            selectedTab = 0
            updateTabIcons()
        }
        findViewById<TextView>(R.id.message_tv).setOnClickListener {
            selectedTab = 1
            updateTabIcons()
        }

        // The add order must match selectedTab: index 0 is notification_tv and index 1 is
        // message_tv.
        tabViews.add(findViewById<TextView>(R.id.notification_tv))
        tabViews.add(findViewById<TextView>(R.id.message_tv))
        updateTabIcons()
    }

    override fun getLayoutResId(): Int {
        return com.qnniu.masaru.R.layout.activity_new_system_message
    }
}
