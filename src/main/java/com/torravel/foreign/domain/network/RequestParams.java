/*
 * Collects string and file parameters for one request and turns them into an OkHttp body. Every
 * typed put, and each putX or addX alias, ends in one of two maps. toBody builds a form body when
 * no file was added and a multipart body otherwise.
 */
package com.torravel.foreign.domain.network;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Parameters of one request in the order they were put: a form body, or a multipart body once a
 * file is among them; ApiClient sends them in the query string of a GET.
 */
public class RequestParams {
    /**
     * The map keeps insertion order; putting a key again replaces its value but keeps its first
     * position.
     */
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> map) {
        // Values are copied as given, without the null-to-empty step that put applies.
        params.putAll(map);
    }

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    /**
     * String.valueOf uses Java's own number format, so 0.5f is sent as "0.5" and 1e10f as
     * "1.0E10".
     */
    public void put(String key, float value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        files.put(key, file);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putFile(String key, File file) {
        put(key, file);
    }

    public void addString(String key, String value) {
        put(key, value);
    }

    public void addInt(String key, int value) {
        put(key, value);
    }

    public void addDouble(String key, double value) {
        put(key, value);
    }

    public void addFile(String key, File file) {
        put(key, file);
    }

    public RequestBody toBody() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // All string parts come before all file parts, whatever order they were put in.
        for (Map.Entry<String, String> e : params.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            // Each file is sent under its own name as application/octet-stream; OkHttp reads the
            // bytes when the body is written, not here.
            multipart.addFormDataPart(e.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return multipart.build();
    }
}
