/*
 * Shows feedback messages in a pull-to-refresh RecyclerView and sends user actions to
 * MessagePresenter, which answers through the MessageListView callbacks. initData wires the title
 * bar and its menu, the leave-message button, the adapter listeners and the refresh handler, then
 * asks for the first load. showMessages stores the list, toggles the empty-state layout, ends the
 * refresh and hands the list to the adapter. That stored list is what the delete-all menu entry
 * sends back to the presenter.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.PresenterActivity
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.view.OnItemClickListener
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.message.presenter2.MessageListView
import com.torravel.foreign.message.presenter2.MessagePresenter
import com.torravel.foreign.other.widget.dialog.ListDialog
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.system.view.activity.FeedBackActivity
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.MessageModel
import com.torravel.foreign.user.view.adapter.FeedBackMessageAdapter
import com.qnniu.masaru.R
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 反馈
 */
class FeedBackMessageActivity : PresenterActivity<MessagePresenter, MessageListView>(), MessageListView {
    private lateinit var messageRv: RecyclerView
    private lateinit var leaveMessage: Button
    private lateinit var ptrClassicFrameLayout: PtrClassicFrameLayout
    private lateinit var myTiTleBar: TitleBar
    private lateinit var noMessageLay: LinearLayout
    /**
     * Starts empty, so delete-all before the first load sends an empty list.
     */
    private var messages: List<MessageModel> = ArrayList()
    /**
     * The repository and the adapter are created on first access; the adapter takes this activity.
     */
    private val serviceHolder by lazy { UserRepository() }
    private val adapterHolder by lazy { FeedBackMessageAdapter(this) }
    private val service get() = serviceHolder
    private val adapter get() = adapterHolder

    companion object LAUNCHER {
        /**
         * The launch intent carries no extras.
         */
        fun newIntent(context: Context): Intent =
                Intent(context, FeedBackMessageActivity::class.java)
    }

    fun getMessageList() = messages

    /**
     * Built during construction with this activity as its view.
     */
    override val presenter = MessagePresenter(this)

    override fun onMessagesCleared() {
        // Asks for a fresh list; the adapter keeps its current data until showMessages delivers
        // it.
        presenter.loadMessages()
        adapter.notifyDataSetChanged()
    }

    override fun showMessages(messageModel: List<MessageModel>) {
        this.messages = messageModel
        if (messageModel.isEmpty()) {
            noMessageLay.visibility = View.VISIBLE
        } else {
            noMessageLay.visibility = View.GONE
        }
        // Ends the refresh animation whether the load came from a pull or from initData.
        ptrClassicFrameLayout.refreshComplete()
        adapter.setMessages(this.messages)
        adapter.notifyDataSetChanged()
    }

    override fun initViews() {
        // Views are looked up in initData, so the layout must be set before it.
        setContentView(R.layout.activity_feedback_message)
    }

    override fun initData() {
        myTiTleBar = findViewById(R.id.titleBar)
        val mLayoutParams = myTiTleBar.layoutParams
        mLayoutParams.height = myTiTleBar.TITLE_BAR_HEIGHT

        if (!myTiTleBar.backBtnFlag) {
            myTiTleBar.backBtn.setOnClickListener {
                this@FeedBackMessageActivity.finish()
            }
        }
        noMessageLay = findViewById(R.id.no_message_lay)

        val title = resources.getString(R.string.SystemViewController_feedback)
        myTiTleBar.setCaptionText(title)
                .setRightIconRes(R.drawable.more_system_message)
                .setRightClickAction(Runnable {
                    // Entry 0 marks all messages read; entry 1 deletes the list last passed to
                    // showMessages.
                    ListDialog.ListDialogBuilder()
                            .setItems2(arrayOf(resources.getString(R.string.messageCenter_allReal),
                                    resources.getString(R.string.messageCenter_deletedAllMessage)))
                            .setCallback(object : OnItemClickListener<String> {
                                override fun onItemClick(i: Int, s: String?) {        // i list 点击的第几个元素
                                    if (i == 0) {
                                        presenter.markAllAsRead(null)
                                    } else if (i == 1) {
                                        presenter.deleteMessages(getMessageList())
                                    }
                                }
                            })
                            .setContext(this@FeedBackMessageActivity)
                            .create()
                            .show()
                })

        // appId serves both as the title bar theme and as the button's background color.
        myTiTleBar.setTheme(appId)
        ptrClassicFrameLayout = findViewById(R.id.rotate_header_list_view_frame)
        messageRv = findViewById(R.id.messageRv)
        leaveMessage = findViewById(R.id.leaveMessage)
        leaveMessage.setBackgroundColor(appId)
        leaveMessage.setOnClickListener {

            // With isFeatureTwo on, a local user opens FeedBackActivity and no local user opens
            // FeedBackNoLoginActivity; otherwise FeedBackActivity opens directly. Every path
            // passes 0.
            if (BaseApplication.isFeatureTwo()) {
                if (service.hasLocalUser() ){
                    startActivity(FeedBackActivity.createIntent(this, 0))
                }else{
                    // 未登录
                    startActivity(FeedBackNoLoginActivity.newIntentWithType(this,0))
                }
            }else{
                startActivity(FeedBackActivity.createIntent(this, 0))
            }
        }
        // The adapter's slideHelper receives the list's touch events.
        messageRv.addOnItemTouchListener(adapter.slideHelper)
        messageRv.setLayoutManager(LinearLayoutManager(this))
        messageRv.addItemDecoration(DividerDecoration
                .Builder()
                .setColor(resources.getColor(R.color.list_divider_color))
                .build())
        // Row taps and single deletes both go through the presenter.
        adapter.setListener(object : FeedBackMessageAdapter.FeedBackMessageActionListener {
            override fun onItemClick(messageModel: MessageModel) {
                // Marks the message read, then opens its content in the detail screen.
                presenter.markMessageRead(messageModel.messageId)
                startActivity(FeedBackMessageDetailActivity.LAUNCHER
                        .createIntent(this@FeedBackMessageActivity, messageModel.content))
            }

            override fun onItemDelete(l: Long) {
                presenter.deleteMessage(l)
            }
        })

        ptrClassicFrameLayout.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(ptrFrameLayout: PtrFrameLayout) {
                presenter.loadMessages()
            }

            override fun checkCanDoRefresh(ptrFrameLayout: PtrFrameLayout, view: View, header: View): Boolean {
                // A pull starts a refresh only when PtrDefaultHandler finds messageRv able to be
                // pulled down, that is, scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, messageRv, header)
            }
        })
        // Attached after its listener is set; the load that follows fills it through showMessages.
        messageRv.adapter = adapter
        presenter.loadMessages()
    }
}
