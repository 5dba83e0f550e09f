/*
 * Runs the main weighing screen. While a scale measures, it shows the live weight. When a report
 * is ready, it shows the report as a grid of indicators under a header card with goals and the
 * change since an earlier measurement. The Bluetooth and scan presenters call back into the
 * fragment through the ResultView, ScanDeviceView and MeasureCallback methods. Local broadcasts
 * from other screens arrive in one receiver that reloads data, switches users, or pauses and
 * resumes scanning. curReportData and compareResultData hold the report on screen;
 * refreshIndicators rebuilds the adapter list from them, and the header holder reads them each
 * time it binds.
 */
package com.torravel.foreign.addmeasure

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helper.formatValueWithUnit
import app.ui.helper.font
import app.ui.helper.font4
import app.ui.helper.formatValue
import app.ui.helper.lineColorE3E3E3
import app.ui.helper.getMaskColor
import app.picker.ItemPickerPopup
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.push.Analytics
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.callback.MeasureCallback
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.ble.presenter.BlePresenter
import com.torravel.foreign.ble.presenter.NewMeasurePresenter
import com.torravel.foreign.ble.presenter.ResultView
import com.torravel.foreign.ble.presenter.ScanDevicePresenter
import com.torravel.foreign.ble.presenter.ScanDeviceView
import com.torravel.foreign.compare.adapter.CompareResultData
import com.torravel.foreign.compare.adapter.IndicateAdapter
import com.torravel.foreign.girth.view.GirthRecordView
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.ui.util.ThemeColorResolver
import com.torravel.foreign.measure.view.UiContract
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.repository.VisitorRepository
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.girth.widget.UserGuideDescDialog
import com.torravel.foreign.history.view.IndicateActivity
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.measure.view.activity.AddDataActivity
import com.torravel.foreign.measure.view.activity.CompareDataActivity
import com.torravel.foreign.measure.view.activity.InitialDataActivity
import com.torravel.foreign.measure.view.activity.UnKnownMeasureDataActivity
import com.torravel.foreign.measure.view.activity.WspErrorActivity
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.measure.widget.BleDialogHelper
import com.torravel.foreign.measure.widget.dialog.TargetDialog
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.system.view.activity.AccessLocationDescActivity
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.recycler.decoration.DividerItemDecoration
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.FeedBackMessageActivity
import com.torravel.foreign.user.view.activity.NewSystemMessageActivity
import com.torravel.foreign.user.view.activity.SystemMessageActivity
import com.dravanex.scale.wsp.model.recieve.UserVisitResult
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor
import rx.Observable
import java.util.Date
import com.torravel.foreign.domain.profile.UserProfile

/**
 * The fragment acts as its own view for the measure presenter, for the girth and scan views, and
 * for the scale's measure callback. The one-line overrides near the end route those interface
 * calls to the named methods above. Many view fields are lateinit and are filled in createView or
 * by the header holder. Reading one before the header row has been created throws
 * UninitializedPropertyAccessException.
 */
class NewMeasureFragment : BaseMvpFragment<NewMeasurePresenter, ResultView>(), ResultView, GirthRecordView,
        ScanDeviceView, MeasureCallback {

    /**
     * Dialog that asks the user to turn Bluetooth on. It is kept so that the hide paths can
     * dismiss it. It can be read publicly but is written only inside this class.
     */
    var bleDialog: Dialog? = null
        private set
    /**
     * True while the screen counts as shown; the Bluetooth dialog is only shown while it is true.
     * onHiddenFromUser and the view-hide broadcast set it false; onVisibleToUser and the view-show
     * broadcast set it true.
     */
    private var resumed = true
    /**
     * Main-thread handler for the 800 ms scan restarts in onScanRestart and onUserVisit. onDestroy
     * removes every callback posted on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    lateinit var blePresenter: BlePresenter
    private val userRepository: UserRepository by lazy { UserRepository() }
    /**
     * Measuring animation state. onMeasureStart sets 1 while a weight is being read, and
     * playFinishAnim sets 2 for the finish animation. stopMeasuringAnim and the finish listener
     * set it back to 0. clearAnimTask and stopMeasuringAnim act only in state 1, so they never cut
     * a finish animation short.
     */
    var animStatus = 0
    /**
     * A second main-looper handler. It carries the 3-second clear task, the 5-second delayed scan
     * restart and the 150 ms status-bar delay.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Loaded on first use, so an attached context is needed then. onMeasureStart starts it on
     * measuringAnimIv and cancelMeasureAnim stops it.
     */
    val measureAnim: Animation by lazy { AnimationUtils.loadAnimation(requireContext(), R.anim.measure_anim) }
    /**
     * Created empty, with shared interpolation off. playFinishAnim starts it on the weight text
     * and uses its end callback to show the new report.
     */
    val finishAnimSet: AnimationSet by lazy { AnimationSet(false) }
    /**
     * Whether the scale guide dialog is still due. onViewCreated reads it from settings, and
     * showScaleGuideNow clears it.
     */
    private var showScaleGuide = false
    lateinit var messageLayout: ViewGroup
    /**
     * Unknown measurements last passed to showUnknownData. The unknown-data button in the header
     * hands this list to the unknown-data screen.
     */
    var unknownList: ArrayList<UnKnownData> = ArrayList()
        private set
    lateinit var curWeightTv: TextView
    private var nameTv: TextView? = null
    /**
     * Connection and battery icons. They are nullable because the header holder fills them only
     * when it creates its view; every use goes through a safe call.
     */
    var bleIv: ImageView? = null
    var batteryIv: ImageView? = null
    lateinit var circleRly: RelativeLayout
    lateinit var circleIv: ImageView
    lateinit var measuringAnimIv: ImageView
    lateinit var goalText: TextView
    lateinit var bodyFatGoalText: TextView
    lateinit var lastMeasureDataRly: RelativeLayout
    lateinit var lastMeasureTimeTv: TextView
    lateinit var lastMdLinearLayout: LinearLayout
    lateinit var measure_head_bodyfat_ll: LinearLayout
    /**
     * The three comparison value cells and their labels, in the order weight, body fat, BMI.
     * showCompareData addresses valueTvs by index 0, 1 and 2, so that order must hold.
     */
    val valueTvs = ArrayList<TextView>()
    val nameTvs = ArrayList<TextView>()
    lateinit var measureTimeLl: LinearLayout
    lateinit var measureTimeTv: TextView
    lateinit var indicatorRly: RecyclerView
    lateinit var titleBar: TitleBar
    lateinit var messageIv: ImageView
    lateinit var bodyFatGoalLl: LinearLayout
    lateinit var goal_divider: View
    /**
     * Remark, divider, index-instruction and ad views from the page layout. They are nullable and
     * read with safe calls, so refreshIndicators and refreshAdvertising do nothing to them before
     * createView has run.
     */
    private var remarkLly: LinearLayout? = null
    private var remarkTv: TextView? = null
    private var divideTv: TextView? = null
    private var medicalTv: TextView? = null
    private var advRootCdv: CardView? = null
    private var advContentIv: ImageView? = null
    private var advCloseIv: ImageView? = null
    /**
     * Weight value of the latest report's weight item, stored by the header's bind.
     */
    var curWeight = 0f
    var goalEnabled = false
    /**
     * Text sizes passed to formatValue and formatValueWithUnit: 35 for stone-and-pound text, and
     * 35 + 5 = 40 for the live weight number and its "00.00" placeholder.
     */
    private val bigTextSize = 35
    val curWeightTextSize = bigTextSize + 5
    private val spHelper: SettingsStore = SettingsStore.getInstance()!!
    /**
     * Goal-reached dialog, built on first use. checkGoalReached shows it; onStop, onHiddenFromUser
     * and the view-hide broadcast dismiss it.
     */
    private val measureDialog: TargetDialog by lazy { TargetDialog(requireContext()) }
    /**
     * Set together with unknownList by showUnknownData. bind shows or hides the unknown-data box
     * from this value.
     */
    var unknownDataExists = false
        private set
    lateinit var unknownRl: RelativeLayout
    lateinit var unknownTv: TextView
    lateinit var unknownBtn: TextView
    /**
     * Number of measure-exception dialogs open now. onExceptionDialogShow raises it and
     * onExceptionDialogDismiss lowers it. canShowExceptionDialog allows a new dialog only while
     * the count is zero or less. onViewCreated resets it to 0.
     */
    private var measureExceptionDialogCount = 0

    /**
     * Header row of the indicator list. createView inflates the header once and stores its views
     * in the fragment's fields, so those fields exist only after the adapter has created this
     * holder. bind redraws the goals, current weight, measurement time, comparison and
     * unknown-data box each time the row is bound. It reads curReportData and the current user to
     * do this.
     */
    val headerHolder: ItemHolder<CompareResultData> by lazy {
        object : ItemHolder<CompareResultData>() {

            override fun createView(context: Context): View {
                val rootView = LayoutInflater.from(context).inflate(R.layout.layout_measure_header, null)
                curWeightTv = rootView.findViewById(R.id.curWeightTv)
                curWeightTv.font(35f, Color.WHITE)
                nameTv = rootView.findViewById(R.id.showNameTv)
                bleIv = rootView.findViewById(R.id.bleIv)
                batteryIv = rootView.findViewById(R.id.batteryIv)
                circleRly = rootView.findViewById(R.id.circleRly)
                circleIv = rootView.findViewById(R.id.circleIv)
                // An oval with a 1 dp white stroke, set as circleIv's background.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.OVAL
                drawable.setStroke(circleIv.context.dip(1), Color.WHITE)
                circleIv.background = drawable
                measuringAnimIv = rootView.findViewById(R.id.measuringAnimIv)
                measure_head_bodyfat_ll = rootView.findViewById(R.id.measure_head_bodyfat_ll)
                bodyFatGoalLl = rootView.findViewById(R.id.bodyFatGoalLl)
                goal_divider = rootView.findViewById(R.id.goal_divider)
                goalText = rootView.findViewById(R.id.goalText)
                goalEnabled = true
                goalText.font(14f, Color.WHITE)
                // Tapping the weight goal picks a screen by case. With no report, a dialog offers
                // the initial-data screen; only button index 1 opens it. The same dialog appears
                // when there is no stored body-fat record and the method is not 1. Any other
                // report with a method other than 1 opens goal setting with weight. Method 1 opens
                // the plain goal screen.
                goalText.setOnClickListener {
                    if (curReportData == null) {
                        TextDialog.Builder()
                                .setMessage(R.string.scale_setGoal_tips)
                                .setContext(context)
                                .setButtonTexts(R.string.cancel, R.string.sure)
                                .setButtonClickListener(object : BaseDialog.ButtonClickListener {
                                    override fun onButtonClick(index: Int) {
                                        if (index == 1) {
                                            context.startActivity(InitialDataActivity.getCallIntent(context))
                                        }
                                    }
                                })
                                .build().show()
                    } else {
                        // Looks up the latest body-fat record of the current user. A null current
                        // user here makes the !! throw.
                        val hasMeasure = MeasuredDataSync.getLatestBodyFatData(UserModelManager.getCurrentUser()!!.serverId) != null
                        if (!hasMeasure && (curReportData == null || curReportData?.md?.measureMethod != 1)) {
                            TextDialog.Builder()
                                    .setMessage(R.string.scale_setGoal_tips)
                                    .setContext(context)
                                    .setButtonTexts(R.string.cancel, R.string.sure)
                                    .setButtonClickListener(object : BaseDialog.ButtonClickListener {
                                        override fun onButtonClick(index: Int) {
                                            if (index == 1) {
                                                context.startActivity(InitialDataActivity.getCallIntent(context))
                                            }
                                        }
                                    })
                                    .build().show()
                            return@setOnClickListener
                        }
                        if (curReportData != null && curReportData?.md?.measureMethod != 1) {
                            context.startActivity(SetGoalActivity.createIntentWithWeight(context, false, true))
                            return@setOnClickListener
                        }
                        context.startActivity(SetGoalActivity.createIntent(context, true))
                    }
                }
                bodyFatGoalText = rootView.findViewById(R.id.bodyFatGoalText)
                bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                goalEnabled = true
                bodyFatGoalText.font(14f, Color.WHITE)
                // Uses the same prompt rules as the weight goal. Any report that passes the check
                // opens goal setting with weight, with the last flag false instead of true.
                bodyFatGoalText.setOnClickListener {
                    if (curReportData == null) {
                        TextDialog.Builder()
                                .setMessage(R.string.scale_setGoal_tips)
                                .setContext(context)
                                .setButtonTexts(R.string.cancel, R.string.sure)
                                .setButtonClickListener(object : BaseDialog.ButtonClickListener {
                                    override fun onButtonClick(index: Int) {
                                        if (index == 1) {
                                            context.startActivity(InitialDataActivity.getCallIntent(context))
                                        }
                                    }
                                })
                                .build().show()
                    } else {
                        val hasMeasure = MeasuredDataSync.getLatestBodyFatData(UserModelManager.getCurrentUser()!!.serverId) != null
                        if (!hasMeasure && (curReportData == null || curReportData?.md?.measureMethod != 1)) {
                            TextDialog.Builder()
                                    .setMessage(R.string.scale_setGoal_tips)
                                    .setContext(context)
                                    .setButtonTexts(R.string.cancel, R.string.sure)
                                    .setButtonClickListener(object : BaseDialog.ButtonClickListener {
                                        override fun onButtonClick(index: Int) {
                                            if (index == 1) {
                                                context.startActivity(InitialDataActivity.getCallIntent(context))
                                            }
                                        }
                                    })
                                    .build().show()
                            return@setOnClickListener
                        }
                        context.startActivity(SetGoalActivity.createIntentWithWeight(context, false, false))
                    }
                }
                // Hides the divider only when the user has neither a body-fat goal nor a weight
                // goal, both read as 0. With no current user the divider keeps its inflated
                // visibility. bind later sets the same view again from the report's method.
                val divider = rootView.findViewById<View>(R.id.goal_divider)
                val user = UserModelManager.getCurrentUser()
                if (user != null) {
                    if (user.getBodyfatGoal() == 0f && user.goalWeight == 0f) {
                        divider.visibility = View.GONE
                    } else {
                        divider.visibility = View.VISIBLE
                    }
                }
                // Labels for the three comparison cells, matched to nameTvs by index.
                val dataNames = arrayListOf(context.resources.getString(R.string.weight),
                        context.resources.getString(R.string.bodyfat),
                        context.resources.getString(R.string.bmi))
                lastMeasureDataRly = rootView.findViewById(R.id.lastMeasureDataRly)
                lastMeasureTimeTv = rootView.findViewById(R.id.lastMeasureTimeTv)
                lastMeasureTimeTv.font(13f, Color.WHITE)
                lastMdLinearLayout = rootView.findViewById(R.id.lastMdLinearLayout)
                val weightValueTv = rootView.findViewById<TextView>(R.id.weightValueTv)
                val bodyFatValueTv = rootView.findViewById<TextView>(R.id.bodyFatValueTv)
                val bmiValueTv = rootView.findViewById<TextView>(R.id.bmiValueTv)
                val weightNameTv = rootView.findViewById<TextView>(R.id.weightNameTv)
                val bodyFatNameTv = rootView.findViewById<TextView>(R.id.bodyFatNameTv)
                val bmiNameTv = rootView.findViewById<TextView>(R.id.bmiNameTv)
                // Clears both lists before filling them, so recreating the header does not leave
                // views from an earlier inflation at indexes 0 to 2.
                valueTvs.clear()
                valueTvs.add(weightValueTv)
                valueTvs.add(bodyFatValueTv)
                valueTvs.add(bmiValueTv)
                valueTvs.forEach {
                    it.font(20f, Color.WHITE)
                }
                nameTvs.clear()
                nameTvs.add(weightNameTv)
                nameTvs.add(bodyFatNameTv)
                nameTvs.add(bmiNameTv)
                nameTvs.forEachIndexed { index, textView ->
                    textView.text = dataNames[index]
                    textView.font(13f, Color.WHITE)
                }
                measureTimeLl = rootView.findViewById(R.id.measureTimeLl)
                measureTimeLl.backgroundColor = context.getMaskColor()
                measureTimeTv = rootView.findViewById(R.id.measureTimeTv)
                measureTimeTv.font4()
                measureTimeTv.backgroundColor = context.getMaskColor()
                measureTimeTv.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                measureTimeTv.setPaddingRelative(measureTimeTv.context.dip(25), 0, 0, 0)
                unknownRl = rootView.findViewById(R.id.unknown_rl)
                unknownBtn = rootView.findViewById(R.id.unknown_btn)
                // Passes unknownList as it stands at tap time, so a list set later by
                // showUnknownData is the one that opens.
                unknownBtn.setOnClickListener {
                    context.startActivity(UnKnownMeasureDataActivity.getCallIntent(context, unknownList, true))
                }
                unknownTv = rootView.findViewById(R.id.unknown_tv)
                unknownTv.font(14f, Color.BLACK)
                unknownTv.text = context.resources.getString(R.string.unknown_measure_description)
                unknownTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image2, 0, 0, 0)
                unknownTv.gravity = Gravity.CENTER
                unknownTv.compoundDrawablePadding = unknownTv.context.dip(5)
                return rootView
            }

            /**
             * Starts the goal texts from the stored user flags. The checks against the current
             * report further down may then override them to the completed text, so the blocks must
             * run in this order. The icon is cleared first so a reached state from an earlier bind
             * does not stay.
             */
            override fun bind(data: CompareResultData, index: Int) {
                val headRl = view.findViewById<RelativeLayout>(R.id.head_rl)
                nameTv?.backgroundColor = themeColor
                headRl.background = createHeaderBackground()
                val weightGoalText = context.resources.getString(R.string.weight_goal)
                goalText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                val user = UserModelManager.getCurrentUser()
                if (user != null) {
                    val goalWeight = user.goalWeight
                    // A goal weight of 0 means no goal: the text invites the user to set one and
                    // gets the goal shape. Any other value shows the goal in the user's unit with
                    // no background.
                    if (goalWeight == 0f) {
                        goalText.text = weightGoalText
                        goalText.background = context.resources.getDrawable(R.drawable.shape_goal)
                    } else if (goalWeight != 0f) {
                        val goal = weightGoalText + ": " + WeightUnitUtils.formatWeightWithUnit(user.goalWeight, context)
                        val goalShowText = if (WeightUnitUtils.isStAndLb) {
                            "$weightGoalText: ${WeightConverter.roundOneDecimal(WeightConverter.kgToStoneRounded(user.goalWeight))}0st"
                        } else {
                            goal
                        }
                        goalText.text = goalShowText
                        goalText.background = null
                        // A stored reached flag of 1 replaces the goal value with the completed
                        // text and a trailing icon.
                        if (user.reachWeightGoalFlag == 1) {
                            goalText.text = context.resources.getString(R.string.weight_goal_complete)
                            goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                        }
                    }
                }
                bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                val bodyFatUser = UserModelManager.getCurrentUser()
                if (bodyFatUser != null) {
                    val bodyfatGoal = bodyFatUser.getBodyfatGoal()
                    if (bodyfatGoal == 0f) {
                        bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal)
                        bodyFatGoalText.background = context.resources.getDrawable(R.drawable.shape_goal)
                    } else {
                        // Shows the body-fat goal as the raw float with a percent sign. A goal of
                        // 18.5 gives the label, then ": 18.5%".
                        bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal) + ": " + bodyfatGoal + "%"
                        bodyFatGoalText.background = null
                        if (bodyFatUser.reachBodyFatGoalFlag == 1) {
                            bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal_complete)
                            bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                        }
                    }
                }
                val reportData = curReportData
                // Needs both a report and a user. Without them, the else branch shows "00.00" and
                // hides the time, comparison row, body-fat goal and divider.
                if (reportData != null && curUser != null) {
                    // Method 1 hides the body-fat goal and its divider. refreshIndicators also
                    // picks grid mode 1 for that method.
                    if (curReportData?.md?.measureMethod == 1) {
                        bodyFatGoalLl.visibility = View.GONE
                        goal_divider.visibility = View.GONE
                    } else {
                        bodyFatGoalLl.visibility = View.VISIBLE
                        goal_divider.visibility = View.VISIBLE
                    }
                    // May also stamp a missing goal time and seed initial goal values; see
                    // getGoalTimestamp.
                    val goalTimestamp = getGoalTimestamp(curUser!!)
                    // Item type 2 is read as weight here, as in buildCompareResult. With no such
                    // item, the weight text falls back to the placeholder.
                    val weightItem = reportData.findItem(2)
                    if (weightItem != null) {
                        curWeight = weightItem.value
                        showCurWeight(weightItem.value)
                    } else {
                        curWeightTv.formatValue("00.00", curWeightTextSize, Color.WHITE, "", 18)
                    }
                    // 目标设置之后的测量才参与达成判断
                    val measuredAfterGoal = reportData.md.timeStamp >= goalTimestamp * 1000L
                    // goalTimestamp is in seconds and md.timeStamp in milliseconds, hence the
                    // ×1000 above. A goal set at 1,000,000 s makes a report at 999,999,000 ms
                    // count as measured before the goal.
                    val weightGoal = UserModelManager.getCurrentUser()?.goalWeight ?: 0f
                    val initialWeight = UserModelManager.getCurrentUser()?.initialWeight ?: 0f
                    val weightReached = UserModelManager.getCurrentUser() != null && UserModelManager.getCurrentUser()!!.reachWeightGoalFlag == 1
                    val weightGoalMet = weightItem != null && isGoalReached(weightItem.value, weightGoal, initialWeight)
                    // Shows the weight goal as complete in three cases. First, the user flag is
                    // set. Second, the goal equals the initial weight and the report predates the
                    // goal. Third, the report postdates the goal and isGoalReached holds. With
                    // initial 80 and goal 70, a later reading of 69.5 shows complete; 71 does not.
                    if (weightReached || (weightGoal != 0f && weightGoal == initialWeight && !measuredAfterGoal) || (measuredAfterGoal && weightGoal != 0f && weightGoalMet)) {
                        goalText.text = context.resources.getString(R.string.weight_goal_complete)
                        goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                    }
                    // Item type 4 is read as body fat. With no such item, the body-fat text keeps
                    // whatever the user-flag block set.
                    val bodyFatItem = reportData.findItem(4)
                    val bodyfatGoal = UserModelManager.getCurrentUser()?.getBodyfatGoal() ?: 0f
                    if (bodyFatItem != null) {
                        val bodyfatReached = UserModelManager.getCurrentUser() != null && UserModelManager.getCurrentUser()!!.reachBodyFatGoalFlag == 1
                        val initialBodyfat = UserModelManager.getCurrentUser()?.initialBodyfat ?: 0f
                        val bodyfatGoalMet = isGoalReached(bodyFatItem.value, bodyfatGoal, initialBodyfat)
                        if (bodyfatReached || (bodyfatGoal != 0f && bodyfatGoal == initialBodyfat && !measuredAfterGoal) || (measuredAfterGoal && bodyfatGoal != 0f && bodyfatGoalMet)) {
                            bodyFatGoalText.text = context.resources.getString(R.string.bodyfat_goal_complete)
                            bodyFatGoalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                        }
                    }
                    measureTimeTv.visibility = View.VISIBLE
                    // Builds the measurement time from date style 1 and time style 3 of the
                    // report's date.
                    val dateStr = DateUtils.formatDateStyled(reportData.md.getDate(), 1) + " " + DateUtils.formatTimeStyled(reportData.md.getDate(), 3)
                    measureTimeTv.text = dateStr
                } else {
                    curWeightTv.formatValue("00.00", curWeightTextSize, Color.WHITE, "", 18)
                    measureTimeTv.visibility = View.GONE
                    lastMdLinearLayout.visibility = View.GONE
                    bodyFatGoalLl.visibility = View.GONE
                    goal_divider.visibility = View.GONE
                }
                // Outside comparison mode, asks for the record matched to the user's stored
                // comparison timestamp and shows the difference against it. In comparison mode the
                // header keeps the dataVS that the broadcast already drew.
                if (!isVsMode) {
                    if (reportData != null) {
                        val lastTimestamp = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_timestamp_${UserModelManager.getCurrentUser()?.serverId}", 0L, true)
                        val vsData = MeasuredDataSync.getCompareData(UserModelManager.getCurrentUser()?.serverId ?: 0L, reportData.md!!.getDate(), lastTimestamp)
                        // With no comparison record, hides the comparison row and falls back to
                        // the data bound to this row.
                        if (vsData == null) {
                            lastMdLinearLayout.visibility = View.GONE
                            showCompareData(data)
                        } else {
                            lastMdLinearLayout.visibility = View.VISIBLE
                            val result = buildCompareResult(vsData, reportData)
                            showCompareData(result)
                        }
                    } else {
                        showCompareData(data)
                    }
                }
                // The title menu uses the same data the header displays: dataVS in comparison
                // mode, the bound data otherwise.
                if (!isVsMode) {
                    updateTitleBarMenu(data)
                } else {
                    updateTitleBarMenu(dataVS)
                }
                // Rebuilds the unknown-data card and button backgrounds on every bind, so a theme
                // colour change reaches the button the next time the row binds.
                val fragmentResources = this@NewMeasureFragment.resources
                val drawable = GradientDrawable()
                drawable.setStroke(requireActivity().dip(1), fragmentResources.getColor(R.color.white))
                drawable.cornerRadius = 20f
                drawable.setColor(fragmentResources.getColor(R.color.white))
                unknownRl.background = drawable
                val btnDrawable = GradientDrawable()
                btnDrawable.setStroke(requireActivity().dip(1), themeColor)
                btnDrawable.cornerRadius = 40f
                btnDrawable.setColor(themeColor)
                unknownBtn.background = btnDrawable
                if (unknownDataExists) {
                    unknownRl.visibility = View.VISIBLE
                } else {
                    unknownRl.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Built at construction with this fragment as its view; setNeedReconnect(false) clears
     * unboundAllowed. The scan tag and the register call come later, in onViewCreated.
     */
    val scanPresenter: ScanDevicePresenter = ScanDevicePresenter(this).apply { setNeedReconnect(false) }
    /**
     * Report on screen, or null when the user has none; showMeasureData sets it. Most of the
     * report paths below read it with !!, so they expect it set.
     */
    var curReportData: ReportData? = null
    /**
     * Header data from the presenter. refreshIndicators adds it as the first list item, so
     * showMeasureData must set it before the list is first rebuilt.
     */
    lateinit var compareResultData: CompareResultData
    /**
     * Comparison picked on another screen. Only the vs-change broadcast assigns it, right after
     * setting isVsMode, so it is initialised whenever bind reads it in comparison mode.
     */
    lateinit var dataVS: CompareResultData
    /**
     * Unread flags for system messages and feedback replies, set by their broadcasts. Either flag
     * being set shows messageLayout.
     */
    private var hasRedDog = false
    private var hasRedDogFeedback = false
    /**
     * Set true by the vs-change broadcast and false by a user change. It decides whether bind
     * recomputes the comparison or keeps dataVS.
     */
    var isVsMode = false

    /**
     * Handles every action registered in onViewCreated. Whatever the action, it then updates the
     * message bar from the two unread flags.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "action_red_dog" -> hasRedDog = intent.getBooleanExtra("key_red_dog_flag", false)
                "action_red_dog_feedback" -> hasRedDogFeedback = intent.getBooleanExtra("key_red_dog_flag_feedback", false)
                "action_themecolor" -> refreshThemeColor()
                "action_weight_unit" -> measureAdapter.notifyDataSetChanged()
                "action_delete_history_data" -> {
                    // After history is deleted, calls setFirstRefresh(false) before refreshData.
                    // The same pair follows a user change and an exception-data cancel.
                    presenter.setFirstRefresh(false)
                    presenter.refreshData()
                }
                "action_change_user" -> {
                    // A user switch leaves comparison mode and scrolls back to the header. It
                    // shows the new name in the header or the title bar, depending on
                    // FeatureFlags, then reloads.
                    isVsMode = false
                    indicatorRly.scrollToPosition(0)
                    if (FeatureFlags.isNameInHeader()) {
                        nameTv?.text = UserModelManager.getCurrentUser()!!.showName
                    } else {
                        titleBar.setCaptionText(UserModelManager.getCurrentUser()!!.showName)
                    }
                    refreshTitle()
                    presenter.setFirstRefresh(false)
                    presenter.refreshData()
                    DebugLog.logDebug("hk", "measure--ACTION_CHANGE_USER")
                }
                "action_measure_fragment_vs_item_change" -> {
                    // Needs curReportData and a current user. Builds dataVS from the current
                    // report and the record found for the stored comparison time, then redraws the
                    // comparison cells. A null record yields hasLastMd false, so every cell shows
                    // "--".
                    isVsMode = true
                    val lastTimestamp = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_timestamp_" + UserModelManager.getCurrentUser()!!.serverId, 0L, true)
                    val vsData = MeasuredDataSync.getCompareData(UserModelManager.getCurrentUser()!!.serverId, curReportData!!.md.getDate(), lastTimestamp)
                    dataVS = buildCompareResult(vsData, curReportData!!)
                    if (isVsMode) {
                        showCompareData(dataVS)
                    }
                }
                "broadcast_set_goal" -> measureAdapter.notifyDataSetChanged()
                "KEY_exception_data_cancel" -> {
                    presenter.setFirstRefresh(false)
                    presenter.refreshData()
                }
                "broadcast_status_bar_color_update" -> {
                    // Reapplies the status bar colour only when main_page_type is 0. The hide and
                    // show actions below check the same setting.
                    if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 0) {
                        setStatusBarColor()
                    }
                }
                "measure_type_fragment_view_hide" -> {
                    if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 0) {
                        // Hiding the measure view stops Bluetooth and scanning and closes the
                        // Bluetooth and goal dialogs, as onHiddenFromUser does. The show action
                        // restarts both, as onVisibleToUser does.
                        resumed = false
                        if (bleDialog != null && bleDialog!!.isShowing) {
                            bleDialog!!.dismiss()
                        }
                        blePresenter.onPause()
                        scanPresenter.stopScan()
                        measureDialog.dismiss()
                    }
                }
                "measure_type_fragment_view_show" -> {
                    if (SettingsStore.getInstance().getIntFrom("main_page_type", 0, true) == 0) {
                        resumed = true
                        scanPresenter.startScan()
                        blePresenter.onResume()
                    }
                }
                "broadcast_measure_wsp_disconnect" -> blePresenter.onPause()
                "broadcast_device_disconnect" -> {
                    scanPresenter.stopScan()
                    blePresenter.onPause()
                }
                "broadcast_delay_scan" -> {
                    // Keeps delay_scan true for 5 seconds while scan and Bluetooth are stopped.
                    // When the delay ends the flag is cleared first. The restart is skipped if the
                    // fragment was detached meanwhile.
                    SettingsStore.getInstance().editConfig().putBoolean("delay_scan", true).commit()
                    stopScanAndBle()
                    handler.postDelayed({
                        SettingsStore.getInstance().editConfig().putBoolean("delay_scan", false).commit()
                        if (!isAdded) return@postDelayed
                        scanPresenter.setScanEnabled(true)
                        scanPresenter.startScan()
                    }, 5000L)
                }
                "broadcast_show_wsp_process_error" -> {
                    // onError in this fragment also sends this action. So an error clears the
                    // scanned list and resets the measuring state here as well.
                    scanPresenter.cancelScan()
                    resetMeasure()
                }
                "broadcast_temporary_use" -> blePresenter.setTemporaryUse(true)
                "broadcast_device_update" -> refreshAdvertising()
                "broadcast_show_scale_guide" -> showScaleGuideNow()
            }
            // Recomputes the message bar's visibility and click target after every broadcast. When
            // both flags are set, system messages take precedence over feedback.
            if (!hasRedDog && !hasRedDogFeedback) {
                messageLayout.visibility = View.GONE
            } else {
                messageLayout.visibility = View.VISIBLE
            }
            if (hasRedDog) {
                messageLayout.setOnClickListener {
                    // FeatureFlags chooses between the new and the old system message screen.
                    if (FeatureFlags.useNewMessagePage()) {
                        this@NewMeasureFragment.startActivity(NewSystemMessageActivity.getCallIntent(context))
                    } else {
                        this@NewMeasureFragment.startActivity(SystemMessageActivity.newIntent(context))
                    }
                }
            } else {
                messageLayout.setOnClickListener {
                    this@NewMeasureFragment.startActivity(FeedBackMessageActivity.getCallIntent(context))
                }
            }
        }
    }

    /**
     * These three lazy members need an attached context the first time they are read. createView
     * reads all of them, so they exist from that point on.
     */
    val indicatorDecoration: DividerItemDecoration by lazy {
        DividerItemDecoration.Builder()
                .setInset(requireContext().dip(30))
                .setIncludeLast(true)
                .setWidth(1.0f)
                .setColor(requireContext().lineColorE3E3E3)
                .build()
    }
    val indicatorLayoutManager: IndicateGridLayoutManager by lazy {
        IndicateGridLayoutManager(true, indicatorDecoration, requireContext(), 3)
    }
    val measureAdapter: IndicateAdapter by lazy {
        // Passes in the header holder, so the adapter's first item is drawn by headerHolder.
        IndicateAdapter(requireContext(), headerHolder, indicatorLayoutManager, themeColor, true)
    }
    override val presenter: NewMeasurePresenter = NewMeasurePresenter(this)
    /**
     * Becomes false once clearAnimTask has run. showWeight then ignores zero readings until a
     * non-zero reading turns it back on.
     */
    private var showWeightEnabled = true

    /**
     * showWeight posts this 3 seconds after a reading, and any non-zero reading cancels it. If it
     * runs while a measurement is still in state 1, the screen is reset.
     */
    private val clearAnimTask = Runnable {
        DebugLog.logDebug("NewMeasureFragment", "\u6267\u884c\u6e05\u9664\u52a8\u753b\u884c\u4e3a------$animStatus")
        showWeightEnabled = false
        if (animStatus == 1) {
            resetMeasure()
        }
    }

    /**
     * Read again from UserModelManager on every access, so each curUser!! below consults the
     * manager afresh.
     */
    val curUser: UserModel?
        get() = UserModelManager.getCurrentUser()

    /**
     * Applies the theme colour with light status-bar text, fitting the system windows and with
     * keyboard handling on.
     */
    private fun setStatusBarColor() {
        StatusBarBuilder.with(this).reset().statusBarColor(ThemeColorResolver.getThemeColorRes(requireContext())).statusBarDarkFont(false)
                .fitsSystemWindows(true).keyboardEnable(true).init()
    }

    /**
     * Requests the ad card only when there is no report, no bound scale and the per-user setting
     * allows ads; the setting defaults to true. With no logged-in user, no ad is shown. The card
     * stays hidden until showAdvertising reveals it with the loaded data.
     */
    private fun refreshAdvertising() {
        val showAdv = if (UserModelManager.getLoggedInUser() != null) {
            SettingsStore.getInstance().getConfigBoolean("key_is_show_advertising_weight" + UserModelManager.getLoggedInUser()!!.serverId, true)
        } else {
            false
        }
        if (curReportData == null && !presenter.hasBindDevice() && showAdv) {
            // Closing the ad turns the setting off for the logged-in user, so later refreshes skip
            // the request.
            advCloseIv?.setOnClickListener {
                SettingsStore.getInstance().editConfig()
                        .putBoolean("key_is_show_advertising_weight" + UserModelManager.getLoggedInUser()!!.serverId, false).apply()
                advRootCdv?.visibility = View.GONE
            }
            // 先隐藏，广告数据返回后再显示
            advRootCdv?.visibility = View.GONE
            presenter.loadAdvertising()
        } else {
            advRootCdv?.visibility = View.GONE
        }
    }

    /**
     * Acts only in state 1, so a finish animation in state 2 keeps running.
     */
    private fun stopMeasuringAnim() {
        if (animStatus == 1) {
            animStatus = 0
            curWeightTv.clearAnimation()
            measuringAnimIv.setBackgroundResource(R.drawable.measureing_anim_image)
        }
    }

    /**
     * Runs the same reset as a failure, then tells other screens the measurement finished.
     */
    private fun finishMeasure() {
        resetMeasure()
        //测量完成 发送广播
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("broadcast_measure_tips_finish"))
    }

    /**
     * Cancels the measuring animation, clears the weight animation, then rebuilds the list from
     * curReportData. The rebuild needs compareResultData to be set.
     */
    private fun resetMeasure() {
        cancelMeasureAnim()
        stopMeasuringAnim()
        refreshIndicators()
    }

    /**
     * Returns the user's goal time in seconds. A stored 0 becomes the current time and is written
     * to the matching local user record. It also seeds initial goal values: for a goal that is not
     * reached and whose initial value is 0, the latest stored weight or body fat is sent to the
     * presenter. With both flags 0, initialWeight 0 and a latest weight of 72.4, it calls
     * initGoalData(id, 72.4, body fat or 0).
     */
    private fun getGoalTimestamp(user: UserModel): Long {
        var goalTimestamp = user.setGoalAt
        if (goalTimestamp == 0L) {
            goalTimestamp = DateUtils.toUnixSeconds(Date())
            val localUser = userRepository.getUserByServerId(user.serverId)
            if (localUser != null) {
                localUser.setSetGoalAt(goalTimestamp)
                userRepository.updateUser(localUser)
            }
        }
        // 目标未达成且未记录初始值时，用已有测量数据初始化
        val initWeight = if (user.reachWeightGoalFlag == 0 && user.initialWeight == 0f) {
            MeasuredDataSync.getLatestWeightData(user.serverId)?.weight ?: 0f
        } else {
            0f
        }
        val initBodyfat = if (user.reachBodyFatGoalFlag == 0 && user.initialBodyfat == 0f) {
            MeasuredDataSync.getLatestBodyFatData(user.serverId)?.bodyfat ?: 0f
        } else {
            0f
        }
        if (initWeight != 0f || initBodyfat != 0f) {
            presenter.initGoalData(user.serverId, initWeight, initBodyfat)
        }
        return goalTimestamp
    }

    /**
     * Builds the comparison between a report and an earlier record. With no earlier record it only
     * sets hasLastMd to false. The weight difference is this minus last, so 70.0 against 71.5
     * gives -1.5. Items 2 and 3 of the report are read without a null check.
     */
    private fun buildCompareResult(earlierData: BodyMeasurement?, reportData: ReportData): CompareResultData {
        val result = CompareResultData()
        if (earlierData != null) {
            result.hasLastMd = true
            result.lastData = earlierData
            result.lastDate = Date(earlierData.timeStamp)
            result.thisWeight = reportData.findItem(2).value
            result.lastWeight = earlierData.weight
            result.weightDif = result.thisWeight - result.lastWeight
            val thisBmi = WeightConverter.roundOneDecimal(reportData.findItem(3).value)
            result.bmiDif = WeightConverter.roundOneDecimal(thisBmi - WeightConverter.roundOneDecimal(earlierData.bmi))
            // Compares body fat only when both values are non-zero and neither measurement used
            // method 1. Otherwise showBodyFat is false and the difference is 0.
            val noBodyFat = earlierData.method == 1 || reportData.md.measureMethod == 1
            val thisBodyFat = reportData.findItem(4)?.value ?: 0f
            val lastBodyFat = earlierData.bodyfat ?: 0f
            if (thisBodyFat != 0f && lastBodyFat != 0f && !noBodyFat) {
                result.bodyFatDif = WeightConverter.roundOneDecimal(thisBodyFat - lastBodyFat)
            } else {
                result.showBodyFat = false
                result.bodyFatDif = 0f
            }
            val bmi = WeightConverter.roundOneDecimal(reportData.findItem(3).value)
            result.bmiDif = WeightConverter.roundOneDecimal(bmi - WeightConverter.roundOneDecimal(earlierData.bmi))
        } else {
            result.hasLastMd = false
        }
        return result
    }

    /**
     * Fills the header's three comparison cells and its "since" line. With no earlier record, the
     * line is hidden and every cell shows "--". The row's click handler is set either way, but it
     * acts only when there is an earlier record.
     */
    private fun showCompareData(data: CompareResultData) {
        if (data.hasLastMd) {
            lastMeasureTimeTv.visibility = View.VISIBLE
            val language = SettingsStore.getInstance().getStringFrom("sp_key_language", null, true)
            // Japanese settings put the "come from" text after the date; other languages put it
            // before.
            if (language != UiContract.LanguageType.JAPAN_TRAD_TYPE.code && language != "ja") {
                lastMeasureTimeTv.text = requireContext().resources.getString(R.string.come_from) + " " +
                        DateUtils.formatDateStyled(data.lastDate, 1) + " " + DateUtils.formatTimeStyled(data.lastDate, 3)
            } else {
                lastMeasureTimeTv.text = DateUtils.formatDateStyled(data.lastDate, 1) + " " + DateUtils.formatTimeStyled(data.lastDate, 3) + " " +
                        requireContext().resources.getString(R.string.come_from)
            }
            // Takes the weight sign from weightDif, while the number is the absolute difference of
            // the unit-rounded weights. Last 71.5 and this 70.0 give "-" plus 1.5 in the user's
            // unit. Body fat and BMI only add "+", since a negative number prints its own minus:
            // 0.4 shows "+0.4" and -0.6 shows "-0.6".
            val weightPrefix = if (data.weightDif > 0f) {
                "+"
            } else if (data.weightDif < 0f) {
                "-"
            } else {
                ""
            }
            val bodyFatPrefix = if (data.bodyFatDif > 0f) "+" else ""
            val bmiPrefix = if (data.bmiDif > 0f) "+" else ""
            val bodyFatDif = bodyFatPrefix + data.bodyFatDif
            val bmiDif = bmiPrefix + data.bmiDif
            if (!WeightUnitUtils.isStAndLb && !WeightUnitUtils.isStAndLb) {
                val weightDif = Math.abs(WeightUnitUtils.roundWeight(requireContext(), data.lastWeight) -
                        WeightUnitUtils.roundWeight(requireContext(), data.thisWeight))
                val weightValueStr = WeightUnitUtils.formatWeightValue(requireContext(), weightDif)
                val weightText = weightPrefix + weightValueStr
                DebugLog.logDebug("hk", "data.lastWeight:" + data.lastWeight + "---data.thisWeight" + data.thisWeight + "---" + weightDif + "---" + weightValueStr)
                DebugLog.logDebug("hk", "weightValueStr:$weightValueStr")
                valueTvs[0].formatValue(weightText, 20, Color.WHITE, WeightUnitUtils.getWeightUnitLabel(requireContext()), 12)
            } else {
                // For stone and pound, WeightConverter builds the difference text and the sign
                // still comes from weightDif. The unit is already inside that text, so no unit
                // label is passed.
                val weightText = weightPrefix + WeightConverter.formatWeightDifference(data.thisWeight, data.lastWeight, WeightUnitUtils.isStAndLb)
                valueTvs[0].formatValue(weightText, 20, Color.WHITE, "", 12)
            }
            if (data.showBodyFat) {
                measure_head_bodyfat_ll.visibility = View.VISIBLE
                // Shows the body-fat difference only when the current report's body fat is valid
                // and non-zero; otherwise the cell shows "--". This needs curReportData to be
                // non-null.
                if (curReportData!!.md.isValidData()) {
                    if (curReportData!!.md.bodyfat != 0f) {
                        valueTvs[1].formatValue(bodyFatDif, 18, Color.WHITE, "%", 13)
                    } else {
                        valueTvs[1].formatValue("--", 18, Color.WHITE, "", 13)
                    }
                } else {
                    valueTvs[1].formatValue("--", 18, Color.WHITE, "", 13)
                }
            } else {
                measure_head_bodyfat_ll.visibility = View.GONE
            }
            valueTvs[2].formatValue(bmiDif, 20, Color.WHITE, "", 12)
        } else {
            lastMeasureTimeTv.visibility = View.GONE
            valueTvs.forEach {
                it.text = "--"
            }
        }
        // Opens the history comparison of the earlier record against the current report, with
        // request code 0. onActivityResult only logs that code.
        lastMeasureDataRly.setOnClickListener {
            if (data.hasLastMd) {
                val mapper = MeasuredDataMapper()
                val activity = activity!!
                val intent = NewHistoryActivity.getCallIntent(requireContext(), mapper.transform(data.lastData)!!,
                        curReportData!!.md, data.lastData!!.userId)
                activity.startActivityForResult(intent, 0)
            }
        }
    }

    /**
     * Clears the pending flag and the stored setting before showing the guide, so it appears once.
     */
    private fun showScaleGuideNow() {
        showScaleGuide = false
        SettingsStore.getInstance().editConfig().putBoolean("key_is_show_scale_guide", false).commit()
        UserGuideDescDialog(requireContext(), themeColor).show()
    }

    /**
     * Replaces the device-only listener set in createView with a menu of manual entry, device
     * management and sharing. The share item is listed even without a report, with a different
     * icon, and then does nothing. Choices are matched by their label text.
     */
    private fun updateTitleBarMenu(data: CompareResultData) {
        titleBar.setRightClickListener {
            val items = ArrayList<Pair<Int, String>>()
            items.add(Pair(R.drawable.measure_fragment_hand_measure,
                    requireContext().resources.getString(R.string.detection_manually)))
            items.add(Pair(R.drawable.measure_fragment_device_manager_image,
                    requireContext().resources.getString(R.string.device_manage)))
            if (curReportData != null) {
                items.add(Pair(R.drawable.share_image, requireContext().resources.getString(R.string.share)))
            } else {
                items.add(Pair(R.drawable.unable_share_image, requireContext().resources.getString(R.string.share)))
            }
            val popup = ItemPickerPopup(requireContext(), themeColor, items, "")
            popup.setOnItemClickListener itemClick@{ itemName: String ->
                if (itemName == requireContext().resources.getString(R.string.share)) {
                    if (curReportData == null) {
                        return@itemClick
                    }
                    // With an earlier record, sharing compares against the record found for the
                    // stored comparison time, or passes -1 when none is found. Without an earlier
                    // record it passes -1 and sets the last flag to true.
                    if (data.hasLastMd) {
                        val lastTimestamp = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_timestamp_" + UserModelManager.getCurrentUser()!!.serverId, 0L, true)
                        val vsData = MeasuredDataSync.getCompareData(UserModelManager.getCurrentUser()!!.serverId, curReportData!!.md.getDate(), lastTimestamp)
                        if (vsData != null) {
                            requireContext().startActivity(CompareDataActivity.getCallIntent(requireContext(),
                                    UserModelManager.getCurrentUser()!!.serverId, curReportData!!.md.timeStamp, vsData.timeStamp))
                        } else {
                            requireContext().startActivity(CompareDataActivity.getCallIntent(requireContext(),
                                    UserModelManager.getCurrentUser()!!.serverId, curReportData!!.md.timeStamp, -1L))
                        }
                    } else {
                        requireContext().startActivity(CompareDataActivity.getCallIntent(requireContext(),
                                UserModelManager.getCurrentUser()!!.serverId, curReportData!!.md.timeStamp, -1L, true))
                    }
                } else if (itemName == requireContext().resources.getString(R.string.detection_manually)) {
                    requireContext().startActivity(AddDataActivity.getCallIntent(requireContext()))
                } else if (itemName == requireContext().resources.getString(R.string.device_manage)) {
                    // Opens the device list when the presenter reports a bound scale, and the bind
                    // screen otherwise.
                    if (presenter.hasBindDevice()) {
                        requireContext().startActivity(MyDeviceActivity.getCallIntent(requireContext()))
                    } else {
                        requireContext().startActivity(BindDeviceActivity.getCallIntent(requireContext()))
                    }
                }
            }
            popup.show(titleBar.rightIv)
        }
    }

    /**
     * Marks the weight and body-fat goals as reached from the current report. If either is
     * reached, it pushes the state and may show the goal dialog. It needs a user and a report, and
     * returns at once when both flags are already 1.
     */
    private fun checkGoalReached() {
        if (curUser == null) {
            return
        }
        if (curReportData == null) {
            return
        }
        val goalTimestamp = getGoalTimestamp(curUser!!)
        val goalWeight = curUser!!.goalWeight
        val bodyfatGoal = curUser!!.getBodyfatGoal()
        val reachWeightGoalFlag = curUser!!.reachWeightGoalFlag
        val reachBodyFatGoalFlag = curUser!!.reachBodyFatGoalFlag
        val initialWeight = curUser!!.initialWeight
        val initialBodyfat = curUser!!.initialBodyfat
        if (reachBodyFatGoalFlag == 1 && reachWeightGoalFlag == 1) {
            return
        }
        val checkBodyFat = bodyfatGoal != 0f && reachBodyFatGoalFlag == 0
        val checkWeight = goalWeight != 0f && reachWeightGoalFlag == 0
        // Checks a goal only if it is set (non-zero) and not yet reached. It also requires a
        // report at or after the goal time, unless the goal equals its initial value, in which
        // case isGoalReached is true anyway.
        if (checkWeight) {
            if (curReportData!!.md.timeStamp >= goalTimestamp * 1000L || goalWeight == initialWeight) {
                if (isGoalReached(curReportData!!.md.weight, goalWeight, initialWeight)) {
                    // Writes the flag to the in-memory user and to the matching local record,
                    // copying both flags, then marks the target for upload for this user.
                    curUser!!.reachWeightGoalFlag = 1
                    UserModelManager.updateUser(curUser!!)
                    val allLocalUsers = userRepository.getAllLocalUsers("")
                    val localUser = allLocalUsers.find { it.serverId == curUser!!.serverId }
                    if (localUser != null) {
                        localUser.setReachWeightGoalFlag(curUser!!.reachWeightGoalFlag)
                        localUser.setReachBodyFatGoalFlag(curUser!!.reachBodyFatGoalFlag)
                        userRepository.updateUser(localUser)
                    }
                    spHelper.editConfig().putBoolean("key_target_need_upload" + curUser!!.serverId, true).commit()
                }
            }
        }
        if (checkBodyFat) {
            if (curReportData!!.md.timeStamp >= goalTimestamp * 1000L || bodyfatGoal == initialBodyfat) {
                if (isGoalReached(curReportData!!.md.bodyfat, bodyfatGoal, initialBodyfat)) {
                    curUser!!.reachBodyFatGoalFlag = 1
                    UserModelManager.updateUser(curUser!!)
                    val allLocalUsers = userRepository.getAllLocalUsers("")
                    val localUser = allLocalUsers.find { it.serverId == curUser!!.serverId }
                    if (localUser != null) {
                        localUser.setReachWeightGoalFlag(curUser!!.reachWeightGoalFlag)
                        localUser.setReachBodyFatGoalFlag(curUser!!.reachBodyFatGoalFlag)
                        userRepository.updateUser(localUser)
                    }
                    spHelper.editConfig().putBoolean("key_target_need_upload" + curUser!!.serverId, true).commit()
                }
            }
        }
        val weightReached = curUser!!.reachWeightGoalFlag == 1
        val bodyFatReached = curUser!!.reachBodyFatGoalFlag == 1
        // Returns when nothing is reached. From here the presenter gets both flags and the dialog
        // is told which goals are met.
        if (!weightReached && !bodyFatReached) {
            return
        }
        presenter.updateGoalReachState(curUser!!.serverId, weightReached, bodyFatReached)
        measureDialog.setReachState(weightReached, bodyFatReached)
        if (!measureDialog.isShowing) {
            // If body fat is reached, the body-fat preference alone decides whether the dialog
            // shows; otherwise the weight preference decides. With both reached, need_weight true
            // and need_bodyfat false, nothing is shown.
            val needWeight = if (weightReached) spHelper.getBooleanFrom("key_target_need_weight", true, true) else false
            val needShow = if (bodyFatReached) spHelper.getBooleanFrom("key_target_need_bodyfat", true, true) else needWeight
            if (needShow) {
                measureDialog.show()
            }
        }
    }

    /**
     * Turns scan retry off, clears the found devices, pauses scan and Bluetooth, and hides the
     * connection icon. Callers that restart later turn retry on again.
     */
    private fun stopScanAndBle() {
        scanPresenter.setScanEnabled(false)
        scanPresenter.cancelScan()
        scanPresenter.stopScan()
        blePresenter.onPause()
        bleIv?.visibility = View.GONE
    }

    /**
     * key_ble_is_open works as a shown-once flag. False means the dialog may appear; it is set
     * true as the dialog is built, and onBleOpen sets it back to false. The dialog appears only
     * while the screen is resumed, and finishMeasure then ends any measurement.
     */
    fun onBleClosed() {
        stopMeasuringAnim()
        val isOpenBle = SettingsStore.getInstance().getConfigBoolean("key_ble_is_open", false)
        DebugLog.logDebug("zhao", "\u84dd\u7259\u65ad\u5f00")
        if (!isOpenBle) {
            SettingsStore.getInstance().editConfig().putBoolean("key_ble_is_open", true).apply()
            DebugLog.logDebug("KotlinFragment", "\u84dd\u7259\u672a\u5f00\u542f---NewMeasureFragment---2-----$resumed")
            bleDialog = BleDialogHelper.createBleDialog(activity!!)
            if (bleDialog != null && !bleDialog!!.isShowing && resumed) {
                bleDialog!!.show()
            }
        }
        bleIv?.visibility = View.GONE
        finishMeasure()
    }

    /**
     * Stops everything, then restarts scan and Bluetooth 800 ms later on mainHandler.
     */
    fun onScanRestart() {
        stopScanAndBle()
        mainHandler.postDelayed({
            scanPresenter.setScanEnabled(true)
            scanPresenter.startScan()
            blePresenter.onResume()
        }, 800L)
    }

    /**
     * Rebuilds the adapter list: the header first, then the indicator items, then empty strings to
     * pad the last row. With no report, an empty report with scaleType 1 and measureMode 1
     * supplies placeholder cells in grid mode 2. Method 1 uses mode 1 and other reports mode 3.
     * For scaleType below 10, only item types 2, 3, 4, 7, 8, 10, 12, 13, 15 and 16 are kept.
     */
    fun refreshIndicators() {
        val reportData = curReportData
        val items = ArrayList<Any>()
        val itemDataList = ArrayList<ReportItemData>()
        if (reportData == null) {
            val deviceInfo = DeviceInfoModel()
            deviceInfo.scaleType = 1
            deviceInfo.measureMode = 1
            indicatorLayoutManager.setMode(2)
            val emptyData = MeasuredDataModel()
            val emptyReport = ReportData(emptyData, deviceInfo, requireContext())
            items.add(compareResultData)
            itemDataList.addAll(emptyReport.list)
        } else {
            if (curReportData?.md?.measureMethod == 1) {
                indicatorLayoutManager.setMode(1)
            } else {
                indicatorLayoutManager.setMode(3)
            }
            items.add(compareResultData)
            if (reportData.md.scaleType < 10) {
                itemDataList.addAll(reportData.list.filter {
                    it.type == 2 || it.type == 4 || it.type == 15 || it.type == 16 || it.type == 3 || it.type == 7 ||
                            it.type == 8 || it.type == 10 || it.type == 12 || it.type == 13
                })
            } else {
                itemDataList.addAll(reportData.list)
            }
        }
        indicatorLayoutManager.setItems(itemDataList)
        items.addAll(itemDataList)
        // 末行不足三个时用空项补齐
        val emptyCount = 3 - itemDataList.size % 3
        // Ten items leave one in the last row, so 3 - 1 = 2 blanks are added. Nine items fill
        // every row and still get a single blank.
        if (itemDataList.size % 3 > 0) {
            for (i in 0 until emptyCount) {
                items.add("")
            }
        } else {
            items.add("")
        }
        // Shows the remark row, divider and index instruction only with a report. The instruction
        // is hidden for method 1 or a medicalFlag of -1. Tapping the remark opens the report's
        // indicator screen.
        if (curReportData != null) {
            divideTv?.visibility = View.VISIBLE
            remarkLly?.visibility = View.VISIBLE
            remarkTv?.text = reportData?.md?.remark ?: ""
            remarkLly?.setOnClickListener {
                requireContext().startActivity(IndicateActivity.getCallIntent(requireContext(), reportData!!.md))
            }
            if (curReportData?.md?.measureMethod == 1 || curReportData?.md?.medicalFlag == -1) {
                medicalTv?.visibility = View.GONE
            } else {
                medicalTv?.visibility = View.VISIBLE
                medicalTv?.text = requireContext().resources.getString(R.string.idex_instruction)
            }
        } else {
            remarkLly?.visibility = View.GONE
            divideTv?.visibility = View.GONE
            medicalTv?.visibility = View.GONE
        }
        refreshAdvertising()
        // When the last row is only partly filled, the layout manager pads its own list, and the
        // decoration is removed and added again so it is redrawn.
        if (itemDataList.size % 3 > 0) {
            indicatorLayoutManager.updateLastRow()
            indicatorRly.removeItemDecoration(indicatorDecoration)
            indicatorRly.addItemDecoration(indicatorDecoration)
        }
        indicatorLayoutManager.refreshIndicator()
        measureAdapter.setItems(items)
    }

    /**
     * Called when the measurement is cancelled: resets the screen and tells other screens it
     * failed.
     */
    override fun onCancel() {
        resetMeasure()
        //测量失败 发送广播 通知UI页面动画
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("broadcast_measure_tips_failure"))
    }

    /**
     * Sets the title colour and shows the current user's name in the header or the title bar,
     * depending on FeatureFlags. It needs a current user.
     */
    fun initTitle() {
        titleBar.titleTv.textColor = Color.WHITE
        if (FeatureFlags.isNameInHeader()) {
            nameTv?.text = UserModelManager.getCurrentUser()!!.showName
        } else {
            titleBar.setCaptionText(UserModelManager.getCurrentUser()!!.showName)
        }
    }

    /**
     * Emits once whether no exception dialog is currently counted as open.
     */
    fun canShowExceptionDialog(): Observable<Boolean> {
        return Observable.just(measureExceptionDialogCount <= 0)
    }

    fun onExceptionDialogDismiss() {
        measureExceptionDialogCount--
    }

    /**
     * Logged-in users see the finish animation, which then shows the report; otherwise the
     * presenter reloads. The finish broadcast is sent in both cases.
     */
    fun onMeasureComplete(reportData: ReportData) {
        Analytics.logEvent(ctx, "measure_weight")
        measuringAnimIv.clearAnimation()
        if (userRepository.isLogin()) {
            playFinishAnim(reportData)
        } else {
            presenter.refreshData(true)
        }
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(NewMeasurePresenter.measureFinishAction))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            DebugLog.logDebug("onActivityResult", "\u9009\u62e9\u4e86\u5bf9\u6bd4\u7684\u6570\u636e\uff0c\u8fd4\u56de")
        }
    }

    /**
     * Uses four stops of the theme colour and a last stop ANDed with 0x99FFFFFF. That keeps the
     * RGB and caps the alpha at 0x99, so an opaque theme fades to 153/255, about 60% opacity, at
     * the bottom.
     */
    fun createHeaderBackground(): GradientDrawable {
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(themeColor, themeColor, themeColor, themeColor, themeColor and 0x99FFFFFF.toInt()))
    }

    /**
     * Clears the shown-once flag, so the next Bluetooth-off callback may show the dialog again.
     */
    fun onBleOpen() {
        SettingsStore.getInstance().editConfig().putBoolean("key_ble_is_open", false).apply()
    }

    fun cancelMeasureAnim() {
        measureAnim.cancel()
    }

    /**
     * Releases both presenters, drops the clear task and every mainHandler callback, and
     * unregisters the receiver that onViewCreated registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        blePresenter.onDestroy()
        scanPresenter.release()
        handler.removeCallbacks(clearAnimTask)
        mainHandler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
    }

    /**
     * Recolours the title bar and rebinds the list so the header and cells pick up the new theme
     * colour.
     */
    fun refreshThemeColor() {
        titleBar.backgroundColor = themeColor
        measureAdapter.notifyDataSetChanged()
    }

    /**
     * Marks this user id as a visitor in settings and opens the error screen sliding in from the
     * bottom. It then broadcasts the process error, which this fragment's receiver also handles,
     * and ends the measurement.
     */
    override fun onError(code: Int, userId: String) {
        spHelper.editConfig().putBoolean("key_is_user_visitor$userId", true).commit()
        navigate(WspErrorActivity.getCallIntent(requireContext(), 1, code))
        activity?.overridePendingTransition(R.anim.bottom_enter, R.anim.anim_default_none)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("broadcast_show_wsp_process_error"))
        finishMeasure()
    }

    /**
     * Called for each reading, and each call posts clearAnimTask for 3 seconds. A non-zero weight
     * cancels it at once, turns the display back on and restarts the measuring state. So 3 seconds
     * of zero readings turn the display off and reset an ongoing measurement, while any non-zero
     * reading keeps it live.
     */
    fun showWeight(weight: Float) {
        handler.postDelayed(clearAnimTask, 3000L)
        if (weight != 0f) {
            DebugLog.logDebug("NewMeasureFragment", "\u79fb\u9664\u6e05\u9664\u52a8\u753b\u884c\u4e3a")
            showWeightEnabled = true
            handler.removeCallbacks(clearAnimTask)
            onMeasureStart()
        }
        if (showWeightEnabled) {
            showCurWeight(weight)
        }
    }

    /**
     * Catches exceptions from setting the icon and logs them, so a bad resource id leaves the icon
     * as it was. Nothing happens while the fragment is detached.
     */
    override fun showBattery(resId: Int) {
        try {
            if (isAdded) {
                batteryIv?.let {
                    it.visibility = View.VISIBLE
                    it.backgroundResource = resId
                }
            }
        } catch (e: Exception) {
            com.dravanex.qnble.utils.BleLogger.i("NewMeasureFragment", "\u8d44\u6e90\u672a\u627e\u5230")
        }
    }

    /**
     * Reset and failure broadcast, as in onCancel.
     */
    fun onMeasureError() {
        resetMeasure()
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("broadcast_measure_tips_failure"))
    }

    /**
     * Stores the list and the flag, then rebinds so the header shows or hides the unknown-data
     * box.
     */
    override fun showUnknownData(exists: Boolean, unknownList: ArrayList<UnKnownData>) {
        this.unknownList = unknownList
        unknownDataExists = exists
        measureAdapter.notifyDataSetChanged()
    }

    /**
     * Applies the same shown-once dialog rule as onBleClosed, without ending a measurement, and
     * only while an activity is attached.
     */
    override fun showScanning() {
        val isOpenBle = SettingsStore.getInstance().getConfigBoolean("key_ble_is_open", false)
        DebugLog.logDebug("zhao", "\u84dd\u7259\u672a\u5f00\u542f:isOpenBle:---------$isOpenBle")
        if (!isOpenBle) {
            SettingsStore.getInstance().editConfig().putBoolean("key_ble_is_open", true).apply()
            DebugLog.logDebug("KotlinFragment", "\u84dd\u7259\u672a\u5f00\u542f---NewMeasureFragment---1------$resumed")
            activity?.let {
                bleDialog = BleDialogHelper.createBleDialog(it)
                if (bleDialog != null && !bleDialog!!.isShowing && resumed) {
                    bleDialog!!.show()
                }
            }
        }
    }

    fun onExceptionDialogShow() {
        measureExceptionDialogCount++
    }

    /**
     * When the Bluetooth presenter accepts the device, stops scanning so it can connect; otherwise
     * clears the scanned list.
     */
    override fun onDeviceFound(scanDevice: ScanDevice) {
        if (blePresenter.isTargetDevice(scanDevice)) {
            scanPresenter.stopForConnect()
        } else {
            scanPresenter.cancelScan()
        }
    }

    /**
     * Same name placement as initTitle, used after a user change.
     */
    fun refreshTitle() {
        if (FeatureFlags.isNameInHeader()) {
            nameTv?.text = UserModelManager.getCurrentUser()!!.showName
        } else {
            titleBar.setCaptionText(UserModelManager.getCurrentUser()!!.showName)
        }
    }

    override fun onStop() {
        super.onStop()
        measureDialog.dismiss()
    }

    /**
     * Shows a short error toast, ends the measurement and hides the connection icon.
     */
    fun onBleError() {
        Toast.makeText(requireActivity(), R.string.BLEError, Toast.LENGTH_SHORT).show()
        finishMeasure()
        bleIv?.visibility = View.GONE
    }

    /**
     * Starts the measuring animation and enters state 1. It replaces the weight with "--", which
     * showWeight overwrites right away while the display is on.
     */
    override fun onMeasureStart() {
        measuringAnimIv.startAnimation(measureAnim)
        animStatus = 1
        curWeightTv.text = "--"
    }

    /**
     * Hides the connection icon, clears the scan and rescans when isAutoRescan holds. It then
     * rebuilds the list and ends the measurement; finishMeasure repeats the rebuild and the
     * animation stop.
     */
    override fun onDisconnect() {
        bleIv?.visibility = View.GONE
        scanPresenter.cancelScan()
        if (blePresenter.isAutoRescan()) {
            scanPresenter.restartScan()
        }
        refreshIndicators()
        stopMeasuringAnim()
        finishMeasure()
    }

    /**
     * Shows the ad card. The image loads only for a non-empty URL, and a tap opens the link
     * through ACTION_VIEW only when a link is set.
     */
    fun showAdvertising(imageUrl: String?, linkUrl: String?) {
        advRootCdv?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUtils.displayImage(imageUrl, advContentIv, R.drawable.icon_adv_holder)
        }
        advContentIv?.setOnClickListener {
            if (!TextUtils.isEmpty(linkUrl)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(linkUrl)
                startActivity(intent)
            }
        }
    }

    /**
     * Shows the connection icon and scrolls back to the header so the live weight is visible.
     */
    fun onConnected() {
        bleIv?.visibility = View.VISIBLE
        indicatorRly.scrollToPosition(0)
    }

    /**
     * For units other than stone and pound, the weight is formatted with a separate unit label at
     * size 40. Values not in jin are first rounded to the unit. Stone-and-pound text already
     * carries its unit and uses the smaller size of 35.
     */
    fun showCurWeight(weight: Float) {
        if (!WeightUnitUtils.isStAndLb && !WeightUnitUtils.isStAndLb) {
            if (WeightUnitUtils.isJin) {
                val weightText = WeightUnitUtils.formatWeightValue(requireContext(), weight)
                curWeightTv.formatValue(weightText, curWeightTextSize, Color.WHITE, WeightUnitUtils.getWeightUnitLabel(requireContext()), 18)
            } else {
                val weightText = WeightUnitUtils.formatWeightValue(requireContext(), WeightUnitUtils.roundWeight(requireContext(), weight))
                curWeightTv.formatValue(weightText, curWeightTextSize, Color.WHITE, WeightUnitUtils.getWeightUnitLabel(requireContext()), 18)
            }
        } else {
            val weightText = WeightUnitUtils.formatWeightWithUnit(weight, requireContext())
            curWeightTv.formatValueWithUnit(weightText, bigTextSize, Color.WHITE, 18)
        }
    }

    /**
     * Inflates the page and sets up the title bar and the indicator list with its layout manager,
     * adapter and decoration. It also prepares the message bar and stores the remark and ad views.
     * When the header binds, updateTitleBarMenu replaces the title bar click set here.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_new_measure, null)
        titleBar = view.findViewById(R.id.titleBar)
        titleBar.setRightIconRes(R.drawable.measure_add_device)
        if (!FeatureFlags.isNameInHeader()) {
            titleBar.setCaptionText(UserModelManager.getCurrentUser()!!.showName)
        }
        titleBar.setRightClickListener {
            if (presenter.hasBindDevice()) {
                context.startActivity(MyDeviceActivity.getCallIntent(context))
            } else {
                context.startActivity(BindDeviceActivity.getCallIntent(context))
            }
        }
        titleBar.setIconColor(Color.WHITE)
        titleBar.backgroundColor = themeColor
        indicatorRly = view.findViewById(R.id.recyclerView)
        indicatorRly.layoutManager = indicatorLayoutManager
        indicatorRly.overScrollMode = View.OVER_SCROLL_NEVER
        indicatorRly.adapter = measureAdapter
        indicatorRly.setHasFixedSize(true)
        indicatorRly.isNestedScrollingEnabled = false
        indicatorRly.addItemDecoration(indicatorDecoration)
        indicatorLayoutManager.bindAdapter(measureAdapter)
        indicatorLayoutManager.bindRecyclerView(indicatorRly)

        messageLayout = view.findViewById(R.id.messsageLayout)
        messageLayout.visibility = View.GONE
        // Sets a white background at 0xCC alpha behind the message bar.
        messageLayout.backgroundColor = 0xCCFFFFFF.toInt()
        messageLayout.animation = AnimationUtils.loadAnimation(context, R.anim.measure_state_warn_show)
        val messageTv = view.findViewById<TextView>(R.id.message_tv)
        messageTv.font(13f, Color.BLACK)
        messageTv.text = context.resources.getString(R.string.awaitReadMessage)
        messageTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image, 0, 0, 0)
        messageTv.compoundDrawablePadding = messageTv.context.dip(5)
        messageTv.isFocusable = true
        // Centres short message text. Longer text scrolls as a marquee with no repeat limit (-1),
        // which relies on the view being focusable.
        if (messageTv.text.length < 13) {
            messageTv.gravity = Gravity.CENTER
        } else {
            messageTv.ellipsize = TextUtils.TruncateAt.MARQUEE
            messageTv.marqueeRepeatLimit = -1
        }

        messageIv = view.findViewById(R.id.meassageIv)
        messageIv.backgroundResource = R.drawable.delete_message_read
        messageIv.setOnClickListener { presenter.readMessage() }

        remarkLly = view.findViewById(R.id.remarkLly)
        remarkTv = view.findViewById(R.id.remarkTv)
        divideTv = view.findViewById(R.id.divideTv)
        medicalTv = view.findViewById(R.id.medicalTv)
        advRootCdv = view.findViewById(R.id.adv_root_cdv)
        advContentIv = view.findViewById(R.id.adv_content_iv)
        advCloseIv = view.findViewById(R.id.adv_close_iv)
        return view
    }

    /**
     * Closes the Bluetooth dialog, pauses Bluetooth and scanning, hides the connection icon and
     * dismisses the goal dialog.
     */
    override fun onHiddenFromUser() {
        resumed = false
        if (bleDialog != null && bleDialog!!.isShowing) {
            bleDialog!!.dismiss()
        }
        super.onHiddenFromUser()
        blePresenter.onPause()
        scanPresenter.stopScan()
        bleIv?.visibility = View.GONE
        measureDialog.dismiss()
    }

    /**
     * Opens the location explanation for the given state only when key_is_show_location is set.
     */
    override fun showScanState(state: Int) {
        if (SettingsStore.getInstance().getConfigBoolean("key_is_show_location", false)) {
            startActivity(AccessLocationDescActivity.getCallIntent(requireContext(), state))
        }
    }

    /**
     * Resumes scan and Bluetooth and sets the status bar, 150 ms later when guideShown is set. It
     * pushes the current goal flags, runs loadNotice, and shows the scale guide if it is still
     * due.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        resumed = true
        scanPresenter.startScan()
        blePresenter.onResume()
        if (guideShown) {
            handler.postDelayed({
                setStatusBarColor()
            }, 150L)
        } else {
            setStatusBarColor()
        }
        if (curUser != null) {
            presenter.updateGoalReachState(curUser!!.serverId, curUser!!.reachWeightGoalFlag == 1,
                    curUser!!.reachBodyFatGoalFlag == 1)
        }
        presenter.loadNotice()
        if (showScaleGuide) {
            showScaleGuideNow()
        }
    }

    fun hideBattery() {
        batteryIv?.visibility = View.GONE
    }

    /**
     * blePresenter is created before the receiver is registered, because several broadcast actions
     * call it. initTitle needs a current user. showScaleGuide is read last; it defaults to true
     * unless the guide is turned off by FeatureFlags.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        blePresenter = BlePresenter(this, activity!!)
        scanPresenter.setScanTag("measure_fragment_scan")
        measureExceptionDialogCount = 0
        initTitle()
        presenter.initData()
        presenter.updateMessage()
        blePresenter.init()
        blePresenter.setMeasureCallback(this)
        scanPresenter.register()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction("action_change_user")
        intentFilter.addAction("action_measure_fragment_vs_item_change")
        intentFilter.addAction("action_red_dog")
        intentFilter.addAction("action_red_dog_feedback")
        intentFilter.addAction("broadcast_set_goal")
        intentFilter.addAction("KEY_exception_data_cancel")
        intentFilter.addAction("broadcast_status_bar_color_update")
        intentFilter.addAction("measure_type_fragment_view_hide")
        intentFilter.addAction("measure_type_fragment_view_show")
        intentFilter.addAction("broadcast_measure_wsp_disconnect")
        intentFilter.addAction("broadcast_device_disconnect")
        intentFilter.addAction("broadcast_delay_scan")
        intentFilter.addAction("broadcast_show_wsp_process_error")
        intentFilter.addAction("broadcast_temporary_use")
        intentFilter.addAction("broadcast_device_update")
        intentFilter.addAction("broadcast_show_scale_guide")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, intentFilter)
        showScaleGuide = spHelper.getBooleanFrom("key_is_show_scale_guide", true, false) && !FeatureFlags.isGuideDisabled()
    }

    /**
     * Starts the frame animation on the measuring image and runs finishAnimSet on the weight text,
     * entering state 2; each call replaces the set's listener. When the set ends, a comparison is
     * built only if a comparison record exists and the report's body fat is valid. The report is
     * then shown with goal checking for logged-in users, and the state returns to 0.
     */
    fun playFinishAnim(reportData: ReportData) {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.measure_finish_anim) as AnimationDrawable
        measuringAnimIv.background = drawable
        drawable.start()
        finishAnimSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                val lastTimestamp = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_timestamp_" + UserModelManager.getCurrentUser()!!.serverId, 0L, true)
                val vsData = MeasuredDataSync.getCompareData(UserModelManager.getCurrentUser()!!.serverId, reportData.md.getDate(), lastTimestamp)
                var result = CompareResultData()
                if (vsData != null && reportData.md.isValidData()) {
                    result = buildCompareResult(vsData, reportData)
                }
                if (userRepository.isLogin()) {
                    showMeasureData(reportData, result, true)
                } else {
                    presenter.refreshData(true)
                }
                measuringAnimIv.backgroundResource = R.drawable.measureing_anim_image
                animStatus = 0
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })
        curWeightTv.startAnimation(finishAnimSet)
        animStatus = 2
    }

    /**
     * Handles a visitor on the scale. It applies the same failure handling as onCancel and saves
     * the current user id as a visitor. Scan and Bluetooth then restart after 800 ms, as in
     * onScanRestart.
     */
    override fun onUserVisit(userVisitResult: UserVisitResult) {
        resetMeasure()
        //测量失败 发送广播 通知UI页面动画
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("broadcast_measure_tips_failure"))
        VisitorRepository.saveVisitor(curUser!!.serverId.toString())
        stopScanAndBle()
        mainHandler.postDelayed({
            scanPresenter.setScanEnabled(true)
            scanPresenter.startScan()
            blePresenter.onResume()
        }, 800L)
    }

    /**
     * Single place where a report is installed: stores it and its header data, rebuilds the list,
     * and checks goals when showGoal is true.
     */
    override fun showMeasureData(reportData: ReportData?, compareResultData: CompareResultData, showGoal: Boolean) {
        curReportData = reportData
        this.compareResultData = compareResultData
        refreshIndicators()
        if (showGoal) {
            checkGoalReached()
        }
    }

    /**
     * Only tells other screens the measurement succeeded; the report arrives through bindData.
     */
    fun onMeasureSuccess() {
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("broadcast_measure_tips_success"))
    }

    /**
     * Returns true in three cases. For a goal below the initial value, once value ≤ goal with
     * value positive. For a goal above, once value ≥ goal with value positive. It always returns
     * true when goal equals initial. With initial 80 and goal 70: 69.5 gives true, 71 gives false,
     * and 0 gives false.
     */
    private fun isGoalReached(value: Float, goal: Float, initial: Float): Boolean {
        return goal > initial && value >= goal && value > 0 || goal < initial && value <= goal && value > 0 || goal == initial
    }

    override fun showMessage(message: String) {}

    fun onRemarkSaved() {}

    fun onGirthSaved() {}

    override fun onScanStop() {}

    override fun onScanTimeout() {}

    fun onScanFail() {}

    /**
     * These interface callbacks forward to the named methods above, and some pairings differ from
     * the interface names: hideLoading reports a Bluetooth error, onBack a disconnect, and
     * showResult shows the ad.
     */
    override fun showEmpty() = onBleClosed()
    override fun refresh() = onScanRestart()
    override fun observeEnabled() = canShowExceptionDialog()
    override fun onDialogDismiss() = onExceptionDialogDismiss()
    override fun onDialogShow() = onExceptionDialogShow()
    override fun bindData(data: ReportData) = onMeasureComplete(data)
    override fun onBleOpened() = onBleOpen()
    override fun reset() = cancelMeasureAnim()
    override fun setWeight(weightF: Float) = showWeight(weightF)
    override fun hide() = hideBattery()
    override fun showEmpty2() = refreshTitle()
    override fun hideLoading() = onBleError()
    override fun showResult(name: String?, userGroupString: String?) = showAdvertising(name, userGroupString)
    override fun onFinish() = onConnected()
    override fun onComplete() = onMeasureSuccess()
    override fun onScanStart() = onScanFail()
    override fun onBack() = onDisconnect()
    override fun onRecord() {}
    /**
     * The model given to the presenter is the report on screen, or null when there is none.
     */
    override fun getPresenterModel() = curReportData
    /**
     * Resolved from currentThemeColor on every access, so a theme change reaches later binds and
     * menus.
     */
    private val themeColor get() = currentThemeColor
    private fun navigate(intent: Intent) = startActivity(intent)

    companion object {
        // Shared by every instance. setAnimated sets it, and while it is true onVisibleToUser
        // delays the status bar colour by 150 ms.
        private var guideShown: Boolean = false

        fun newInstance(): NewMeasureFragment = NewMeasureFragment()

        fun setAnimated(flag: Boolean) {
            guideShown = flag
        }
    }
}

/** The names this screen was written with, for the members the classes it uses declare. */
private val ReportData.md get() = measuredData
/**
 * Each alias forwards to the member named on its right and adds no logic; the var aliases write
 * through in both directions.
 */
private val ReportData.list get() = items
private val MeasuredDataModel.measureMethod get() = method
private val MeasuredDataModel.medicalFlag get() = tempResistance
private fun MeasuredDataModel.isValidData() = isBodyfatValid()
private val BodyMeasurement.bodyfat: Float get() = bodyFat
private val BodyMeasurement.method: Int get() = measureMethod
private val BodyMeasurement.userId: Long get() = bUserId
private var CompareResultData.showBodyFat get() = isShowBodyFat; set(value) { isShowBodyFat = value }
private var DeviceInfoModel.scaleType get() = deviceType; set(value) { deviceType = value }
private var DeviceInfoModel.measureMode get() = method; set(value) { method = value }
private val UserModel.showName: String get() = displayName
private val UserProfile.serverId: Long get() = id
private fun UserProfile.setReachWeightGoalFlag(flag: Int) = setReachGoalWeightFlag(flag)
private fun UserProfile.setReachBodyFatGoalFlag(flag: Int) = setReachGoalBodyfatFlag(flag)
private fun UserRepository.isLogin() = hasLocalUser()
private fun UserRepository.getUserByServerId(serverId: Long): UserProfile? = findUserById(serverId)
private fun UserRepository.getAllLocalUsers(keyword: String): List<UserProfile> = searchUsers(keyword)
private fun MeasuredDataSync.getLatestBodyFatData(userId: Long) = getLatestValid(userId)
private fun MeasuredDataSync.getLatestWeightData(userId: Long) = getLatestWeighed(userId)
private fun MeasuredDataSync.getCompareData(userId: Long, date: Date, timeStamp: Long) = getCurrentMeasure(userId, date, timeStamp)
private fun MeasuredDataMapper.transform(data: BodyMeasurement?) = convertItem(data)
private fun WeightUnitUtils.formatWeightWithUnit(value: Float, context: Context) = formatWeightWithLabel(value, context)
private fun BleDialogHelper.createBleDialog(context: Context) = buildBleCloseDialog(context)
private fun TargetDialog.setReachState(weight: Boolean, bodyFat: Boolean) = setGoalsMet(weight, bodyFat)
private fun TitleBar.setIconColor(color: Int) = applyThemeColor(color)
private fun DividerItemDecoration.Builder.setInset(inset: Int) = setVerticalInset(inset)
private fun ItemPickerPopup.setOnItemClickListener(listener: (String) -> Unit) { onItemSelected = listener }
private fun ItemPickerPopup.show(anchor: View) = showAtAnchor(anchor)
private fun IndicateGridLayoutManager.setItems(list: List<ReportItemData>) { indicateList = list }
private fun IndicateGridLayoutManager.updateLastRow() = padIndicateList()
private fun IndicateGridLayoutManager.refreshIndicator() = refreshDecoration()
private fun IndicateGridLayoutManager.bindAdapter(adapter: IndicateAdapter) { this.adapter = adapter }
private fun IndicateGridLayoutManager.bindRecyclerView(recyclerView: RecyclerView) { indicateRecyclerView = recyclerView }
private fun NewMeasurePresenter.hasBindDevice() = hasScaleRecords()
private fun NewMeasurePresenter.initData() = onCreate()
private fun NewMeasurePresenter.initGoalData(userId: Long, weight: Float, bodyfat: Float) = updateUserBodyData(userId, weight, bodyfat)
private fun NewMeasurePresenter.loadAdvertising() = fetchAdvInfo()
private fun NewMeasurePresenter.loadNotice() = uploadLocalMeasureRecords()
private fun NewMeasurePresenter.readMessage() = notifyRedDog()
private fun NewMeasurePresenter.setFirstRefresh(first: Boolean) { firstRefresh = first }
private fun NewMeasurePresenter.updateGoalReachState(userId: Long, weight: Boolean, bodyFat: Boolean) = uploadTargetIfNeeded(userId, weight, bodyFat)
private fun NewMeasurePresenter.updateMessage() = clearMeasureCache()
private val NewMeasurePresenter.Companion.measureFinishAction get() = newMeasureAction
/**
 * Maps scan control onto the scan presenter's lifecycle: startScan is onResume, stopScan is
 * onPause, release is onDestroy and register is onCreate.
 */
private fun ScanDevicePresenter.startScan() = onResume()
private fun ScanDevicePresenter.stopScan() = onPause()
private fun ScanDevicePresenter.cancelScan() = clearScannedDevices()
private fun ScanDevicePresenter.restartScan() = resumeScan()
private fun ScanDevicePresenter.release() = onDestroy()
private fun ScanDevicePresenter.register() = onCreate()
private fun ScanDevicePresenter.stopForConnect() = stopBleScan()
private fun ScanDevicePresenter.setScanTag(tag: String) { scanId = tag }
private fun ScanDevicePresenter.setScanEnabled(enabled: Boolean) { retryEnabled = enabled }
private fun ScanDevicePresenter.setNeedReconnect(allowed: Boolean) { unboundAllowed = allowed }
/**
 * Forwards to connectDevice. onDeviceFound uses its Boolean result to choose between stopping the
 * scan to connect and clearing the scanned list.
 */
private fun BlePresenter.isTargetDevice(device: ScanDevice) = connectDevice(device)
private fun BlePresenter.isAutoRescan() = isResumedWithoutDevice()
private fun BlePresenter.setTemporaryUse(visitor: Boolean) = setVisitPending(visitor)
private fun BlePresenter.init() = register()
private fun BlePresenter.setMeasureCallback(callback: MeasureCallback) = setWspConnectListener(callback)
private fun BlePresenter.onDestroy() = unregister()
private fun InitialDataActivity.Companion.getCallIntent(context: Context) = createIntent(context)
private fun UnKnownMeasureDataActivity.Companion.getCallIntent(context: Context, list: ArrayList<UnKnownData>, isWsp: Boolean) = createIntent(context, list, isWsp)
private fun NewSystemMessageActivity.Companion.getCallIntent(context: Context) = newIntent(context)
private fun FeedBackMessageActivity.LAUNCHER.getCallIntent(context: Context) = newIntent(context)
private fun NewHistoryActivity.Companion.getCallIntent(context: Context, basicData: MeasuredDataModel, measureData: MeasuredDataModel, userId: Long) = createCompareIntent(context, basicData, measureData, userId)
/**
 * isShowData defaults to false. Only the share path without an earlier record passes true.
 */
private fun CompareDataActivity.Companion.getCallIntent(context: Context, userId: Long, compareTime: Long, vsCompareTime: Long, isShowData: Boolean = false) = newIntent(context, userId, compareTime, vsCompareTime, isShowData)
private fun AddDataActivity.Companion.getCallIntent(context: Context) = newIntent(context)
private fun MyDeviceActivity.Companion.getCallIntent(context: Context) = createIntent(context)
private fun BindDeviceActivity.LAUNCHER.getCallIntent(context: Context) = createIntent(context)
private fun IndicateActivity.Companion.getCallIntent(context: Context, md: MeasuredDataModel) = createIntent(context, md)
private fun WspErrorActivity.Companion.getCallIntent(context: Context, layoutIndex: Int, fullCount: Int) = createIntent(context, layoutIndex, fullCount)
private fun AccessLocationDescActivity.Companion.getCallIntent(context: Context, locationType: Int) = newIntent(context, locationType)
