package com.torravel.foreign.base

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Base presenter that holds its view and has empty lifecycle hooks, which BaseMvpFragment calls.
 * The default startIntent in the view contract starts an activity from the view's ctx.
 */
open class BasePresenter<V : BasePresenter.PresenterView>(val view: V) {

    /**
     * Looked up again from view.ctx on each access.
     */
    val localBroadcastManager: LocalBroadcastManager
        get() = LocalBroadcastManager.getInstance(view.ctx)

    open fun onCreate() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}


    interface PresenterView {
        val ctx: Context
        fun getViewContext(): Context = ctx

        fun startIntent(intent: Intent) {
            ctx.startActivity(intent)
        }
    }

    interface ActivityPresenterView : PresenterView {
        override fun startIntent(intent: Intent) {
            super.startIntent(intent)
        }
    }
}
