/*
 * Shows a list of unassigned measurement records and lets the user select some of them to delete
 * or to assign to the current user, then rebuilds the list. The records arrive in the intent built
 * by createIntent. loadAdapterItems turns them into one flat list for HistoryAdapter: month header
 * Dates and records, with the distributeTitle string optionally in front. Selection is kept in two
 * places that must agree: each record's checked flag and the selectedData list. The bottom bar is
 * visible only while selectedData is non-empty. Delete and assign go through WeightDataPresenter,
 * and each success path removes the selected records and reloads the list; the screen finishes
 * once no records remain.
 */
package com.torravel.foreign.measure.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.base.ui.PresenterActivity
import app.ui.helper.backgroudColor
import app.ui.helper.horizontalLayout
import app.ui.helper.style

import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.compare.adapter.HistoryAdapter
import com.torravel.foreign.dataops.WeightDataPresenter
import com.torravel.foreign.dataops.WeightDataView
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.feature.sync.MeasuredDataSync
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R

import java.util.ArrayList
import java.util.Date

import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

class UnKnownMeasureDataActivity : PresenterActivity<WeightDataPresenter, WeightDataView>(), WeightDataView {

    companion object {
        private const val KEY_UN_KNOWN_LIST = "key_un_known_list"
        private const val KEY_IS_WSP = "key_is_wsp"
        private const val REQUEST_CODE = 100

        /**
         * Packs the list and the flag into the intent that initData reads back. With the default
         * isWsp of false, the distribute button assigns directly instead of opening
         * UnKnownAssignActivity.
         */
        fun createIntent(context: Context, unknownList: ArrayList<UnKnownData>, isWsp: Boolean = false): Intent {
            return Intent(context, UnKnownMeasureDataActivity::class.java)
                    .putParcelableArrayListExtra(KEY_UN_KNOWN_LIST, unknownList)
                    .putExtra(KEY_IS_WSP, isWsp)
        }
    }

    lateinit var bottomLy: ViewGroup
    lateinit var dataAdapter: HistoryAdapter
    lateinit var layoutManager: LinearLayoutManager
    /**
     * True while a row tap adds or removes a record in selectedData. When it is false, a tap that
     * checks a record first switches into choose mode.
     */
    var selectMode = false
    var isWsp = false
    /**
     * Inserted as the first adapter item in choose mode. resetTitleBarToChoose finds it again by
     * equality to remove it.
     */
    lateinit var distributeTitle: String
    override val presenter = WeightDataPresenter(this)
    var unknownDataList: ArrayList<UnKnownData> = ArrayList()
    /**
     * Holds the same objects whose checked flag is true. removeSelectedAndRefresh removes them
     * from unknownDataList by equality.
     */
    var selectedData: ArrayList<UnKnownData> = ArrayList()

    /**
     * Reached after presenter.assignData succeeds. It requires a current user, because
     * getCurrentUser() is force-unwrapped before the sync starts for that user's serverId.
     */
    override fun onAssignSuccess() {
        removeSelectedAndRefresh()
        //分配点开始同步
        val user = UserModelManager.getCurrentUser()!!
        MeasuredDataSync.startSyncIfNeeded(this, user.serverId)
    }

    override fun onDeleteSuccess() {
        removeSelectedAndRefresh()
    }

    /**
     * Only the request started by the distribute button on the isWsp path is handled, and only
     * when it returns RESULT_OK; any other result leaves the list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            removeSelectedAndRefresh()
        }
    }

    /**
     * Builds the list without a header, then sets selectMode and calls enterChooseMode. That call
     * prepends distributeTitle unless isWsp is set, so the screen opens already in selection mode.
     */
    override fun initData() {
        distributeTitle = "${resources.getString(R.string.distribute_data_to)} ${UserModelManager.getCurrentUser()!!.displayName}"
        unknownDataList.clear()
        unknownDataList = intent.getParcelableArrayListExtra(KEY_UN_KNOWN_LIST)
        isWsp = intent.getBooleanExtra(KEY_IS_WSP, false)
        loadAdapterItems(false)
        selectMode = true
        enterChooseMode(false)

    }

    override fun initViews() {
        relativeLayout {
            backgroundColor = Color.WHITE
            val bar = titleBar {
                id = nextViewId()
                caption(context.getString(R.string.unknown_measure))
                rightText(context.getString(R.string.choose_data))//默认状态:右键可以选择
                rightTv.apply {
                    maxWidth = DensityUtils.screenWidth / 4
                    gravity = Gravity.CENTER
                }
                titleTv.apply {
                    maxWidth = DensityUtils.screenWidth * 2 / 4
                    gravity = Gravity.CENTER
                }
                leftTv.maxWidth = DensityUtils.screenWidth / 4
                leftTv.gravity = Gravity.CENTER
                rightClick {
                    // The right button's text decides its state. choose_data enters choose mode,
                    // and choose_all checks every record. Any other text, which is
                    // cancel_choose_all, unchecks everything and restores choose_all. The checks
                    // compare text, so these strings must differ.
                    if (rightTv.text == context.getString(R.string.choose_data)) {//进入选择模式
                        selectMode = true
                        enterChooseMode(false)
                    } else if (rightTv.text == context.getString(R.string.choose_all)) {
                        unknownDataList.forEach { it.checked = true }
                        selectedData.clear()
                        selectedData.addAll(unknownDataList)
                        updateBottomLayout()
                        rightText(context.getString(R.string.cancel_choose_all))
                    } else {
                        unknownDataList.forEach { it.checked = false }
                        selectedData.clear()
                        updateBottomLayout()
                        // Passing true resets the right text to choose_all without prepending a
                        // second distributeTitle; the existing items, header included, are copied
                        // back unchanged.
                        enterChooseMode(true)
                    }
                    // The checked flags were changed directly on the model objects, so the adapter
                    // has to rebind every row to show them.
                    dataAdapter.notifyDataSetChanged()
                }
                // Leaves selection mode. resetTitleBarToChoose clears the selection and removes
                // the header.
                leftClick {
                    selectMode = false
                    resetTitleBarToChoose()
                }
            }

            // The bar is declared before the list so that the list's above(bottomLy) can refer to
            // its id. It stays GONE until something is selected.
            bottomLy = horizontalLayout {
                id = nextViewId()
                backgroundColor = context.backgroudColor
                visibility = View.GONE
                button {
                    setPaddingRelative(0, 0, 0, 0)
                    textResource = R.string.MyDeviceViewController_delete
                    style(Color.WHITE, Color.BLACK, 16f, 0xffb3b3b3.toInt(), dip(21f))
                    setOnClickListener {
                        if (selectedData.size > 0) {
                            TextDialog.TextDialogBuilder()
                                    .setTextResId(R.string.HistoryViewController_doDelete)
                                    .setContext(context)
                                    .setTextIds(R.string.cancel, R.string.sure)
                                    .setListener(object : BaseDialog.OnButtonClickListener {
                                        override fun onButtonClick(which: Int) {
                                            // Deletion runs only when the dialog reports button 1;
                                            // the other button does nothing.
                                            if (which == 1) {
                                                presenter.deleteData(selectedData)
                                            }
                                        }
                                    })
                                    .create()
                                    .show()
                        }
                    }
                }.lparams(width = dip(150f), height = dip(42f)) {
                    marginStart = dip(20)
                    marginEnd = dip(10)
                    gravity = Gravity.CENTER_VERTICAL//button相对于父布局的位置
                }
                button {
                    setPaddingRelative(0, 0, 0, 0)
                    textResource = R.string.distribute
                    style(appId, Color.WHITE, 16f, radius = dip(21f))
                    setOnClickListener {
                        if (selectedData.size > 0) {
                            // On the isWsp path, the assignment is finished by
                            // UnKnownAssignActivity and completion arrives through
                            // onActivityResult. Otherwise the presenter assigns to the current
                            // user's serverId and completion arrives through onAssignSuccess.
                            if (isWsp) {
                                startActivityForResult(UnKnownAssignActivity.createIntent(context, selectedData), REQUEST_CODE)
                            } else {
                                presenter.assignData(selectedData, UserModelManager.getCurrentUser()!!.serverId)
                            }
                        }
                    }
                }.lparams(width = dip(150f), height = dip(42f)) {
                    marginEnd = dip(20)
                    marginStart = dip(10)
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }.lparams(width = matchParent, height = dip(50)) { alignParentBottom() }
            recyclerView {
                // The manager is stored in the activity field so that scrollToPosition can use it.
                // The qualified this@ is needed because the RecyclerView's own layoutManager
                // property shadows the name inside this block.
                this@UnKnownMeasureDataActivity.layoutManager = LinearLayoutManager(this@UnKnownMeasureDataActivity)
                layoutManager = this@UnKnownMeasureDataActivity.layoutManager
                overScrollMode = View.OVER_SCROLL_NEVER
                addItemDecoration(DividerDecoration.Builder()
                        .setStartOffset(dip(15)).setColor(context.resources.getColor(R.color.list_divider_color))
                        .build())
                // The code treats checked as the record's new state after the tap. In selection
                // mode, checking adds the record and unchecking removes it. Outside it, only a
                // check matters: enterChooseMode first prepends distributeTitle, which shifts
                // every row down by one. That is why the scroll uses pos + 1, so a tapped row at 5
                // becomes 6.
                dataAdapter = HistoryAdapter(appId) { unKnownData, pos ->
                    if (selectMode) {
                        if (unKnownData.checked) {
                            selectedData.add(unKnownData)
                            this@UnKnownMeasureDataActivity.scrollToPosition(pos)
                        } else {
                            selectedData.remove(unKnownData)
                        }
                    } else {
                        if (unKnownData.checked) {
                            enterChooseMode(false)
                            selectedData.add(unKnownData)
                            selectMode = true
                            this@UnKnownMeasureDataActivity.scrollToPosition(pos + 1)
                        }
                    }
                    updateBottomLayout()
                }
                adapter = dataAdapter
            }.lparams(width = matchParent, height = wrapContent) {
                // Placed between the title bar and the bottom bar, so it fills the space left
                // between them.
                below(bar)
                above(bottomLy)
            }
        }
    }

    /**
     * Puts choose_all on the right button. When isWsp is false, it also swaps the back button for
     * a cancel text button. The header is prepended without checking for one already there, so
     * every caller reaches this with no header present, except the allChecked path, which skips
     * the prepend.
     */
    private fun enterChooseMode(allChecked: Boolean) {
        titleBar!!.rightText(getString(R.string.choose_all))
        if (!isWsp) {
            titleBar!!.leftText(getString(R.string.cancel))
            titleBar!!.backBtn.visibility = View.GONE
            titleBar!!.backBtnFlag = false
            titleBar!!.leftTv.visibility = View.VISIBLE
            titleBar!!.leftTvFlag = true
        }
        titleBar!!.setTheme(appId)
        val data = ArrayList<Any>()
        if (!allChecked and !isWsp) {
            data.add(distributeTitle)
        }
        data.addAll(dataAdapter.items)
        dataAdapter.setItems(data)
    }

    /**
     * Reverses enterChooseMode. It clears the selection and all checked flags, restores the back
     * button, and removes the first item equal to distributeTitle.
     */
    private fun resetTitleBarToChoose() {
        titleBar!!.rightText(getString(R.string.choose_data))
        selectedData.clear()
        updateBottomLayout()
        unknownDataList.forEach {
            it.checked = false
        }
        titleBar!!.backBtn.visibility = View.VISIBLE
        titleBar!!.backBtnFlag = true
        titleBar!!.leftTv.visibility = View.GONE
        titleBar!!.leftTvFlag = false
        val data = ArrayList<Any>()
        data.addAll(dataAdapter.items)
        data.remove(distributeTitle)
        dataAdapter.setItems(data)
    }

    private fun updateBottomLayout() {
        bottomLy.visibility = if (selectedData.size != 0) View.VISIBLE else View.GONE
    }

    /**
     * 加载adapter数据 即需要显示的数据
     * @param hasDistribute 是否添加“分配”Item
     */
    private fun loadAdapterItems(hasDistribute: Boolean) {
        // An empty list clears the adapter and finishes the activity. This is also how the screen
        // closes after the last records are deleted or assigned.
        val historyAllItems = ArrayList<Any>()
        if (unknownDataList.size == 0) {
            dataAdapter.setItems(historyAllItems)
            updateBottomLayout()
            finish()
            return
        }
        //是否添加"分配"Item
        if (hasDistribute and !isWsp) {
            historyAllItems.add(distributeTitle)
        }
        // Timestamps are treated as seconds and scaled to milliseconds, so a value of 60 becomes
        // 60000 ms.
        var currentTime: Date = Date(unknownDataList[0].timestamp.toLong() * 1000L)
        historyAllItems.add(currentTime)
        for (data in unknownDataList) {
            val nextTime = Date(data.timestamp.toLong() * 1000L)
            // A new header is added whenever a record's month differs from the last header's
            // month. For records in months A, A, B the result is [A, r1, r2, B, r3]. The first
            // record is compared with its own date, so it never adds a second header. Records that
            // are not ordered by time can produce repeated months.
            if (!DateUtils.isSameMonth(nextTime, currentTime)) {
                currentTime = nextTime
                historyAllItems.add(currentTime)
            }
            historyAllItems.add(data)
        }
        dataAdapter.setItems(historyAllItems)
    }


    /**
     * Passing true keeps the distributeTitle header, because selectMode and the title bar are left
     * in choose mode.
     */
    private fun removeSelectedAndRefresh() {
        unknownDataList.removeAll(selectedData)
        selectedData.clear()
        updateBottomLayout()
        loadAdapterItems(true)
    }

    /**
     * 目标位置为最后一条时，滚动到最后一条
     */
    private fun scrollToPosition(pos: Int) {
        // Scrolls only when pos is exactly the last index; a larger pos, such as pos + 1 when no
        // header was inserted, does nothing.
        if (dataAdapter.items.lastIndex == pos) {
            layoutManager.scrollToPosition(dataAdapter.items.lastIndex)
        }
    }
}

/** The title bar calls this screen was written with. */
private fun TitleBar.caption(text: String) = setCaptionText(text)
private fun TitleBar.rightText(text: String) = setRightTextValue(text)
private fun TitleBar.leftText(text: String) = setLeftText(text)
/**
 * The clicked View is passed to the action; the callers in this screen ignore it.
 */
private fun TitleBar.rightClick(action: (View) -> Unit) = setRightClickListener(action)
private fun TitleBar.leftClick(action: (View) -> Unit) = setLeftClickListener(action)
