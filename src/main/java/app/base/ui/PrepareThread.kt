/*
 * Runs the subscription on ThreadHelper's background scheduler and delivers results on the Android
 * main thread.
 */
package app.base.ui

import app.base.core.data.rx.thread.ThreadHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

fun <T> Observable<T>.prepareThread(): Observable<T> = this
        .subscribeOn(ThreadHelper.backgroundScheduler())
        .observeOn(AndroidSchedulers.mainThread())
