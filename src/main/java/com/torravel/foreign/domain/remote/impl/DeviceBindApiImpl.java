/*
 * Wraps ApiClient calls for binding and unbinding a device, each as a cold Observable that makes
 * the blocking call on the subscribing thread at subscription time, emits the single response and
 * completes. A null response from the client is passed on as onNext(null) rather than as an error.
 */
package com.torravel.foreign.domain.remote.impl;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.device.remote.DeviceBindUrls;

import rx.Observable;
import rx.Subscriber;

public class DeviceBindApiImpl implements DeviceBindUrls {

    ApiClient client;

    public DeviceBindApiImpl(ApiClient client){
        this.client = client;
    }

    public Observable<JsonObject>  bindDevice(final RequestParams params){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                JsonObject object = client.post(bindDeviceUrl,params);
                subscriber.onNext(object);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Sends the MAC as a PUT to queryDeviceUrl; TorraVelDeviceRepository.unbindDevice waits for
     * this to complete before deleting its local row.
     */
    public Observable<JsonObject> queryDeviceByMac(final String mac){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);
                JsonObject object = client.put(queryDeviceUrl, params);
                subscriber.onNext(object);
                subscriber.onCompleted();
            }
        });
    }
}
