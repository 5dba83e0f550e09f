/*
 * Schedules and cancels wake-up alarms that deliver a broadcast to AlarmReceiver, keyed by an
 * integer request code. One shared instance keeps the Context and AlarmManager from its first
 * creation. setAlarm picks the most precise scheduling call the running API level offers, and
 * cancelAlarm rebuilds a matching PendingIntent to remove it.
 */
package com.torravel.foreign.other.widget.alarmreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 定时任务启动者
 */
public class AlarmScheduler {
    private AlarmManager alarmManager;
    private Context context;
    /**
     * Created lazily on the first getInstance call. Later calls return it and ignore their own
     * context argument.
     */
    private static AlarmScheduler instance;

    private AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmScheduler(context);
        }
        return instance;
    }

    /**
     * @param code
     * @Fuction 取消定时任务
     */
    public void cancelAlarm(int code) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmReceiver.class);
        // Cancelling matches on the request code plus an intent for the same component. The flags
        // do not take part in matching, so this finds the alarm registered by setAlarm with the
        // same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * @param code
     * @param time
     * @Fuction 设置定时任务
     */
    public void setAlarm(int code, long time) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for an existing code, so calling setAlarm
        // again with the same code replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 6.0以上精准API setExactAndAllowWhileIdle
        if (Build.VERSION.SDK_INT >= 23) {
            // The time is wall-clock milliseconds because of RTC_WAKEUP. For example,
            // System.currentTimeMillis() + 60000 fires about a minute later, even in idle mode.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
        // 5.0以上系统优先setAlarmClock
        else if (Build.VERSION.SDK_INT >= 21) {
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(time, pendingIntent);
            // The same PendingIntent is also passed as the alarm clock's show intent.
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
        }
        // 其次是4.4以上setExact
        else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
        // 低版本使用set
        else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }
}
