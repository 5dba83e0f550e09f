/*
 * OkHttp interceptor that rewrites each outgoing request. It appends every common query parameter
 * from AppConfig to the URL and adds a host header taken from AppConfig.serverHost without its
 * scheme prefix. The original method and body are kept, and the new request is passed down the
 * chain.
 */
package com.torravel.foreign.domain.intercept;

import com.torravel.foreign.domain.network.AppConfig;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Map;
import java.util.Set;

/**
 * 添加全局公共参数和host头
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request originalRequest = chain.request();
        //基于原请求地址构建新地址
        HttpUrl.Builder builder = originalRequest.url()
                .newBuilder().scheme(originalRequest.url().scheme());

        //设置统一的请求参数
        Map<String, String> paramsMap = AppConfig.getCommonParams();
        Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // addQueryParameter appends rather than replaces, so a parameter already present in
            // the URL ends up there twice with both values.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }

        //去掉协议前缀得到host
        String host = "";
        if (AppConfig.serverHost.startsWith("https://")) {
            host = AppConfig.serverHost.replace("https://", "");
        }
        if (AppConfig.serverHost.startsWith("http://")) {
            host = AppConfig.serverHost.replace("http://", "");
        }
        // addHeader adds a header without replacing any existing host header.
        Request request = originalRequest.newBuilder()
                .method(originalRequest.method(), originalRequest.body())
                .url(builder.build()).addHeader("host", host).build();
        return chain.proceed(request);
    }
}
