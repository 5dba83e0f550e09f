/*
 * Loads one system message by id and shows its sender details and text, and answers a request
 * message with a status value. Both calls use MessageApi with a DataSubscriber that overrides only
 * onNext. After a reply, the current screen finishes and SystemMessageActivity is started again.
 */
package com.torravel.foreign.message.presenter2;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.MessageApi;
import com.torravel.foreign.callback2.UploadView;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.user.view.activity.SystemMessageActivity;

public class SystemMessagePresenter {



    MessageApi api = new MessageApi();
    UploadView view;



    public void loadMessage(String id){
        api.getMessage(id)

                .subscribe(new DataSubscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject result) {
                        // All five fields are read with getAs methods, so each must be present in
                        // the reply. gender is taken as an int.
                        String avatar = result.get("avatar").getAsString();

                        String email = result.get("email").getAsString();
                        String accountName = result.get("account_name").getAsString();
                        int gender = result.get("gender").getAsInt();
                        String content = result.get("content").getAsString();

                        view.showMessageDetail(avatar, email, accountName, gender, content);
                    }
                });
    }

    /**
     * status is passed through unchanged; this class gives no meaning to its values.
     */
    public void replyRequest(String messageId, int status){
        api.replyRequest(messageId, status)

                .subscribe(new DataSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // finish is called before startActivity, and the same view's Context is
                        // used to build and start the new intent.
                        view.finish();
                        view.getContext().startActivity(SystemMessageActivity.newIntent(view.getContext()));
                    }
                });
    }


    public void setView(UploadView view) {
        this.view = view;
    }
}
