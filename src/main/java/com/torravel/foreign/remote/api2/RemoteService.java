/*
 * Delegates fetching market comments of a given type to an implementation built on the shared
 * ApiClient, returning its Observable without applying schedulers.
 */
package com.torravel.foreign.remote.api2;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.remote.impl.MarketCommentApiImpl;

import rx.Observable;

public class RemoteService {

    MarketCommentApiImpl repository = new MarketCommentApiImpl(ApiClient.getInstance());

    public Observable<JsonObject> fetch(String type) {
        return repository.listMarketComments(type);
    }
}
