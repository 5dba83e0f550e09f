/*
 * Lets the user pick one person to receive a list of UnKnownData records passed in the intent.
 * initViews reads the records, sets the title and button style, then asks the presenter to load
 * users, which arrive through showUserList. Tapping the button assigns the records to the first
 * selected user's serverId. On success the screen closes with RESULT_OK; on failure a dialog is
 * shown.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.compare.adapter.UserListAdapter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.ui.wifi.presenter.UserAssignPresenter
import com.torravel.foreign.ui.wifi.view.UserAssignView
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.titlebar.TitleBar
import com.qnniu.masaru.R

import org.jetbrains.anko.textColor

/**
 * 选择用户并分配未知数据的页面
 */

class UnKnownAssignActivity : BaseActivity(), UserAssignView {


    /**
     * Only the result code reports success; no data intent is attached for the caller.
     */
    override fun showAssignSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showAssignError() {
        TextDialog.TextDialogBuilder().setTextResId(R.string.distribute_data_fail).setTextIds(R.string.sure).setContext(context).create().show()
    }

    /**
     * Each call replaces userList and builds a new adapter. userList is set only here, and the
     * button handler reads it.
     */
    override fun showUserList(list: ArrayList<UserModel>) {
        userList = list
        adapter = UserListAdapter(context, userList, currentThemeColor)
        recycleView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recycleView.adapter = adapter
    }

    override fun initViews() {
        // The list is expected under "extra_data", as createIntent puts it.
        dataList = intent.getParcelableArrayListExtra("extra_data")

        titleBar?.apply {
            captionText = getString(R.string.select_user)
            titleTv.textColor = Color.BLACK
        }
        recycleView = findViewById(R.id.recycleView)
        okButton = findViewById(R.id.sureBtn)
        okButton.background = ShapeDrawables.pillDrawable(currentThemeColor)

        okButton.setOnClickListener {
            DebugLog.logDebug("UnKnownAssignActivity", userList.toString())
            // find takes the first selected user. If no user is selected, the tap does nothing and
            // shows no message.
            userList.find { it.selected }?.let {
                presenter.assignUnknownData(dataList, it.serverId)
            }
        }
        // onCreate is called last, so recycleView is already bound if the presenter answers with
        // showUserList.
        presenter.onCreate()
    }

    /**
     * The presenter is created lazily on its first use, inside initViews.
     */
    private val presenter by lazy { UserAssignPresenter(this) }

    fun getContext3(): Context {
        return this
    }

    companion object {
        fun createIntent(context: Context, selectDataList: ArrayList<UnKnownData>): Intent {
            return Intent(context, UnKnownAssignActivity::class.java).putExtra("extra_data", selectDataList)
        }
    }

    lateinit var dataList: ArrayList<UnKnownData>
    lateinit var userList: ArrayList<UserModel>
    lateinit var recycleView: RecyclerView
    lateinit var okButton: Button
    lateinit var adapter: UserListAdapter
    override fun getLayoutResId(): Int {
        return R.layout.activity_unknown_assign
    }
}

/**
 * Reading returns the caption TextView's current text; writing goes through setCaptionText. The
 * property is private to this file.
 */
private var TitleBar.captionText: String
    get() = getCaptionTv().text.toString()
    set(value) { setCaptionText(value) }
