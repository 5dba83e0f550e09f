/*
 * Stores and lists weigh-in reminders in config preferences, keyed by reminder id: clock N keeps
 * its time under "clock_time_N" and its on/off state under "clock_status_N". loadRemindList reads
 * three reminders into models for the view, and saveClock or saveClockStatus write them back. The
 * same ids tie reads and writes together, so saving clock 2 changes what the second list entry
 * shows.
 */
package com.torravel.foreign.feedback.presenter;

import android.content.SharedPreferences;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.view.WeighRemindView;
import com.torravel.foreign.system.model.WeighRemindModel;

import java.util.ArrayList;
import java.util.List;

public class WeighRemindPresenter {
    SettingsStore preferences = SettingsStore.getInstance();
    WeighRemindView view;

    public boolean isClockEnabled(int clockId) {
        // A reminder that was never saved reads as disabled.
        return preferences.getConfigBoolean("clock_status_" + clockId, false);
    }

    public String getClockTime(int clockId, String defaultTime) {
        // The caller supplies the fallback time here, unlike loadRemindList, which uses its own
        // default table.
        return preferences.getConfigString("clock_time_" + clockId, defaultTime);
    }

    //加载称重提醒列表，提醒编号从1开始
    public void loadRemindList() {
        // size must not exceed defaultTimes.length. Reminder ids run from 1, and clock i+1 falls
        // back to defaultTimes[i], so clock 2 defaults to "13:00".
        int size = 3;
        List<WeighRemindModel> list = new ArrayList<>(size);
        String[] defaultTimes = new String[]{"07:00", "13:00", "19:00"};
        for (int i = 0; i < size; i++) {
            WeighRemindModel model = new WeighRemindModel();
            model.time = preferences.getConfigString("clock_time_" + (i + 1), defaultTimes[i]);
            model.remind = preferences.getConfigBoolean("clock_status_" + (i + 1), false);
            list.add(model);
        }
        view.showWeighReminds(list);
    }

    //保存提醒时间和开关状态
    public void saveClock(int clockId, String time, boolean isOpen) {
        // Time and status go into one editor and one commit, so both keys are written together;
        // saveClockStatus changes only the status and keeps the stored time.
        SharedPreferences.Editor editor = preferences.editConfig();
        editor.putString("clock_time_" + clockId, time);
        editor.putBoolean("clock_status_" + clockId, isOpen);
        editor.commit();
    }

    //保存状态
    public void saveClockStatus(int clockId, boolean isOpen) {
        SharedPreferences.Editor editor = preferences.editConfig();
        editor.putBoolean("clock_status_" + clockId, isOpen);
        editor.commit();
    }

    public void setView(WeighRemindView newView) {
        view = newView;
    }
}
