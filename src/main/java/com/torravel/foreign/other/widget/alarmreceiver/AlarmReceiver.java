/*
 * Shows a reminder notification whenever a scheduled alarm broadcast arrives, logging the arrival
 * time first.
 */
package com.torravel.foreign.other.widget.alarmreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.util.notification.helper.NotificationHelper;
import com.qnniu.masaru.R;

/**
 * @Fuction {@link android.app.AlarmManager}定时任务广播接收者
 */
public class AlarmReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        DebugLog.logDebug("AlarmReceiver", "收到定时任务:" + System.currentTimeMillis());
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // The same reminder string resource fills all three notify arguments, and the intent is
        // never read, so every alarm gives the same notification whatever request code scheduled
        // it.
        notificationHelper.notify(context.getResources().getString(R.string.SystemViewController_remind), context.getResources().getString(R.string.SystemViewController_remind), context.getResources().getString(R.string.SystemViewController_remind));
    }
}
