package com.torravel.foreign.domain.remote.impl;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.device.remote.DeviceBindUrls;

import h.e_2;
import h.k;

public class DeviceBindApiImpl implements DeviceBindUrls {

    ApiClient client;

    public DeviceBindApiImpl(ApiClient client){
        this.client = client;
    }

    /**
     * The caller's params are posted unchanged, and whatever the client returns is passed to
     * onNext, null included.
     */
    public e_2<JsonObject>  bindDevice(final RequestParams params){
        return e_2.f(new e_2.a_2<JsonObject>() {
            @Override
            public void call(k<? super JsonObject> subscriber) {
                JsonObject object = client.post(bindDeviceUrl,params);
                subscriber.onNext(object);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * The MAC lookup goes through the client's put call, not get or post.
     */
    public e_2<JsonObject> queryDeviceByMac(final String mac){
        return e_2.f(new e_2.a_2<JsonObject>() {
            @Override
            public void call(k<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);
                JsonObject object = client.put(queryDeviceUrl, params);
                subscriber.onNext(object);
                subscriber.onCompleted();
            }
        });
    }
}
