/*
 * Keeps the local user table in step with the remote user service. Network calls go through
 * userApi and return RxJava Observables, and several of them chain a map or doOnNext step that
 * writes the server response into userDao before subscribers receive it. Local queries split users
 * by UserType and AccountType, and many methods branch on hasLocalUser(), which looks for a row
 * with both set to 0 and otherwise falls back to rows with AccountType 1. The shared loginCallback
 * handles the login, register, readMessages and restoreSession responses: it replaces guest rows
 * with the returned user and stores the session key and area code in SettingsStore and AppConfig.
 * Because these database writes sit inside the Observable chain, they run only when a response is
 * emitted, on whatever thread emits it.
 */
package com.torravel.foreign.domain.user.repository;

import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.database.DatabaseManager;
import com.torravel.foreign.domain.user.api.UserApi;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.profile.parser.UserProfileParser;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.user.api.impl.UserApiImpl;
import com.torravel.foreign.domain.user.bean.UserGoalBean;
import com.torravel.foreign.domain.user.dao.UserDao;

import rx.Observable;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserRepository {
    private SettingsStore preferences;
    private UserDao userDao;
    /**
     * One parser instance is shared by every method that turns a server JSON object into a
     * UserProfile entity.
     */
    private UserProfileParser userMapper = new UserProfileParser();
    private UserApi userApi;

    /**
     * DatabaseManager.daoSession must already be set before construction; if it is null, the
     * getUserDao() call throws a NullPointerException.
     */
    public UserRepository() {
        userApi = new UserApiImpl(ApiClient.getInstance());
        userDao = DatabaseManager.daoSession.getUserDao();
        preferences = SettingsStore.getInstance();
    }

    /**
     * Stores the user and session from an authentication-style response; it is attached with
     * doOnNext, so it runs before the response reaches the subscriber.
     */
    private Action1<JsonObject> loginCallback = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject json) {
            // A response with open_flag -1 returns at once, so no user row, agreement or session
            // value is written for it.
            if (json.has("open_flag") && json.get("open_flag").getAsInt() == -1) {
                return;
            }

            // save user information
            UserProfile user = userMapper.parse(json);
            // Status 0 tags the logged-in user. Pending values are repaired first, then every
            // AccountType 0 row is deleted, and only then is the new row inserted, so the delete
            // cannot remove the row just added.
            user.setStatus(0);
            repairUsers();
            deleteGuestUsers();
            userDao.insert(user);

            // Any non-zero agree_flag counts as agreed, so 1 gives true and 0 gives false; when
            // the key is absent the stored agreement is left untouched.
            if (json.has("agree_flag")) {
                boolean flag = json.get("agree_flag").getAsInt() != 0;
                UserTermsRepository.INSTANCE.saveAgreement(user.getId(), flag);
            }

            // The stored name depends on whether the email field passes isEmail: if it does, the
            // account name is stored; otherwise the email field's own value is stored.
            String accountName;
            if (StringUtils.isEmail(user.getEmail())) {
                accountName = user.getAccountName();
            } else {
                accountName = user.getEmail();
            }

            // The username goes to the persistent store through apply(), which writes
            // asynchronously, while the config values below are written with commit().
            preferences.editPersistent().putString("username", accountName).apply();
            // The response must contain terminal_user_session_key and area_code; if either is
            // missing, JsonObject.get returns null and the getAsString call throws.
            String session = json.get("terminal_user_session_key").getAsString();

            SharedPreferences.Editor editor = preferences.editConfig();
            // measure_method is written only when the response carries method, so an earlier
            // stored value otherwise stays in place.
            if (json.has("method")) {
                int method = json.get("method").getAsInt();
                editor.putInt("measure_method", method);
            }
            String areaCode = json.get("area_code").getAsString();
            editor.putString("sp_key_area_code", areaCode);
            editor.putString("session_key", session);
            // commit() writes synchronously, so the config store already holds the session before
            // AppConfig receives the same pair.
            editor.commit();

            // also save it into the app config
            AppConfig.saveSessionAndArea(session, areaCode);
        }
    };

    /**
     * The status code is compared as a string, case-insensitively, with "20000". Only a match
     * marks the agreements as uploaded, and any other code leaves that state unchanged.
     */
    private Action1<JsonObject> agreementsCallback = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject json) {
            String status = json.get("status_code").getAsString();
            if (status.equalsIgnoreCase("20000")) {
                UserTermsRepository.INSTANCE.markUploaded();
            }
        }
    };

    /**
     * The keyword is wrapped as %keyword% in SQL LIKE, so "ab" matches any account or nick name
     * containing it, and an empty keyword matches every non-null name. Rows of UserType 0, 1 and 2
     * are included and sorted ascending, so type 0 comes first.
     */
    public List<UserProfile> searchUsers(String keyword) {
        List<UserProfile> users;
        // When a local (AccountType 0) user exists, only AccountType 0 rows are searched;
        // otherwise only AccountType 1 rows are searched.
        if (hasLocalUser()) {
            users = userDao.queryBuilder()
                .where(UserDao.Properties.UserType.in(0, 2, 1), UserDao.Properties.AccountType.eq(0))
                .whereOr(UserDao.Properties.AccountName.like("%" + keyword + "%"),
                    (UserDao.Properties.NickName.like("%" + keyword + "%")))
                .orderAsc(UserDao.Properties.UserType)
                .build()
                .forCurrentThread()
                .list();
        } else {
            users = userDao.queryBuilder()
                .where(UserDao.Properties.UserType.in(0, 2, 1), UserDao.Properties.AccountType.eq(1))
                .whereOr(UserDao.Properties.AccountName.like("%" + keyword + "%"),
                    (UserDao.Properties.NickName.like("%" + keyword + "%")))
                .orderAsc(UserDao.Properties.UserType)
                .build()
                .forCurrentThread()
                .list();
        }
        return users;
    }

    public UserProfile loadUserById(long id) {
        return userDao.load(id);
    }

    /**
     * Uses the same filter as hasLocalUser, but returns the row itself, or null when there is
     * none.
     */
    public UserProfile findLocalUser() {
        return userDao.queryBuilder()
                .where(UserDao.Properties.UserType.eq(0), UserDao.Properties.AccountType.eq(0))
                .limit(1).unique();
    }

    /**
     * Deletes every AccountType 0 row whatever its UserType. Entity objects already loaded are not
     * detached from the DAO session cache.
     */
    public void deleteGuestUsers() {
        userDao.queryBuilder()
                .where(UserDao.Properties.AccountType.eq(0))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes AccountType 0 rows except the UserType 0 one. syncGroupMembers calls it just before
     * reinserting the group members.
     */
    private void deleteRemoteUsers() {
        userDao.queryBuilder()
                .where(UserDao.Properties.UserType.notEq(0),
                        UserDao.Properties.AccountType.eq(0))
                .buildDelete()
                .forCurrentThread()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same AccountType branch as searchUsers, but excludes UserType 2, applies no keyword and no
     * ordering.
     */
    public List<UserProfile> listUsers() {
        List<UserProfile> users;
        if (hasLocalUser()) {
            users = userDao.queryBuilder()
                    .where(UserDao.Properties.UserType.notIn(2),
                            UserDao.Properties.AccountType.eq(0))
                    .build()
                    .forCurrentThread()
                    .list();
        } else {
            users = userDao.queryBuilder()
                    .where(UserDao.Properties.UserType.notIn(2),
                            UserDao.Properties.AccountType.eq(1))
                    .build()
                    .forCurrentThread()
                    .list();
        }
        return users;
    }

    /**
     * Matches by server id rather than local key, excludes UserType 2 and applies no AccountType
     * filter.
     */
    public List<UserProfile> listUsersByServerIds(List<Long> ids) {
        return userDao.queryBuilder()
                .where(UserDao.Properties.ServerId.in(ids),
                        UserDao.Properties.UserType.notEq(2))
                .list();
    }

    /**
     * Prefers the UserType 0 row with AccountType 0 and falls back to the one with AccountType 1;
     * returns null when neither exists.
     */
    public UserProfile findCurrentUser() {
        UserProfile user = userDao
                .queryBuilder()
                .where(UserDao.Properties.UserType.eq(0),
                        UserDao.Properties.AccountType.eq(0))
                .limit(1)
                .unique();
        if (user != null) return user;

        user = userDao
                .queryBuilder()
                .where(UserDao.Properties.UserType.eq(0),
                        UserDao.Properties.AccountType.eq(1))
                .limit(1)
                .unique();
        return user;
    }

    /**
     * Unlike findCurrentUser, this looks only at AccountType 1.
     */
    public UserProfile findMainUser() {
        return userDao
                .queryBuilder()
                .where(UserDao.Properties.UserType.eq(0),
                        UserDao.Properties.AccountType.eq(1))
                .limit(1)
                .unique();
    }

    /**
     * Loads every row and issues one update for each row whose pending is null, setting it to 0;
     * rows that already have a value are not written.
     */
    public void repairUsers() {
        List<UserProfile> users = userDao.loadAll();
        for (UserProfile user : users) {
            if (user.getPending() == null) {
                user.setPending(0);
                userDao.update(user);
            }
        }
    }

    public void saveUser(UserProfile user) {
        userDao.insert(user);
    }

    public void updateUser(UserProfile user) {
        userDao.update(user);
    }

    public UserProfile findUserById(long id) {
        return userDao.load(id);
    }

    public boolean hasLocalUser() {
        return userDao.queryBuilder().where(
                UserDao.Properties.UserType.eq(0),
                UserDao.Properties.AccountType.eq(0))
                .limit(1).unique() != null;
    }

    public void deleteAllUsers() {
        userDao.deleteAll();
    }

    /**
     * hasLocalUser() is read when the call is made, and the local row is deleted only once the
     * server emits a response.
     */
    public Observable<JsonObject> deleteUser(final long id) {
        return userApi.deleteUser(id, hasLocalUser()).doOnNext(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                userDao.deleteByKey(id);
            }
        });
    }

    public Observable replyRequest(String messageId, int status) {
        // For status 2 the raw JSON is returned and nothing is stored. Any other status is parsed,
        // stored with status 2, and replaces a row with the same key.
        if (status == 2) {
            return userApi.replyRequest(messageId, status);
        } else {
            return userApi.replyRequest(messageId, status).map(new rx.functions.Func1<JsonObject, UserProfile>() {
                @Override
                public UserProfile call(JsonObject json) {
                    UserProfile user = userMapper.parse(json);
                    user.setStatus(2);
                    userDao.insertOrReplace(user);
                    return user;
                }
            });
        }
    }

    public Observable<JsonObject> deleteAccount() {
        return userApi.deleteAccount();
    }

    public Observable<JsonObject> deleteMessages(String ids) {
        return userApi.deleteMessages(ids);
    }

    public Observable<JsonObject> setNotificationAllowed(int allowed) {
        return userApi.setNotificationAllowed(allowed);
    }

    public Observable<JsonObject> updateGoalReachFlags(long userId, boolean isFinishWeight, boolean isFinishBodyFat) {
        return userApi.updateGoalReachFlags(userId, isFinishWeight, isFinishBodyFat);
    }

    /**
     * Copies each goal field onto the row loaded by goal.goalId, pairing fields exactly as the
     * lines below do. The goal time is set to the current Unix seconds. If the id has no row, load
     * returns null and the setters throw.
     */
    public Observable<UserProfile> updateGoal(final UserGoalBean goal) {
        return userApi.saveUserGoal(goal).map(new rx.functions.Func1<JsonObject, UserProfile>() {
            @Override
            public UserProfile call(JsonObject json) {
                UserProfile user = userDao.load(goal.goalId);
                user.setWeightGoal(goal.targetWeight);
                user.setBodyfatGoal(String.valueOf(goal.targetBodyFat));
                user.setInitialWeight(goal.targetMuscle);
                user.setInitialBodyfat(goal.targetWater);
                user.setReachGoalWeightFlag(goal.targetType);
                user.setReachGoalBodyfatFlag(goal.targetDays);
                user.setSetGoalAt(DateUtils.toUnixSeconds(new Date()));
                userDao.update(user);
                return user;
            }
        });
    }

    /**
     * A zero in targetMuscle or targetWater means leave that field as it is; for example,
     * targetMuscle 0 with targetWater 25 changes only the initial body fat.
     */
    public Observable<UserProfile> patchGoal(final UserGoalBean goal) {
        return userApi.updateUserGoal(goal).map(new rx.functions.Func1<JsonObject, UserProfile>() {
            @Override
            public UserProfile call(JsonObject json) {
                UserProfile user = userDao.load(goal.goalId);
                if (goal.targetMuscle != 0) {
                    user.setInitialWeight(goal.targetMuscle);
                }
                if (goal.targetWater != 0) {
                    user.setInitialBodyfat(goal.targetWater);
                }
                return user;
            }
        });
    }

    public Observable<JsonObject> retrieveAccount(RequestParams params) {
        return userApi.retrieveAccount(params);
    }

    public Observable<JsonObject> login(String email, String password, String country) {
        // Login responses here, and in register and readMessages, are handed
        // loginCallback, which stores the user and the session.
        return userApi.loginUser(email, password, country).doOnNext(loginCallback);
    }

    /**
     * With status -1, the parsed user is inserted with status 1 when its email field passes
     * isEmail and 2 otherwise. Any other status updates the existing row and keeps that status, so
     * status 3 is stored as 3.
     */
    public Observable<UserProfile> submitUserInfo(RequestParams params, final int status) {
        return userApi.createOrUpdateUser(params, status).map(new rx.functions.Func1<JsonObject, UserProfile>() {
            @Override
            public UserProfile call(JsonObject json) {
                UserProfile serverUser = userMapper.parse(json);
                serverUser.setStatus(status);

                // -1 marks a new user that is inserted instead of updated
                if (status == -1) {
                    if (StringUtils.isEmail(serverUser.getEmail())) {
                        serverUser.setStatus(1);
                    } else {
                        serverUser.setStatus(2);
                    }
                    userDao.insert(serverUser);
                } else {
                    userDao.update(serverUser);
                }

                return serverUser;
            }
        });
    }

    public Observable<JsonObject> register(RequestParams params, boolean isThirdParty) {
        return userApi.register(params, isThirdParty).doOnNext(loginCallback);
    }

    public Observable<JsonObject> fetchMessageCount(long lastMessageId) {
        return userApi.getMessageCount(lastMessageId);
    }

    public Observable<JsonObject> markNotificationsRead(String notificationIds) {
        return userApi.markNotificationsRead(notificationIds);
    }

    public Observable<JsonObject> addRemoteUser(String login) {
        return userApi.addRemoteUser(login);
    }

    public Observable<JsonObject> readMessages(String ids) {
        return userApi.readMessages(ids).doOnNext(loginCallback);
    }

    public Observable<JsonObject> verifyEmailCode(String email, String code) {
        return userApi.verifyEmailCode(email, code);
    }

    public Observable<JsonObject> listMessages(long lastId) {
        return userApi.listMessages(lastId);
    }

    public Observable<JsonObject> changePassword(String oldPwd, String newPwd) {
        return userApi.changePassword(oldPwd, newPwd);
    }

    public Observable<JsonObject> updateMeasurementRemark(String measurementId, String remark) {
        return userApi.updateMeasurementRemark(measurementId, remark);
    }

    public Observable<JsonObject> fetchNotifications(long lastNotificationId, int limit) {
        return userApi.getNotifications(lastNotificationId, limit);
    }

    public Observable<JsonObject> fetchMessage(String messageId) {
        return userApi.getMessage(messageId);
    }

    /**
     * Status 2 is stored, and insertOrReplace overwrites any row with the same key instead of
     * failing on a duplicate.
     */
    public Observable<UserProfile> registerSubUser(RequestParams params) {
        return userApi.registerSubUser(params).map(new rx.functions.Func1<JsonObject, UserProfile>() {
            @Override
            public UserProfile call(JsonObject json) {
                UserProfile user = userMapper.parse(json);
                user.setStatus(2);
                userDao.insertOrReplace(user);
                return user;
            }
        });
    }

    public Observable<JsonObject> readAllMessages() {
        return userApi.readAllMessages();
    }

    /**
     * fromCallable defers the GET to the given URL until subscription and sends empty parameters,
     * going straight to ApiClient rather than through userApi.
     */
    public Observable<JsonObject> fetchMessageDetail(final String url) {
        return Observable.fromCallable(() -> ApiClient.getInstance().get(url, new RequestParams()));
    }

    public Observable<JsonObject> resetPassword(String email, String password, String userId) {
        return userApi.resetPassword(email, password, userId);
    }

    /**
     * Expects group_names to be an array of arrays. Each inner array's entries from index 1 on are
     * parsed as users, so [x, u1, u2] yields two users. A null response or one without group_names
     * returns null without touching the database.
     */
    public Observable<JsonObject> syncGroupMembers() {
        return userApi.listGroupUsers().map(new rx.functions.Func1<JsonObject, JsonObject>() {
            @Override
            public JsonObject call(JsonObject json) {
                if (json == null || !json.has("group_names")) return null;

                JsonArray jsonGroups = json.get("group_names").getAsJsonArray();
                List<UserProfile> userList = new ArrayList<UserProfile>();
                for (int i = 0; i < jsonGroups.size(); i++) {
                    JsonArray userArray = jsonGroups.get(i).getAsJsonArray();
                    // users of each group start at index 1
                    for (int j = 1; j < userArray.size(); j++) {
                        UserProfile newUser = userMapper.parse(userArray.get(j).getAsJsonObject());
                        // An email field that passes isPhoneNumber gives status 2; anything else
                        // gives status 1.
                        if (StringUtils.isPhoneNumber(newUser.getEmail())) {
                            newUser.setStatus(2);
                        } else {
                            newUser.setStatus(1);
                        }
                        userList.add(newUser);
                    }
                }
                // Remote rows are cleared before the transactional insertOrReplace, so an empty
                // group_names array leaves only the UserType 0 guest row and the AccountType 1
                // rows.
                deleteRemoteUsers();
                userDao.insertOrReplaceInTx(userList);
                return json;
            }
        });
    }

    public Observable<JsonObject> updateAgreements(String agreements) {
        // Attaching the callback with doOnNext records the upload before the subscriber sees the
        // response.
        return userApi.updateAgreements(agreements).doOnNext(agreementsCallback);
    }

    /**
     * Returns a raw Observable, but loginCallback still stores the user and the session from the
     * response.
     */
    public Observable restoreSession(String sessionKey) {
        return userApi.restoreSession(sessionKey).doOnNext(loginCallback);
    }

    public Observable sendEmailCode(String email) {
        return userApi.sendEmailCode(email);
    }
}
