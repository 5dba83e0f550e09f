/*
 * Shows a dialog at the bottom of the screen for recording one girth measurement. It has two
 * pages, switched by visibility: a data page with a ruler, a value text and a date row, and a time
 * page with a date picker. Hand drags on the ruler are formatted, shown and sent to the
 * GirthMeasureAdapter as TapeMeasureResult objects. The confirm button passes the chosen date and
 * calls finishMeasure(true); the cancel button or a dialog cancel calls finishMeasure(false).
 * Every dismissal clears the adapter's selection. Callers set the value and unit with
 * setValueAndUnit, then open the dialog with showWithCurrentTime.
 */
package com.torravel.foreign.girth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.widget.picker.PickTimeView;
import com.torravel.foreign.system.view.widget.GirthValueRulerView;
import com.torravel.foreign.girth.adapter.GirthMeasureAdapter;
import com.torravel.foreign.girth.helper.GirthHelper;
import com.torravel.foreign.girth.data.GirthRepository;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.dravanex.tape.model.TapeMeasureResult;

import java.util.Calendar;
import java.util.Date;

public class GirthRecordDialog extends Dialog {

    private String logTag = "GirthRecordDialog";

    private TextView timeTv;

    private LinearLayout dataLayout;
    private LinearLayout timeLayout;

    private RelativeLayout cancelBtn;
    private RelativeLayout confirmBtn;

    private RelativeLayout timeCancelBtn;
    private RelativeLayout timeConfirmBtn;
    private TextView timeConfirmTv;

    private RelativeLayout timeRow;
    private TextView dateTv;

    private TextView timeDescTv;
    private ImageView timeIcon;

    private TextView valueTv;
    private GirthValueRulerView rulerView;

    private PickTimeView datePicker;

    /**
     * The committed measure date, which only the confirm button sets. Null means today at 08:00
     * through getMeasureTimeMillis.
     */
    private Date startDate;
    /**
     * The date being chosen on the time page, replaced on every change of the picker.
     */
    private Date selectedDate;
    /**
     * selectedDate as it stood when the time page opened, put back by the time-page cancel button.
     */
    private Date dateBeforeTimePage;

    /**
     * A ruler change is sent to the adapter only while both canSlide and handSlide are true.
     * handSlide follows the ruler's own hand-slide callback or setHandSlide.
     */
    private boolean canSlide = true;

    private boolean defaultFlag = false;
    private boolean handSlide = false;

    /**
     * Set by setValueAndUnit. "cm" in any case selects one decimal place and unit type 0; any
     * other string selects two decimals and type 1.
     */
    private String unit = "cm";
    private GirthMeasureAdapter listener;

    /**
     * The delegated constructor inflates the layout and binds the listeners before the adapter is
     * stored, which is why every listener checks it for null. resetDates then starts the dialog
     * with no date chosen.
     */
    public GirthRecordDialog(Context context, GirthMeasureAdapter adapter) {
        this(context, com.qnniu.masaru.R.style.girth_picker_dialog);
        this.listener = adapter;
        resetDates();
    }

    private void bindListeners() {
        // Cancelling, for example by an outside touch, ends the measurement unsaved; the dismiss
        // listener below then runs too.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.finishMeasure(false);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DebugLog.logDebug(logTag,"尺子控件值为-------被取消了");
                // This runs on every dismissal, whether it comes from cancel, confirm or
                // dismissIfShowing.
                if (listener != null) listener.clearSelection();
            }
        });

        rulerView.setValueChangeListener(new GirthValueRulerView.ValueChangeListener() {
            @Override
            public void onValueChanged(double val) {
                DebugLog.logDebug(logTag,"尺子控件值为-------"+val+"----isCanSlide---"+canSlide+"----isHandSlide---"+handSlide);
                // Value changes are reported only while sliding is allowed and the ruler is being
                // moved by hand.
                if (canSlide && handSlide){
                    int type = 1;
                    boolean save = false;
                    double roundedValue;
                    String strValue;
                    // For "cm", both the displayed text and the reported value use one decimal
                    // place. Any other unit uses two.
                    if (unit.equalsIgnoreCase("cm")){
                        type = 0;
                        strValue = WeightConverter.formatFixed(val, 1);
                        roundedValue = WeightConverter.roundToOneDecimalFloat(val);
                    }else {
                        strValue = WeightConverter.formatFixed(val, 2);
                        roundedValue = WeightConverter.roundTwoDecimalsFloat(val);
                    }
                        TapeMeasureResult result = new TapeMeasureResult();
                        result.setUnit(type);
                        result.setValue(roundedValue);
                        result.setSave(save);
                        valueTv.setText(GirthHelper.INSTANCE.buildUnitSpan(strValue,unit, 25, 15));
                        if (listener != null) listener.onMeasureResult(result);

                }

            }

            @Override
            public void onHandSlideChanged(boolean isHandSlide) {
                handSlide = isHandSlide;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (listener != null){
                    listener.finishMeasure(false);
                }
                // finishMeasure(false) runs before dismiss, so it comes before clearSelection in
                // the dismiss listener.
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                if (listener != null){
                    // The picked date becomes the starting date even when selectedDate is null;
                    // setMeasureTime is then skipped, and the time falls back to today at 08:00.
                    // Nothing is committed when there is no adapter.
                    startDate = selectedDate;
                    if (selectedDate != null) {
                        listener.setMeasureTime(selectedDate);
                    }
                    listener.finishMeasure(true);
                }
                dismiss();
            }
        });

        // Switching between the data page and the time picker page
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePage();
            }
        });
        timeConfirmBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The dialog returns to the data page only if confirmTime's checks pass.
                confirmTime();
            }
        });
        timeCancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Puts back the selection from before the time page opened and discards any picker
                // changes.
                selectedDate = dateBeforeTimePage;
                showDataPage();
            }
        });
    }

    /**
     * Checks selectedDate, shows it on the date row and returns to the data page. It does not set
     * startDate. With no current user it returns silently and stays on the time page.
     */
    private void confirmTime(){
        UserModel currentUser = UserModelManager.INSTANCE.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // A record already exists at that time, so another date has to be chosen
        if (GirthRepository.INSTANCE.findGirth(currentUser.serverId, getMeasureTimeMillis(selectedDate)/1000) != null) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(com.qnniu.masaru.R.string.plz_reselect_date));
            return;
        }
        // A time later than now is rejected with a message, and the time page stays open.
        if (System.currentTimeMillis() < getMeasureTimeMillis(selectedDate)) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(com.qnniu.masaru.R.string.text_error_measure_time));
            return;
        }
        // This local variable shadows the field. A null field resolves here to today at 08:00.
        Date selectedDate = new Date(getMeasureTimeMillis(this.selectedDate));
        String dateDisStr = DateUtils.formatDateStyled(selectedDate, 1);
        dateTv.setText(dateDisStr);
        dataLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.GONE);
    }

    private void showTimePage() {
        // Saved before setupTimePicker overwrites selectedDate with startDate.
        dateBeforeTimePage = selectedDate;
        this.dataLayout.setVisibility(View.GONE);
        this.timeLayout.setVisibility(View.VISIBLE);
        setupTimePicker();
    }

    /**
     * The picker opens at startDate, or today at 08:00 if that is null, and selectedDate is reset
     * to match. An earlier pick that was never confirmed with the main button is not shown.
     */
    private void setupTimePicker() {
        datePicker.setViewType(2);
        datePicker.setTimeMillis(getMeasureTimeMillis(startDate));
        datePicker.setTimeOffset(2);
        selectedDate = startDate;
        // A new listener is set each time the time page opens, replacing the previous one.
        datePicker.setOnSelectedChangeListener(new PickTimeView.OnSelectedChangeListener() {
            @Override
            public void onSelected(PickTimeView view, long timeMillis) {
                DebugLog.logDebug(logTag, "timeMillis-----" + timeMillis);
                selectedDate = new Date(timeMillis);
            }
        });
    }

    public void dismissIfShowing() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    private void showDataPage() {
        this.dataLayout.setVisibility(View.VISIBLE);
        this.timeLayout.setVisibility(View.GONE);
    }

    /**
     * A null date gives today at 08:00:00.000 in the default time zone; any other date is returned
     * as is. For example, a call at 15:42 gives today 08:00, which passes the future-time check in
     * confirmTime.
     */
    public long getMeasureTimeMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);// 时
        calendar.set(Calendar.SECOND, 0);// 秒
        calendar.set(Calendar.MINUTE, 0);// 分
        calendar.set(Calendar.MILLISECOND, 0);// 毫秒
        return date == null ? calendar.getTimeInMillis() : date.getTime();
    }

    /**
     * Call this before reusing the dialog, so the next showWithCurrentTime shows today at 08:00.
     */
    public void resetDates(){
        startDate = null;
        selectedDate = null;
    }

    public GirthRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.qnniu.masaru.R.layout.girth_record_dialog);
        // On android.app.Dialog, setCanceledOnTouchOutside(true) turns cancelable back on. So both
        // the back key and an outside touch cancel the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            // Full width, wrapped height, anchored at the bottom, with a light dim behind it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.1F;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }

        timeTv = findViewById(com.qnniu.masaru.R.id.girth_time_Tv);

        dataLayout = findViewById(com.qnniu.masaru.R.id.girth_record_data_Lly);
        timeLayout = findViewById(com.qnniu.masaru.R.id.girth_record_time_Lly);

        cancelBtn = findViewById(com.qnniu.masaru.R.id.girth_record_cancel);
        confirmBtn = findViewById(com.qnniu.masaru.R.id.girth_record_comfirm);

        timeCancelBtn = findViewById(com.qnniu.masaru.R.id.girth_record_time_cancel);
        timeConfirmBtn = findViewById(com.qnniu.masaru.R.id.girth_record_time_comfirm);
        timeConfirmTv = findViewById(com.qnniu.masaru.R.id.girth_record_time_comfirm_Tv);

        timeRow = findViewById(com.qnniu.masaru.R.id.girth_record_time_Rly);
        dateTv = findViewById(com.qnniu.masaru.R.id.girth_record_time_Tv);

        timeDescTv = findViewById(com.qnniu.masaru.R.id.girth_record_time_desc_Tv);
        timeIcon = findViewById(com.qnniu.masaru.R.id.girth_record_time_Iv);

        valueTv = findViewById(com.qnniu.masaru.R.id.girth_record_value);
        rulerView = findViewById(com.qnniu.masaru.R.id.girth_rulerview);

        datePicker = findViewById(com.qnniu.masaru.R.id.date_picker);

        bindListeners();
    }

    /**
     * unit must not be null. It is stored first so that later ruler callbacks use the same
     * rounding, and the ruler also receives the current canSlide.
     */
    public void setValueAndUnit(Float value, String unit) {
        String strValue;
        this.unit = unit;
        if (unit.equalsIgnoreCase("cm")){
            strValue = WeightConverter.formatFixed(value, 1);
        }else {
            strValue = WeightConverter.formatFixed(value, 2);
        }
        valueTv.setText(GirthHelper.INSTANCE.buildUnitSpan(strValue,unit, 25, 15));
        rulerView.setValue(value, unit);
        rulerView.setCanSlide(canSlide);
        rulerView.setUnit(unit);
        rulerView.refresh();
    }

    /**
     * Applies one colour to the ruler, the value text, the time icon and labels, the time confirm
     * text and the picker.
     */
    public void setThemeColor(int color){
        rulerView.setThemeColor(color);
        rulerView.setValueColor(color);
        valueTv.setTextColor(color);
        timeIcon.setColorFilter(color);
        timeIcon.setImageResource(com.qnniu.masaru.R.drawable.girth_record_time_icon);
        timeDescTv.setTextColor(color);
        timeConfirmTv.setTextColor(color);

        datePicker.setThemeColor(color);
    }

    public void setHandSlide(boolean isHandSlide){
        handSlide = isHandSlide;
    }

    public void setCanSlide(boolean isCanSlide){
        canSlide = isCanSlide;
        // Kept in step with the ruler, so the ruler's own sliding and the reporting check in
        // bindListeners agree.
        rulerView.setCanSlide(canSlide);
    }

    /**
     * Shows the dialog if needed, writes startDate (or today at 08:00) into the date row, and
     * forces the data page visible. Reopening after leaving the time page therefore starts on the
     * data page.
     */
    public void showWithCurrentTime() {
        if (!this.isShowing()) {
            this.show();
        }
        String strDate = DateUtils.formatDateStyled(new Date(getMeasureTimeMillis(startDate)), 1);
        dateTv.setText(strDate);
        dataLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.GONE);
    }
}
