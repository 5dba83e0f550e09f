/*
 * Fetches the device model list from deviceModelListUrl as a cold Observable: each subscription
 * sends a GET with the given string as internal_model_json, emits the response and completes, or
 * signals IllegalStateException when the client returns null.
 * DeviceInfoRepository.syncDeviceModels subscribes through it and stores the models.
 */
package com.torravel.foreign.domain.remote.impl;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.remote.CommonAndDeviceUrls;

import rx.Observable;
import rx.Subscriber;

public class DeviceModelApiImpl implements CommonAndDeviceUrls {

    ApiClient client;

    public DeviceModelApiImpl(ApiClient client){
        this.client = client;
    }


    public Observable<JsonObject> fetchDeviceModel(final String internalModel){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("internal_model_json", internalModel);
                JsonObject object = client.get(deviceModelListUrl, params);
                // Turning a null response into onError means subscribers never receive a null
                // value.
                if(object != null) {
                    subscriber.onNext(object);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new IllegalStateException("No response for device model request"));
                }
            }
        });
    }
}
