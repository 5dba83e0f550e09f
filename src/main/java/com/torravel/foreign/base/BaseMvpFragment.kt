/*
 * Base fragment that binds a presenter to the fragment lifecycle. onCreateView runs prepareView
 * and then createView. Resume, pause and hide changes reach the presenter as onResume and onPause
 * through onVisibleToUser and onHiddenFromUser, and onDestroy ends in presenter.onDestroy.
 */
package com.torravel.foreign.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseMvpFragment<P : BasePresenter<V>, V : BasePresenter.PresenterView> : Fragment() {
    /**
     * Cached on first access through the overridden getContext, so a read before attach keeps the
     * application context for the fragment's whole life.
     */
    val ctx: Context by lazy {
        getContext()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        prepareView()
        return createView(ctx, inflater)
    }


    /**
     * Never null: falls back to BaseApplication.appContext while the fragment is not attached.
     */
    override fun getContext(): Context {
        return super.getContext() ?: BaseApplication.appContext
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHiddenFromUser()
        } else {
            onVisibleToUser()
        }
    }

    override fun onPause() {
        super.onPause()
        // A hidden fragment already got onHiddenFromUser from onHiddenChanged, so this avoids
        // pausing the presenter a second time.
        if (!isHidden) {
            onHiddenFromUser()
        }
    }

    val currentThemeColor: Int get() {
        // Yields 0 when there is no activity or its application is not a BaseApplication.
        return (activity?.application as? BaseApplication)?.refreshThemeColor() ?: 0
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onVisibleToUser()
        }
    }

    open fun onHiddenFromUser() {
        presenter.onPause()
    }

    open fun onVisibleToUser() {
        presenter.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onDestroyPresenter()
    }

    open fun onDestroyPresenter() {}
    abstract val presenter: P
    open fun prepareView() {}
    abstract fun createView(context: Context, inflater: LayoutInflater): View
}
