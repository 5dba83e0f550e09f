/*
 * Wraps the user repository and the network client as Rx Observables for account work such as
 * registration, profile edits, password changes, goals and a notification setting. Each method
 * builds request parameters from UserConverter, SettingsStore or its own arguments. It hands them
 * to UserRepository, or to the network client directly, and passes the resulting Observable
 * through applySchedulers from SchedulingBase. UserProfile replies from the server are mapped back
 * to UserModel through the shared userMapper.
 */
package com.torravel.foreign.account.api

import com.google.gson.JsonObject
import com.torravel.foreign.o.converter.UserConverter
import com.torravel.foreign.domain.network.ApiClient as NetworkClient
import com.torravel.foreign.domain.network.RequestParams
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.profile.UserProfile
import com.torravel.foreign.domain.user.api.UserApi
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.domain.time.RsaEncryptor
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.submit.RetrieveData
import com.torravel.foreign.user.model.UserModel
import rx.Observable

class UserApiFacade : SchedulingBase() {
    /**
     * The client is fetched on the first lazyRepository call, and only uploadCachedMeasurements
     * uses it.
     */
    private val repositoryLazy = lazy { NetworkClient.getInstance() }
    val userMapper = UserConverter()
    private val userRepository = UserRepository()

    fun uploadCachedMeasurements(json: String): Observable<JsonObject> {
        // The post runs only when the Observable is subscribed; it emits the single server
        // response and then completes.
        return applySchedulers(Observable.create<JsonObject>(Observable.OnSubscribe {
            val params = RequestParams()
            params.putString("cache_measurements", json)
            val response = lazyRepository().post(UserApi.K_UP_CACHED_MEASUREMENT_API, params)
            it.onNext(response)
            it.onCompleted()
        }))
    }


    fun addUser(login: String): Observable<*> {
        return applySchedulers(
            userRepository.addRemoteUser(login))
    }

    fun retrieveUserData(type: Int, datas: List<RetrieveData>): Observable<JsonObject> {
        val params = RequestParams()
        // Type 0 sends only the caller's entries. Any other type adds the stored email and account
        // name, and type 3 also adds the stored gender, birthday, height and weight with
        // secure_flag 1. Settings that are absent are sent as empty strings.
        if (type != 0) {
            params.putString("email", SettingsStore.getInstance().getStringFrom("key_user_email", "", true))
            params.putString("account_name", SettingsStore.getInstance().getStringFrom("key_user_name", "", true))
            if (type == 3) {
                params.putString("gender", SettingsStore.getInstance().getStringFrom("KEY_USER_GENDER", "", true))
                params.putString("birthday", SettingsStore.getInstance().getStringFrom("KEY_USER_BIRTHDAY", "", true))
                params.putString("height", SettingsStore.getInstance().getStringFrom("KEY_USER_HEIGHT", "", true))
                params.putString("weight", SettingsStore.getInstance().getStringFrom("KEY_USER_WEIGHT", "", true))
                params.putInt("secure_flag",1)
            }
        }
        // Caller entries are added after the stored fields.
        for (data in datas) {
            params.putString(data.name, data.value)
        }
        return applySchedulers(userRepository.retrieveAccount(params))
    }

    fun editUser(userModel: UserModel): Observable<UserModel> {
        val params = userMapper.toUpdateParams(userModel)
        return applySchedulers(
            userRepository.submitUserInfo(params, userModel.userType)
                .map(object : rx.functions.Func1<UserProfile, UserModel> {
                    override fun call(t: UserProfile): UserModel {
                        return userMapper.toUserModel(t)
                    }
                })
        )
    }

    /**
     * This runs synchronously on the caller's thread, unlike the Observable-returning methods.
     */
    fun getUserById(id: Long): UserModel? {
        return userMapper.toUserModel(userRepository.findUserById(id))
    }

    /**
     * Emits true when changePassword yields a non-null item and false otherwise.
     */
    fun modifyPassword(oldPwd: String, newPwd: String): Observable<Boolean> {
        return applySchedulers(
            userRepository.changePassword(oldPwd, newPwd).map { it != null })
    }

    fun registerUser(userModel: UserModel, password: String): Observable<UserModel> {
        val userParams = userMapper.toUpdateParams(userModel)
        // The password is sent only in the form returned by RsaEncryptor, together with
        // secure_flag 1.
        userParams.putString("password", RsaEncryptor.encrypt(password))
        userParams.putInt("secure_flag",1)
        // This local lookup runs synchronously before the request Observable is built. b_user_id
        // is sent only when a local user exists for that server id.
        val localUser = getUserById(userModel.serverId)
        if (localUser != null) {
            userParams.putLong("b_user_id", userModel.serverId)
        }
        return applySchedulers(userRepository.registerSubUser(userParams)
                .map(object : rx.functions.Func1<UserProfile, UserModel> {
                    override fun call(t: UserProfile): UserModel {
                        return userMapper.toUserModel(t)
                    }
                }))
    }

    fun setGoalWeight(bean: UserGoalBean): Observable<UserModel> {
        return applySchedulers(
            userRepository.updateGoal(bean)
            .map(object: rx.functions.Func1<UserProfile,UserModel>{
                override fun call(t: UserProfile): UserModel {
                    return userMapper.toUserModel(t)
                }
            }) )
    }

    fun setInitialGoal(bean: UserGoalBean): Observable<UserModel> {
        return applySchedulers(
            userRepository.patchGoal(bean).map(object: rx.functions.Func1<UserProfile,UserModel>{
                override fun call(t: UserProfile): UserModel {
                    return userMapper.toUserModel(t)
                }
            }))
    }

    /**
     * The flag is passed through unchanged, and the raw JSON reply is returned unmapped.
     */
    fun updateUserSetting(flag: Int): Observable<JsonObject>{
        return applySchedulers(userRepository.setNotificationAllowed(flag))
    }

    private fun lazyRepository(): NetworkClient {
        return repositoryLazy.value
    }
}
