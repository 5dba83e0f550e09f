/*
 * Builds RxJava observables for account and health-data requests. Some go to the app's own
 * endpoints through constants inherited from FitbitEndpoints. Others go to URLs assembled from
 * AppConfig.fitbitApiBase, with OAuth tokens passed in by the caller. Every method follows one
 * pattern: Observable.create defers the blocking ApiClient call until subscription, runs it on the
 * subscribing thread, emits its single JsonObject and completes. Nothing is cached, so each
 * subscription repeats the request. exchangeAuthCode, refreshToken and revokeToken cover the token
 * endpoints, while the caller holds the resulting tokens and user id, since the class stores only
 * the client.
 */
package com.torravel.foreign.domain.remote.impl2;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.remote2.FitbitEndpoints;
import com.torravel.foreign.domain.util.StringUtils;

import rx.Observable;
import rx.Subscriber;

import java.util.HashMap;

public class SessionService implements FitbitEndpoints{
    ApiClient client;


    public SessionService(ApiClient client) {
        this.client = client;
    }

    /**
     * Sends the integer display area as display_area in a GET to displayAreaUrl.
     */
    public Observable<JsonObject> setDisplayArea(final int displayArea) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {

            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                    params.put("display_area", displayArea);

                subscriber.onNext(client.get(displayAreaUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> logWeight(final String type, final String accessToken, final String userId,final String tokenType, final RequestParams params ) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {

            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The URL embeds userId; for userId "ABC" it ends in
                // 1/user/ABC/body/log/weight.json. Only type "fat" switches to the fat log, and
                // any other value, case included, keeps the weight log.
                String url = AppConfig.fitbitApiBase+"1/user/"+userId+"/body/log/weight.json";
                if(type.equals("fat")) {
                    url = AppConfig.fitbitApiBase + "1/user/" + userId + "/body/log/fat.json";
                }
                // The caller supplies the body params and the token pair; this method adds nothing
                // to them.
                subscriber.onNext(client.uploadFitbitValue(url, params, accessToken, tokenType));
                subscriber.onCompleted();
            }
        });
    }
    public Observable<JsonObject> exchangeAuthCode(final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Unlike refreshToken, this request carries every field in the query string and
                // passes an empty params object; only the redirect URI is percent-encoded with
                // Uri.encode.
                StringBuilder builder = new StringBuilder(AppConfig.fitbitApiBase + "oauth2/token?");
                String url = builder.append("client_id=").append(AppConfig.fitbitClientId).
                        append("&grant_type=authorization_code")
                        .append("&redirect_uri=").append(Uri.encode(AppConfig.fitbitRedirectUri)).
                                append("&code=").append(code).append("&client_secret=").
                                append(AppConfig.fitbitSecret).toString();
                subscriber.onNext(client.getFitbitAuthentication(url, params));

                subscriber.onCompleted();
            }
        });
    }
    public Observable<JsonObject> fetchWeightLogs(final String lastTimestamp) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {

                RequestParams params = new RequestParams();
                // A null, empty or whitespace-only timestamp leaves last_timestamp out, so the
                // request is sent without it.
                if (StringUtils.isNotBlank(lastTimestamp)) {
                    params.put("last_timestamp", lastTimestamp);
                }

                subscriber.onNext(client.get(weightLogsUrl, params));

                subscriber.onCompleted();
            }
        });
    }

    /**
     * Reads the profile at 1/user/{userId}/profile.json through ApiClient.getProfile;
     * fetchUserProfileDirect targets the same URL but goes through requestFitbit.
     */
    public Observable<JsonObject> fetchUserProfile(final RequestParams params,final String tokenType, final String userId,final String accessToken) {

        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = AppConfig.fitbitApiBase+"1/user/"+userId+"/profile.json";

                subscriber.onNext(client.getProfile(url, params,tokenType,accessToken));

                subscriber.onCompleted();
            }
        });
    }
    public Observable<JsonObject> refreshToken(final String refreshToken) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // These token fields travel in params to oauth2/token rather than in the URL as in
                // exchangeAuthCode, and no client secret is added here.
                RequestParams params = new RequestParams();
                params.put("grant_type","refresh_token");
                params.put("refresh_token",refreshToken);
                params.put("client_id", AppConfig.fitbitClientId);
                params.put("redirect_uri", AppConfig.fitbitRedirectUri);
                String url = AppConfig.fitbitApiBase + "oauth2/token";

                subscriber.onNext(client.refreshAccessToken(url, params));

                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> revokeToken(final String token) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The token to revoke is the only parameter, sent to oauth2/revoke through
                // ApiClient.revokeFitbit.
                RequestParams params = new RequestParams();
                params.put("token", token);
                String url = AppConfig.fitbitApiBase + "oauth2/revoke";

                subscriber.onNext(client.revokeFitbit(url, params));

                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> sendFeedback(final String email, final String content, final String fileUrl,final int feedbackType) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {

            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("content", content);
                params.put("email", email);
                // The int type is turned into a string by concatenation, so 2 is sent as "2".
                params.put("feedback_type", "" + feedbackType);

                // file_url is optional and is dropped when null, empty or only whitespace.
                if (StringUtils.isNotBlank(fileUrl)) {
                    params.put("file_url", fileUrl);
                }

                subscriber.onNext(client.post(feedbackUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    public Observable<JsonObject> updateUnits(final HashMap<String, String> units) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {

            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Only the two keys weight_unit and height_unit are read; other map entries are
                // ignored.
                String weightUnit = units.get("weight_unit");
                String heightUnit = units.get("height_unit");

                // Each unit is sent only when non-null and non-empty. {"weight_unit":"kg"} yields
                // just weight_unit=kg, and an empty map still issues a PUT with no fields.
                // Whitespace-only values pass this check, unlike the isNotBlank tests elsewhere.
                if (weightUnit != null && !weightUnit.isEmpty()) {
                    params.put("weight_unit", weightUnit);
                }
                if (heightUnit != null && !heightUnit.isEmpty()) {
                    params.put("height_unit", heightUnit);
                }

                subscriber.onNext(client.put(unitsUrl, params));
                subscriber.onCompleted();
            }
        });
    }
    public Observable<JsonObject> fetchUserProfileDirect(final RequestParams params,final String tokenType, final String userId,final String accessToken) {

        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // Same URL as fetchUserProfile, but sent through ApiClient.requestFitbit with the
                // caller's params and token pair.
                String url = AppConfig.fitbitApiBase+"1/user/"+userId+"/profile.json";

                subscriber.onNext(client.requestFitbit(url, params,tokenType,accessToken));

                subscriber.onCompleted();
            }
        });
    }



}
