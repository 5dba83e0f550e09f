/*
 * Requests the market comment list for an app as a cold Observable: on subscription it reads the
 * area code from SettingsStore config, sends it with the app id as a GET to marketCommentsListUrl,
 * then emits the response and completes, or reports an Exception when the client returns null.
 */
package com.torravel.foreign.domain.remote.impl;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.remote.MarketCommentUrls;

import rx.Observable;
import rx.Subscriber;

public class MarketCommentApiImpl implements MarketCommentUrls {
    ApiClient client;

    public MarketCommentApiImpl(ApiClient client){
        this.client = client;
    }

    public Observable<JsonObject> listMarketComments(final String appId){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The area code is read at each subscription, not at construction, so a changed
                // setting applies to the next request.
                params.put("area_code", SettingsStore.getInstance().getConfigString("sp_key_area_code",""));
                params.put("app_id",appId);
                JsonObject object = client.get(marketCommentsListUrl, params);
                if(object != null) {
                    subscriber.onNext(object);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("No response for market comments"));
                }
            }
        });
    }
}
