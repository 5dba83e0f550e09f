/*
 * Runs the "mine" screen: a header with the current user's avatar, name and email, a searchable
 * user list, and buttons for privacy policy, feedback, settings, adding family and system
 * messages. createView binds every view, wires the clicks and starts the presenter, then
 * initRecyclerView registers the broadcast receiver, builds the adapter and fills the header. The
 * presenter answers through the UserListView callbacks: showUsers fills the list,
 * setNewMessageFlag and setReplyFlag drive the red dots. mineAdapter and userLists are shared by
 * those callbacks and the receiver, so mineAdapter must exist before any callback that touches it
 * runs. The receiver stays registered until onDestroy.
 */
package com.torravel.foreign.mine.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.base.view.OnItemClickListener
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.girth.data.GirthDataHelper
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.feature.sync.MeasuredDataSync
import com.torravel.foreign.dialog2.SubUserWarmDialog
import com.torravel.foreign.user.presenter.UserListPresenter
import com.torravel.foreign.user.presenter.UserListView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.ListDialog
import com.torravel.foreign.other.widget.edittext.EditTextSearch
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import com.torravel.foreign.system.view.activity.NewSystemActivity
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.ui.util.ThemeColorResolver
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.user.view.activity.AddRemoteFamilyActivity
import com.torravel.foreign.user.view.activity.FeedBackMessageActivity
import com.torravel.foreign.user.view.activity.FriendChartActivity
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity
import com.torravel.foreign.user.view.activity.PrivacyPolicyActivity
import com.torravel.foreign.user.view.activity.SystemMessageActivity
import com.torravel.foreign.user.view.activity.UserEditActivity
import com.torravel.foreign.user.view.adapter.MineAdapter
import com.qnniu.masaru.R
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder

/**
 * Acts as its own presenter's view: UserListPresenter gets this fragment and calls back through
 * the UserListView methods below.
 */
class MineFragment : BaseMvpFragment<UserListPresenter, UserListView>(), UserListView{

    lateinit var recyclerView: RecyclerView
    lateinit var userBg: RelativeLayout
    lateinit var userHead: CircleImageView
    lateinit var userName: TextView
    lateinit var userEmail: TextView
    lateinit var messageRly: RelativeLayout
    lateinit var redDotBg: TextView
    lateinit var messageIv: ImageView
    lateinit var messageUserRly: RelativeLayout
    lateinit var mineEditLl: LinearLayout
    lateinit var settingIv: ImageView
    lateinit var addUserIv: ImageView
    lateinit var questionIv: ImageView
    lateinit var helpIv: ImageView
    lateinit var helpRedDotBg: ImageView
    lateinit var questionLly: LinearLayout
    lateinit var helpLly: LinearLayout
    lateinit var setLly: LinearLayout
    lateinit var addUserLly: LinearLayout
    lateinit var searchEt: EditTextSearch


    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var mineAdapter: MineAdapter

    /**
     * Set only by showUsers; the receiver checks isInitialized before reusing it, so a broadcast
     * that comes before the first list load skips the refresh.
     */
    lateinit var userLists: List<UserModel>

    /**
     * The same singleton that the code also calls directly as UserModelManager; getUserManager
     * hands it to the click listener in initRecyclerView.
     */
    private val userManager = UserModelManager
    fun getUserManager(): UserModelManager { return userManager }
    /**
     * Created on first use. hasLocalUser decides whether the message entry shows, how many
     * add-family choices appear and which feedback screen opens.
     */
    private val userRepository by lazy { UserRepository() }

    override val presenter = UserListPresenter(this)

    /**
     * Handles the three actions added in initRecyclerView. The weight-unit branch redraws the
     * header and rebinds the stored list. The theme branch repaints only the header background.
     * The user-list branch updates only the name and avatar, not the email.
     */
    private var userUpdateReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "action_weight_unit" && mineAdapter != null && this@MineFragment::userLists.isInitialized) {
                // The !! means a current user must exist when this broadcast comes, or the call
                // throws.
                showUser(UserModelManager.getCurrentUser()!!)
                mineAdapter.setSelectedUser(UserModelManager.getCurrentUser())
                mineAdapter.setUsers(userLists)
            }else if (intent?.action == "action_themecolor") {
                userBg.setBackgroundColor(currentThemeColor)
            }else if (intent?.action == "action_user_list_update") {
                userName.text = UserModelManager.getCurrentUser()!!.displayName
                UserModelManager.getCurrentUser()!!.loadAvatar(userHead)
            }
        }
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        // Inflated with a null root, so the root's layout params are not applied from a parent
        // here.
        val view: View = inflater.inflate(R.layout.mine_fragment, null)
        recyclerView = view.findViewById(R.id.recyclerView)
        userBg = view.findViewById(R.id.userBg)
        userHead = view.findViewById(R.id.userHeadIv)
        userName = view.findViewById(R.id.userNameTv)
        userEmail = view.findViewById(R.id.userEmailTv)
        messageRly = view.findViewById(R.id.messageRly)
        redDotBg = view.findViewById(R.id.redDotBg)
        messageIv = view.findViewById(R.id.messageIv)
        messageUserRly = view.findViewById(R.id.user_message)
        mineEditLl = view.findViewById(R.id.mine_edit_ll)
        settingIv = view.findViewById(R.id.settingIv)
        addUserIv = view.findViewById(R.id.addUserIv)
        questionIv = view.findViewById(R.id.questionIv)
        helpIv = view.findViewById(R.id.helpIv)
        helpRedDotBg = view.findViewById(R.id.helpRedDotBg)
        questionLly = view.findViewById(R.id.questionLly)
        helpLly = view.findViewById(R.id.helply)
        setLly = view.findViewById(R.id.setLly)
        addUserLly = view.findViewById(R.id.addUserLly)
        searchEt = view.findViewById(R.id.search_et)


        // The icon chosen here is later recolored to white in initRecyclerView, so only its shape
        // carries through.
        if (FeatureFlags.isNewUi) {
            messageIv.setImageResource(R.drawable.new_mine_system_message)
        } else {
            messageIv.setImageResource(R.drawable.mine_system_message)
        }
        // When both conditions hold, the icon is hidden even though messageRly may still be shown
        // just below.
        if (BaseApplication.isFeatureTwo() && !userRepository.hasLocalUser()) {
            messageIv.visibility = View.GONE
        }

        questionLly.setOnClickListener { openPrivacyPolicy() }
        helpLly.setOnClickListener { openFeedback() }
        setLly.setOnClickListener { openSettings() }
        addUserLly.setOnClickListener {
            showAddFamilyDialog()
        }
        // The icon opens the same privacy screen with the same argument 2 as its enclosing
        // questionLly.
        questionIv.setOnClickListener { startActivity(PrivacyPolicyActivity.newIntent(context,2)) }
        tintIcons()
        // INVISIBLE rather than GONE keeps the entry's space in the header when there is no local
        // user.
        if (userRepository.hasLocalUser()) messageRly.visibility = View.VISIBLE else messageRly.visibility = View.INVISIBLE
        // Every keystroke reloads the list filtered by the full current text. The presenter can
        // also read the same text through searchPattern.
        searchEt.setOnTextChangeListener(object : EditTextSearch.OnTextChangeListener {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                presenter.loadUsers(s.toString())
            }
        })
        // The presenter starts before initRecyclerView creates mineAdapter, so any callback it
        // makes at once must not reach the adapter.
        presenter.onCreate()
        bindMessageClick()
        initRecyclerView()
        return view
    }

    private fun bindMessageClick() {
        messageRly.setOnClickListener {
            if (FeatureFlags.isNewUi) {
                context.startActivity(NewSystemMessageActivity.newIntent(context))
            } else {
                context.startActivity(SystemMessageActivity.newIntent(context))
            }
        }
    }

    /**
     * mutate keeps the recoloring off drawable state shared with other users of the same resource.
     * Each cast throws if the layout icon is not a BitmapDrawable. On a theme change the current
     * drawable is the last tinted bitmap, so each tint starts from the previous result.
     */
    private fun tintIcons() {
        val settingBd = settingIv.drawable.mutate() as BitmapDrawable
        settingIv.setImageBitmap(tintBitmap(settingBd, currentThemeColor))

        val addUserBd = addUserIv.drawable.mutate() as BitmapDrawable
        addUserIv.setImageBitmap(tintBitmap(addUserBd, currentThemeColor))

        val questionBd = questionIv.drawable.mutate() as BitmapDrawable
        questionIv.setImageBitmap(tintBitmap(questionBd, currentThemeColor))

        val helpBd = helpIv.drawable.mutate() as BitmapDrawable
        helpIv.setImageBitmap(tintBitmap(helpBd, currentThemeColor))
    }

    /**
     * Hides the badge when show is false or the count is 0. Counts 1 to 9 print as is at 9sp, e.g.
     * 7 gives "7". Any larger count prints "9+" at 8sp, e.g. 12 gives "9+".
     */
    private fun showRedDotBadge(show: Boolean, unreadCount: Int) {
        if (show) {
            if (unreadCount == 0) {
                redDotBg.visibility = View.GONE
            } else {
                redDotBg.visibility = View.VISIBLE
                if (unreadCount <= 9) {
                    redDotBg.textSize = 9F
                    redDotBg.text = unreadCount.toString()
                } else {
                    redDotBg.textSize = 8F
                    redDotBg.text = "9+"
                }
            }
        } else {
            redDotBg.visibility = View.GONE
        }
    }


    override fun onHiddenFromUser() {
        super.onHiddenFromUser()
    }

    // Broadcasts the unread-message flag and updates the badge
    override fun setNewMessageFlag(flag: Boolean, newCnt: Int) {
        // Only the boolean goes out in the broadcast; the unread count is used solely by the local
        // badge.
        val intent = Intent("action_red_dog")
        intent.putExtra("key_red_dog_flag", flag)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        DebugLog.logDebug("aaaa", "flag===$flag")
        showRedDotBadge(flag, newCnt)

    }

    /**
     * Read on demand, so the presenter always sees the field's current text rather than a stored
     * copy.
     */
    override val searchPattern: String get() {
        return searchEt.text.toString()
    }


    /**
     * Reapplied each time the tab becomes visible: the status bar takes the theme color resource
     * and a light (not dark) font.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        StatusBarBuilder.with(this)
                .statusBarColor(ThemeColorResolver.getThemeColorRes(context))
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()


    }

    override fun showUsers(userModels: List<UserModel>) {
        // Kept so the receiver's weight-unit branch can rebind the same list without asking the
        // presenter again.
        this.userLists = userModels
        // The selection is set before the list is handed over, so the current user is already
        // marked when the rows bind.
        mineAdapter.setSelectedUser(UserModelManager.getCurrentUser())
        mineAdapter.setUsers(userModels)
    }

    override fun onThemeColorChanged() {
        // Only the adapter highlight, status bar and icons follow the theme here; the header
        // background changes through the receiver's theme action.
        mineAdapter.setHighlightColor(currentThemeColor)
        // Keeps the status bar in step with the new theme color, using the same settings as
        // onVisibleToUser.
        StatusBarBuilder.with(this)
                .statusBarColor(ThemeColorResolver.getThemeColorRes(context))
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .init()

        tintIcons()

    }

    // Shows the feedback red dot and broadcasts its state
    override fun setReplyFlag(flag: Boolean) {
        // The list dot and the header dot always get the same flag, and other screens learn it
        // through the broadcast below.
        mineAdapter.setShowFeedbackDot(flag)
        if (flag) {
            helpRedDotBg.visibility = View.VISIBLE
        } else {
            helpRedDotBg.visibility = View.GONE
        }
        val intent = Intent("action_red_dog_feedback")
        intent.putExtra("key_red_dog_flag_feedback", flag)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initRecyclerView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(userUpdateReceiver)
    }

    /**
     * A blank email hides its field, but the text is still set. The edit click is rebound on each
     * call and passes 0; the add-family menu passes 1 to the same screen.
     */
    fun showUser(curUser: UserModel) {
        if (StringUtils.isBlank(curUser.email)) {
            userEmail.visibility = View.GONE
        } else {
            userEmail.visibility = View.VISIBLE
        }
        curUser.loadAvatar(userHead)
        userName.text = curUser.displayName
        userEmail.text = curUser.email
        messageUserRly.setOnClickListener {
            context.startActivity(UserEditActivity.newIntent(context, 0))
        }
    }

    fun showAddFamilyDialog() {
        // Only when isCurrentUser returns true does the add menu appear; otherwise the warning
        // dialog opens in the theme color.
        if (userManager.isCurrentUser()) {
            // Without a local user the menu has one item, so the index is always 0 and only the
            // local add path can run.
            val addMenus = if (userRepository.hasLocalUser()) {
                arrayOf(context.resources.getString(R.string.MyViewController_addLocalFamily), context.resources.getString(R.string.MyViewController_addRemoteFamily))
            } else {
                arrayOf(context.resources.getString(R.string.MyViewController_addLocalFamily))
            }

            ListDialog.ListDialogBuilder().setItems2(addMenus)
                    .setCallback(object : OnItemClickListener<String> {
                        override fun onItemClick(index: Int, itemData: String) {
                            if (index == 0) {//添加本地的
                                context.startActivity(UserEditActivity.newIntent(context, 1))
                            } else {//添加益家人
                                context.startActivity(Intent(context, AddRemoteFamilyActivity::class.java))
                            }
                        }
                    })
                    .setContext(context).create().show()
        } else {
            SubUserWarmDialog(context, currentThemeColor).show()
        }

    }

    fun openSettings() {
        context.startActivity(Intent(context, NewSystemActivity::class.java))
    }

    /**
     * Only under isFeatureTwo does a missing local user lead to the no-login feedback screen;
     * otherwise the message feedback screen always opens.
     */
    fun openFeedback() {
        if (BaseApplication.isFeatureTwo()) {
            if (userRepository.hasLocalUser()) {
                context.startActivity(FeedBackMessageActivity.newIntent(context))
            } else {
                context.startActivity(FeedBackNoLoginActivity.newIntent(context))
            }
        } else {
            context.startActivity(FeedBackMessageActivity.newIntent(context))
        }

    }

    fun openPrivacyPolicy() {
        context.startActivity(PrivacyPolicyActivity.newIntent(context, 2))
    }

    /**
     * Besides the list, registers the broadcast receiver and fills the header, so createView must
     * call it once after all views are bound.
     */
    fun initRecyclerView() {
        //用户信息变化监听
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_user_list_update")

        LocalBroadcastManager.getInstance(context).registerReceiver(userUpdateReceiver, intentFilter)
        mineAdapter = MineAdapter(activity, currentThemeColor)
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        // The divider starts 70dp from the left edge, converted to pixels for the current screen
        // density.
        recyclerView.addItemDecoration(DividerDecoration.Builder()
                                               .setStartOffset(DensityUtils.dpToPx(70f))
                                               .setColor(resources.getColor(R.color.list_divider_color))
                                               .build())
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // Added before the adapter is set, so the slide helper gets touch events for the rows from
        // the start.
        recyclerView.addOnItemTouchListener(mineAdapter.getSlideHelper())
        recyclerView.adapter = mineAdapter
        mineAdapter.setListener(object : MineAdapter.UserActionListener {
            override fun onUserDelete(userModel: UserModel) {
                presenter.deleteUser(userModel)
            }

            override fun onUserClick(userModel: UserModel) {
                // A sync check runs for every clicked user, whatever the type.
                MeasuredDataSync.startSyncIfNeeded(context, userModel.serverId)
                // Type 2 users only open their chart screen; the selection, header and current
                // user stay unchanged.
                if (userModel.userType == 2) {
                    if (FeatureFlags.isSyncEnabled) {
                        GirthDataHelper.syncGirths(userModel.serverId, context)
                    }
                    startIntent(FriendChartActivity.createIntent(context, userModel.serverId))
                } else {
                    val currentUser = UserModelManager.getCurrentUser()!!
                    // The update broadcast and girth syncs run only when the clicked user differs
                    // from the current one; clicking the current user still refreshes the header
                    // and switches tabs.
                    if (currentUser.serverId != userModel.serverId) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_uer_update"))
                        if (FeatureFlags.isSyncEnabled) {
                            GirthDataHelper.syncGirths(userModel.serverId, context)
                            GirthDataHelper.syncGirthGoals(userModel.serverId, context)
                        }
                    }
                    showUser(userModel)
                    mineAdapter.setSelectedUser(userModel)

                    // Throws if the host is not MainActivity.
                    val activity = context as MainActivity
                    // The manager is updated before action_change_user goes out, so receivers of
                    // that broadcast read the new user.
                    getUserManager().updateUser(userModel)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_change_user"))
                    activity.tabHost.setCurrentTab(0)
                }
            }

        })
        // Needs a current user at this point; the !! throws if there is none.
        showUser(UserModelManager.getCurrentUser()!!)
        userBg.setBackgroundColor(currentThemeColor)
        // Recolors the message icon to white using the same helper as tintBitmap, overriding the
        // theme tint for this one icon.
        var bd = messageIv.drawable.mutate() as BitmapDrawable
        var messageIcon = ImageUtils.replaceColorPixExceptWhite(bd.bitmap, Color.WHITE)
        messageIv.setImageBitmap(messageIcon)

    }

    /**
     * Returns the bitmap produced by ImageUtils.replaceColorPixExceptWhite from the drawable's
     * bitmap and the given color; the caller must set it on the view.
     */
    fun tintBitmap(bd: BitmapDrawable, color: Int): Bitmap {
        return ImageUtils.replaceColorPixExceptWhite(bd.bitmap, color)
    }
}
