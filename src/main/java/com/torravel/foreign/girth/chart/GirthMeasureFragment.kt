/*
 * Runs the girth measuring screen: a two-column grid of girth items, filled by hand or from a
 * Bluetooth tape, plus a button that saves the selected values through the presenter. The
 * presenter calls back through the TapeMeasureView methods. getLatestGirth returns a pair of the
 * latest model and a flag, and applyMeasureState hands the WHR chart record to both the adapter
 * and the WHR dialog. Local broadcasts registered in onViewCreated reload data, recolour views or
 * start and reset scanning, and onDestroy unregisters them. isMeasuring and tapeUser carry state
 * between the adapter callbacks, the tape callbacks and the save path, and showGirthResult clears
 * both.
 */
package com.torravel.foreign.girth.chart

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.ItemPickerPopup
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.view.activity.GirthGoalActivity
import com.torravel.foreign.girth.widget.CustomGirthDialog
import com.torravel.foreign.girth.widget.GirthItemDecoration
import com.torravel.foreign.girth.widget.GirthRecordDialog
import com.torravel.foreign.girth.widget.GirthRecordTipsDialog
import com.torravel.foreign.girth.widget.GirthWhrDialog
import com.torravel.foreign.girth.widget.UserGuideDescDialog
import com.torravel.foreign.girth.adapter.GirthMeasureAdapter
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.goal.GirthMeasurePresenter
import com.torravel.foreign.girth.goal.TapeMeasureView
import com.torravel.foreign.measure.widget.BleDialogHelper
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.system.view.activity.AccessLocationDescActivity
import com.torravel.foreign.system.view.widget.OptionDialog
import com.torravel.foreign.system.view.widget.OptionItem
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.user.model.UserModelManager
import com.dravanex.tape.model.TapeMeasureResult
import com.dravanex.tape.model.TapeUser
import com.qnniu.masaru.R
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder
import java.sql.Date

class GirthMeasureFragment : BaseMvpFragment<GirthMeasurePresenter, TapeMeasureView>(),TapeMeasureView {
    /**
     * Shows the no-device layout and loads the banner image only when url is non-empty. The click
     * listener is attached even when link is empty; in that case a tap does nothing, and otherwise
     * the link opens through an ACTION_VIEW intent.
     */
    override fun showTapeData(url: String?, link: String?) {
        noDeviceLayout?.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(url)) {
            ImageUtils.displayImage(url, advImage, R.drawable.icon_adv_holder)
        }

        advImage?.setOnClickListener {
            if (!TextUtils.isEmpty(link)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(link)
                startIntent(intent)
            }
        }

    }

    /**
     * delayShow lives in the companion object, so it is shared by every instance and must be set
     * before the fragment becomes visible. onVisibleToUser reads it to choose between styling the
     * status bar at once or after a 150 ms delay.
     */
    companion object {

        fun newInstance(): GirthMeasureFragment {
            return GirthMeasureFragment()
        }

        private var delayShow:Boolean=false

        fun setAnimated(boolean: Boolean){
            this.delayShow=boolean
        }
    }
    lateinit var titleBar:TitleBar
    private var nameTv: TextView?=null
    lateinit var mRecyclerView: RecyclerView
    private var girthData: OnGirthModel?=null
    private var bleIcon: ImageView?= null
    private var dialog:Dialog?=null
    /**
     * Two columns, matching the GirthItemDecoration(2) added in onViewCreated.
     */
    private val layoutManager by lazy {
        GridLayoutManager(context, 2)
    }
    private val adapter by lazy {
        GirthMeasureAdapter(context)
    }
    private var noDeviceLayout: LinearLayout? = null
    lateinit var mRecordBtn: Button
    /**
     * The record dialog is built on the same adapter instance that the grid shows.
     */
    private val recordDialog by lazy {
        GirthRecordDialog(context, adapter)
    }
    private val whrDialog by lazy { GirthWhrDialog(context) }
    /**
     * Set by showTapeUser, or created from the current user in the record click when still null,
     * and cleared to null in showGirthResult after a save.
     */
    private var tapeUser: TapeUser? = null//腰尺用户信息
    lateinit var girthMeasureTimeTv: TextView
    lateinit var mGirthMeasureIv: ImageView
    private var bleLayout: RelativeLayout? = null
    /**
     * Bound to the looper of the thread that first reads it, which is onVisibleToUser on the UI
     * thread.
     */
    private val mainHandler by lazy { Handler(Looper.myLooper()) }
    private val customGirthDialog by lazy { CustomGirthDialog(context) }
    private val recordTipsDialog by lazy { GirthRecordTipsDialog(context) }
    //当前是否为测量状态
    private var isMeasuring = false
    //标记记录状态
    private var isRecorded = false
    private var advCard: CardView? = null
    private var advImage: ImageView? = null
    private var advCloseIcon: ImageView? = null
    //围度引导弹窗
    private var showGirthGuide = false
    /**
     * Created lazily on first use with the theme colour of that moment; scanId is set before any
     * scan call can run.
     */
    override val presenter: GirthMeasurePresenter by lazy {
        GirthMeasurePresenter(this, currentThemeColor).also { it.scanId = "girth_device_scan" }
    }


    /**
     * Caches every view used later, so it has to run before onViewCreated touches the lateinit
     * fields. The record button stays disabled until the adapter reports
     * onSaveEnabledChanged(true).
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_girth_measure,null)
        titleBar = view.findViewById(R.id.titleBar)
        nameTv = view.findViewById(R.id.showNameTv)
        mRecyclerView = view.findViewById(R.id.girth_record_Rv)
        bleLayout = view.findViewById(R.id.girthBleRly)
        bleIcon = view.findViewById(R.id.girthBleIv)
        girthMeasureTimeTv = view.findViewById(R.id.girthMeasureTimeTv)
        mRecordBtn = view.findViewById(R.id.recodeBtn)
        mRecordBtn.isEnabled = false//默认为不可点击
        mGirthMeasureIv = view.findViewById(R.id.girthMeasureExplainIv)
        noDeviceLayout = view.findViewById(R.id.noDeviceLly)
        advCard = view.findViewById(R.id.adv_root_cdv)
        advImage = view.findViewById(R.id.adv_content_iv)
        advCloseIcon = view.findViewById(R.id.adv_close_iv)

        return view
    }

    /**
     * Counterpart of onVisibleToUser: it closes the tips dialog and the Bluetooth-off dialog, then
     * calls resetStatus to match the startScan made on show.
     */
    override fun onHiddenFromUser() {
        super.onHiddenFromUser()
        DebugLog.logDebug("GirthMeasureFragment", "onHidden")
        if (recordTipsDialog.isShowing) {
            recordTipsDialog.dismiss()
        }
        if(dialog!=null&&dialog!!.isShowing)
        dialog!!.dismiss()
        presenter.resetStatus()
    }

    /**
     * Styles the status bar (possibly after a delay), starts scanning, and shows the feature guide
     * at most once.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        DebugLog.logDebug("GirthMeasureFragment", "onShow")
        if (delayShow) {
            mainHandler.postDelayed({
                DebugLog.logDebug("GirthMeasureFragment", "延迟了")
                setStatusBarWhite()
            }, 150)
        }else{
            DebugLog.logDebug("GirthMeasureFragment","没有延迟")
            setStatusBarWhite()
        }
        presenter.startScan()
        if (showGirthGuide && UserModelManager.isCurrentUser()) {
            // The in-memory flag is cleared first, so later visibility changes do not show the
            // guide again. commit writes the false value to storage synchronously, so later
            // launches also skip it.
            showGirthGuide=false
            SettingsStore.getInstance().editConfig().putBoolean("key_is_show_girth_guide",false).commit()
            //围度功能介绍弹窗
            var guideDialog= UserGuideDescDialog(context, currentThemeColor,false)
            guideDialog.show()
        }
    }
    /**
     * Handles the local broadcast actions listed in the IntentFilter built in onViewCreated.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "broadcast_status_bar_color_update"->{
                    // Acts only when the stored main_page_type is 1, with 0 as the default when
                    // the key is missing.
                    if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 1) {
                        setStatusBarWhite()
                    }
                }
                "action_themecolor"->{
                    refreshColors()
                }
                "broadcast_custom_girth_data_update" -> {
                    //自定义围度
                    var data=presenter.getLatestGirth().first
                    girthData?.custom=data?.custom?:""
                    girthData?.customValue=data?.customValue?:0f
                    // Fallback unit when the latest record has none: 0 if the height unit is "cm",
                    // otherwise 1. For example, with heightUnit "inch" and a null customUnit, the
                    // model gets 1.
                    var defaultUnit=if(WeightUnitUtils.heightUnit=="cm")0 else 1
                    girthData?.customUnit=data?.customUnit?:defaultUnit
                    adapter.updateCustomGirth(data)
                }
                "measure_type_fragment_view_hide"->{
                    if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 1) {
                        presenter.resetStatus()
                    }
                }
                "measure_type_fragment_view_show"->{
                    if (SettingsStore.getInstance()
                            .getIntFrom("main_page_type", 0, true) == 1
                    ) {
                        presenter.startScan()
                    }
                }
                "broadcast_girth_data_delete","broadcast_girth_data_update"->{
                    // The pair's first value is the latest model, or null; the second value is
                    // passed to applyMeasureState as realTimeValue.
                    val updateData= presenter.getLatestGirth()
                    girthData=updateData.first
                    applyMeasureState(presenter.buildWhrChart(),updateData.second)
                    adapter.bindModel(girthData)
                    adapter.notifyDataSetChanged()
                    if (girthData!=null){
                        //显示最新数据
                        girthMeasureTimeTv.visibility = View.GONE
                        // timeStamp is in seconds and Date expects milliseconds. For example,
                        // 1700000000 becomes 1700000000000 ms. java.sql.Date is used here as a
                        // java.util.Date.
                        var date=Date(girthData!!.timeStamp * 1000)
                        val timeText = DateUtils.formatDateStyled(date,
                                1) + " " + DateUtils.formatTimeStyled(date,
                                3)
                        girthMeasureTimeTv.text = timeText
                    }else{
                        girthMeasureTimeTv.visibility=View.GONE
                    }
                }
            }
        }
    }

    /**
     * Sets the alpha of the whole activity window and adds FLAG_DIM_BEHIND. The picker below uses
     * 0.4f while it is open and 1.0f when it is dismissed.
     */
    fun setWindowAlpha(activity: Activity,bgAlpha:Float) {
        val lp=activity.getWindow().getAttributes();
        lp.alpha=bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Reads the guide flag, registers the presenter's receivers and starts a sync. Everything else
     * runs only when a current user exists; without one, the grid gets no adapter and the local
     * receiver is not registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        DebugLog.logDebug("GirthMeasureFragment", "onViewCreated")
        showGirthGuide=SettingsStore.getInstance().getBooleanFrom("key_is_show_girth_guide",true,false)
        presenter.registerReceivers()
        presenter.syncGirthData()
        UserModelManager.getCurrentUser()?.let {
            val updateData = presenter.getLatestGirth()
            girthData = updateData.first
            applyMeasureState(presenter.buildWhrChart(), updateData.second)
            // The layout manager is set before the adapter, and manual mode starts on until
            // showTapeUser turns it off.
            mRecyclerView.layoutManager = layoutManager
            adapter.bindModel(girthData)
            adapter.setManualMode(true)
            mRecyclerView.adapter = adapter
            //RecyclerView的item之间的间隔
            val itemDecoration = GirthItemDecoration(2)
            mRecyclerView.addItemDecoration(itemDecoration)
            // The explanation image depends on the user's sex. onMeasureStart and showGirthResult
            // later switch back to the same two drawables.
            if (it.isMale) {
                mGirthMeasureIv.setImageResource(R.drawable.male_girth_measure_explain_icon)
            } else {
                mGirthMeasureIv.setImageResource(R.drawable.female_girth_measure_explain_icon)
            }

            if (girthData != null) {
                girthMeasureTimeTv.visibility = View.GONE
                var date = Date(girthData!!.timeStamp * 1000)
                val timeText = DateUtils.formatDateStyled(
                    date,
                    1
                ) + " " + DateUtils.formatTimeStyled(date, 3)
                girthMeasureTimeTv.text = timeText
            } else {
                girthMeasureTimeTv.visibility = View.GONE
            }
            // These actions are exactly the ones the receiver's when block handles.
            var filter = IntentFilter()
            filter.addAction("action_themecolor")
            filter.addAction("measure_type_fragment_view_hide")
            filter.addAction("measure_type_fragment_view_show")
            filter.addAction("broadcast_status_bar_color_update")
            filter.addAction("broadcast_girth_data_update")
            filter.addAction("broadcast_custom_girth_data_update")
            filter.addAction("broadcast_girth_data_delete")
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
            nameTv?.text = it.displayName
            titleBar.setBackgroundColor(Color.WHITE)
            titleBar.rightIv.setImageResource(R.drawable.measure_add_device)
            // Opens a two-entry popup anchored to the right title icon: goal setting and the girth
            // guide.
            titleBar.setRightClickListener {
                val idleTask = Runnable { }
                // The flag is set to false when a picker item is chosen. Dismissing the picker
                // without a choice calls startScan again, undoing the resetStatus done when it
                // opened.
                var process: Boolean = true
                var outValue: String = ""
                var data=arrayListOf<kotlin.Pair<Int,String>>()
                data.add(Pair(R.drawable.girth_measure_goal_icon, context.resources.getString(R.string.goal_set)))
                data.add(Pair(R.drawable.girth_measure_guide_icon, context.resources.getString(R.string.girth_guide)))
                var picker = ItemPickerPopup(context,currentThemeColor,data,outValue)
                // The selected label is matched against the same string resources used to build
                // the list. Either match clears process, so dismissing after a choice does not
                // restart scanning.
                picker.onItemSelected= {
                    if (it == context.resources.getString(R.string.goal_set)) {
                        process=false
                        var intent= GirthGoalActivity.createIntent(context)
                        startIntent(intent)
                    }else if(it== context.resources.getString(R.string.girth_guide)){
                        process=false
                        if (!recordTipsDialog.isShowing) {
                            recordTipsDialog.show()
                        }
                    }
                }
                // A local copy of the attached activity. It may be null, so both window-alpha
                // calls check it first.
                var activity=activity
                picker.setOnDismissListener {
                    DebugLog.logDebug("GirthMeasureFragment","弹框消失")
                    if (process)
                       presenter.startScan()
                    if (activity!=null){
                        setWindowAlpha(activity,1.0f)
                    }
                }
                // Order: show the popup, dim the window, then reset the presenter status while the
                // popup is open. The dismiss listener undoes the dimming and, if no item was
                // picked, the reset.
                picker.showAtAnchor(titleBar.rightIv)
                if (activity!=null){
                    setWindowAlpha(activity,0.4f)
                }
                presenter.resetStatus()
            }
            bleIcon?.setImageResource(R.drawable.girth_ble_icon)
            bindClickListeners()
            // presenter.onCreate runs after the click listeners are bound and before the adapter
            // listener is attached.
            presenter.onCreate()
            customGirthDialog.setCallback(presenter)
            adapter.setListener(object : GirthMeasureAdapter.MeasureListener {
                // When fromTape is true, the dialog is locked against dragging and given the
                // value, with unit 0 shown as "cm" and any other unit as "inch". The dialog opens
                // with the current time while inMeasure is true and closes when it turns false.
                override fun onMeasured(
                    inMeasure: Boolean,
                    value: Float,
                    unit: Int,
                    fromTape: Boolean
                ) {
                    this@GirthMeasureFragment.isMeasuring = inMeasure
                    recordDialog.apply {
                        if (fromTape) {
                            setHandSlide(false)//设置弹框不可拖动
                            val unitType = if (unit == 0) "cm" else "inch"
                            setValueAndUnit(value, unitType)
                        }

                        if (inMeasure)
                            showWithCurrentTime()
                    }

                    if (!inMeasure)
                        recordDialog.dismissIfShowing()
                }

                // measureType 12 leaves the image unchanged through the early return@let. Types -1
                // and 13 show the general explanation image. Any other type indexes the
                // sex-specific array; for example, type 3 for a male user uses
                // GirthConst.maleIcons[3].
                override fun onMeasureStart(measureType: Int) {
                    UserModelManager.getCurrentUser()?.let {
                        val icon = when {
                            measureType == 12 -> return@let
                            measureType == -1 || measureType == 13 -> {
                                if (it.isMale) R.drawable.male_girth_measure_explain_icon
                                else R.drawable.female_girth_measure_explain_icon
                            }
                            it.isMale -> GirthConst.maleIcons[measureType]
                            else -> GirthConst.femaleIcons[measureType]
                        }
                        mGirthMeasureIv.setImageResource(icon)
                    }
                }

                // The option list has a single entry, so index 0 is delete. Confirming the
                // follow-up text dialog through onOtherButton clears the custom name with an empty
                // string.
                override fun onCustomEdit() {
                    val options: MutableList<OptionItem> = mutableListOf()
                    options.add(OptionItem(context.resources.getString(R.string.custom_name_delete), "#D0021B"))
                    val cancelOpt = OptionItem(getString(R.string.cancel),"")
                    val dialog = OptionDialog(context, options, cancelOpt)
                    dialog.setSelectionListener {
                        if (it == 0) {
                            TextDialog.TextDialogBuilder()
                                    .setText(context.resources.getString(R.string.custom_name_delete_confirm))
                                    .setContext(context)
                                    .setListener(object : BaseDialog.ButtonClickAdapter(){
                                        override fun onOtherButton() {
                                            presenter.updateCustomName("")
                                        }
                                    })
                                    .create().show()
                        }
                    }
                    dialog.show()
                }
                override fun onCustomAdd() {
                    customGirthDialog.showSafely()
                }

                override fun onWhrAboutClick() {
                    whrDialog.showIfNotShowing()
                }

                // Uses the same colour rule as refreshColors: theme colour when enabled, grey when
                // disabled.
                override fun onSaveEnabledChanged(enabled: Boolean) {
                    mRecordBtn.isEnabled=enabled
                    if (mRecordBtn.isEnabled){
                        mRecordBtn.background=ShapeDrawables.pillDrawable(currentThemeColor)
                    }else{
                        mRecordBtn.background=ShapeDrawables.pillDrawable(ContextCompat.getColor(context,R.color.color_FFD7D7D7))
                    }
                }
            })
           // Runs last, so the theme colour reaches the button, the adapter and the dialogs
           // created above.
           refreshColors()
        }


    }

    /**
     * When realTimeValue is false, the advertising state is refreshed first. In both branches
     * noDeviceLayout ends up GONE; showTapeData is the only place that shows it. The same record
     * goes to the adapter and the WHR dialog so they stay in step.
     */
    private fun applyMeasureState(record: ReportItemData, realTimeValue: Boolean) {
        if (realTimeValue){
            noDeviceLayout?.visibility=View.GONE
        }else {
            updateAdvertising()
        }

        noDeviceLayout?.visibility = View.GONE
        adapter.setItemData(record)
        whrDialog.setRecord(record)
    }

    /**
     * With a tape user known, input comes from the tape: manual mode and sliding are turned off
     * and the BLE layout is shown. onTapeDisconnected switches both back on.
     */
    override fun showTapeUser(bean: TapeUser) {
        adapter.setManualMode(false)
        recordDialog.setCanSlide(false)
        bleLayout?.visibility=View.VISIBLE
        // Kept for the record button, which passes it to saveGirthData. onTapeDisconnected does
        // not clear it; only showGirthResult does.
        tapeUser=bean
    }

    override fun onTapeDisconnected() {
        adapter.setManualMode(true)
        recordDialog.setCanSlide(true)
        bleLayout?.visibility=View.INVISIBLE
    }

    /**
     * The record button counts selected values above zero; for example, values 35.5, 0 and 72 give
     * dataCount 2 with allIsInvalid false. The save is refused with a toast when no entry is
     * positive or when every measure state has the value 1, -1 or 0.
     */
    private fun bindClickListeners() {
        mRecordBtn.setOnClickListener {
            val selected = adapter.getSelectedValues()
            val unit = adapter.unitValue
            val measureTime = adapter.timeValue
            var dataCount = 0
            var allIsInvalid = true
            for (item in selected) {
                if (item.value > 0) {
                    dataCount++
                    allIsInvalid = false
                }
            }
            val states = adapter.measureState
            val filteredStates = states.filter {
                it.value != 1 &&
                        it.value != -1 &&
                        it.value != 0
            }
            if (filteredStates.isEmpty() || allIsInvalid) {
                ToastUtil.showToast(context, resources.getString(R.string.record_a_circumference))
                return@setOnClickListener
            }
            val user = UserModelManager.getCurrentUser()
            user ?: return@setOnClickListener
            // Without a tape user, one is built from the current user's serverId with empty model,
            // MAC and name fields, so saveGirthData always receives a non-null TapeUser.
            if (tapeUser==null){
                tapeUser= TapeUser()
                tapeUser!!.setUserId(user.serverId.toString())
                tapeUser!!.setModelId("")
                tapeUser!!.setMac("")
                tapeUser!!.setBleName("")
            }

            // With the flag on, a confirmation dialog appears first, using the plural text when
            // dataCount is above 1. Only button index 0 saves; the other button just closes the
            // dialog and leaves the entered values in place.
            if (FeatureFlags.isEnabled()) {
                var tips = if (dataCount > 1) R.string.continue_measure_tips else R.string.continue_measure_tip
                TextDialog.TextDialogBuilder()
                    .setText(StringUtils.formatResourceWithArg(context, tips, dataCount.toString()))
                    .setTextIds(R.string.save, R.string.continue_measure)
                    .setColors(
                        ContextCompat.getColor(context, R.color.color_FF2E7BCD),
                        ContextCompat.getColor(context, R.color.color_FF2E7BCD))
                    .setContext(context)
                    .setCancelOnTouchOutside(false)
                    .setListener(object: BaseDialog.OnButtonClickListener{
                        override fun onButtonClick(buttonIndex: Int) {
                            if (buttonIndex==0){
                                presenter.saveGirthData(selected,unit,measureTime,tapeUser!!,user)
                            }
                        }
                    })
                    .create().show()
            } else {
                    presenter.saveGirthData(selected,unit,measureTime,tapeUser!!,user)
            }
        }
        noDeviceLayout?.setOnClickListener {
           presenter.fetchPromptText()
        }
    }

    /**
     * The setting is stored per user by serverId and defaults to true; with no logged-in user it
     * counts as false. The close icon writes false for that user and hides the card, and the
     * banner is fetched only while the setting is enabled.
     */
    private fun updateAdvertising() {
        val showAdvert = UserModelManager.getLoggedInUser()?.let {
            SettingsStore.getInstance().getConfigBoolean("key_is_show_advertising_girth${it.serverId}", true)
        }?:false

        if (showAdvert) {
            advCloseIcon?.setOnClickListener {
                SettingsStore.getInstance().editPersistent().putBoolean("key_is_show_advertising_girth${UserModelManager.getLoggedInUser()!!.serverId}", false).apply()
                advCard?.visibility = View.GONE
            }

            presenter.fetchBanner()
        } else {
            advCard?.visibility = View.GONE
        }
    }

    /**
     * Reapplies the theme colour to the record button background (grey when disabled), the
     * Bluetooth icon, the adapter, the title icon and both dialogs that take a colour. Called on
     * start and on every theme broadcast.
     */
    private fun refreshColors() {
        val color = currentThemeColor
        if (mRecordBtn.isEnabled){
            mRecordBtn.background= ShapeDrawables.pillDrawable(color)
        }else{
            mRecordBtn.background= ShapeDrawables.pillDrawable(ContextCompat.getColor(context,R.color.color_FFD7D7D7))
        }
        bleIcon?.setColorFilter(color)
        adapter.setBackgroundColor(color)
        adapter.notifyDataSetChanged()
        titleBar.rightIv.setColorFilter(color)
        recordDialog.setThemeColor(color)
        customGirthDialog.setThemeColor(color)
    }

    private fun setStatusBarWhite(){
        StatusBarBuilder.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init()
    }

    /**
     * Counts confirmed entries with the same state filter the record button uses, and formats that
     * count into the success text; for example, 3 confirmed states give the string formatted with
     * 3. Only button index 0 goes on to checkGoalReached.
     */
    override fun showGirthResult(record: OnGirthModel) {
        // 弹窗提示保存成功
        val filteredStates = adapter.measureState.filter {
                it.value != 1 &&
                it.value != -1 &&
                it.value != 0
        }
        DebugLog.logDebug("GirthMeasureFragment", "addGirthDataFinish-----确认状态的条数为${filteredStates.size}条")
            val builder = TextDialog.TextDialogBuilder()
            var tip = String.format(context.resources.getString(R.string.girth_data_has_save), filteredStates.size)
        builder.setText(tip)
                .setTextIds(R.string.girth_data_has_save_sure)
                .setContext(context)
                .setCancelOnTouchOutside(false)
                .setListener(object : BaseDialog.OnButtonClickListener{
                    override fun onButtonClick(buttonIndex: Int) {
                        if (buttonIndex==0){
                            //去查询目标，
                            presenter.checkGoalReached(record,0)
                        }
                    }
                })
                .create()
                .show()
        // 更新本地的数据状态
        girthMeasureTimeTv.visibility = View.GONE
        var date = Date(record.timeStamp * 1000)
        val timeText = DateUtils.formatDateStyled(
            date,
            1
        ) + " " + DateUtils.formatTimeStyled(date, 3)
        girthMeasureTimeTv.text = timeText
        // 提示成功后，恢复界面上的数据，
        isMeasuring = false
        isRecorded = false
        tapeUser = null
        val user = UserModelManager.getCurrentUser()
        // Without a current user this returns before the image, dialog and grid are refreshed.
        user ?: return
        if (user.isMale) {
            mGirthMeasureIv.setImageResource(R.drawable.male_girth_measure_explain_icon)
        } else {
            mGirthMeasureIv.setImageResource(R.drawable.female_girth_measure_explain_icon)
        }
        recordDialog.resetDates()// 重置弹窗的数据
        val updateData = presenter.getLatestGirth()
        adapter.bindModel(updateData.first)
        applyMeasureState(presenter.buildWhrChart() ,updateData.second)//更新数据
        adapter.notifyDataSetChanged()

    }

    /**
     * The adapter always receives the reading. The open record dialog gets it only while
     * isMeasuring is true, with unit 0 shown as "cm" and anything else as "inch".
     */
    override fun showTapeResult(data: TapeMeasureResult) {
        adapter.onMeasureResult(data)
        DebugLog.logDebug("GirthMeasureFragment","接收到的围度尺数据为-------"+data.value+"----单位是----"+data.unit)
        var unit="cm"
        when(data.unit){
            0->{
                unit="cm"
            }
            else->{
                unit="inch"
            }
        }
        if (isMeasuring) {
            recordDialog.apply {
                if (isShowing)
                    setValueAndUnit(data.value.toFloat(),unit)
            }
        }

    }

    /**
     * Opens the link with a plain VIEW intent started from the fragment's context.
     */
    override fun showTapeMessage(link: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(link); //跳转的网址
        context.startActivity(intent)
    }

    /**
     * Opens the location explanation screen with the given status, but only when
     * key_is_show_location is true (default false).
     */
    override fun onTapeStatus(status: Int) {
        val isShowLocation=SettingsStore.getInstance().getConfigBoolean("key_is_show_location", false)
        if (isShowLocation){
            val intent= AccessLocationDescActivity.newIntent(context,status)
            startIntent(intent)
        }
    }

    /**
     * The dialog is kept in a field so onHiddenFromUser can close it. activity!! requires the
     * fragment to be attached when this is called.
     */
    override fun showBluetoothOffDialog() {
        DebugLog.logDebug("KotlinFragment", "蓝牙未开启---GirthMeasureFragment---3")
        dialog=BleDialogHelper.buildBleCloseDialog(activity!!,true)
        if (dialog!=null){
            if (!dialog!!.isShowing) {
                dialog!!.show()
            }
        }
    }

    /**
     * Unregisters the local receiver before calling the superclass.
     */
    override fun onDestroy() {
        DebugLog.logDebug("GirthMeasureFragment", "onDestroy")
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        super.onDestroy()
    }
}
