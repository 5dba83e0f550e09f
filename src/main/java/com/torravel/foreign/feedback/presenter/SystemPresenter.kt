/*
 * Builds the settings screen's list of rows and handles taps on them. onCreate adds SystemModel
 * rows in display order, leaving some out depending on locale, feature flags and whether a local
 * user exists, and passes the list to the view once through showItems. openItem matches the tapped
 * row's title resource id to an activity or dialog, so the ids used in onCreate must match the
 * branches in openItem. logout clears session state and then announces the logout by local
 * broadcast.
 */
package com.torravel.foreign.feedback.presenter

import android.annotation.SuppressLint
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.convert.toModel
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.cache.CacheManager
import com.torravel.foreign.domain.time.LocaleUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.torravel.foreign.measure.view.UiContract.LanguageType
import com.torravel.foreign.measure.view.activity.InitialDataActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.diagnostics.PushHelper
import com.torravel.foreign.system.model.SystemModel
import com.torravel.foreign.system.view.activity.AboutActivity
import com.torravel.foreign.system.view.activity.BleDetectionDescActivity
import com.torravel.foreign.system.view.activity.DeleteAccountActivity
import com.torravel.foreign.system.view.activity.DevicePassWordActivity
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.torravel.foreign.system.view.activity.InboxSettingActivity
import com.torravel.foreign.system.view.activity.LanguageChooseActivity
import com.torravel.foreign.system.view.activity.MeasureSoundActivity
import com.torravel.foreign.system.view.activity.SHealthActivity
import com.torravel.foreign.system.view.activity.ServiceHotLineActivity
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.system.view.activity.SettingH5UrlActivity
import com.torravel.foreign.system.view.activity.TermsActivity
import com.torravel.foreign.system.view.activity.ThemeColorActivity
import com.torravel.foreign.system.view.activity.UnitShiftActivity
import com.torravel.foreign.system.view.activity.VideoTutorialActivity
import com.torravel.foreign.system.view.activity.VoteUsActivity
import com.torravel.foreign.system.view.activity.WeighRemindActivity
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.fitbit.FitbitManager
import com.qnniu.masaru.R

/**
 * 系统设置Presenter
 */
class SystemPresenter(view: SystemView) : BasePresenter<SystemView>(view) {
    /**
     * The order of the add calls is the display order, and nothing sorts the list later. Each
     * createItem call passes its two flags by position, isHeader first and then showSwitch.
     */
    override fun onCreate() {
        val modelList = ArrayList<SystemModel>()

        modelList.add(createItem(R.drawable.system_setting_individuation, R.string.ThemeColorViewController_title, true, false))

        modelList.add(createItem(R.drawable.system_setting_goal, R.string.goal_set, false, false))
        //单位切换
        //本地化地区
        val locale = LocaleUtils.getContextLocale(view.ctx, view.ctx.resources.configuration)
        val systemLanguage = SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true)

        // 如果是日本地区或者系统语言设置为日语则不支持切换单位
        val countryName = locale.country
        val language = locale.language
        val japanType = LanguageType.JAPAN_TRAD_TYPE
        val appLanguageInfo = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true)
        DebugLog.logDebug("LauncherPresenterImpl", "地区：" + countryName + "------语言：" + language + "-----app语言:" + appLanguageInfo)
        // This is true only when none of the four values matches its Japanese marker, so any
        // single match hides the unit row. Example: device language "en" with stored app language
        // "jp" gives false, and the circumference_change_unit row is not added.
        val isCircumferenceOnly = "ja" != (language) && "ja" != (systemLanguage) && japanType.locale.country != countryName && "jp" != appLanguageInfo

        if (isCircumferenceOnly) {
            modelList.add(createItem(R.drawable.system_setting_weight, R.string.circumference_change_unit, false, false))
        }

        modelList.add(createItem(R.drawable.system_voice_switch, R.string.measure_voice, false, true))
        if (BaseApplication.isFeatureOne()) {
            modelList.add(createItem(R.drawable.system_ble_detection, R.string.ble_detection, true, true))
        }
        modelList.add(createItem(R.drawable.google_fit_heart_image, R.string.google_fit, true, false))
        modelList.add(createItem(R.drawable.fitbit_image, R.string.fit_bit, false, false))
        modelList.add(createItem(R.drawable.system_setting_device, R.string.SystemViewController_mydevice, false, false))
        modelList.add(createItem(R.drawable.system_setting_clock, R.string.SystemViewController_remind, false, false))

        // Every path through this block adds exactly one password row. The last row added by the
        // block gets showSwitch true: the inbox row when inbox is enabled and a local user exists,
        // and otherwise the password row.
        if (FeatureFlags.AppConfig.isInboxEnabled()) {
            if (manager.hasLocalUser()) {
                modelList.add(createItem(R.drawable.system_setting_dvicepwd, R.string.SystemViewController_password, false, false))
                modelList.add(createItem(R.drawable.system_setting_inbox, R.string.store_inbox_settings, false, true))
            } else {
                modelList.add(createItem(R.drawable.system_setting_dvicepwd, R.string.SystemViewController_password, false, true))
            }
        } else {
            modelList.add(createItem(R.drawable.system_setting_dvicepwd, R.string.SystemViewController_password, false, true))
        }


        if ("".isNotEmpty()) {
            modelList.add(createItem(R.drawable.system_video_tutorial, R.string.system_video, true, false))
        }
        if ("".isNotEmpty() || "".isNotEmpty()) {
            modelList.add(createItem(R.drawable.system_call_phone, R.string.system_service_line, false, true))
        }

        modelList.add(createItem(R.drawable.system_language, R.string.system_language_choose, true, false))
        modelList.add(createItem(R.drawable.system_setting_about, R.string.SystemViewController_about, false, false))

        // The delete-account row also needs a local user, but the terms row is added whenever this
        // flag is on.
        if (BaseApplication.isFeatureTwo()) {
            if (manager.hasLocalUser()) {
                modelList.add(createItem(R.drawable.system_setting_delete_account, R.string.SystemViewController_delete_account, false, false))
            }
            modelList.add(createItem(R.drawable.system_setting_terms, R.string.SystemViewController_terms, false, false))
        }

        modelList.add(createItem(R.drawable.system_setting_vote_us, R.string.vote_us, false, true)) // 评分

        // Each onCreate builds a new list and hands it over in a single call; no earlier list is
        // reused.
        view.showItems(modelList)
    }

    /**
     * Passes its four arguments unchanged, in the same order, to the SystemModel constructor.
     */
    fun createItem(imageId: Int, titleId: Int, isHeader: Boolean, showSwitch: Boolean): SystemModel {
        return SystemModel(imageId, titleId, isHeader, showSwitch)
    }

    /**
     * 列表项点击事件
     * titleId为每一项标题的字符串资源id
     */
    fun openItem(titleId: Int) {
        // titleId is a string resource id, not a list index. Ids with no branch fall to else and
        // do nothing.
        when (titleId) {

            R.string.circumference_change_unit -> view.ctx.startActivity(UnitShiftActivity.createIntent(view.ctx))

            // samsung_health, log_upload and h5_test have branches here, but onCreate adds no row
            // with those ids. These branches run only when a caller passes one of those ids
            // directly.
            R.string.samsung_health -> view.ctx.startActivity(SHealthActivity.createIntent(view.ctx))

            R.string.google_fit -> view.ctx.startActivity(GoogleFitActivity.createIntent(view.ctx))

            R.string.fit_bit -> view.ctx.startActivity(FitBitActivity.createIntent(view.ctx))

            R.string.SystemViewController_about // 关于
            -> view.ctx.startActivity(AboutActivity.createIntent(view.ctx))

            R.string.SystemViewController_remind // 提醒
            -> view.ctx.startActivity(WeighRemindActivity.newIntent(view.ctx))

            R.string.SystemViewController_mydevice ->
                view.ctx.startActivity(MyDeviceActivity.createIntent(view.ctx))

            R.string.SystemViewController_password  // 设备密码
            -> view.ctx.startActivity(DevicePassWordActivity.createIntent(view.ctx))

            R.string.SystemViewController_delete_account  // 删除账号
            -> view.ctx.startActivity(DeleteAccountActivity.createIntent(view.ctx))

            R.string.SystemViewController_terms  // 隐私协议
            -> view.ctx.startActivity(TermsActivity.createIntent(view.ctx))

            R.string.ThemeColorViewController_title  // 主题颜色
            -> view.ctx.startActivity(ThemeColorActivity.createIntent(view.ctx))

            R.string.measure_voice // 测量语音播报
            -> {
                // Unlike the other branches, this one builds the Intent straight from the activity
                // class instead of calling a createIntent helper.
                val soundIntent = Intent(view.ctx, MeasureSoundActivity::class.java)
                view.ctx.startActivity(soundIntent)
            }

            R.string.ble_detection -> {
                view.ctx.startActivity(BleDetectionDescActivity.createIntent(view.ctx))
            }

            R.string.goal_set -> {

                // With no current user the tap does nothing.
                val currUser = UserModelManager.getCurrentUser() ?: return
                // Both lookups use the current user's serverId. measureDatas is checked for null,
                // while userList is checked for being empty.
                val measureDatas = MeasuredDataSync.getLatestValid(currUser.serverId)
                val userList = MeasuredDataSync.getLatest(currUser.serverId)

                // userList is loaded again on every tap, so data entered since an earlier tap is
                // seen.
                if (userList.isEmpty()) {
                    // With no history, the tips dialog is shown. Only button 1 opens
                    // InitialDataActivity; any other button value does nothing in this listener.
                    TextDialog.TextDialogBuilder().setTextResId(R.string.scale_setGoal_tips)
                            .setContext(view.ctx)
                            .setButtonTexts(R.string.cancel, R.string.sure)
                            .setListener(object : BaseDialog.OnButtonClickListener {
                                override fun onButtonClick(button: Int) {
                                    if (button == 1) {
                                        view.ctx.startActivity(InitialDataActivity.createIntent(view.ctx))
                                    }
                                }
                            }).create().show()
                } else if (measureDatas != null || userList.isNotEmpty() && userList[0].toModel().score == 1f) {
                    // The flag passed to SetGoalActivity is true exactly when the newest entry's
                    // score equals 1f. Example: a non-null measureDatas with newest score 0.5f
                    // passes false, while newest score 1f passes true whatever measureDatas holds.
                    if (userList.isNotEmpty() && userList[0].toModel()?.score != 1f) {
                        view.ctx.startActivity(SetGoalActivity.createIntent(view.ctx, false))
                    } else {
                        view.ctx.startActivity(SetGoalActivity.createIntent(view.ctx, true))
                    }
                } else {
                    // This is the same dialog and listener as the empty-history case, so both
                    // paths send the user to InitialDataActivity on button 1.
                    TextDialog.TextDialogBuilder().setTextResId(R.string.scale_setGoal_tips)
                            .setContext(view.ctx)
                            .setButtonTexts(R.string.cancel, R.string.sure)
                            .setListener(object : BaseDialog.OnButtonClickListener {
                                override fun onButtonClick(button: Int) {
                                    if (button == 1) {
                                        view.ctx.startActivity(InitialDataActivity.createIntent(view.ctx))
                                    }
                                }
                            }).create().show()
                }
            }


            // 语言切换
            R.string.system_language_choose -> {
                view.ctx.startActivity(LanguageChooseActivity.createIntent(view.ctx))
            }

            // 视频教程
            R.string.system_video -> {
                view.ctx.startActivity(VideoTutorialActivity.createIntent(view.ctx))
            }
            // 客服热线
            R.string.system_service_line -> {
                view.ctx.startActivity(ServiceHotLineActivity.createIntent(view.ctx))
            }

            R.string.store_inbox_settings -> {
                view.ctx.startActivity(InboxSettingActivity.createIntent(view.ctx))
            }

            R.string.vote_us -> view.ctx.startActivity(VoteUsActivity.createIntent(view.ctx))

            R.string.log_upload -> {
                // The debug flag is written with commit, which is synchronous, so it is stored
                // before the upload starts. A repeat tap within 10 s does nothing.
                if (LocaleThemeChecker.isDebounceExpired()) {
                    DebugLog.logDebug("NewSystemPresenterView", "上传日志")

                    SettingsStore.getInstance().editConfig()
                            .putBoolean("key_ble_debug_enable", true)
                            .commit()

                    DebugLog.bleLogListener.uploadLog()
                }
            }

            R.string.h5_test -> {
                view.ctx.startActivity(SettingH5UrlActivity.createIntent(view.ctx))
            }

            else -> {}
        }
    }

    /**
     * 退出
     */
    @SuppressLint("ApplySharedPref")
    fun logout() {
        // The order matters. Fitbit authorization and push are shut down first, then the cached
        // user list and the tourist flag are cleared, and only then is the logout broadcast sent,
        // so receivers already see the cleared state.
        FitbitManager.revokeAuthorization(null)
        // The application context is passed, so stopping push does not depend on this screen's
        // context.
        PushHelper.stop(view.ctx.applicationContext)
        // cleanup cache
        val service = CacheManager.getInstance(view.ctx)
        service.remove("key_cache_user_list")
        val store = SettingsStore.getInstance()
        // commit writes synchronously, which is why ApplySharedPref is suppressed. As a result,
        // the flag is stored before the broadcast below is sent.
        store.editPersistent().putBoolean("key_is_tourist_enter", false).commit()
        // A local broadcast reaches only receivers in this process that are registered for this
        // exact action string.
        LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(Intent("kit_new_action_user_logout"))
    }

    private val userList by lazy {
        val firstUser = UserModelManager.getCurrentUser()!!
        MeasuredDataSync.getLatest(firstUser.serverId)
    }

    /**
     * Created on first access, which happens only inside the inbox and feature-two branches of
     * onCreate. The same instance is then reused for the rest of the presenter's life.
     */
    private val manager by lazy { UserRepository() }


}
