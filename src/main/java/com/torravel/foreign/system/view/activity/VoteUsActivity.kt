/*
 * Rate-us screen that lists app markets supplied by AppMarketPresenter and opens the link of the
 * tapped row. The adapter is bound to deviceMarkets before the presenter starts. Results then come
 * back through showMarketList, which refills that list and refreshes the adapter. Row 0 is opened
 * in the playPackage app only when the presenter reports it is installed, and any other row goes
 * to whatever app handles ACTION_VIEW for its link.
 */
package com.torravel.foreign.system.view.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.feedback.presenter.AppMarketPresenter
import com.torravel.foreign.feedback.presenter.MarketView
import com.torravel.foreign.system.model.DeviceMarketInfo
import com.torravel.foreign.system.view.adapter.DeviceMarketAdapter

class VoteUsActivity : BaseActivity(), MarketView {
    override fun getLayoutResId(): Int {
        return R.layout.activity_vote_us
    }

    override fun onContentReady() {
        super.onContentReady()
        titleBar?.apply {
            setTheme(currentThemeColor)
        }
    }

    override fun initViews() {
        super.initViews()
        titleBar?.apply {
            titleTv.text = resources.getString(R.string.vote_us)
            setLeftClickListener {
                finish()
            }
        }

        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        // voteUsAdapter is assigned before presenterLazy.onCreate, because showMarketList calls
        // notifyDataSetChanged on it and would throw if the presenter delivered a list while the
        // lateinit was still unset.
        voteUsAdapter = DeviceMarketAdapter(this, deviceMarkets)
        recyclerview.setAdapter(voteUsAdapter)
        recyclerview.setLayoutManager(LinearLayoutManager(this))
        voteUsAdapter.notifyDataSetChanged()
        presenterLazy.onCreate()
        voteUsAdapter.setItemClickListener { position, link ->
            val uri = Uri.parse(link)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Position 0 is treated as the store entry. If the presenter says its app is missing,
            // only a toast is shown and nothing is launched.
            if (position == 0) {
                if (presenterLazy.isVoteAppInstalled()) {
                    try {
                        // playPackage is a non-empty constant, so the package is always set. The
                        // intent then resolves only to that app, and if it has no matching
                        // activity the catch swallows the ActivityNotFoundException.
                        if (!TextUtils.isEmpty(playPackage)) {
                            intent.setPackage(playPackage)
                        }
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    showToast("Please install Google Play！")
                }
            } else {
                startActivity(intent)
            }
        }
    }

    /**
     * The list is cleared and refilled in place, so deviceMarkets keeps the same list object that
     * was given to the adapter.
     */
    override fun showMarketList(list: List<DeviceMarketInfo>) {
        deviceMarkets.clear()
        deviceMarkets.addAll(list)
        voteUsAdapter.notifyDataSetChanged()
    }

    override fun getViewContext(): Context {
        return context
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    lateinit var voteUsAdapter: DeviceMarketAdapter
    /**
     * Created on first access, which is the onCreate call in initViews, with this activity as its
     * MarketView.
     */
    private val presenterLazy: AppMarketPresenter by lazy {
        AppMarketPresenter(this)
    }
    private val deviceMarkets = ArrayList<DeviceMarketInfo>()

    companion object {
        private val GOOGLE_PLAY_PACKAGE = "com.android.vending"

        fun createIntent(context: Context): Intent {
            return Intent(context, VoteUsActivity::class.java)
        }

        // package the market link is opened with
        val playPackage: String
            get() = GOOGLE_PLAY_PACKAGE

        // Returns the same constant as playPackage.
        fun getVotePackageName() = playPackage
    }
}
