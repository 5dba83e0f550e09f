/*
 * Shows a paged notification list in a RecyclerView, while the presenter loads pages and calls
 * showNotifications to append rows or showEmptyNotifications to stop paging. A scroll listener
 * records the direction of the last scroll and asks the presenter for another page when scrolling
 * stops near the end and more pages remain. One lazily built adapter is shared by the list, the
 * unread check and markAllAsRead. presenter.onCreate runs only after the list and its adapter are
 * attached.
 */
package com.torravel.foreign.mine.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.message.presenter.NotificationPresenter
import com.torravel.foreign.notification.view.NotificationView
import com.torravel.foreign.user.model.NotificationModel
import com.torravel.foreign.user.view.adapter.NotificationAdapter
import com.qnniu.masaru.R
import rx.Observable

class NotificationFragment : BaseMvpFragment<NotificationPresenter, NotificationView>(), NotificationView {

    private lateinit var recyclerView: RecyclerView
    override val presenter = NotificationPresenter(this)
    /**
     * Lazy, so the context is read on first use inside createView, when the fragment is attached.
     */
    private val adapterLazy = lazy { NotificationAdapter(context, presenter) }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_notification, null)
        recyclerView = view.findViewById<RecyclerView>(R.id.recycleView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = getAdapter()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var isScrollingDown = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The check uses equality: with 20 items, loading starts only when position 17 is
                // the last visible one, so stopping at 18 or 19 loads nothing.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                // Load more once scrolling down stops three items before the end
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && layoutManager!!.findLastVisibleItemPosition() == layoutManager.itemCount - 3
                    && isScrollingDown
                    && presenter.isHasMore()) {
                    presenter.fetchNotifications()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any upward or zero vertical movement resets the flag, so only a downward scroll
                // can trigger loading.
                isScrollingDown = dy > 0
            }
        })
        presenter.onCreate()
        return view
    }

    override fun showEmptyNotifications() {
        getAdapter().stopLoadMore()
    }

    override fun showNotifications(list: List<NotificationModel>) {
        getAdapter().addNotifications(list)
    }

    fun hasUnreadNotifications(): Boolean {
        // A readFlag of 0 counts as unread; an empty list gives false.
        return getAdapter().notifications.any { it.readFlag == 0 }
    }

    fun markAllAsRead(): Observable<JsonObject> {
        // Local flags change only when the returned observable is subscribed and emits, so a
        // failed request leaves them untouched.
        return presenter.markNotificationsRead(getAdapter().notifications).doOnNext {
            getAdapter().markAllRead()
        }
    }

    companion object NotificationFragmentFactory {
        fun newInstance(): NotificationFragment {
            val fragment = NotificationFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private fun getAdapter(): NotificationAdapter {
        return adapterLazy.value
    }
}
