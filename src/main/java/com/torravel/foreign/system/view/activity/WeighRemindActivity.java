/*
 * Manages three daily weigh-in reminders, numbered 1 to 3, each made of a switch, a time label, a
 * clickable row and a WeighRemindModel. WeighRemindPresenter loads the stored reminders, delivered
 * through showWeighReminds, and saves switch states and chosen times. AlarmScheduler arms or
 * cancels the alarm for a slot from the milliseconds until its 24-hour time. initViews must run
 * first: it tags the switches, builds timeViews and picks the three models that the click, switch
 * and picker code use. When notifications are off, a dialog offers the app's settings page or
 * closes the screen.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.util.notification.helper.NotificationHelper;
import com.torravel.foreign.feedback.presenter.WeighRemindPresenter;
import com.torravel.foreign.measure.view.WeighRemindView;
import com.torravel.foreign.other.widget.alarmreceiver.AlarmScheduler;
import com.torravel.foreign.other.widget.datapicker.TimePickerDialog;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.system.model.WeighRemindModel;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

public class WeighRemindActivity extends BaseActivity implements WeighRemindView, XSwitchButton.OnCheckedChangeListener {

    public static Intent newIntent(Context context) {
        return new Intent(context, WeighRemindActivity.class);
    }

    @BindView(R.id.switchButton1)
    XSwitchButton switchOne;

    @BindView(R.id.switchButton2)
    XSwitchButton switchTwo;

    @BindView(R.id.switchButton3)
    XSwitchButton switchThree;

    /**
     * Read from the system clock format in initViews; decides whether labels and the picker use
     * 24-hour or AM/PM form.
     */
    boolean is24Hour;

    AlarmScheduler alarmHelper;
    @BindView(R.id.showTimeTv1)
    TextView timeOne;
    @BindView(R.id.showTimeTv2)
    TextView timeTwo;
    @BindView(R.id.showTimeTv3)
    TextView timeThree;

    /**
     * Holds the labels in slot order, so tags 1 to 3 map to indices 0 to 2.
     */
    TextView[] timeViews = null;

    List<WeighRemindModel> remindList = new ArrayList<>();


    /**
     * Set only in initViews from remindList. A later showWeighReminds replaces remindList but
     * leaves these pointing at the models taken then.
     */
    WeighRemindModel remindOne;
    WeighRemindModel remindTwo;
    WeighRemindModel remindThree;

    WeighRemindPresenter timeHelper = new WeighRemindPresenter();


    private Dialog permissionDialog;

    @Override
    public void showWeighReminds(List<WeighRemindModel> reminds) {
        // The list must have at least three entries, or get throws IndexOutOfBoundsException;
        // entry i feeds slot i+1.
        bindRemind(timeOne, switchOne, reminds.get(0));
        bindRemind(timeTwo, switchTwo, reminds.get(1));
        bindRemind(timeThree, switchThree, reminds.get(2));
        remindList = reminds;
    }

    @OnClick(R.id.onClickOne)
    public void onClickTimeOne() {
        // When slot 1 is on, its alarm is re-armed before the picker opens, from the shown label
        // converted back to 24-hour form. This keeps the alarm matching the label even if no new
        // time is picked.
        if (timeHelper.isClockEnabled(1)) {
            String timeStr = timeOne.getText().toString();
            String time24 = remindOne.get24HourTimeFrom12TimeStr(timeStr);
            alarmHelper.setAlarm(1, DateUtils.getMillisUntilTime(timeHelper.getClockTime(1, time24)));
        }
        showTimePicker(remindOne, 1);
    }

    @OnClick(R.id.onClickTwo)
    public void onClickTimeTwo() {
        if (timeHelper.isClockEnabled(2)) {
            String timeStr = timeTwo.getText().toString();
            String time24 = remindTwo.get24HourTimeFrom12TimeStr(timeStr);
            alarmHelper.setAlarm(2, DateUtils.getMillisUntilTime(timeHelper.getClockTime(2, time24)));
        }

        showTimePicker(remindTwo, 2);
    }

    @OnClick(R.id.onClickThree)
    public void onClickTimeThree() {
        if (timeHelper.isClockEnabled(3)) {
            String timeStr = timeThree.getText().toString();
            String time24 = remindThree.get24HourTimeFrom12TimeStr(timeStr);
            alarmHelper.setAlarm(3, DateUtils.getMillisUntilTime(timeHelper.getClockTime(3, time24)));
        }

        showTimePicker(remindThree, 3);
    }

    @Override
    public void onCheckedChanged(XSwitchButton button, boolean isChecked) {
        // The tag is the slot number set in initViews. Saving the state first stores it even if
        // the picker is then dismissed.
        int tag = (Integer) button.getTag();
        timeHelper.saveClockStatus(tag, isChecked);
        if (isChecked) {
            if (tag == 1) {
                showTimePicker(remindOne, 1);
            } else if (tag == 2) {
                showTimePicker(remindTwo, 2);
            } else {
                showTimePicker(remindThree, 3);
            }
            // The alarm is armed at once from the current label, not from a picked time; the
            // picker's onTimeSet later re-arms it with the chosen time.
            String timeText = timeViews[tag - 1].getText().toString();
            String time = timeHelper.getClockTime(tag, timeText);
            String key = remindOne.get24HourTimeFrom12TimeStr(time);
            DebugLog.logDebug("WeighRemindActivity", "onChangeState--time:" + key);
            alarmHelper.setAlarm(tag, DateUtils.getMillisUntilTime(key));
        } else {
            // Turning a switch off only cancels its alarm; the stored time and label stay, so
            // turning it back on reuses them.
            alarmHelper.cancelAlarm(tag);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.system_weigh_remind_activity;
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
        switchOne.setThemeColor(getCurrentThemeColor());
        switchTwo.setThemeColor(getCurrentThemeColor());
        switchThree.setThemeColor(getCurrentThemeColor());

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a still-showing dialog's window from outliving
        // the activity.
        if (null != permissionDialog) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after the settings page, so labels
        // and switches reflect the stored state.
        timeHelper.loadRemindList();
    }

    @Override
    protected void initViews() {
        Analytics.logEvent(this, "weigh_remind");

        is24Hour = DateFormat.is24HourFormat(getContext());

        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.SystemViewController_remind));
        alarmHelper = AlarmScheduler.getInstance(this);

        // Tags must be set before listeners are attached, since onCheckedChanged casts the tag to
        // Integer and would fail on a missing tag.
        switchOne.setTag(1);
        switchTwo.setTag(2);
        switchThree.setTag(3);
        switchOne.setOnCheckedChangeListener(this);
        switchTwo.setOnCheckedChangeListener(this);
        switchThree.setOnCheckedChangeListener(this);
        timeViews = new TextView[]{timeOne, timeTwo, timeThree};

        timeHelper.setView(this);
        // remindList must hold three models after this call, because the next lines read indices 0
        // to 2; the default empty list would throw.
        timeHelper.loadRemindList();

        remindOne = remindList.get(0);
        remindTwo = remindList.get(1);
        remindThree = remindList.get(2);


        TextDialog.TextDialogBuilder builder = new TextDialog.TextDialogBuilder();
        builder.setTextResId(R.string.need_notify_enable);
        builder.setTextIds(R.string.cancel, R.string.sure).setContext(this);
        builder.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // 0 is the cancel button
                if (which == 0) {
                    finish();
                } else {
                    openAppSettings();
                }
            }
        });

        permissionDialog = builder.create();

        // The dialog is shown only when the app's notifications are disabled; otherwise it stays
        // unshown, and onDestroy still dismisses it.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (null != permissionDialog) {
                NotificationHelper notificationHelper = new NotificationHelper(this);
                notificationHelper.createChannel("","","");
                permissionDialog.show();
            }
        }
    }

    private void openAppSettings(){
        Intent intent = new Intent();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package: URI with this app's id, so the system opens this app's details page,
        // where notifications can be switched back on.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    void bindRemind(TextView timeShowTV, XSwitchButton switchButton, WeighRemindModel remind) {

        // A null time leaves the label as it was but still sets the switch.
        if (remind.time != null) {
            if (this.is24Hour) {
                timeShowTV.setText(remind.time);
            } else {
                // Only the hour before the colon decides the suffix: "14:30" gives 14 and " PM",
                // "00:15" gives 0 and " AM", and "12:05" gives 12 and " PM".
                int hour = Integer.parseInt(remind.time.split(":")[0]);
                boolean isPM = hour >= 12;
                String pm = isPM ? " PM" : " AM";
                timeShowTV.setText(remind.get12HourTimeFromTimeStr(remind.time) + pm);
            }
        }
        switchButton.setChecked(remind.remind);
    }

    public void showTimePicker(final WeighRemindModel remind, final int index) {
        TimePickerDialog.TimePickerBuilder builder = new TimePickerDialog.TimePickerBuilder()
            .setUse24Hour(is24Hour)
            .setListener(new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(int hour, int minute) {
                    // The model is updated in place, so the same WeighRemindModel seen by the
                    // click handlers carries the new time.
                    remind.hour = hour;
                    remind.minute = minute;

                    remind.time = remind.getTime();
                    switch (index) {

                        case 1:
                            if (is24Hour) {
                                timeOne.setText(remind.time);
                            } else {
                                timeOne.setText(remind.get12HourTime() + (hour >= 12 ? " PM" : " AM"));
                            }
                            // Picking a time always turns the slot's switch on.
                            switchOne.setChecked(true);
                            break;
                        case 2:
                            if (is24Hour) {
                                timeTwo.setText(remind.time);
                            } else {
                                timeTwo.setText(remind.get12HourTime() + (hour >= 12 ? " PM" : " AM"));
                            }
                            switchTwo.setChecked(true);
                            break;
                        case 3:
                            if (is24Hour) {
                                timeThree.setText(remind.time);
                            } else {
                                timeThree.setText(remind.get12HourTime() + (hour >= 12 ? " PM" : " AM"));
                            }
                            switchThree.setChecked(true);
                            break;
                    }

                    DebugLog.logDebug("WeighRemindActivity", "selectTime--get12HourTime:" + remind.get12HourTime());
                    // The new time is saved as enabled, and the alarm is armed from the 24-hour
                    // remind.time rather than the label text, so the AM/PM form never reaches the
                    // scheduler.
                    timeHelper.saveClock(index, remind.time, true);
                    alarmHelper.setAlarm(index, DateUtils.getMillisUntilTime(remind.time));
                }
            });

        // Each case seeds the picker from the stored "HH:mm" time; for example "07:05" gives hour
        // 7 and minute 5. A null time, or an index outside 1 to 3, leaves the picker's own
        // defaults.
        switch (index) {
            case 1:
                if (remind.time != null) {
                    String[] time = remind.time.split(":");
                    builder.setDefaultHour(Integer.parseInt(time[0]))
                        .setDefaultMinute(Integer.parseInt(time[1]));
                }
                break;

            case 2:
                if (remind.time != null) {
                    String[] time = remind.time.split(":");
                    builder.setDefaultHour(Integer.parseInt(time[0]))
                        .setDefaultMinute(Integer.parseInt(time[1]));
                }
                break;
            case 3:
                if (remind.time != null) {
                    String[] time = remind.time.split(":");
                    builder.setDefaultHour(Integer.parseInt(time[0]))
                        .setDefaultMinute(Integer.parseInt(time[1]));
                }
                break;
        }
        builder.setThemeColor(getCurrentThemeColor())
            .setContext(this).build().show();
    }

}
