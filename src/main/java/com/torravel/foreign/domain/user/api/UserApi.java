/*
 * Contract for account, family, message, notification, measurement, push-token and Wi-Fi scale
 * calls. Each method returns an rx Observable of the raw JSON reply and leaves parsing to the
 * caller. The constants are endpoint URLs, all under the v2 base and ending in .json. Interface
 * fields are set once, on first use, so a URL read before AppConfig.init holds the text "null" in
 * place of the base.
 */
package com.torravel.foreign.domain.user.api;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.user.bean.UserGoalBean;

import rx.Observable;

/**
 * Account, family, message and Wi-Fi scale calls. The URLs are fixed from AppConfig.apiV2Base when
 * the interface is first used.
 */
public interface UserApi {
    /**
     * This is copied from AppConfig.apiV2Base once, and later changes to that field do not reach
     * these URLs.
     */
    String V2 = AppConfig.apiV2Base;
    /**
     * The paths under users/ cover sign-in, registration, session restore, email codes, passwords,
     * agreements, account deletion, family users and goals.
     */
    String LOGIN_URL = V2 + "users/login.json";
    String REGISTER_URL = V2 + "users/register.json";
    String THIRD_PARTY_LOGIN_URL = V2 + "users/third_party_login.json";
    String RESTORE_SESSION_URL = V2 + "users/restore_session.json";
    String SEND_EMAIL_CODE_URL = V2 + "users/send_email_code.json";
    String VERIFY_EMAIL_CODE_URL = V2 + "users/verify_email_code.json";
    String RESET_PASSWORD_URL = V2 + "users/reset_password.json";
    String CHANGE_PASSWORD_URL = V2 + "users/change_password.json";
    String AGREEMENTS_URL = V2 + "users/upload_agreements.json";
    String DELETE_ACCOUNT_URL = V2 + "users/delete_account.json";
    String GROUP_USERS_URL = V2 + "users/list_group_users.json";
    String MESSAGE_COUNT_URL = V2 + "users/show_remote_user.json";
    String DELETE_USER_URL = V2 + "users/delete_user.json";
    String USER_GOAL_URL = V2 + "users/update_goal.json";
    String GOAL_REACH_FLAGS_URL = V2 + "users/update_reach_goal_flag.json";
    String NOTIFICATION_ALLOWED_URL = V2 + "users/set_allow_notification.json";
    String REGISTER_SUB_USER_URL = V2 + "users/register_sub_user.json";
    String CREATE_USER_URL = V2 + "users/create_user.json";
    String UPDATE_USER_URL = V2 + "users/update_user.json";
    String RETRIEVE_ACCOUNT_URL = V2 + "users/retrieve_account.json";
    String ADD_REMOTE_USER_URL = V2 + "users/add_remote_user.json";
    /**
     * The messages/ paths cover list, delete, read, read all, show, and reply to a request.
     */
    String MESSAGES_URL = V2 + "messages/list_message.json";
    String DELETE_MESSAGES_URL = V2 + "messages/delete_message.json";
    String READ_MESSAGES_URL = V2 + "messages/read_message.json";
    String READ_ALL_MESSAGES_URL = V2 + "messages/read_all_message.json";
    String SHOW_MESSAGE_URL = V2 + "messages/show_message.json";
    String REPLY_REQUEST_URL = V2 + "messages/reply_request.json";
    String NOTIFICATIONS_URL = V2 + "notifications/list_notification.json";
    String READ_NOTIFICATIONS_URL = V2 + "notifications/read_notification.json";
    String MEASUREMENT_REMARK_URL = V2 + "measurements/update_remark.json";
    String K_UP_CACHED_MEASUREMENT_API = V2 + "measurements/upload_cache_measurements.json";
    String VERIFY_TOKEN_URL = V2 + "push_tokens/save_token.json";
    String LOGOUT_URL = V2 + "push_tokens/delete_token.json";
    /**
     * The wsp_scales/ paths cover network info, user keys, secret-key upload, and creating,
     * deleting and listing scale users.
     */
    String REGISTER_SCALE_URL = V2 + "wsp_scales/apply_network_info.json";
    String BIND_SCALE_TO_USER_URL = V2 + "wsp_scales/get_user_key.json";
    String UPLOAD_SCALES_URL = V2 + "wsp_scales/upload_secret_keys.json";
    String SCALE_USERS_URL = V2 + "wsp_scales/create_scale_users.json";
    String BIND_SCALE_USERS_URL = V2 + "wsp_scales/delete_scale_users.json";
    String USER_INFO_URL = V2 + "wsp_scales/list_scale_users.json";
    String SCALE_BY_MAC_URL = V2 + "wsp_scales/list_delete_users.json";

    Observable<JsonObject> getMessageCount(long lastMessageId);
    Observable<JsonObject> replyRequest(String messageId, int status);
    Observable<JsonObject> getMessage(String messageId);
    Observable<JsonObject> getNotifications(long lastNotificationId, int limit);
    Observable<JsonObject> updateMeasurementRemark(String measurementId, String remark);
    /**
     * markNotificationsRead, readMessages and deleteMessages take their ids as a single String
     * rather than a list.
     */
    Observable<JsonObject> markNotificationsRead(String notificationIds);
    /**
     * register and createOrUpdateUser take a prepared RequestParams plus a switch, while the other
     * methods take the individual fields.
     */
    Observable<JsonObject> register(RequestParams params, boolean isThirdParty);
    Observable<JsonObject> updateGoalReachFlags(long userId, boolean isFinishWeight, boolean isFinishBodyFat);
    Observable<JsonObject> deleteUser(long userId, boolean hasLocalUser);
    /**
     * saveUserGoal and updateUserGoal both take the whole UserGoalBean, including goalId.
     */
    Observable<JsonObject> saveUserGoal(UserGoalBean goal);
    Observable<JsonObject> deleteAccount();
    Observable<JsonObject> changePassword(String oldPwd, String newPwd);
    Observable<JsonObject> sendEmailCode(String email);
    Observable<JsonObject> updateAgreements(String agreements);
    Observable<JsonObject> readAllMessages();
    Observable<JsonObject> readMessages(String ids);
    Observable<JsonObject> createOrUpdateUser(RequestParams params, int status);
    Observable<JsonObject> resetPassword(String email, String password, String userId);
    Observable<JsonObject> registerSubUser(RequestParams params);
    Observable<JsonObject> addRemoteUser(String login);
    Observable<JsonObject> listMessages(long lastId);
    Observable<JsonObject> verifyEmailCode(String email, String code);
    Observable<JsonObject> updateUserGoal(UserGoalBean goal);
    Observable<JsonObject> loginUser(String email, String password, String country);
    Observable<JsonObject> deleteMessages(String ids);
    Observable<JsonObject> listGroupUsers();
    Observable<JsonObject> restoreSession(String terminalUserSessionKey);
    Observable<JsonObject> retrieveAccount(RequestParams params);
    Observable<JsonObject> setNotificationAllowed(int allowed);
}
