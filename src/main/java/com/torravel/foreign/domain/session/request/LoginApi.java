/*
 * Exposes a login call that hands the given string map to SessionService.updateUnits and returns
 * its Observable of JSON.
 */
package com.torravel.foreign.domain.session.request;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.remote.impl2.SessionService;

import rx.Observable;

import java.util.HashMap;

/**
 * 登录接口
 */

public class LoginApi {
    /**
     * Created once per LoginApi, built on ApiClient.getInstance().
     */
    SessionService service=new SessionService(ApiClient.getInstance());
    public Observable<JsonObject> login(HashMap<String,String> map){
        return service.updateUnits(map);
    }
}
