/*
 * Hosts a single chart fragment for a user inside R.id.content_fl. The user id comes from the
 * "key_user_id" extra and falls back to the current user's serverId. FeatureFlags decides whether
 * TrendFragment or ChartFragment is added, each with its own tag.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.chart.view.ChartFragment
import com.torravel.foreign.chart.view.TrendFragment
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R

class FriendChartActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, userId: Long): Intent =
                Intent(context, FriendChartActivity::class.java).putExtra("key_user_id", userId)
    }

    lateinit var contentLayout: FrameLayout
    /**
     * This layout must contain content_fl, because the fragment is added into it.
     */
    override fun getLayoutResId(): Int =
        R.layout.activity_friend_chart

    override fun initViews() {
        initContentView()
        addChartFragment()
    }

    private fun initContentView() {
        contentLayout = findViewById<FrameLayout>(R.id.content_fl)
    }


    private fun addChartFragment(){
        // The fallback argument is evaluated before getLongExtra is called, so a current user must
        // exist even when the extra is present.
        val userId = intent.getLongExtra("key_user_id", UserModelManager.getCurrentUser()!!.serverId)
        supportFragmentManager.beginTransaction().apply {
            if (FeatureFlags.useTrendChart()) {
                add(R.id.content_fl, TrendFragment.newInstance(true, userId), "TrendFragment")
            } else {
                add(R.id.content_fl, ChartFragment.newInstance(true, userId), "NewChartFragment")
            }
        }.commitAllowingStateLoss()
    }
}
