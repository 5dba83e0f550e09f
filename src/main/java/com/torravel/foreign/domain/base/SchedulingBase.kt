/*
 * Moves an Observable's subscription work onto an IO scheduler and its emissions onto a UI
 * scheduler. Both schedulers default to ThreadHelper's threads and can be replaced through the
 * constructor.
 */
package com.torravel.foreign.domain.base

import app.base.core.data.rx.thread.ThreadHelper
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.subscriptions.Subscriptions

public abstract class SchedulingBase(private val ioScheduler: Scheduler = ThreadHelper.ioThread, private val uiScheduler: Scheduler = ThreadHelper.uiThread.mainThreadScheduler()) {
    private var subscriptions: Subscription = Subscriptions.empty()

    //把异步放到IO线程里执行,把结果放到主线程
    fun <T> applySchedulers(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(ioScheduler).observeOn(uiScheduler)
    }

    fun <T> prepareThread(observable: Observable<T>): Observable<T> = applySchedulers(observable)

    /**
     * Extension form of the member above. Without the JvmName, both would compile to
     * applySchedulers(Observable) on the JVM and clash.
     */
    @JvmName("applySchedulersTo") fun <T> Observable<T>.applySchedulers(): Observable<T> = applySchedulers(this)

}
