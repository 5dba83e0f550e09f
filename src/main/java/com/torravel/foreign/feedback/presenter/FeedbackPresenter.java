/*
 * Fetches feedback entries for an id through DeviceMarketApi and submits new feedback, handing
 * results to a FeedbackView. loadFeedbacks turns each element of the reply's "previous_ary" array
 * into a FeedBackModel via parseFeedback and passes the whole list to the view at once.
 * submitFeedback clears the view after a successful submission. setView must be called before
 * either request, because the view is given to the ProgressSubscriber and used in onNext.
 */
package com.torravel.foreign.feedback.presenter;

import app.base.ui.ProgressSubscriber;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.remote.api.DeviceMarketApi;
import com.torravel.foreign.measure.view.FeedbackView;
import com.torravel.foreign.system.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter {

    DeviceMarketApi api = new DeviceMarketApi();
    FeedbackView view;

    /**
     * "created_timestamp", "file_host" and "content" are read unconditionally, so a cell missing
     * any of them fails with an exception; "feedback_id", "file_paths", "email" and "id" are
     * copied only when present.
     */
    private FeedBackModel parseFeedback(JsonObject cell) {
        FeedBackModel feedBack = new FeedBackModel();
        feedBack.timeStamp = cell.get("created_timestamp").getAsString();
        feedBack.hosts =  cell.get("file_host").getAsString();
        feedBack.content = cell.get("content").getAsString();
        if(cell.has("feedback_id"))   feedBack.feedBackId = cell.get("feedback_id").getAsLong();
        // An empty or missing "file_paths" array leaves paths untouched; a two-element array
        // yields a String[2] in the same order.
        if(cell.has("file_paths")&&cell.getAsJsonArray("file_paths").size()>0){
            JsonArray paths = cell.getAsJsonArray("file_paths");
            feedBack.paths = new String[paths.size()];
            for(int i=0;i<paths.size();i++){
                feedBack.paths[i] = paths.get(i).getAsString();
            }
        }
        if(cell.has("email")){
            feedBack.email = cell.get("email").getAsString();
        }
        if(cell.has("id")){
            feedBack.id = cell.get("id").getAsLong();
        }
        return feedBack;
    }

    public void loadFeedbacks(String id) {
        api.getBrandInfo(id).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onNext(JsonObject jsonObject) {
                JsonArray results = jsonObject.get("previous_ary").getAsJsonArray();
                List<FeedBackModel> list = new ArrayList<FeedBackModel>();
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    JsonElement element = results.get(i);
                    list.add(parseFeedback(element.getAsJsonObject()));
                }
                //最后显示多个反馈信息
                view.showFeedbacks(list);
            }
        });
    }

    public void submitFeedback(String id, String content, String email, int vote) {
        api.submitRating(id,content,email,vote).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onNext(JsonObject jsonObject) {
                // The reply's contents are not read; a successful submission only clears the view.
                view.clearFeedbacks();
            }
        });
    }

    public void setView(FeedbackView newView) {
        view = newView;
    }
}
