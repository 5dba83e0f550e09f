/*
 * Presents a list of app-store entries and checks whether the voting app is installed. The list
 * starts with a fixed entry for this app's market page, and entries fetched from DeviceMarketApi
 * are appended when the fetch is allowed. The view doubles as the Context.
 */
package com.torravel.foreign.feedback.presenter

import android.content.Context
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.remote.api.DeviceMarketApi
import com.torravel.foreign.system.model.DeviceMarketInfo
import com.torravel.foreign.system.view.activity.VoteUsActivity
import com.qnniu.masaru.R

class AppMarketPresenter(view: MarketView) : BasePresenter<MarketView>(view) {
    /**
     * The view is cast on first access, so a view that is not a Context throws ClassCastException
     * there.
     */
    private val contextLazy = lazy { view as Context }
    val context: Context
        get() = contextLazy.value
    private val marketApi = DeviceMarketApi()

    private val userRepository = UserRepository()

    override fun onCreate() {
        val marketInfoList = ArrayList<DeviceMarketInfo>()
        // This entry is built locally, so the list is never empty even if the fetch is skipped or
        // fails.
        marketInfoList.add(DeviceMarketInfo("", "1", "market://details?id=${view.ctx.packageName}", context.getString(R.string.apply_market)))

        // The fetch is skipped only when feature two is on and no local user exists.
        if (!BaseApplication.isFeatureTwo() || userRepository.hasLocalUser()) {
            marketApi.fetchMarketInfos("Masaru").subscribe(object : DataSubscriber<List<DeviceMarketInfo>>() {
                override fun onNext(t: List<DeviceMarketInfo>?) {
                    if (t != null) {
                        marketInfoList.addAll(t)
                        view.showMarketList(marketInfoList)
                    }
                }
            })
        }
        // This call shows the list regardless of the fetch. onNext shows the extended list again,
        // so the view can be called twice.
        view.showMarketList(marketInfoList)
    }

    // 判断当前投票应用是否安装
    fun isVoteAppInstalled(): Boolean {
        // Linear scan comparing each installed package name with the vote package.
        val appList = context.packageManager.getInstalledPackages(0)
        for (packageInfo in appList) {
            if (VoteUsActivity.getVotePackageName() == packageInfo.packageName) {
                return true
            }
        }
        return false
    }
}
