/*
 * Turns the two product endpoints into RxJava 1 Observables of raw JsonObject responses. Each
 * Observable is cold: the request is made inside OnSubscribe.call, so it runs once per
 * subscription on whichever thread subscribes. Both methods use the ApiClient passed to the
 * constructor. A non-null response is emitted once and followed by onCompleted; a null response
 * ends the stream with onError instead.
 */
package com.torravel.foreign.product.api.remote;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.product.api.ProductApi;

import rx.Observable;
import rx.Subscriber;

/**
 * 产品远程api
 */
public class RemoteProductApi implements ProductApi {
    /**
     * Must be non-null before any returned Observable is subscribed, since every request goes
     * through it.
     */
    ApiClient client;

    public RemoteProductApi(ApiClient client) {
        this.client = client;
    }

    public Observable<JsonObject> fetchProduct(final String productId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                requestParams.put("product_id", productId);
                // The click request is a POST whose only parameter is product_id.
                JsonObject result = client.post(CLICK_PRODUCT_URL, requestParams);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // A null result is reported as a bare RuntimeException with no message.
                    subscriber.onError(new RuntimeException());
                }
            }
        });
    }

    public Observable<JsonObject> fetchProductList() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams requestParams = new RequestParams();
                // The list request is a GET with an empty parameter set.
                JsonObject result = client.get(PRODUCT_LIST_URL, requestParams);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RuntimeException());
                }
            }
        });
    }
}
