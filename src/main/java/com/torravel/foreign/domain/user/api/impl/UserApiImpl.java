/*
 * Wraps user, message, notification, goal and scale endpoints of a remote service in RxJava 1
 * Observables over one shared ApiClient, and each one emits the raw JsonObject response. Every
 * request is built inside OnSubscribe.call, so nothing is sent until subscription and each later
 * subscription sends it again. The blocking ApiClient call runs on the subscribing thread unless
 * the caller applies a scheduler. Login, session restore and registration also read the stored
 * device_info_version through the SettingsStore field each time they run. Passwords go through
 * RsaEncryptor before they are put into params. Most methods emit the response as they get it, but
 * loginUser, restoreSession, retrieveAccount and register turn a null response into onError.
 */
package com.torravel.foreign.domain.user.api.impl;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.user.api.UserApi;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.time.RsaEncryptor;
import com.torravel.foreign.domain.user.bean.UserGoalBean;

import rx.Observable;
import rx.Subscriber;

import javax.security.auth.login.LoginException;

/**
 * Implements UserApi by wrapping one ApiClient request per method in an Observable. Methods that
 * receive a RequestParams send that object as given, except that register adds one key to
 * it. All other methods build fresh params on each subscription.
 */
public class UserApiImpl implements UserApi {
    /**
     * Shared by every method. Its get, post and put return the JsonObject directly, so each call
     * blocks inside OnSubscribe.call until it has a result.
     */
    ApiClient apiClient;
    /**
     * Read once when the instance is created. It supplies the version value sent by login, session
     * restore and registration.
     */
    SettingsStore preferences = SettingsStore.getInstance();

    /**
     * The client is stored without a check. A null one only surfaces as a NullPointerException
     * when a returned Observable is subscribed and reaches apiClient.
     */
    public UserApiImpl(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * GET that always sends message_id, even when it is 0. For example, lastMessageId 0 is sent as
     * message_id=0, while listMessages leaves last_id out when it is 0.
     */
    @Override
    public Observable<JsonObject> getMessageCount(final long lastMessageId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // A new RequestParams on each subscription means a resubscribe never carries keys
                // over from an earlier attempt.
                RequestParams params = new RequestParams();
                params.putLong("message_id", lastMessageId);
                JsonObject jsonObject = apiClient.get(UserApi.MESSAGE_COUNT_URL,params);
                // No null check is made here, unlike loginUser. If apiClient returns null, that
                // null is emitted as the item and then completion follows.
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST. status is not range-checked, so whatever int the caller passes is sent.
     */
    @Override
    public Observable<JsonObject> replyRequest(final String messageId,final int status) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // An empty messageId is left out of the request. The status is always sent, under
                // the key status.
                if (StringUtils.isNotEmpty(messageId)){
                    params.putString("id",messageId);
                }
                params.putInt("status",status);
                JsonObject result = apiClient.post(UserApi.REPLY_REQUEST_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * GET. With an empty messageId the request goes out with no params at all. With "12" it
     * carries id=12.
     */
    @Override
    public Observable<JsonObject> getMessage(final String messageId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // An empty messageId is left out instead of being sent as an empty value.
                if (StringUtils.isNotEmpty(messageId)){
                    params.putString("id",messageId);
                }

                JsonObject jsonObject = apiClient.get(UserApi.SHOW_MESSAGE_URL,params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * POST that puts all three strings in without checks, so null or empty arguments reach
     * RequestParams as they are.
     */
    public Observable<JsonObject> registerScale(final String scaleModel, final String scaleMac, final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.putString("scale_name",scaleModel);
                params.putString("internal_model",scaleMac);
                params.putString("mac",deviceId);

                JsonObject result = apiClient.post(UserApi.REGISTER_SCALE_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST with a single key. getScaleByMac, by contrast, sends its mac argument by GET under the
     * mac key.
     */
    public Observable<JsonObject> getScaleUsers(final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.putString("scale_users",mac);
                JsonObject result = apiClient.post(UserApi.SCALE_USERS_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST of the token under the key token. logout sends its session key under the same key to a
     * different URL.
     */
    public Observable<JsonObject> verifyToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.putString("token",token);
                JsonObject result = apiClient.post(UserApi.VERIFY_TOKEN_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST. ids is passed whole as one string under scale_user_ids, and nothing here splits, joins
     * or validates it.
     */
    public Observable<JsonObject> bindScaleUsers(final String ids, final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.putString("mac",mac);
                params.putString("scale_user_ids",ids);
                JsonObject result = apiClient.post(UserApi.BIND_SCALE_USERS_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GET with a single mac key. The response is emitted without a null check.
     */
    public Observable<JsonObject> getScaleByMac(final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.putString("mac",mac);
                JsonObject result = apiClient.get(UserApi.SCALE_BY_MAC_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * GET with an empty RequestParams. No user id or key is added here.
     */
    public Observable<JsonObject> getUserInfo() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                JsonObject result = apiClient.get(UserApi.USER_INFO_URL,requestParams);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST. userId goes in as a String under user_id, while updateGoalReachFlags sends user_id as
     * a long.
     */
    public Observable<JsonObject> bindScaleToUser(final String userId, final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("mac",mac);
                requestParams.putString("user_id",userId);
                JsonObject jsonObject = apiClient.post(UserApi.BIND_SCALE_TO_USER_URL,requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST of the session key under token. Unlike restoreSession, a null response is emitted as an
     * item rather than raised through onError.
     */
    public Observable<JsonObject> logout(final String terminalSessionKey) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("token", terminalSessionKey);
                JsonObject result = apiClient.post(UserApi.LOGOUT_URL,requestParams);
                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * Same pattern as the anonymous-class methods, written as a lambda. The scales string is sent
     * whole under one key.
     */
    public Observable<JsonObject> uploadScales(final String scales) {
        return Observable.create(observer -> {
            RequestParams params = new RequestParams();
            params.putString("scales",scales);
            JsonObject result = apiClient.post(UserApi.UPLOAD_SCALES_URL,params);
            observer.onNext(result);
            observer.onCompleted();
        });
    }

    /**
     * GET. limit is not checked, so 0 or a negative value is sent as is. lastNotificationId is
     * sent even when it is 0.
     */
    @Override
    public Observable<JsonObject> getNotifications(final long lastNotificationId, final int limit) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                // lastNotificationId is sent as last_notification_id and limit as limit.
                requestParams.putLong("last_notification_id", lastNotificationId);
                requestParams.putInt("limit",limit);
                JsonObject jsonObject = apiClient.get(UserApi.NOTIFICATIONS_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST of both strings without empty checks. An empty remark is sent as an empty value, not
     * left out the way readMessages drops empty ids.
     */
    @Override
    public Observable<JsonObject>updateMeasurementRemark(final String measurementId, final String remark) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("measurement_id", measurementId);
                requestParams.putString("remark", remark);
                JsonObject result = apiClient.post(UserApi.MEASUREMENT_REMARK_URL, requestParams);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST. An empty string leaves out notification_ids. For example, "" sends only
     * read_all_flag=1, while "3,4" sends notification_ids=3,4 plus read_all_flag=1.
     */
    @Override
    public Observable<JsonObject>markNotificationsRead(final String notificationIds) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                if (StringUtils.isNotEmpty(notificationIds)){
                    requestParams.putString("notification_ids", notificationIds);
                }
                // This flag is 1 on every call, whether or not notification_ids was added.
                requestParams.putInt("read_all_flag", 1);
                JsonObject result = apiClient.post(UserApi.READ_NOTIFICATIONS_URL, requestParams);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Adds device_version to the caller's own RequestParams on each subscription, so the caller's
     * object holds that key afterward and still holds it if it is reused for another call.
     */
    @Override
    public Observable<JsonObject> register(final RequestParams params, final boolean isThirdParty) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The value is read when the Observable is subscribed, not when register is
                // called. A version stored in between is the one that gets sent.
                params.putString("device_version",preferences.getStringFrom("device_info_version","0",true));
                JsonObject result;
                // isThirdParty only picks the endpoint. The same params, including device_version,
                // go to either one.
                if (isThirdParty){
                    result = apiClient.post(UserApi.THIRD_PARTY_LOGIN_URL,params);
                }else {
                    result = apiClient.post(UserApi.REGISTER_URL,params);
                }
                // A null response becomes onError with a LoginException instead of a null value,
                // so subscribers have to handle onError to notice that the registration got no
                // answer. Only this method uses LoginException; loginUser and restoreSession use
                // RuntimeException for the same case.
                if (result != null){
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(new LoginException());
                }
            }
        });
    }

    /**
     * POST that turns each boolean into 1 or 0. For example, (true, false) sends
     * reach_goal_weight_flag=1 and reach_goal_bodyfat_flag=0.
     */
    @Override
    public Observable<JsonObject> updateGoalReachFlags(final long userId, final boolean isFinishWeight, final boolean isFinishBodyFat) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putLong("user_id", userId);
                requestParams.putInt("reach_goal_weight_flag", isFinishWeight ? 1 : 0);
                requestParams.putInt("reach_goal_bodyfat_flag", isFinishBodyFat ? 1 : 0);
                JsonObject jsonObject = apiClient.post(UserApi.GOAL_REACH_FLAGS_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * The branch is chosen when deleteUser is called, not on subscription, so hasLocalUser stays
     * fixed for the life of the returned Observable.
     */
    @Override
    public Observable<JsonObject> deleteUser(final long userId,final boolean hasLocalUser) {
        // Only the hasLocalUser path makes a request, a PUT with just the id. Otherwise nothing is
        // sent, and subscribers get one empty JsonObject followed by completion, so a downstream
        // chain still runs.
        if (hasLocalUser){
            return Observable.create(new Observable.OnSubscribe<JsonObject>() {
                @Override
                public void call(Subscriber<? super JsonObject> subscriber) {
                    RequestParams requestParams = new RequestParams();
                    requestParams.putLong("id", userId);
                    JsonObject jsonObject = apiClient.put(UserApi.DELETE_USER_URL, requestParams);
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                }
            });
        }else {
            return Observable.create(new Observable.OnSubscribe<JsonObject>() {
                @Override
                public void call(Subscriber<? super JsonObject> subscriber) {
                    // A new JsonObject is made on each subscription. It has no members, so a
                    // subscriber reading fields from it finds none.
                    subscriber.onNext(new JsonObject());
                    subscriber.onCompleted();
                }
            });
        }
    }

    /**
     * PUT to the same URL as updateUserGoal. Here all five values are always set, zeros included,
     * and there is no quiet_flag. A null goal throws on subscription when goal.goalId is read.
     */
    @Override
    public Observable<JsonObject> saveUserGoal(final UserGoalBean goal) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putLong("id", goal.goalId);
                requestParams.putDouble("weight_goal", goal.targetWeight);
                requestParams.putDouble("bodyfat_goal", goal.targetBodyFat);
                requestParams.putDouble("initial_weight", goal.targetMuscle);
                requestParams.putDouble("initial_bodyfat", goal.targetWater);
                JsonObject jsonObject = apiClient.put(UserApi.USER_GOAL_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });

    }

    /**
     * POST with empty params. Nothing identifying the account is added here.
     */
    @Override
    public Observable<JsonObject> deleteAccount() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                JsonObject jsonObject = apiClient.post(UserApi.DELETE_ACCOUNT_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }
    /**
     * PUT. Both passwords are encrypted again on each subscription, so resubscribing calls
     * RsaEncryptor.encrypt twice more.
     */
    @Override
    public Observable<JsonObject> changePassword(final String oldPwd, final String newPwd) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                // The new password goes under password and the old one under old_password. Both
                // are encrypted before they enter params, so plain text is never put into the
                // request.
                requestParams.putString("password", RsaEncryptor.encrypt(newPwd));
                requestParams.putString("old_password", RsaEncryptor.encrypt(oldPwd));
                // secure_flag=1 goes out together with the encrypted passwords, as it does in
                // resetPassword and loginUser.
                requestParams.putInt("secure_flag", 1);

                JsonObject jsonObject = apiClient.put(UserApi.CHANGE_PASSWORD_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST of the email alone. verifyEmailCode sends the same email key together with a code.
     */
    @Override
    public Observable<JsonObject> sendEmailCode(final String email) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("email", email);
                JsonObject jsonObject = apiClient.post(UserApi.SEND_EMAIL_CODE_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST of one string under agreements. Its format is not checked here.
     */
    @Override
    public Observable<JsonObject> updateAgreements(final String agreements) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("agreements",agreements);
                JsonObject jsonObject = apiClient.post(UserApi.AGREEMENTS_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();

            }
        });
    }



    /**
     * GET with empty params. readMessages with empty ids also sends no params, but by POST and to
     * a different URL.
     */
    @Override
    public Observable<JsonObject> readAllMessages() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                JsonObject jsonObject = apiClient.get(UserApi.READ_ALL_MESSAGES_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POST. For example, "" sends no params, while "5,6" sends ids=5,6. deleteMessages uses the
     * same key by PUT.
     */
    @Override
    public Observable<JsonObject> readMessages(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                RequestParams params = new RequestParams();
                if (StringUtils.isNotEmpty(ids)){
                    params.putString("ids", ids);
                }
                JsonObject result = apiClient.post(UserApi.READ_MESSAGES_URL,params);

                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * params is sent as given, without device_version. For example, status -1 posts to the create
     * URL, while 0 or 3 posts to the update URL.
     */
    @Override
    public Observable<JsonObject> createOrUpdateUser(final RequestParams params, final int status) {
        return Observable.create(observer -> {
            JsonObject result;
            // -1 selects the create_user endpoint, and every other value selects the update_user
            // endpoint. status itself is not added to params; it only chooses the URL.
            if (status == -1){
                result = apiClient.post(UserApi.CREATE_USER_URL,params);
            }else {
                result = apiClient.post(UserApi.UPDATE_USER_URL,params);
            }
            observer.onNext(result);
            observer.onCompleted();
        });
    }

    /**
     * PUT. Only the password is encrypted, and email and userId are sent as given, together with
     * secure_flag=1.
     */
    @Override
    public Observable<JsonObject> resetPassword(final String email, final String password, final String userId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.putString("email", email);
                params.putString("id", userId);
                params.putString("password", RsaEncryptor.encrypt(password));
                params.putInt("secure_flag", 1);
                 JsonObject result = apiClient.put(UserApi.RESET_PASSWORD_URL,params);

                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * POST of the caller's params unchanged. Unlike register, no device_version is added and a
     * null response is emitted rather than raised.
     */
    @Override
    public Observable<JsonObject> registerSubUser(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                 JsonObject result = apiClient.post(UserApi.REGISTER_SUB_USER_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * GET with the login string as its only param. The response is emitted without a null check.
     */
    @Override
    public Observable<JsonObject> addRemoteUser(final String login) {
        return Observable.create(observer -> {
            RequestParams params = new RequestParams();
            params.putString("login", login);
            JsonObject result = apiClient.get(UserApi.ADD_REMOTE_USER_URL, params);
            observer.onNext(result);
            observer.onCompleted();
        });
    }

    /**
     * GET paging by id. For example, lastId 57 sends last_id=57, while lastId 0 sends an empty
     * param set.
     */
    @Override
    public Observable<JsonObject> listMessages(final long lastId) {
        return Observable.create(observer -> {
            RequestParams params = new RequestParams();
            // A lastId of 0 means no starting point. last_id is then left out rather than sent
            // as 0, so 0 cannot be used as a real last id.
            if (lastId != 0) {
                params.putLong("last_id", lastId);
            }

            JsonObject result = apiClient.get(UserApi.MESSAGES_URL, params);
            observer.onNext(result);
            observer.onCompleted();
        });
    }

    /**
     * POST of email and code as given. A null response is emitted as an item, not raised.
     */
    @Override
    public Observable<JsonObject> verifyEmailCode(final String email, final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("email", email);
                requestParams.putString("code", code);
                JsonObject jsonObject = apiClient.post(UserApi.VERIFY_EMAIL_CODE_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();

            }

        });
    }

    /**
     * PUT to the same URL as saveUserGoal. targetWeight and targetBodyFat are never sent from
     * here, and quiet_flag=1 is always added.
     */
    @Override
    public Observable<JsonObject> updateUserGoal(final UserGoalBean goal) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                // 需要修改的字段为空的话不能传
                requestParams.putLong("id", goal.goalId);
                // Compared exactly against 0, so a real value of 0 cannot be sent. For example,
                // targetMuscle 0 with targetWater 22.5 sends id, initial_bodyfat=22.5 and
                // quiet_flag=1.
                if (goal.targetMuscle != 0) {
                    requestParams.putDouble("initial_weight", goal.targetMuscle);
                }
                if (goal.targetWater != 0) {
                    requestParams.putDouble("initial_bodyfat", goal.targetWater);
                }

                requestParams.putInt("quiet_flag", 1);
                JsonObject jsonObject = apiClient.put(UserApi.USER_GOAL_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }

        });
    }

    /**
     * POST. Each subscription encrypts the password again and rereads the version from
     * SettingsStore before sending.
     */
    @Override
    public Observable<JsonObject> loginUser(final String email, final String password, final String country) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("email", email);
                String encryptedPassword = RsaEncryptor.encrypt(password);
                requestParams.putString("password",encryptedPassword );
                requestParams.putInt("secure_flag", 1);
                // The stored device_info_version is sent here under the key version.
                // register sends the same value as device_version.
                requestParams.putString("version",preferences.getStringFrom("device_info_version","0",true));
                JsonObject jsonObject = apiClient.post(UserApi.LOGIN_URL, requestParams);
                // A null response ends in onError with a RuntimeException that has no message.
                // restoreSession and retrieveAccount raise the same type, so the exception alone
                // does not show which call failed.
                if (jsonObject != null){
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(new RuntimeException());
                }
            }
        });
    }

    /**
     * With empty ids the PUT is sent with no params at all. The response is emitted without a null
     * check.
     */
    @Override
    public Observable<JsonObject> deleteMessages(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                RequestParams params = new RequestParams();
                if (StringUtils.isNotEmpty(ids)){
                    params.putString("ids", ids);
                }
                // This is a PUT, while readMessages sends the same ids key by POST.
                JsonObject result = apiClient.put(UserApi.DELETE_MESSAGES_URL,params);
                subscriber.onNext(result);
                subscriber.onCompleted();

            }
        });
    }

    /**
     * GET with empty params. Unlike the login calls, a null response is emitted as an item.
     */
    @Override
    public Observable<JsonObject> listGroupUsers() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                JsonObject jsonObject = apiClient.get(UserApi.GROUP_USERS_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }

        });
    }

    /**
     * POST of the session key plus the stored version. A null response goes to onError as a
     * RuntimeException, not to onNext.
     */
    @Override
    public Observable<JsonObject> restoreSession(final String terminalUserSessionKey) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putString("terminal_user_session_key", terminalUserSessionKey);
                // Same read and same version key as loginUser, repeated on every subscription.
                requestParams.putString("version",preferences.getStringFrom("device_info_version","0",true));
                JsonObject jsonObject = apiClient.post(UserApi.RESTORE_SESSION_URL, requestParams);
                if (jsonObject != null){
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(new RuntimeException());
                }
            }

        });

    }
    /**
     * POST of the caller's params as given, with no version added. A null response goes to onError
     * as a RuntimeException.
     */
    @Override
    public Observable<JsonObject> retrieveAccount(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                JsonObject jsonObject = apiClient.post(UserApi.RETRIEVE_ACCOUNT_URL, params);
                if (jsonObject != null){
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(new RuntimeException());
                }
            }

        });
    }

    /**
     * POST. allowed is not checked, so any int the caller passes is sent under
     * allow_notification_flag.
     */
    @Override
    public Observable<JsonObject> setNotificationAllowed(final int allowed) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.putInt("allow_notification_flag", allowed);
                JsonObject jsonObject = apiClient.post(UserApi.NOTIFICATION_ALLOWED_URL, requestParams);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }

        });
    }

}
