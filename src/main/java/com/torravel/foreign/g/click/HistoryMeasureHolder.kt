/*
 * Shows one body-measurement record as a rounded white card with a header row (date, check icon,
 * delete icon), a horizontal strip of value cells, and a remark area. createView builds the card
 * and attaches one of two lazily built inner adapters: girth label/value pairs in list mode, or
 * report items otherwise. bind fills the header and sets icon visibility from isSelected, the
 * history flag and the comparison measurement that updateMeasureData loads. It then fills the
 * cells, from an async device-info lookup for MeasuredDataModel or directly from girth values for
 * OnGirthModel. Selection mode is toggled by the local "CAN_SELECTED_ACTION" broadcast through
 * onSelectedChanged. Every click, on the card or on any cell, goes to one private handleClick that
 * uses the record and position stored by the last bind.
 */
package com.torravel.foreign.g.click

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.helper.GirthHelper
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.history.view.IndicateActivity
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.g.measure.MeasureRecord
import com.torravel.foreign.report.item.BodyShapeItem
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import app.ui.helper.font5
import app.ui.helper.formatValue
import app.ui.helper.titleColor

import java.util.ArrayList
import java.util.Date

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.recyclerview.v7.recyclerView

import rx.functions.Action1

/**
 * 测量数据的holder
 */
class HistoryMeasureHolder(val color: Int, private val showDate: Boolean = false, private val isHistoryMode: Boolean, private val timeStamp: Long, isSelected: Boolean= false, private var isListMode: Boolean= false, private var isReadOnly: Boolean= false) : ItemHolder<MeasureRecord>() {

    /**
     * Starts from the constructor argument and is changed only by onSelectedChanged; createView,
     * bind and handleClick all read it to choose between the check icon and the delete icon.
     */
    override var isSelected = isSelected

    /* 时间 */
    lateinit var dateTv: TextView
    /* 选择图标 */
    lateinit var choseImage: ImageView
    /* 删除 */
    lateinit var deleteImage: ImageView
    /* 具体数据 */
    lateinit var recyclerView: RecyclerView
    /**
     * Horizontal, non-reversed manager for the value strip, created in the apply block of
     * createView.
     */
    lateinit var lpm: LinearLayoutManager
    /**
     * Holds the thin divider bar and the remark row; bind hides it in list mode.
     */
    lateinit var remarkLly: LinearLayout

    /**
     * Filled with the record's remark only in the MeasuredDataModel path of bind, once the device
     * lookup has finished or failed.
     */
    lateinit var remarkTv: TextView

    /**
     * Set by bind; handleClick and updateChoseImage read it, so calling either before the first
     * bind throws UninitializedPropertyAccessException.
     */
    lateinit var data: MeasureRecord
    /**
     * Passed with data to itemClickListener and deleteListener so the caller can locate the row.
     */
    private var position: Int = 0

    /* 单击事件 */
    var itemClickListener: ((MeasureRecord, Int) -> Unit)? = null
    /* 删除事件 */
    var deleteListener: ((MeasureRecord, Int) -> Unit)? = null
    /* recyclerView 滑动事件 */
    var scrollListener: ((RecyclerView, Int, Int) -> Unit)? = null
    /* 数据 */
    private var comparedMeasure: BodyMeasurement? = null
    /* 空值占位 */
    val emptyValue = "--"
    /**
     * Used only in bind, to look up the device details that ReportData needs for a
     * MeasuredDataModel.
     */
    private val deviceRepository = DeviceUseCase()

    /**
     * Cells for report items (name above value). It is lazy, so it is built on first access:
     * either when createView picks it or when bind sets items on it.
     */
    val bodyShapeAdapter by lazy {
        SingleSectionAdapter<ReportItemData>(emptyList(), {
            object : ItemHolder<ReportItemData>() {
                lateinit var valueTv: TextView
                lateinit var nameTv: TextView
                lateinit var layout: LinearLayout


                /**
                 * An outer wrap-width column wraps an inner centred column at least 80dp wide,
                 * with the value text above a single-line name.
                 */
                override fun createView(context: Context): View {
                    return with(context) {
                        verticalLayout {
                            layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                            layout = verticalLayout {
                                layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                                minimumWidth = dip(80)
                                padding = dip(2)
                                gravity = Gravity.CENTER
                                valueTv = textView {
                                    textSize = 16f
                                    textColor = Color.BLACK
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }
                                nameTv = textView {
                                    font5()
                                    singleLine = true
                                    padding = dip(10)
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }
                            }
                        }
                    }.apply {
                        // Registers the enclosing holder's selectionReceiver, so a selection
                        // broadcast reaches onSelectedChanged through this registration as well;
                        // the outer onDetached unregisters that receiver object.
                        LocalBroadcastManager.getInstance(context).registerReceiver(selectionReceiver, IntentFilter("CAN_SELECTED_ACTION"))
                    }
                }

                /**
                 * Picks the value text in three cases: an invalid item shows "--"; type 0 uses
                 * value, converted to Int, as an index into the body-shape labels; any other type
                 * normalises the unit and shows either the integer part (valueType 1, e.g. 23.7
                 * becomes "23") or the formatted weight.
                 */
                override fun bind(data: ReportItemData, position: Int) {
                    nameTv.text = data.name
                    // Stays empty unless the third branch sets it, so "--" and the body-shape
                    // labels are shown with no unit.
                    var unit = ""
                    val value: String =
                        if (!data.isValid) {
                            emptyValue
                        } else if (data.type == 0) {
                            // value converted to Int must lie inside the label list, otherwise the
                            // lookup throws IndexOutOfBoundsException.
                            BodyShapeItem.buildBodyShapeLabels(context)[data.value.toInt()]
                        } else {
                            unit = WeightUnitUtils.normalizeUnit(data.unit, context)
                            if (data.valueType == 1) {
                                data.value.toInt().toString()
                            } else {
                                WeightUnitUtils.formatWeightForDisplay(data.value, unit, data.type, context)
                            }
                        }
                    // 格式化值和unit的文字大小、颜色，设置给textView
                    if (WeightUnitUtils.isJin || WeightUnitUtils.isStAndLb) {
                        // With the jin or st-and-lb flags set, the unit argument is empty, so only
                        // the value string is drawn.
                        valueTv.formatValue(value, 15, context.titleColor, "", 10)
                    } else {
                        valueTv.formatValue(value, 15, context.titleColor, unit, 10)
                    }
                }

                /**
                 * A tap on any cell acts exactly like a tap on the card.
                 */
                override fun handleClick(data: ReportItemData, position: Int) {
                    this@HistoryMeasureHolder.handleClick()
                }
            }
        })
    }

    /**
     * Cells with the same layout as bodyShapeAdapter, but fed label/value pairs that
     * buildGirthItems has already formatted.
     */
    val girthAdapter by lazy {
        SingleSectionAdapter<Pair<String, String>>(emptyList(), {
            object : ItemHolder<Pair<String, String>>() {

                lateinit var valueTv: TextView
                lateinit var nameTv: TextView
                lateinit var layout: LinearLayout

                override fun createView(context: Context): View {
                    return with(context) {
                        verticalLayout {
                            layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                            layout = verticalLayout {
                                layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                                minimumWidth = dip(80)
                                padding = dip(2)
                                gravity = Gravity.CENTER
                                valueTv = textView {
                                    textSize = 16f
                                    textColor = Color.BLACK
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }
                                nameTv = textView {
                                    font5()
                                    singleLine = true
                                    padding = dip(10)
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }
                            }
                        }
                    }.apply {
                        // Same registration as in the report cell: each girth cell also subscribes
                        // the outer holder's selectionReceiver.
                        LocalBroadcastManager.getInstance(context).registerReceiver(selectionReceiver, IntentFilter("CAN_SELECTED_ACTION"))
                    }
                }

                override fun bind(data: Pair<String, String>, position: Int) {
                    nameTv.text = data.first
                    // data.second already holds the unit or "--", so no separate unit text is
                    // passed.
                    valueTv.formatValue(data.second, 15, context.titleColor, "", 10)
                }

                override fun handleClick(data: Pair<String, String>, position: Int) {
                    this@HistoryMeasureHolder.handleClick()
                }
            }
        })
    }

    /**
     * Decoded once, on first use, from the choose_background resource and recoloured with the
     * holder's color except for white pixels. It needs context, so it can only be built after the
     * view exists.
     */
    val chooseBackground by lazy {
        val rawBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.choose_background)
        ImageUtils.replaceColorPixExceptWhite(rawBitmap, color)
    }

    private val selectionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra counts as false and turns selection mode off.
            val canSelected = intent.getBooleanExtra("KEY_CAN_SELECTED", false)
            onSelectedChanged(canSelected)
        }
    }

    /**
     * 点击item的事件处理
     */
    private fun handleClick() {
        // Outside history mode, selection mode forwards the tap to itemClickListener. Otherwise
        // the tap opens IndicateActivity, and only for a MeasuredDataModel; other record types do
        // nothing.
        if (!isHistoryMode) {
            if (isSelected) {
                itemClickListener?.invoke(data, position)
            } else {
                if (data is MeasuredDataModel) {
                    context.startActivity(IndicateActivity.createIntent(context, data as MeasuredDataModel))
                }
            }
        } else {
            // In history mode a record is refused when the latest record for timeStamp exists, has
            // a nonzero time and falls on the same calendar day. For example, a latest record at
            // 08:00 and this record at 21:00 on the same day gives the toast and no callback.
            val measureFragmentData = MeasuredDataSync.getLatest(timeStamp)
            if (measureFragmentData.isNotEmpty()&&measureFragmentData[0].timeStamp !=0L&& DateUtils.isSameDay(Date(data.getMeasureTimeStamp()), Date(measureFragmentData[0].timeStamp))) {
                ToastUtil.showToast(context, context.resources.getString(R.string.please_choose_other_day_data))
                return
            }
            // Marks this record as the comparison pick before the listener runs; updateChoseImage
            // later reads the flag to show the tinted icon.
            data.isHistorySelected = true//直接设置此字段为true
            //读取vs对比用的serverId
            val serverId = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_id_${data.userId}", 0, true)
            if (serverId != 0L && data.serverId == serverId) {
                data.isHistorySelected = true
            }
            // The listener always gets the record with isHistorySelected already set to true.
            itemClickListener?.invoke(data, position)
        }
    }

    override fun createView(context: Context): View {
        return with(context) {
            verticalLayout {
                // White background with 15dp rounded corners for the whole card.
                background = GradientDrawable().apply {
                    cornerRadius = dip(15).toFloat()
                    setColor(Color.WHITE)
                }
                // RecyclerView.LayoutParams because this root view sits directly in the outer
                // list; it has 5dp side margins.
                layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent).apply {
                    leftMargin = dip(5)
                    rightMargin = dip(5)
                }

                // Header row 24dp high. Both icons align to the parent's end and share one slot;
                // the visibility rules in createView, bind and onSelectedChanged each leave at
                // most one of them visible.
                relativeLayout {
                    id = nextViewId()
                    dateTv = textView {
                        id = nextViewId()
                        textSize = 16f
                        // Light grey date text; bind supplies the string.
                        textColor = 0xFFDFDFDF.toInt()
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    choseImage = imageView {
                        id = nextViewId()
                        scaleType = ImageView.ScaleType.CENTER
                        // Initial state only; bind and onSelectedChanged recompute visibility.
                        visibility = if (isSelected && !isHistoryMode) View.VISIBLE else View.GONE
                    }.lparams(dip(25), dip(25)) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }

                    deleteImage = imageView {
                        id = nextViewId()
                        // The delete icon is tinted with the holder's color.
                        imageBitmap = ImageUtils.replaceColorPix(context, R.drawable.measure_delete_icon, color )
                        scaleType = ImageView.ScaleType.CENTER
                        // The delete icon starts visible only for an unselected, non-history,
                        // time-only, editable row.
                        visibility = if (!isSelected && !isHistoryMode&& !showDate && !isReadOnly) View.VISIBLE else View.GONE
                    }.lparams(dip(22), dip(22)) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                }.lparams(matchParent, dip(24)) {
                    topMargin = dip(8)
                    horizontalMargin = dip(18)
                }

                // Fixed 60dp strip of value cells; its adapter is attached in the apply block
                // below.
                recyclerView = recyclerView {
                    id = nextViewId()
                    addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // onScrolled also fires after layout passes while the list is idle;
                            // those calls are skipped, so scrollListener sees only movement while
                            // the strip is being dragged or is settling.
                            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                                scrollListener?.invoke(recyclerView, dx, dy)
                            }
                        }
                    })
                }.lparams(matchParent, dip(60))

                remarkLly = verticalLayout {
                    textView {
                        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        // A 1.5dp bar drawn with the history background drawable separates the
                        // strip from the remark row.
                        backgroundDrawable = context.resources.getDrawable(R.drawable.measure_data_history_bg)
                    }.lparams(matchParent, dip(1.5f)) {
                        topMargin = dip(5)
                    }

                    linearLayout {
                        imageView {
                            imageResource = R.drawable.measure_data_history_desc_icon
                        }.lparams(wrapContent, wrapContent) {
                            marginStart = dip(15)
                            marginEnd = dip(5)
                            topMargin = dip(5)
                        }

                        remarkTv = textView {
                            textSize = 11f
                            textColor = Color.parseColor("#949894")
                            // The remark is cut to two lines and ends with an ellipsis.
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(wrapContent, wrapContent) {
                            marginEnd = dip(15)
                            topMargin = dip(4)
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(8)
                        bottomMargin = dip(8)
                    }
                }
            }
        }.apply {
            lpm = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
            recyclerView.layoutManager = lpm
            // Vertical grey dividers between cells, inset 15dp at the start and end.
            recyclerView.addItemDecoration(DividerDecoration.Builder()
                    .setColor(context.resources.getColor(R.color.color_gray_e6e6e6))
                    .setOrientation(DividerDecoration.VERTICAL)
                    .setStartOffset(DensityUtils.dpToPx(15f))
                    .setEndOffset(DensityUtils.dpToPx(15f)).build()
            )

            // The adapter is fixed here, but bind fills the adapter that matches the record type,
            // so list mode must be used with OnGirthModel records and the other mode with
            // MeasuredDataModel records, or the strip stays empty.
            recyclerView.adapter = if (isListMode) {
                girthAdapter
            } else {
                bodyShapeAdapter
            }
            // Exposes the inner strip through the root view's tag for code that only holds the
            // item view.
            tag = recyclerView
        }
    }

    override fun onDetached() {
        super.onDetached()
        // unregisterReceiver removes every registration of selectionReceiver, including those
        // added by the cells.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(selectionReceiver)
    }

    /**
     * Sets the header text, then runs a cascade of icon visibility rules, then fills the cells
     * according to the record type and rebinds the delete click.
     */
    override fun bind(data: MeasureRecord, position: Int) {
        this.data = data
        this.position = position

        // A row that shows the date gets the full calendar format and no icons; otherwise it shows
        // hour and minute, and the icons are revised below.
        if (showDate) {
            dateTv.text = " " + DateUtils.formatWithPattern(data.getDate(), context.getString(R.string.date_format_calandar_full))
            choseImage.visibility = View.GONE
            deleteImage.visibility = View.GONE
        } else {
            dateTv.text = " " + DateUtils.formatWithPattern(data.getDate(), context.getString(R.string.date_format_calandar_hour_minite))
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.VISIBLE
        }
        // In selection mode the check icon always wins over the delete icon.
        if (isSelected) {
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.GONE
        } else {
            // In history mode, a record whose nonzero serverId equals the comparison's
            // measurementId is the current comparison: it shows the tinted check and is flagged.
            if (isHistoryMode && comparedMeasure != null && data.serverId != 0L &&data.serverId == comparedMeasure!!.measurementId ) {
                DebugLog.logDebug("HistoryMeasureDataHc", "initData--md:${comparedMeasure!!.measurementId}")
                deleteImage.visibility = View.GONE
                choseImage.visibility = View.VISIBLE
                choseImage.setImageBitmap(chooseBackground)
                data.isHistorySelected = true//直接设置此字段为true
            } else if (isHistoryMode && data.serverId == 0L && comparedMeasure != null && comparedMeasure!!.measurementId == 0L) {
                if (data.getMeasureTimeStamp() ==comparedMeasure!!.timeStamp) {
                    choseImage.visibility = View.VISIBLE
                    choseImage.setImageBitmap(chooseBackground)
                    deleteImage.visibility = View.GONE
                    data.isHistorySelected = true//直接设置此字段为true
                } else {
                    choseImage.visibility = View.GONE
                    deleteImage.visibility = View.GONE
                }
            } else {
                choseImage.visibility = View.GONE
                // In history mode an unflagged row reaching this branch still ends with both icons
                // hidden, because updateChoseImage runs next.
                deleteImage.visibility = if(showDate || isReadOnly) View.GONE else View.VISIBLE
            }
        }
        if (isListMode) {
            remarkLly.visibility = View.GONE
        } else {
            remarkLly.visibility = View.VISIBLE
        }
        // Runs after the flags above may have been set, so a flagged row gets the tinted bitmap.
        updateChoseImage()
        when (data) {
            is MeasuredDataModel -> {
                // For a MeasuredDataModel the cells are rebuilt once device info arrives. If the
                // lookup fails, the error is logged, the cells are cleared and the remark is set.
                deviceRepository.fetchDeviceInfo(data.scaleName, data.internalModel).subscribe(Action1<DeviceInfoModel> {
                    // ReportData turns the record and the device info into the list of cells shown
                    // by bodyShapeAdapter.
                    val reportData = ReportData(data, it, context)
                    bodyShapeAdapter.setItems(reportData.items)
                    remarkTv.text = data.remark
                }, Action1<Throwable> {
                    DebugLog.logError("HistoryMeasureDataHc", "获取设备信息失败")
                    bodyShapeAdapter.setItems(emptyList())
                    remarkTv.text = data.remark
                })
            }
            is OnGirthModel -> {
                // Girth rows are built synchronously, with no device lookup.
                val items = buildGirthItems(data)
                girthAdapter.setItems(items)
            }
        }

        // Rebound on every bind so the callback receives this bind's record and position.
        deleteImage.setOnClickListener {
            deleteListener?.invoke(data, position)
        }
    }

    /**
     * Three outcomes: a flagged record shows the tinted background; an unflagged record in history
     * mode hides both icons; otherwise the empty checkbox is shown. It is public so callers can
     * refresh the icon after changing isHistorySelected.
     */
    fun updateChoseImage() {
        if (data.isHistorySelected) {
            choseImage.setImageBitmap(chooseBackground)
        } else if (isHistoryMode) {
            choseImage.visibility = View.GONE
            deleteImage.visibility = View.GONE
        } else {
            choseImage.setImageResource(R.drawable.common_icon_checkbox_none)
        }
    }

    /**
     * 设置选中状态
     */
    override fun onSelectedChanged(selected: Boolean) {
        // Driven by the CAN_SELECTED_ACTION broadcast. Turning selection off shows the delete icon
        // only on rows that offer deletion.
        isSelected = selected
        if (isSelected) {
            choseImage.visibility = View.VISIBLE
            deleteImage.visibility = View.GONE
        } else {
            choseImage.visibility = View.GONE
            // Unlike bind's default branch, history mode is excluded here directly, because
            // updateChoseImage is not called afterwards.
            deleteImage.visibility = if (showDate || isReadOnly || isHistoryMode) View.GONE else View.VISIBLE

        }
    }

    /**
     * Ignores its arguments and uses the record and position stored by the last bind.
     */
    override fun handleClick(data: MeasureRecord, position: Int) {
        handleClick()
    }

    /* 更新当前数据 */
    fun updateMeasureData(curDate: Date) {
        // Only history mode loads a comparison measurement. This needs a current user, since the
        // `!!` throws when there is none. Call it before bindData, because bindData reads comparedMeasure to
        // pick the selected row.
        if (isHistoryMode) {
            // The comparison time is stored per current user's serverId and defaults to 0.
            val vsTimeStamp = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_timestamp_${UserModelManager.getCurrentUser()!!.serverId}", 0, true)
            // May be null; bind treats null as having no comparison, so no row is pre-selected.
            comparedMeasure = MeasuredDataSync.getCurrentMeasure(timeStamp, curDate, vsTimeStamp)
        }
    }

    /**
     * Builds thirteen fixed rows from girth indices 0 to 12, plus one optional custom row. A value
     * of 0f shows "--"; indices 6 to 11 get an "L-" or "R-" prefix. For example, if heightUnit is
     * "cm", a neck of 35.5 becomes "35.5cm".
     */
    private fun buildGirthItems(model: OnGirthModel): ArrayList<Pair<String, String>> {
        val items = ArrayList<Pair<String, String>>()

        val neck = GirthHelper.getGirthValue(0, model)
        val chest = GirthHelper.getGirthValue(1, model)
        val stomach = GirthHelper.getGirthValue(2, model)
        val hip = GirthHelper.getGirthValue(3, model)
        val waist = GirthHelper.getGirthValue(4, model)
        val shoulder = GirthHelper.getGirthValue(5, model)
        val armLeft = GirthHelper.getGirthValue(6, model)
        val armRight = GirthHelper.getGirthValue(7, model)
        val thighLeft = GirthHelper.getGirthValue(8, model)
        val thighRight = GirthHelper.getGirthValue(9, model)
        val calfLeft = GirthHelper.getGirthValue(10, model)
        val calfRight = GirthHelper.getGirthValue(11, model)
        val proportion = GirthHelper.getGirthValue(12, model)
        val custom = GirthHelper.getGirthValue(13, model)
        // Read once and appended with no space between number and unit.
        val unit =WeightUnitUtils.heightUnit

        if (neck != 0f) {
            items.add(context.getString(GirthConst.nameResIds[0]) to "$neck$unit")
        } else {
            items.add(context.getString(GirthConst.nameResIds[0]) to emptyValue)
        }
        if (chest != 0f) {
            items.add(context.getString(GirthConst.nameResIds[1]) to "$chest$unit")
        } else {
            items.add(context.getString(GirthConst.nameResIds[1]) to emptyValue)
        }
        if (stomach != 0f) {
            items.add(context.getString(GirthConst.nameResIds[2]) to "$stomach$unit")
        } else {
            items.add(context.getString(GirthConst.nameResIds[2]) to emptyValue)
        }
        if (hip != 0f) {
            items.add(context.getString(GirthConst.nameResIds[3]) to "$hip$unit")
        } else {
            items.add(context.getString(GirthConst.nameResIds[3]) to emptyValue)
        }
        if (waist != 0f) {
            items.add(context.getString(GirthConst.nameResIds[4]) to "$waist$unit")
        } else {
            items.add(context.getString(GirthConst.nameResIds[4]) to emptyValue)
        }
        if (shoulder != 0f) {
            items.add(context.getString(GirthConst.nameResIds[5]) to "$shoulder$unit")
        } else {
            items.add(context.getString(GirthConst.nameResIds[5]) to emptyValue)
        }
        if (armLeft != 0f) {
            items.add("L-" + context.getString(GirthConst.nameResIds[6]) to "$armLeft$unit")
        } else {
            items.add("L-" + context.getString(GirthConst.nameResIds[6]) to emptyValue)
        }
        if (armRight != 0f) {
            items.add("R-" + context.getString(GirthConst.nameResIds[7]) to "$armRight$unit")
        } else {
            items.add("R-" + context.getString(GirthConst.nameResIds[7]) to emptyValue)
        }
        if (thighLeft != 0f) {
            items.add("L-" + context.getString(GirthConst.nameResIds[8]) to "$thighLeft$unit")
        } else {
            items.add("L-" + context.getString(GirthConst.nameResIds[8]) to emptyValue)
        }
        if (thighRight != 0f) {
            items.add("R-" + context.getString(GirthConst.nameResIds[9]) to "$thighRight$unit")
        } else {
            items.add("R-" + context.getString(GirthConst.nameResIds[9]) to emptyValue)
        }
        if (calfLeft != 0f) {
            items.add("L-" + context.getString(GirthConst.nameResIds[10]) to "$calfLeft$unit")
        } else {
            items.add("L-" + context.getString(GirthConst.nameResIds[10]) to emptyValue)
        }
        if (calfRight != 0f) {
            items.add("R-" + context.getString(GirthConst.nameResIds[11]) to "$calfRight$unit")
        } else {
            items.add("R-" + context.getString(GirthConst.nameResIds[11]) to emptyValue)
        }
        if (proportion != 0f) {
            // Proportion has no unit; it is formatted by WeightConverter with 2 as the decimal
            // argument.
            items.add(context.getString(GirthConst.nameResIds[12]) to WeightConverter.formatDecimalPattern(proportion, 2))
        } else {
            items.add(context.getString(GirthConst.nameResIds[12]) to emptyValue)
        }
        // The custom row appears only when a current user with a non-empty custom name exists. Its
        // value is shown only when it is nonzero and the model's custom name matches the user's.
        val user = UserModelManager.getCurrentUser()
        if (user != null && StringUtils.isNotEmpty(user.custom)) {
            if (custom != 0f && model.custom == user.custom) {
                items.add(user.custom to "$custom$unit")
            } else {
                items.add(user.custom to emptyValue)
            }
        }
        return items
    }
}
