/*
 * Wraps revision-check requests to checkRevisionUrl as RxJava observables. Each method returns a
 * cold Observable. The GET through the injected ApiClient runs only when subscribed, on the
 * subscribing thread, and again on every subscription. It emits the single JsonObject result and
 * then completes.
 */
package com.torravel.foreign.domain.remote.impl2;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.remote2.AppEndpoints;
import com.torravel.foreign.domain.prefs.SettingsStore;

import rx.Observable;
import rx.Subscriber;

public class AppRevisionRepository implements AppEndpoints {

    SettingsStore preferences;
    ApiClient api;

    public AppRevisionRepository(ApiClient api) {
        preferences = SettingsStore.getInstance();
        this.api = api;
    }

    public Observable<JsonObject> fetchRevision() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                // Sends the request with no parameters.
                RequestParams params = new RequestParams();
                subscriber.onNext(api.get(checkRevisionUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> fetchRevisionFor(final String appRevision, final String appId, final String platform, final String locale) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                // The four arguments map one to one onto app_revision, app_id, platform and
                // locale, with no blank check, unlike the optional fields in SessionService.
                RequestParams params = new RequestParams();
                params.put("app_revision", appRevision);
                params.put("app_id", appId);
                params.put("platform", platform);
                params.put("locale", locale);

                subscriber.onNext(api.get(checkRevisionUrl, params));
                subscriber.onCompleted();
            }
        });
    }
}
