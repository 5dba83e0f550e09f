/*
 * Lists system messages, pages them in from MessagePresenter and marks them read. createView
 * builds the adapter and RecyclerView, then asks the presenter for the first page. The presenter
 * answers through showMessages or showEmptyMessages. The adapter's message list is the shared
 * state: item taps, hasUnreadMessages and readAll all read it, and mark-read replies update it.
 * Because systemMessageAdapter is lateinit, using any of these members before createView has run
 * throws.
 */
package com.torravel.foreign.mine.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.message.presenter.MessagePresenter
import com.torravel.foreign.notification.view.MessageView
import com.torravel.foreign.user.model.MessageModel
import com.torravel.foreign.user.view.activity.MessageUserDetailActivity
import com.torravel.foreign.user.view.adapter.SystemMessageAdapter
import com.qnniu.masaru.R
import rx.Observable
import rx.functions.Action1

class SystemMessageFragment :
    BaseMvpFragment<MessagePresenter, MessageView>(),
  MessageView {


  private lateinit var recyclerView: RecyclerView

  override val presenter =
    MessagePresenter(this)

  private var viewCache: HashMap<*, *>? = null


  /**
   * Only redraws the rows already held by the adapter; no list is cleared here.
   */
  override fun showEmptyMessages() = systemMessageAdapter.notifyDataSetChanged()


  /**
   * Hands each page to the adapter's addMessages, so pages fetched by the scroll listener extend
   * the list rather than replace it.
   */
  override fun showMessages(models: List<MessageModel>) =
    systemMessageAdapter.addMessages(models)


  lateinit var systemMessageAdapter: SystemMessageAdapter
  override fun createView(ctx: Context, inflater: LayoutInflater) =
    inflater.inflate(R.layout.fragment_system_message, null)!!.apply {

      systemMessageAdapter =
        SystemMessageAdapter(ctx, arrayListOf()).also {
          // The listener is an inner class, so its taps reach this fragment's presenter and
          // adapter.
          it.setListener(MessageActionListener())

        }

      recyclerView = findViewById(R.id.recycleView)


      recyclerView.apply {
        layoutManager = LinearLayoutManager(ctx)
        adapter = systemMessageAdapter
        // Lets the adapter's slideHelper intercept touches on rows before the rows themselves get
        // them.
        addOnItemTouchListener(systemMessageAdapter.slideHelper)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
          // Set on every scroll step, so it holds the direction of the last movement before
          // scrolling stopped.
          private var isScrollingDown = false

          override fun onScrollStateChanged(
            recyclerView: RecyclerView,
            newState: Int
          ) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager =
              recyclerView.layoutManager as LinearLayoutManager?
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

              val lastCompletelyVisibleItemPosition =
                layoutManager!!.findLastVisibleItemPosition()
              // Loads the next page only when scrolling stopped after moving down and the last
              // visible row is exactly third from the end. With 20 rows that is position 17, so
              // stopping at 18 or 19 fetches nothing.
              if (lastCompletelyVisibleItemPosition == layoutManager.itemCount - 3 && isScrollingDown) {
                if (presenter.isHasMore())
                  presenter.fetchMessages()
              }
            }
          }

          override fun onScrolled(
            recyclerView: RecyclerView,
            dx: Int,
            dy: Int
          ) {
            super.onScrolled(recyclerView, dx, dy)

            isScrollingDown = dy > 0
          }
        })

      }

      // Fetches the first page as soon as the view is built.
      presenter.fetchMessages()

    }


  inner class MessageActionListener :
    SystemMessageAdapter.SystemMessageActionListener {
    override fun onItemClick(model: MessageModel) {

      // Unread messages open their deep link and close the hosting activity. Read ones open the
      // detail screen only when sendAt is non-zero. Either way, the tapped message is then sent to
      // markAllRead.
      if (model.isUnread) {
        model.openDeepLink(requireContext())
        activity?.finish()
      } else {
        if (model.sendAt != 0L)
          startActivity(
            MessageUserDetailActivity
              .createIntent(requireContext(), model)
          )
      }

      presenter
        .markAllRead(arrayListOf(model))
        .subscribe(MarkReadCallback(model), MarkReadErrorCallback())
    }

    override fun onItemDelete(id: Long) {
      presenter.deleteMessage(id)
    }

    inner class MarkReadErrorCallback : Action1<Throwable> {
      override fun call(t: Throwable) {
        DebugLog.logBle(this@MessageActionListener.javaClass.simpleName, "系统消息已读接口失败:$t")
      }
    }

    private inner class MarkReadCallback(val model: MessageModel) :
      Action1<JsonObject> {
      override fun call(t: JsonObject) {
        // Matches by messageId in the adapter's current list. If the message is gone by the time
        // the reply arrives, nothing changes.
        systemMessageAdapter.messages.find { it.messageId == model.messageId }
          ?.apply {
            readFlag = 1
            systemMessageAdapter.notifyDataSetChanged()
          }
      }
    }
  }


  companion object {
    fun newInstance() =
      SystemMessageFragment().apply {
        // Attaches an empty Bundle, so arguments is non-null but carries no values.
        val bundle = Bundle()
        arguments = bundle
      }
  }


  fun hasUnreadMessages(): Boolean {
    // A readFlag of 0 counts as unread, and an empty list gives false.
    return systemMessageAdapter.messages.any { it.readFlag == 0 }
  }

  fun readAll(): Observable<JsonObject> {
    val messages = systemMessageAdapter.messages
    // The adapter is marked read only when the returned Observable emits, so the caller must
    // subscribe for the local update to happen.
    return presenter.markAllRead(messages).doOnNext {
      systemMessageAdapter.markAllAsRead()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // clearCache does nothing while viewCache is null.
    clearCache()
  }

  fun clearCache() {
    viewCache?.clear()
  }
}
