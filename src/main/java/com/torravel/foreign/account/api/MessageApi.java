/*
 * Wraps message and notification calls on the user repository in SchedulingBase's schedulers.
 * These cover listing, fetching, deleting, replying to requests and paging notifications. The
 * read-marking methods differ only in their input: a model list, a prepared id string or a single
 * id. Each one ends in readMessages with a comma-separated id string.
 */
package com.torravel.foreign.account.api;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.user.model.MessageModel;

import rx.Observable;

import java.util.List;

public class MessageApi extends SchedulingBase {

    UserRepository userService = new UserRepository();

    public Observable deleteMessages(String ids) {
        return applySchedulers(userService.deleteMessages(ids));
    }

    public Observable<JsonObject> listMessages(Long lastMessageId) {
        return applySchedulers(userService.listMessages(lastMessageId));
    }

    public Observable<JsonObject> getMessage(String messageId) {
        return applySchedulers(userService.fetchMessage(messageId));
    }

    public Observable<JsonObject> markAllRead(){
        return applySchedulers(userService.readAllMessages());
    }

    /**
     * lastNotificationId and pageSize are passed through unchanged for paging.
     */
    public Observable<JsonObject> getNotifications(long lastNotificationId, int pageSize) {
        return applySchedulers(userService.fetchNotifications(lastNotificationId, pageSize));
    }

    public Observable<JsonObject> setNotificationHaveRead(String ids) {
        return applySchedulers(userService.markNotificationsRead(ids));
    }

    public Observable replyRequest(String messageId, int status) {
        return applySchedulers(userService.replyRequest(messageId, status));
    }

    // Sends the message ids as one comma-separated string
    public Observable markMessagesRead(List<MessageModel> messages) {
        // For messages with ids 5, 8 and 13 the loop builds "5,8,13"; a comma goes only between
        // items, never at the end.
        StringBuilder stringBuilder = new StringBuilder("");
        if (messages != null && messages.size() != 0) {
            for (int i = 0; i < messages.size(); i++) {
                stringBuilder.append(messages.get(i).messageId);
                if (i < messages.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            return applySchedulers(userService.readMessages(stringBuilder.toString()));
        }
        // A null or empty list still sends a request, with an empty id string.
        return applySchedulers(userService.readMessages(stringBuilder.toString()));
    }

    public Observable<JsonObject> markReadByIds(String ids) {
        return applySchedulers(userService.readMessages(ids));
    }

    /**
     * messageId must not be null; toString would throw before any request is built.
     */
    public Observable markReadById(Long messageId) {
        return applySchedulers(userService.readMessages(messageId.toString()));
    }

    public Observable<JsonObject> getMessageDetail(String url) {
        return applySchedulers(userService.fetchMessageDetail(url));
    }
}
