package com.torravel.foreign.domain.remote.impl;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.remote.CommonAndDeviceUrls;

import h.e_2;
import h.k;

public class DeviceModelApiImpl implements CommonAndDeviceUrls {

    ApiClient client;

    public DeviceModelApiImpl(ApiClient client){
        this.client = client;
    }


    /**
     * The GET is sent inside call, each time it runs, and not here.
     */
    public e_2<JsonObject> fetchDeviceModel(final String internalModel){
        return e_2.f(new e_2.a_2<JsonObject>() {
            @Override
            public void call(k<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // syncDeviceModels passes its version string here, and it is sent unchanged as
                // internal_model_json.
                params.put("internal_model_json", internalModel);
                JsonObject object = client.get(deviceModelListUrl, params);
                if(object != null) {
                    subscriber.onNext(object);
                    subscriber.onCompleted();
                }
            }
        });
    }
}
