package com.torravel.foreign.domain.base

import common.base.app.core.thread.util.ThreadHelper
import h.e_2
import h.h_2
import h.l

/**
 * Both schedulers default to ThreadHelper's threads, so subclasses may pass neither or replace
 * either.
 */
public abstract class SchedulingBase(private val ioScheduler: h_2 = ThreadHelper.ioThread, private val uiScheduler: h_2 = ThreadHelper.uiThread.scheduler) {
    private var subscriptions: l = h.t.e_2.b()

    //把异步放到IO线程里执行,把结果放到主线程
    fun <T> applySchedulers(observable: e_2<T>): e_2<T> {
        return observable.I(ioScheduler).w(uiScheduler)
    }

}
