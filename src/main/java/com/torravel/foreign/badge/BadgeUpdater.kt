/*
 * Base class for brand-specific badge updaters: subclasses implement update and clear, and reuse
 * the two helpers here. showNotification posts a numbered notification through a channel that
 * shows badges. getLauncherActivityName finds the launcher activity named in the Samsung badge
 * broadcast. Notification ids come from the shared counter PushHelper.notificationId, which each
 * call reads and then advances.
 */
package com.torravel.foreign.badge

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.torravel.foreign.main.view.activity.LauncherActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.diagnostics.PushHelper
import com.qnniu.masaru.R

abstract class BadgeUpdater {

    abstract fun updateBadge(context: Context, title: String?, message: String?, count: Int)

    abstract fun clearBadge(context: Context)

    /**
     * Asks the package manager for this package's MAIN/LAUNCHER activity, first with
     * MATCH_DEFAULT_ONLY and then with no flags. If neither resolves, the !! throws
     * NullPointerException.
     */
    protected open fun getLauncherActivityName(context: Context): String {
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.setPackage(context.packageName)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        var resolveInfo: ResolveInfo? = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        if (resolveInfo == null) {
            resolveInfo = packageManager.resolveActivity(intent, 0)
        }
        return resolveInfo!!.activityInfo.name
    }

    /**
     * setNumber passes badgeCount to launchers that read the count from the notification itself.
     */
    protected fun showNotification(context: Context, title: String?, message: String?, badgeCount: Int) {
        val startIntent = Intent(context, MainActivity::class.java)
        startIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(context, PushHelper.notificationId, startIntent, PendingIntent.FLAG_ONE_SHOT)

        //创建NotificationChannel通道id，名称，优先级
        val notifyName = context.resources.getString(R.string.app_name)
        // The app name serves as both channel id and channel name, so every notification goes
        // through one channel.
        val channelId = context.resources.getString(R.string.app_name)

        //利用config创建Notification
        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)//设置通知的icon（小图标）,在系统最上方的状态栏
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))//设置通知的icon（大图标）
                .setContentTitle(title)//设置通知的标题
                .setContentText(message)//设置通知的内容
                .setAutoCancel(true)//设置可以清除
                .setNumber(badgeCount)
                .setBadgeIconType(1)
                .setDefaults(Color.WHITE)
                .setContentIntent(pendingIntent)

        val notificationManager: NotificationManager? = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Channels exist only from Android O. On those versions the channel is created on each
        // call with badges enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(channelId,
                        notifyName,
                        NotificationManager.IMPORTANCE_DEFAULT)
                channel.setShowBadge(true)
                notificationManager!!.createNotificationChannel(channel)
            }
        }


        //快捷方式打开后跳转的显示页面
        val launchIntent = Intent()
        // Tapping the notification starts LauncherActivity as a launcher-style MAIN intent in a
        // new task, resetting that task if needed.
        launchIntent.setComponent(ComponentName(context, LauncherActivity::class.java))
        launchIntent.setAction(Intent.ACTION_MAIN)
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        builder.setContentIntent(PendingIntent.getActivity(context, 1111, launchIntent, 0))

        // Posting under the current counter and then advancing it keeps ids distinct, so a new
        // notification does not replace the last one. For example, with notificationId 5 this
        // notification posts as 5 and the next call gets 6.
        val pushNotificationId = PushHelper.notificationId
        PushHelper.notificationId = pushNotificationId + 1
        notificationManager!!.notify(pushNotificationId, builder.build())
    }

}
