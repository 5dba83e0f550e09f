/*
 * Joins server user calls with reads from the local user store, each converted to UserModel by
 * UserConverter. getLocalUsers and getUsersByIds run on the caller's thread and return lists
 * directly. findLocalUser wraps the same kind of local query in an Observable so it passes through
 * applySchedulers.
 */
package com.torravel.foreign.account.api;

import com.google.gson.JsonObject;
import com.torravel.foreign.o.converter.UserConverter;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.user.model.UserModel;

import rx.Observable;
import rx.Subscriber;

import java.util.List;

public class UserApi extends SchedulingBase {

    UserRepository userService = new UserRepository();

    UserConverter userConverter = new UserConverter();

    public Observable<JsonObject> getMessageCount(long lastMessageId) {
        return applySchedulers(userService.fetchMessageCount(lastMessageId));
    }

    public Observable<JsonObject> deleteUser(long serverId) {
        return applySchedulers(userService.deleteUser(serverId));
    }

    public Observable<JsonObject> syncGroupMembers() {
        return applySchedulers(userService.syncGroupMembers());
    }

    public List<UserModel> getLocalUsers() {
        return userConverter.toUserModels(userService.listUsers());
    }

    public Observable<List<UserModel>> findLocalUser(final String keyword) {
        return applySchedulers(Observable.create(new Observable.OnSubscribe<List<UserModel>>() {
            @Override
            public void call(Subscriber<? super List<UserModel>> subscriber) {
                // The search runs anew for each subscriber at subscribe time and emits exactly one
                // list before completing.
                subscriber.onNext(userConverter.toUserModels(userService.searchUsers(keyword)));
                subscriber.onCompleted();
            }
        }));
    }

    public List<UserModel> getUsersByIds(List<Long> userIds) {
        return userConverter.toUserModels(userService.listUsersByServerIds(userIds));
    }

    public Observable<JsonObject> updateGoalReachFlags(long serverId, boolean isFinishWeight, boolean isFinishBodyFat) {
        return applySchedulers(userService.updateGoalReachFlags(serverId, isFinishWeight, isFinishBodyFat));
    }

}
