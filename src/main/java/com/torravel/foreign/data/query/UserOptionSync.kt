/*
 * Uploads two kinds of user settings. Privacy-agreement records that are not yet uploaded go out
 * as one JSON array. The weight and height unit choice goes out once per server user. The unit
 * path keeps a per-user flag in persistent settings. It reads the flag before uploading and only
 * SaveUnitSubscriber sets it after a successful reply, so a failed upload is tried again on the
 * next call. The editor for that flag is taken before the request and handed to the subscriber.
 */
package com.torravel.foreign.data.query

import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torravel.foreign.account.api.AccountApi
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.profile.PrivacyAgreement
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.repository.UserTermsRepository
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.remote.api.DeviceMarketApi
import com.torravel.foreign.user.model.UserModelManager

object UserOptionSync {

    private val termsService: AccountApi by lazy { AccountApi() }
    private val unitService: DeviceMarketApi by lazy { DeviceMarketApi() }

    private val userRepository: UserRepository by lazy { UserRepository() }

    private fun uploadTerms(json: String) {
        termsService.updateAgreements(json).subscribe(UploadTermsSubscriber())
    }

    /**
     * agree and timeStamp must be non-null or the !! throws. The millisecond timestamp is cut to
     * whole seconds by integer division, so 12345678 becomes 12345.
     */
    private fun buildTermsMap(userTerms : PrivacyAgreement) : Map<String,Any>{
        var termsMap = hashMapOf<String,Any>()
        termsMap["agree_flag"] = if (userTerms.agree!!) 1 else 0
        termsMap["timestamp"] = (userTerms.timeStamp!! / 1000)
        termsMap["user_id"] = userTerms.userId.toString()
        return termsMap
    }

    fun uploadUserTerms() {
        val allUserTerms = UserTermsRepository.listNotUploaded()

        // A null list sends nothing; an empty list builds no terms, so the size check skips the
        // request too.
        if (allUserTerms != null) {
            val terms = arrayListOf<Map<String, Any>>()
            allUserTerms.forEach { userTerm ->
                terms.add(buildTermsMap(userTerm))
            }
            //执行数据上传操作
            if (terms.size > 0) {
                val json = GsonBuilder().create().toJson(terms)
                uploadTerms(json)
            }
        }
    }

    fun uploadUnitSettings()
    {

        // Returns early when no local user exists, since the flag key below is built from the
        // current user's serverId.
        if(!userRepository.hasLocalUser())
        {
            return
        }
        //上传单位设置
        val unitSpHelper = SettingsStore.getInstance()

        val editor = unitSpHelper.editPersistent()

        val isUnitUploaded =
            unitSpHelper.getBooleanFrom("user_unit_uploading_status${UserModelManager.getCurrentUser()!!.serverId}",false, true)

        if (!isUnitUploaded) {

            // The weight unit defaults to 2 when unset and is sent as its number string; the
            // height unit is sent as "0" for cm and "1" for any other value.
            val weightUnit = SettingsStore.getInstance().getIntFrom("unit_weight", 2, true)
            val heightUnit = WeightUnitUtils.heightUnit

            val requestMap = hashMapOf(
                "weight_unit" to weightUnit.toString(),
                "height_unit" to if (heightUnit == "cm") "0" else "1"
            )

            unitService.uploadData(requestMap).subscribe(SaveUnitSubscriber(editor))
        }
    }

    class UploadTermsSubscriber : DataSubscriber<JsonObject>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
        }

        override fun onNext(jsonObject: JsonObject?) {
            super.onNext(jsonObject)
        }
    }

    class SaveUnitSubscriber(private val editor: SharedPreferences.Editor) : DataSubscriber<JsonObject>() {
        override fun onError(e: Throwable?) {
            super.onError(e)
            DebugLog.logDebug("UserOptionStore","保存单位失败")
        }

        override fun onNext(jsonObject: JsonObject?) {
            super.onNext(jsonObject)
            DebugLog.logDebug("UserOptionStore","保存单位成功")
            val userModel = UserModelManager.getCurrentUser()

            // The flag is keyed by whichever user is current when the reply arrives; with no
            // current user nothing is saved, and the next call uploads again.
            userModel?.run {
                editor.putBoolean("user_unit_uploading_status$serverId", true)
                editor.commit()
            }
        }
    }
}
