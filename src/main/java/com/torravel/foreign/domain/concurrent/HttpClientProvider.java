/*
 * Returns the RxAndroid scheduler that runs work on the Android main thread.
 */
package com.torravel.foreign.domain.concurrent;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public class HttpClientProvider {
    public Scheduler mainThreadScheduler(){
        return AndroidSchedulers.mainThread();
    }
}
