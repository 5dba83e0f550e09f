/*
 * Loads messages page by page from MessageApi, deletes them or marks them read, and reports back
 * through MessageCenterView. setView must be called before any request, because every subscriber
 * is built with the view and calls it on success. lastMessageId is the paging cursor shared by all
 * methods: each page response replaces it with the server's last_id, and every delete or mark-read
 * resets it to 0 before asking the view to refresh. After an empty page, hasMore turns false and
 * loadMoreMessages hands the view an empty list instead of calling the API.
 */
package com.torravel.foreign.message.presenter2;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.MessageApi;
import com.torravel.foreign.callback2.MessageCenterView;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.user.model.MessageModel;
import com.torravel.foreign.util.MessageParser;
import com.qnniu.masaru.R;
import app.base.ui.ProgressSubscriber;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterPresenter {
    MessageApi messageApi=new MessageApi();
    MessageCenterView view;
    boolean hasMore=true;//是否能上拉加载
    SettingsStore preferences=SettingsStore.getInstance();
    /**
     * Paging cursor passed to listMessages; 0 is the value each delete and mark-read sets before
     * refresh.
     */
    Long lastMessageId=0l;

    List<MessageModel> messages=new ArrayList<>();

    //删除单条消息
    public void deleteMessage(final long messageId){
        messageApi.deleteMessages(String.valueOf(messageId)).subscribe(new ProgressSubscriber(view){
            @Override
            public void onNext(Object o) {
                // Reset the cursor before refresh so a reload does not continue from the page the
                // deleted message was on.
                lastMessageId=0l;
                view.refresh();
            }
        });
    }
    //删除全部消息
    public void deleteAllMessages(List<MessageModel> messages ){
        // Ids are joined with commas, e.g. ids 5, 8 and 9 give "5,8,9"; a null or empty list sends
        // an empty string.
        StringBuilder ids=new StringBuilder("");
        if(messages!=null&&messages.size()!=0){
            for(int i=0;i<messages.size();i++){
                ids.append(messages.get(i).messageId);
                if(i<(messages.size()-1)){
                    ids.append(",");
                }
            }
        }
        messageApi.deleteMessages(ids.toString()).subscribe(new ProgressSubscriber(view){
            @Override
            public void onNext(Object o) {
                 ToastUtil.showToast(view.getContext(), view.getContext().getResources().getText(R.string.messageCenter_deletedAllMessage).toString());
                 lastMessageId=0l;
                 view.refresh();
            }
        });
    }


    //加载消息
    public void loadMessages(){
        messageApi.listMessages(lastMessageId).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(JsonObject msgInfo) {
                // The server's last_id becomes the cursor for the next request.
                lastMessageId=msgInfo.get("last_id").getAsLong();
                SharedPreferences.Editor editor= preferences.editConfig();
                // key_system_last_id keeps the highest message id seen so far, read here before it
                // may be raised.
                long oldLastId=preferences.getConfigLong("key_system_last_id",0l);//原先的系统消息lastId
                List<MessageModel> messages=MessageParser.INSTANCE.parseMessages(msgInfo.get("messages_ary").getAsJsonArray());//单次拉取的消息
                if(messages.size()==0){
                    hasMore=false;
                    // On an empty page the stored id is seeded from last_id only when nothing was
                    // stored yet (0).
                    if(oldLastId==0){
                        editor.putLong("key_system_last_id",lastMessageId);
                    }
                }
                if(messages.size()>0){
                    // The first entry of messages_ary is taken as the newest id and stored only if
                    // larger, e.g. stored 40 and first id 52 writes 52, while first id 30 leaves
                    // 40.
                    long lastId=msgInfo.get("messages_ary").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
                    if(lastId>oldLastId)
                        editor.putLong("key_system_last_id",lastId);
                }
                // apply writes asynchronously and runs even when nothing was put.
                editor.apply();
                view.showMessages(messages);

            }
        });
    }
    //加载更多消息
    public void loadMoreMessages(){
        // When no pages remain the view is still answered, with an empty list, so it gets a reply
        // either way.
        if(hasMore) {
            messageApi.listMessages(lastMessageId).subscribe(new ProgressSubscriber<JsonObject>(view) {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
                @Override
                public void onNext(JsonObject msgInfo) {
                    // Unlike loadMessages, later pages advance only the cursor and leave
                    // key_system_last_id untouched.
                    lastMessageId=msgInfo.get("last_id").getAsLong();
                    List<MessageModel> messages=MessageParser.INSTANCE.parseMessages(msgInfo.get("messages_ary").getAsJsonArray());//单次拉取的消息

                    if(messages.size()==0){
                        hasMore=false;
                    }
                    view.showMessages(messages);
                }
            });
        }else{
            view.showMessages(new ArrayList<MessageModel>());
        }
    }

    //全部已读
    public void markAllAsRead(List<MessageModel> messages){
        // The whole given list is sent; on success a toast is shown, the cursor is reset and the
        // view refreshes.
        messageApi.markMessagesRead(messages).subscribe(new ProgressSubscriber(view){
            @Override
            public void onNext(Object o) {
                ToastUtil.showToast(view.getContext(), view.getContext().getResources().getText(R.string.messageCenter_allReal).toString());
                lastMessageId=0l;
                view.refresh();
            }
        });
    }


    /**
     * Must run before any request method, since every subscriber dereferences view.
     */
    public void setView(MessageCenterView view) {
        this.view = view;
    }
}
