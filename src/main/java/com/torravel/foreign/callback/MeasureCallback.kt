/*
 * Declares the events a measurement session reports: user visit, start, completion, error,
 * cancellation and disconnect.
 */
package com.torravel.foreign.callback

import com.dravanex.scale.wsp.model.recieve.UserVisitResult

/**
 * 测量回调接口
 */
interface MeasureCallback {

    fun onUserVisit(result: UserVisitResult)
    fun onMeasureStart()
    fun onStart()
    fun onComplete()
    fun onError(reason: Int, msg: String)
    fun onCancel()
    fun onDisconnect()
}
