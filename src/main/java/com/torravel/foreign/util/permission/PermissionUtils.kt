/*
 * Checks and requests runtime permissions through RxPermissions and delivers the result to a
 * Boolean callback on the main thread, with a dialog after a denial that opens the app's settings
 * page. requestPermission answers at once if the permission is granted, skips a repeat request for
 * the same permission within 10 seconds, and otherwise records the time and asks. Coarse location
 * is paired with fine location, both for the check and for the request. The request times live in
 * memory in requestTimes until clearRequestTimes empties them.
 */
package com.torravel.foreign.util.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.qnniu.masaru.R
import com.tbruyelle.rxpermissions.RxPermissions
import rx.android.schedulers.AndroidSchedulers

/**
 * 权限管理工具类
 */
object PermissionUtils {
    /**
     * Created lazily on first use from the application context, and then shared by every method
     * here.
     */
    val rxPermissions: RxPermissions by lazy { 
        RxPermissions.getInstance(BaseApplication.getAppContext()) 
    }
    /**
     * Maps each permission name to its last request time in epoch milliseconds; entries are
     * removed only by clearRequestTimes.
     */
    private val requestTimes = HashMap<String, Long>()

    /**
     * 请求权限
     * @param permission 权限名称
     * @param context 上下文
     * @param warn 权限被拒绝后的警告信息
     * @param callback 请求结果回调
     */
    @JvmStatic
    fun requestPermission(
        permission: String,
        context: Context?,
        warn: String?,
        callback: (Boolean) -> Unit
    ) {
        // 检查权限是否已授予
        var perGranted = rxPermissions.isGranted(permission)
        // Coarse location counts as granted only when fine location is granted as well.
        if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
            // 位置权限需要检查两个权限都已授予
            perGranted = rxPermissions.isGranted(permission) && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // In the recently-requested branch the callback is not invoked at all, so the caller
        // receives no result for that call.
        if (perGranted) {
            // 权限已授予，直接回调
            callback(true)
        } else if (wasRecentlyRequested(permission)) {
            // 最近已申请过该权限，避免重复请求
            DebugLog.logBle("刚才 已经申请过权限了")
        } else {
            // 记录权限请求时间
            requestTimes[permission] = System.currentTimeMillis()
            
            // 创建请求权限的Observable
            val requestObservable = rxPermissions.request(permission)
            
            // 如果是位置权限，则请求两个位置权限
            val combinedObservable = if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
                // Both location permissions go into one request; RxPermissions combines them into
                // a single Boolean that is true only if every requested permission was granted.
                rxPermissions.request(
                    permission,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } else {
                requestObservable
            }
            
            // 订阅权限请求结果
            combinedObservable
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程接收结果
                .subscribe(object : DataSubscriber<Boolean>() {
                    override fun onNext(granted: Boolean) {
                        if (granted) {
                            // 权限已授予，回调
                            callback(true)
                        } else {
                            // 权限被拒绝
                            if (permission == Manifest.permission.ACCESS_COARSE_LOCATION || 
                                permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                                DebugLog.logBle("申请蓝牙定位权限失败")
                            }
                            // 回调失败
                            callback(false)
                            // 显示权限被拒绝的提示
                            warn?.let {
                                // The dialog appears only when both warn and context are non-null,
                                // and the false callback has already run by then.
                                context?.let { ctx ->
                                    showSettingsDialog(ctx, it)
                                }
                            }
                        }
                    }
                })
        }
    }

    /**
     * 检查权限是否已授予
     * @param permission 权限名称
     * @return 权限是否已授予
     */
    @JvmStatic
    fun isPermissionGranted(permission: String): Boolean {
        // Unlike requestPermission, this check does not pair coarse location with fine location.
        return rxPermissions.isGranted(permission)
    }

    /**
     * 检查最近是否已申请过该权限
     * 避免短时间内多次请求同一权限
     * @param permission 权限名称
     * @return 10秒内是否已申请过
     */
    @JvmStatic
    private fun wasRecentlyRequested(permission: String): Boolean {
        val lastRequestTime = requestTimes[permission]
        return if (lastRequestTime != null) {
            val now = System.currentTimeMillis()
            DebugLog.logBle("上一次时间:${lastRequestTime} 现在:$now 差值:${ now - lastRequestTime}")
            // Compares the absolute difference, so a clock moved backwards within 10 s still
            // counts as recent; for example, requested at 1000 ms and checked at 9000 ms gives
            // 8000 < 10000, so the request is skipped.
            Math.abs(System.currentTimeMillis() - lastRequestTime) < 10000 // 10秒内不重复请求
        } else {
            false
        }
    }

    /**
     * 检查位置服务的开启状态
     * @param context 上下文
     * @return Android 6.0 及以上且没有已开启的定位提供者时返回 true，否则返回 false
     */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        // 小于 Android 6.0 (API 23) 直接返回 false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false
        }

        // 使用 Settings.Secure 检查
        val locationProviders = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.LOCATION_PROVIDERS_ALLOWED
        )

        // A missing or empty provider list means no location provider is enabled, and that case
        // returns true.
        return locationProviders.isNullOrEmpty()
    }

    /**
     * 请求位置权限
     * @param callback 请求结果回调
     */
    @JvmStatic
    fun requestLocationPermission(callback: (Boolean) -> Unit) {
        // Has no 10-second guard, writes nothing to requestTimes and shows no dialog on denial.
        rxPermissions.request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程接收结果
            .subscribe(object : DataSubscriber<Boolean>() {
                override fun onNext(granted: Boolean) {
                    if (granted) {
                        // 权限已授予，回调
                        callback(true)
                    } else {
                        // 权限被拒绝
                        callback(false)
                    }
                }
            })
    }

    /**
     * 清除所有权限请求时间记录
     */
    @JvmStatic
    fun clearRequestTimes() {
        requestTimes.clear()
    }

    /**
     * 显示权限被拒绝的提示对话框
     * @param context 上下文
     * @param warn 提示信息
     */
    @JvmStatic
    fun showSettingsDialog(context: Context, warn: String) {
        // A single-button dialog that touching outside does not dismiss.
        TextDialog.TextDialogBuilder()
            .setText(warn)
            .setItems(context.resources.getString(R.string.sure))
            .setCancelOnTouchOutside(false)
            .setContext(context)
            .setListener(object : BaseDialog.OnButtonClickListener {
                // buttonIndex is not checked, so any reported button click opens this app's
                // details page in system settings.
                override fun onButtonClick(buttonIndex: Int) {
                    // 跳转到应用设置页面
                    val packageUri = Uri.parse("package:${context.packageName}")
                    val packageSettings = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        packageUri
                    )
                    context.startActivity(packageSettings)
                }
            })
            .create()
            .show()
    }
}
