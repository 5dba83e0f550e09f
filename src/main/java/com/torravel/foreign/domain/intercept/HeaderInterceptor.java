package com.torravel.foreign.domain.intercept;

import com.torravel.foreign.domain.network.AppConfig;

import e.b0;
import e.d0;
import e.u;
import e.v;

import java.util.Map;
import java.util.Set;

/**
 * 添加全局公共参数和host头
 */
public class HeaderInterceptor implements v {

    /**
     * Rebuilds every outgoing request with the common parameters from AppConfig and a host header
     * derived from AppConfig.serverHost.
     */
    @Override
    public d0 intercept(v.a_2 chain) {
        b0 originalRequest = chain.f();
        //基于原请求地址构建新地址
        u.a_2 builder = originalRequest.j()
                .p().s(originalRequest.j().E());

        //设置统一的请求参数
        Map<String, String> paramsMap = AppConfig.getCommonParams();
        // The common parameters are read on each request, so changes in AppConfig apply from the
        // next call.
        Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.b(entry.getKey(), entry.getValue());
        }

        //去掉协议前缀得到host
        String protocol = "";
        if (AppConfig.serverHost.startsWith("https://")) {
            protocol = AppConfig.serverHost.replace("https://", "");
        }
        // If serverHost starts with neither prefix, the header value stays at its initial value.
        if (AppConfig.serverHost.startsWith("http://")) {
            protocol = AppConfig.serverHost.replace("http://", "");
        }
        // The host header always names the configured server, even when the request URL points to
        // another host.
        b0 request = originalRequest.g()
                .g(originalRequest.f(), originalRequest.a())
                .n(builder.c()).a("host", protocol).b();
        return chain.d(request);
    }
}
