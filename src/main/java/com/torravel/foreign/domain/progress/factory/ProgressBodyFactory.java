/*
 * Static entry point that wraps any OkHttp request body in a ProgressRequestBody reporting to the
 * given listener, which may be null.
 */
package com.torravel.foreign.domain.progress.factory;

import okhttp3.RequestBody;

import com.torravel.foreign.domain.progress.body.ProgressRequestBody;
import com.torravel.foreign.domain.progress.listener.ProgressListener;

public class ProgressBodyFactory {

    /**
     * 传入requestBody,加工
     */
    public static ProgressRequestBody create(RequestBody body, ProgressListener listener) {
        return new ProgressRequestBody(body,listener);
    }
}
