/*
 * Shows a user's stored measurement records as a calendar header above the chosen day's records,
 * and lets the user select, export, compare or delete them. The presenter loads records and calls
 * back showRecords, which rebuilds calendarData; refreshCalendarList then puts that header plus
 * the current day's records into a HeaderedAdapter whose first row is the calendar. When started
 * through createCompareIntent the screen runs in compare mode: a tap stores the tapped record as
 * the comparison choice and finishes. Otherwise the title bar switches a selection mode that fills
 * selectedItems, and the bottom bar acts on those items. initData's first load uses the userId,
 * currentDate and isGirth values that initViews reads from the intent.
 */
package com.torravel.foreign.history.view

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.PresenterActivity
import app.picker.ItemPickerPopup
import app.ui.historycalendar.HistoryCalendarData
import app.ui.helper.bottomBarBackground
import com.torravel.foreign.adapter.HeaderedAdapter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.g.click.HistoryCalendarView
import com.torravel.foreign.g.click.HistoryMeasureHolder
import com.torravel.foreign.g.measure.MeasureRecord
import com.torravel.foreign.history.util.CsvFileWriter
import com.torravel.foreign.domain.storage.FileUtils
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.main.view.activity.MaskNewActivity
import com.torravel.foreign.measure.history.SharePresenter
import com.torravel.foreign.measure.history.ShareView
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.push.Analytics
import com.torravel.foreign.util.permission.PermissionUtils
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.share.ShareUtil
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.recycler.decoration.OffsetDecoration
import com.torravel.health.measure.view.activity.HistoryDataCompareActivity
import com.qnniu.masaru.R
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * 历史数据界面
 */
class NewHistoryActivity : PresenterActivity<SharePresenter, ShareView>(), ShareView {


    override val presenter = SharePresenter(this)
    /**
     * Built on first use, when the adapter asks for its header. A day click only re-filters the
     * records already loaded. A month change asks the presenter for new records. When userId is
     * still 0, it falls back to the current user's serverId, and the !! throws if there is no
     * current user.
     */
    val calendarHolder by lazy {
        val calendarView = HistoryCalendarView(appId, currentDate)
        calendarView.onDayClickListener = {
            currentDate = it.date
            refreshDayItems()
        }
        calendarView.onMonthChangedListener = {
            currentDate = it
            val id = if (userId != 0L) userId else UserModelManager.getCurrentUser()!!.serverId
            presenter.loadRecords(id, currentDate, isGirth)
        }
        calendarView
    }
    /**
     * Defaults to the logged-in user's serverId, or 0 when nobody is logged in. initViews replaces
     * it only when a non-zero key_user_id extra is present.
     */
    var userId = if (UserModelManager.getCurrentUser() == null) 0L else UserModelManager.getCurrentUser()!!.serverId
    var currentDate = Date()
    lateinit var contentRecycler: RecyclerView
    lateinit var calendarData: HistoryCalendarData
    lateinit var bottomLy: ViewGroup
    lateinit var shareIv: ImageView
    lateinit var deleteIv: ImageView

    /**
     * True only when the intent carries key_basic_data. In that mode a row tap ends the screen
     * with a result instead of building a multi-selection.
     */
    var compareMode = false
    /**
     * Turned on by the title bar's choose text and off by its cancel text. Row taps are ignored,
     * apart from a hint toast, unless this flag or compareMode is set.
     */
    var canSelected = false
    lateinit var msgView: TextView
    /**
     * Set just before showRecords is re-run with historyList itself. Without it, showRecords would
     * clear historyList and then copy from that same, now empty, list. refreshCalendarList resets
     * it after redrawing the calendar.
     */
    var reloadPending = false
    /**
     * The compared measurement's date in compare mode. It is handed to every row holder through
     * updateMeasureData.
     */
    var measureDate = Date()
    var isFromFriend = false
    /**
     * Records the user has picked. The select-all choice replaces the list object, so code must
     * read this field rather than keep an old reference.
     */
    var selectedItems = ArrayList<MeasureRecord>()
    var isGirth = false
    private var autoChoose = false

    private val settingsStore = SettingsStore.getInstance()
    /**
     * A single instance shared by contentRecycler and by the horizontal scroll sync, which queries
     * it for visible positions.
     */
    val layoutManager by lazy { LinearLayoutManager(this) }

    /**
     * The header factory returns the shared calendarHolder. The row factory builds a new
     * HistoryMeasureHolder whose flags are read from the activity fields at the moment the holder
     * is created.
     */
    val adapter: HeaderedAdapter<HistoryCalendarData, MeasureRecord> by lazy {
        HeaderedAdapter<HistoryCalendarData, MeasureRecord>(
            HistoryCalendarData(currentDate),
            emptyList(),
            { calendarHolder },
            {
                val measureHolder = HistoryMeasureHolder(
                    appId,
                    isHistoryMode = compareMode,
                    timeStamp = userId,
                    isSelected = canSelected,
                    isListMode = isGirth,
                    isReadOnly = isFromFriend
                )
                measureHolder.updateMeasureData(measureDate)
                measureHolder.itemClickListener = { data, _ ->
                    if (canSelected || compareMode) {
                        // The tapped record's flag is flipped and the whole list redrawn. In
                        // compare mode the flag is then forced back to true, so every tap counts
                        // as a selection. For example, tapping an already selected record toggles
                        // it to false, the reset makes it true, and finishWithResult runs.
                        data.isHistorySelected = !data.isHistorySelected
                        adapter.notifyDataSetChanged()
                        if (compareMode) {
                            data.isHistorySelected = true
                        }
                        if (data.isHistorySelected) {
                            if (compareMode) {
                                finishWithResult(data.serverId, data.getMeasureTimeStamp())
                            }
                            // finish() does not stop this lambda, so in compare mode the record is
                            // still added to selectedItems after finishWithResult returns.
                            selectedItems.add(data)
                        } else {
                            selectedItems.remove(data)
                        }
                        refreshBottomLayout()
                    } else if (!canSelected && !compareMode) {
                        ToastUtil.showToast(ctx, resources.getString(R.string.please_open_chose_mode))
                    }
                }
                // Deletes a single record after two confirmations. The record is marked selected
                // while the dialogs are open, and its earlier flag is restored if either dialog is
                // answered with anything but index 1. Index 1 is the second label passed to
                // setTextIds, which is R.string.sure.
                measureHolder.deleteListener = { data, _ ->
                    val list = ArrayList<MeasureRecord>()
                    val wasSelected = data.isHistorySelected
                    data.isHistorySelected = true
                    list.add(data)
                    val message = resources.getString(R.string.delete_history_data)
                    TextDialog.TextDialogBuilder()
                        .setText(message)
                        .setContext(this@NewHistoryActivity)
                        .setTextIds(R.string.cancel, R.string.sure)
                        .setListener(BaseDialog.OnButtonClickListener { index ->
                            if (index == 1) {
                                TextDialog.TextDialogBuilder()
                                    .setTextResId(R.string.careful_delete_data)
                                    .setContext(this@NewHistoryActivity)
                                    .setTextIds(R.string.cancel, R.string.sure)
                                    .setListener(BaseDialog.OnButtonClickListener { confirmIndex ->
                                        if (confirmIndex == 1) {
                                            // Only this one record is sent. Afterwards onSaveDone
                                            // clears selectedItems and reloads, and that reload
                                            // resets every flag to false.
                                            presenter.deleteRecords(list, isGirth)
                                        } else {
                                            data.isHistorySelected = wasSelected
                                        }
                                    }).create().show()
                            } else {
                                data.isHistorySelected = wasSelected
                            }
                        }).create().show()
                }
                // 横向滑动时同步其他可见行内的列表
                measureHolder.scrollListener = { recyclerView, dx, dy ->
                    var first = layoutManager.findFirstVisibleItemPosition()
                    if (first == 0) {
                        // Position 0 is the calendar header and holds no horizontal list, so
                        // syncing starts at the first record row.
                        first = 1
                    }
                    val last = layoutManager.findLastVisibleItemPosition()
                    layoutManager.childCount
                    if (dx != 0) {
                        // Each visible row is expected to be a LinearLayout whose child at index 1
                        // is the row's horizontal RecyclerView. Rows that are off screen, or laid
                        // out differently, give null and are skipped.
                        for (position in first..last) {
                            val holder = contentRecycler.findViewHolderForAdapterPosition(position)
                            val layout = holder?.itemView as? LinearLayout
                            val childRecycler = layout?.getChildAt(1) as? RecyclerView
                            DebugLog.logDebug("NewHistoryActivity",
                                "\u9996\u6761----$first----\u6700\u540e----$last----\u5b50\u63a7\u4ef6----------$position------$layout--------$childRecycler")
                            // The list that reported the scroll has already moved, so only the
                            // other rows are scrolled by the same dx and dy.
                            if (childRecycler != null && childRecycler != recyclerView) {
                                childRecycler.scrollBy(dx, dy)
                            }
                        }
                    }
                }
                measureHolder
            }
        )
    }

    /**
     * The records from the last presenter load, kept so that cancelling selection or using the
     * picker can re-render without a new load.
     */
    val historyList = ArrayList<MeasureRecord>()

    private val userRepository by lazy { UserRepository() }
    /**
     * A remark-update broadcast triggers a reload for the same user, date and data type. It is
     * registered in initData and unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "broadcast_measure_data_remark_update" -> {
                    presenter.loadRecords(userId, currentDate, isGirth)
                }
            }
        }

    }


    companion object {
        /**
         * The key_basic_data extra is what turns on compare mode in initViews. There, both models
         * are dereferenced with !!, and basicData is added to selectedItems as a MeasureRecord.
         */
        fun createCompareIntent(context: Context, basicData: MeasuredDataModel, measureData: MeasuredDataModel, userId: Long): Intent {
            return Intent(context, NewHistoryActivity::class.java)
                    .putExtra("key_basic_data", basicData)
                    .putExtra("key_measure_data", measureData)
                    .putExtra("key_user_id", userId)
        }

        /**
         * dateStr is parsed with DateUtils.parseDate in initViews to set the first displayed day.
         * isFromFriend hides the selection controls, and isGirth picks which kind of records the
         * presenter loads.
         */
        fun createHistoryIntent(context: Context, dateStr: String, userId: Long,isFromFriend:Boolean = false,isGirth:Boolean=false): Intent {
            return Intent(context, NewHistoryActivity::class.java)
                    .putExtra("key_date_string", dateStr)
                    .putExtra("key_user_id", userId)
                    .putExtra("key_is_from_friend", isFromFriend)
                    .putExtra("key_is_girth", isGirth)
        }
    }


    //显示日历item,更新日历上透色的符号
    private fun refreshCalendarList(){
        // Finds every calendar day that falls on currentDate and replaces the adapter contents
        // with the header followed by that day's records in reverse of their natural order. If no
        // day matches, the adapter keeps its previous rows and reloadPending stays set. If several
        // days match, the last one wins.
        calendarData.dataList.forEachIndexed { _, historyCalendarItemData ->
                if (DateUtils.isSameDay(historyCalendarItemData.date, currentDate)) {
                        val list = ArrayList<Any>()
                        list.add(calendarData)
                        list.addAll(historyCalendarItemData.dataList.sorted().reversed())
                        adapter.setItems(list)

                    if (reloadPending) {
                        // 同步日历
                        calendarHolder.adapter.notifyDataSetChanged()
                        reloadPending = false
                    }

                }

        }
    }

    // 刷新选中日期的数据列表
    private fun refreshDayItems(){
        // Unlike refreshCalendarList, this keeps the existing header row (take(1)) and swaps only
        // the record rows. A day with no entry in dataList leaves the earlier rows on screen.
        val itemData = calendarData.dataList.firstOrNull { DateUtils.isSameDay(it.date, currentDate) }
        if (itemData != null) {
            adapter.setItems(adapter.items.take(1) + itemData.dataList.sorted().reversed())
        }
    }

    /**
     * Persists the chosen comparison record under keys suffixed with userId, then ends the screen.
     * originalId is read before the write so the old and new choices can be compared.
     */
    private fun finishWithResult(serverId: Long, measureTimeStamp: Long) {
        val originalId = settingsStore.getLongFrom("key_measure_fragment_vs_id_$userId", 0L, true)
        val editor = settingsStore.editPersistent()
        DebugLog.logDebug("NewHistoryActivity", "autoChoose" + autoChoose)
        // When autoChoose is set the stored id is 0, otherwise the chosen serverId. The timestamp
        // is stored in both cases.
        editor.putLong("key_measure_fragment_vs_id_$userId", if (autoChoose) 0L else serverId)
        editor.putLong("key_measure_fragment_vs_timestamp_$userId", measureTimeStamp)
        editor.commit()

        // Broadcasts in three cases: a stored id that differs from the new one without autoChoose,
        // a stored id with autoChoose, or no stored id without autoChoose. For example, stored 0
        // and chosen 42 broadcasts, while stored 42 and chosen 42 does not.
        if (originalId != 0L && !autoChoose && serverId != originalId ||
                originalId != 0L && autoChoose || originalId == 0L && !autoChoose) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_measure_fragment_vs_item_change").putExtra("key_measure_fragment_vs_server_id", serverId))

        }


        // Result code 0 equals Activity.RESULT_CANCELED. The caller learns of the choice through
        // the stored values and the broadcast rather than through this result.
        setResult(0, Intent())
        finish()

    }

    private fun refreshBottomLayout() {
        // The bottom action bar appears only when at least one record is selected outside compare
        // mode.
        if (selectedItems.size != 0 && !compareMode) {
            bottomLy.visibility = View.VISIBLE
        } else {
            bottomLy.visibility = View.GONE
        }
    }

    private var isRightTextShown=false
    /**
     * In compare mode only the back button stays and the other arguments are ignored. Otherwise
     * isNormal switches between the back button and the cancel text. showRightText switches
     * between the choose text and the settings icon. Friend data hides both right-hand controls
     * whatever was asked.
     */
    private fun TitleBar.applyTitleBarState(isNormal: Boolean, showRightText: Boolean, isCompareMode: Boolean = false) {
        if (isCompareMode) {
            backBtn.visibility = View.VISIBLE
            leftTv.visibility = View.GONE
            rightTv.visibility = View.GONE
            rightIv.visibility = View.GONE
            isRightTextShown = true
            return
        }

        if (isNormal) {
            backBtn.visibility = View.VISIBLE
            leftTv.visibility = View.GONE
        } else {
            backBtn.visibility = View.GONE
            leftTv.visibility = View.VISIBLE
        }

        if (showRightText) {
            rightTv.visibility = View.VISIBLE
            rightIv.visibility = View.GONE
            isRightTextShown = true
        } else {
            rightTv.visibility = View.GONE
            rightIv.visibility = View.VISIBLE
            isRightTextShown = false
        }
        // 好友的数据不显示选择按钮
        if (isFromFriend){
            rightTv.visibility=View.GONE
            rightIv.visibility=View.GONE
        }

    }


    override fun showRecords(list: List<MeasureRecord>) {
        // When reloadPending is set, list is historyList itself, so clearing and refilling it
        // would empty it.
        if (!reloadPending){
            historyList.clear()
            historyList.addAll(list)
        }

        // The month of the list's first record stands for the whole list. Each selected item from
        // that month marks the loaded records that share its serverId. For example, a selection
        // with ids 5 and 9 marks those two records if they are in the list. With no selection, or
        // an empty list, every flag is cleared instead.
        if (selectedItems.size!=0 && !list.isEmpty())
        {
            for (i in selectedItems.indices) {
                //如果有日期相同就再判断id
                if (DateUtils.isSameMonth(selectedItems[i].getDate(), list[0].getDate())){
                    for (record in list) {
                        if (record.serverId==selectedItems[i].serverId){
                            record.isHistorySelected=true
                        }
                    }
                }

            }
        }else{
            for (record in list) {
                record.isHistorySelected=false
            }
        }
        //在刷新列表前通知日历事件,处理具有数据的日期
        calendarData= HistoryCalendarData(currentDate,list)
        refreshCalendarList()
    }

    /**
     * Runs after a delete finishes. The selection is cleared, the same date is reloaded for the
     * data type that was deleted, and a deletion broadcast specific to that type is sent.
     */
    override fun onSaveDone(isGirthData: Boolean) {
        selectedItems.clear()
        refreshBottomLayout()
        presenter.loadRecords(userId,currentDate,isGirthData)
        if (isGirthData){
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_girth_data_delete"))
        }else{
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_delete_history_data"))
        }
    }

    override fun initViews() {
        if (intent.hasExtra("key_basic_data")) {
            //是否为选择对比状态
            compareMode = true
            // Both extras are needed in compare mode; a missing one makes the !! below throw. The
            // view opens on the base record's date.
            val basicData = intent.getParcelableExtra<MeasuredDataModel>("key_basic_data")
            val measureData = intent.getParcelableExtra<MeasuredDataModel>("key_measure_data")
            //进来的时候要显示基础数据的日期
            currentDate=basicData!!.getDate()
            measureDate=measureData!!.getDate()
            DebugLog.logDebug("HistoryActivity", "basicData:" + basicData.serverId+";measureData:"+measureData.serverId)
            // The base record starts out selected, so showRecords marks it in the list.
            selectedItems.add(basicData)
        }else{
            currentDate= DateUtils.parseDate(intent.getStringExtra("key_date_string"))
        }
        isFromFriend = intent.getBooleanExtra("key_is_from_friend", false)
        isGirth=intent.getBooleanExtra("key_is_girth",false)
        // This local shadows the field, so a 0 or missing extra keeps the default from the
        // logged-in user.
        val userId = intent.getLongExtra("key_user_id", 0L)
        if (userId != 0L) {
            this.userId = userId
        }
        //第一次进入时展示新手遮罩
        if (!isGirth) {
            if (compareMode) {
                // Each entry path has its own first-time flag. It is cleared before the mask
                // activity starts, so the mask shows once per path. Girth data never shows a mask.
                if (settingsStore.getBooleanFrom("key_is_first_enter_history_from_measure_fragment", true, true)){
                    settingsStore.editPersistent()
                        .putBoolean("key_is_first_enter_history_from_measure_fragment",false)
                        .apply()
                    startActivity(MaskNewActivity.createIntent(this,intArrayOf(R.drawable.measure_fragment_enter_history_activity_mask)))
                }
            } else if (settingsStore.getBooleanFrom("key_is_first_enter_history_from_chart_fragment", true, true)) {
                settingsStore.editPersistent()
                    .putBoolean("key_is_first_enter_history_from_chart_fragment",false)
                    .apply()
                startActivity(MaskNewActivity.createIntent(this,intArrayOf(R.drawable.chart_fragment_enter_history_activity_mask)))
            }

        }

        // The order matters: the picker callback treats a match with items[0] as select-the-day
        // and anything else as select-all.
        val items = listOf(getString(R.string.chose_current_data), getString(R.string.chose_all_data))

        val picker=ItemPickerPopup(this,appId,"",items)


        // The title bar sits at the top and the bottom bar at the bottom; the record list is
        // placed between them by its below and above rules.
        relativeLayout {
            val titleBar=titleBar {
                id = nextViewId()
                setCaptionText(context.resources.getString(R.string.HistoryViewController_history_title))

                setBackClickListener { finish() }


                leftTv.text = getString(R.string.cancel)
                leftTv.textColor = appId
                leftTv.onClick {
                    // Leaving selection mode broadcasts the new state, restores the default title
                    // bar, and empties the selection. It then re-renders from historyList; with an
                    // empty selection every record flag is cleared.
                    canSelected=false
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("CAN_SELECTED_ACTION")
                        .putExtra("KEY_CAN_SELECTED", false)
                    )
                    applyTitleBarState(true, true)
                    selectedItems.clear()
                    refreshBottomLayout()
                    reloadPending=true
                    showRecords(historyList)
                }
                rightTv.text = getString(R.string.choose_data)
                rightTv.textColor = appId
                rightTv.onClick {
                    // Enters selection mode: the cancel text replaces the back button and the
                    // settings icon replaces the choose text.
                    canSelected=true
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(Intent("CAN_SELECTED_ACTION")
                        .putExtra("KEY_CAN_SELECTED", true)
                    )
                    applyTitleBarState(false, false)

                }

                rightIv.setImageBitmap(ImageUtils.replaceColorPix(ctx,R.drawable.title_right_setting_image,appId))
                rightIv.onClick {
                    picker.onItemSelected = { selected ->
                        if (selected == items[0]){
                            // Any already selected entry with a matching serverId is removed
                            // before the day's records are added, so no id appears twice. For
                            // example, a selection of 5 and 7 plus a day with 7 and 9 becomes 5, 7
                            // and 9.
                            val dayRecords=presenter.loadRecordsForDate(userId,currentDate,isGirth)
                            for (record in dayRecords) {
                                val alreadySelected=selectedItems.filter { item-> item.serverId==record.serverId }
                                for (item in alreadySelected) {
                                    selectedItems.remove(item)
                                }
                            }
                            selectedItems.addAll(dayRecords)

                        }else{
                            // Replaces the selection with every record of this user and data type;
                            // the cast expects the presenter to return an ArrayList.
                            selectedItems=presenter.loadAllRecords(userId,isGirth) as ArrayList<MeasureRecord>
                        }
                        reloadPending=true
                        showRecords(historyList)
                        refreshBottomLayout()

                    }
                    picker.showAtAnchor(rightIv)

                }
                //默认状态
                applyTitleBarState(true, true)
                if (compareMode) {
                    // Runs after the default call so that compare mode's reduced title bar wins.
                    applyTitleBarState(true, true, true)
                }


            }

            bottomLy=linearLayout {
                id = nextViewId()
                backgroundDrawable = bottomBarBackground(context)
                visibility=View.GONE
                // In compare mode the bar gets no buttons and only the title caption changes; it
                // also stays hidden, because refreshBottomLayout never shows it in this mode.
                if (compareMode){
                    titleBar.setCaptionText(context.resources.getString(R.string.choose_compare_data))
                } else {
                    relativeLayout {
                        id = nextViewId()
                        shareIv = imageView {
                            id = nextViewId()
                            imageBitmap = ImageUtils.replaceColorPix(ctx, R.mipmap.history_share, appId)
                            onClick {
                                PermissionUtils.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", ctx,
                                    StringUtils.formatTwoResources(context, R.string.android_write_external_storage, R.string.app_name)) { granted ->
                                    if (granted) {
                                        try {
                                            // A visible progress dialog means an export is already
                                            // running, so a second tap only shows a toast.
                                            if (progress.isShowing) {
                                                ToastUtil.showToast(ctx, getString(R.string.share_generate_file))
                                                return@requestPermission
                                            }
                                            progress.show()
                                            Collections.sort(selectedItems)
                                            // Sorted and then copied, so the background thread
                                            // works on a snapshot that later selection changes
                                            // cannot alter.
                                            val exportItems = ArrayList(selectedItems)
                                            // Building and writing the CSV happen off the UI
                                            // thread. The file goes to cacheDir/csv/ as app name,
                                            // user display name and current millis joined by
                                            // dashes, ending in -data.csv. An older file at that
                                            // path is deleted first.
                                            Thread {
                                                val csvContent = presenter.buildCsvContent(exportItems, isGirth)
                                                val appName = resources.getString(R.string.app_name).trim()
                                                val fileName = UserModelManager.getCurrentUser()!!.displayName.trim() + '-' + System.currentTimeMillis()
                                                val filePath = ctx.cacheDir.absolutePath + "/csv/" + appName + "-" + fileName + "-data.csv"
                                                if (FileUtils.isFileExist(filePath)) {
                                                    FileUtils.deleteFile(filePath)
                                                }
                                                val isWriteFinish = CsvFileWriter.writeFile(filePath, csvContent)
                                                progress.dismiss()
                                                if (isWriteFinish) {
                                                    DebugLog.logDebug("isWriteFinish", "isWriteFinish")
                                                    ShareUtil.shareFile(ctx, filePath)
                                                } else {
                                                    // Only the failure toast is posted to the UI thread;
                                                    // dismissing the dialog and starting the share
                                                    // happen on the worker thread.
                                                    runOnUiThread {
                                                        ToastUtil.showToast(ctx, getString(R.string.file_generate_fail))
                                                    }
                                                }
                                            }.start()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            progress.dismiss()
                                            ToastUtil.showToast(ctx, getString(R.string.file_generate_fail))
                                        }
                                    } else {
                                        ToastUtil.showToast(ctx, getString(R.string.get_write_permission_fail))
                                    }
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            // Girth data hides the compare text, so the share icon is centred in
                            // its cell instead of pinned left.
                            if (isGirth) {
                                centerInParent()
                            } else {
                                alignParentLeft()
                            }
                            centerVertically()
                        }
                    }.lparams(matchParent, matchParent) {
                        marginStart = dip(20)
                        weight = 1f
                    }
                    relativeLayout {
                        id = nextViewId()
                        textView {
                            text = getString(R.string.MyDeviceViewController_compare)
                            textSize = 16f
                            textColor = appId
                            gravity = Gravity.CENTER
                            // Comparison is offered only for non-girth data; the click handler
                            // checks isGirth again.
                            if (isGirth) {
                                visibility = View.GONE
                            } else {
                                visibility = View.VISIBLE
                            }
                            onClick {
                                if (!isGirth) {
                                    startActivity(HistoryDataCompareActivity.createIntent(context, selectedItems as ArrayList<MeasuredDataModel>))
                                }
                            }
                        }.lparams(matchParent, wrapContent) {
                            centerVertically()
                        }
                    }.lparams(matchParent, matchParent) {
                        weight = 1f
                    }
                    relativeLayout {
                        id = nextViewId()
                        deleteIv = imageView {
                            id = nextViewId()
                            imageBitmap = ImageUtils.replaceColorPix(ctx, R.mipmap.history_delete, appId)
                            onClick {
                                val format = getString(R.string.delete_measure_data)
                                // The confirmation text is formatted with the number of selected
                                // records; for three selected records the format receives 3.
                                val message = String.format(format, selectedItems.size)
                                TextDialog.TextDialogBuilder()
                                    .setText(message)
                                    .setContext(context)
                                    .setTextIds(R.string.cancel, R.string.sure)
                                    .setListener(BaseDialog.OnButtonClickListener { index ->
                                        if (index == 1) {
                                            TextDialog.TextDialogBuilder()
                                                .setTextResId(R.string.careful_delete_data)
                                                .setContext(context)
                                                .setTextIds(R.string.cancel, R.string.sure)
                                                .setListener(BaseDialog.OnButtonClickListener { confirmIndex ->
                                                    if (confirmIndex == 1) {
                                                        // Unlike the single-record delete, cancelling here
                                                        // leaves the selection unchanged.
                                                        presenter.deleteRecords(selectedItems, isGirth)
                                                    }
                                                }).create().show()
                                        }
                                    }).create().show()
                            }
                        }.lparams(wrapContent, wrapContent) {
                            centerVertically()
                            if (isGirth) {
                                centerInParent()
                            } else {
                                alignParentRight()
                            }
                        }
                    }.lparams(matchParent, matchParent) {
                        rightMargin = dip(20)
                        weight = 1f
                    }
                }

            }.lparams(matchParent, dip(50)){
                alignParentBottom()

            }

            contentRecycler=recyclerView {
                id = nextViewId()
                // The activity's shared layoutManager and adapter are assigned so that the scroll
                // sync and setItems act on this list.
                layoutManager = this@NewHistoryActivity.layoutManager
                overScrollMode = View.OVER_SCROLL_NEVER
                addItemDecoration(OffsetDecoration(dip(8)))
                adapter = this@NewHistoryActivity.adapter
            }.lparams(matchParent, ViewGroup.LayoutParams.WRAP_CONTENT) {
                below(titleBar)
                above(bottomLy)
            }

        }

    }
    /**
     * Registers the remark receiver, starts the presenter and makes the first load for the values
     * set in initViews. The result arrives through showRecords.
     */
    override fun initData() {
        Analytics.logEvent(this, "view_measure_history")
        val filter = IntentFilter()
        filter.addAction("broadcast_measure_data_remark_update")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        presenter.onCreate()
        presenter.loadRecords(userId,currentDate,isGirth)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Created on first access, which is normally the share tap. In onDestroy the dismiss call
     * creates it if it was never used. Because it is cancelable, the user can close it while the
     * export thread keeps running.
     */
    private val progress by lazy {
        val progressDialog = Dialog(ctx, R.style.progress_dialog)
        progressDialog.setContentView(R.layout.progress_dialog)
        progressDialog.setCancelable(true)
        val window = progressDialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // msgView is set only here, so it is uninitialised until the dialog has been built.
        msgView = progressDialog.findViewById(R.id.id_tv_loadingmsg)
        if (msgView != null) {
            msgView.text = ctx.getString(R.string.share_generate_file)
        }
        progressDialog
    }

    override fun onDestroy() {
        // The receiver is unregistered here to match the registration in initData.
        progress.dismiss()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }



}
