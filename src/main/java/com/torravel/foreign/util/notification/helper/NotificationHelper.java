/*
 * Posts a single reminder notification on a channel named after the app. notify first creates that
 * channel (Android 8 and up), then posts under the fixed id REMIND_ID, so a new reminder replaces
 * one that is still shown.
 */
package com.torravel.foreign.util.notification.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.qnniu.masaru.R;
import com.torravel.foreign.main.view.activity.LauncherActivity;

/**
 * Posts the weigh-in reminder; a tap opens the app.
 */
public class NotificationHelper {
    private static final int REMIND_ID = 1;
    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Empty id or name fall back to the app name.
    public void createChannel(String id, String name, String description) {
        // Notification channels exist only from Android 8 (O); below that nothing needs to be
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        String appName = context.getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(TextUtils.isEmpty(id) ? appName : id,
                TextUtils.isEmpty(name) ? appName : name, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(description);
        manager.createNotificationChannel(channel);
    }

    public void notify(String title, String ticker, String content) {
        // Null id and name select the app-name channel, which is the same channel id the builder
        // below uses. This way the notification never targets a channel that does not exist.
        createChannel(null, null, null);
        // FLAG_UPDATE_CURRENT reuses the single PendingIntent for REMIND_ID. A mutability flag
        // such as FLAG_IMMUTABLE is required when targeting Android 12 and up.
        PendingIntent intent = PendingIntent.getActivity(context, REMIND_ID, new Intent(context, LauncherActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(REMIND_ID, new NotificationCompat.Builder(context, context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setTicker(ticker).setContentText(content)
                .setAutoCancel(true).setContentIntent(intent).build());
    }
}
