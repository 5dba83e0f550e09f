/*
 * Deletes UnKnownData records, or assigns them to a user, by joining their ids into one
 * comma-separated string and sending it to MeasuredDataSync. Each request runs through a
 * ProgressSubscriber bound to the view. Success is reported back through the WeightDataView
 * callbacks.
 */
package com.torravel.foreign.dataops

import app.base.ui.ProgressSubscriber
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.measure.result.UnKnownData

class WeightDataPresenter(view:WeightDataView):BasePresenter<WeightDataView>(view){
    /**
     * Expects a non-empty list, since get(0) seeds the string. Ids 5, 8 and 13 give "5,8,13", and
     * a single id 5 gives "5". The loop skips index 0 because that id is already in the seed.
     */
    fun deleteData(deleteList: List<UnKnownData>) {
        var deleteValue = deleteList.get(0).dataId.toString()
        if(deleteList.size>1){
            for((i,unKnownData) in deleteList.withIndex()){
                if(i==0)
                    continue
                deleteValue += ",${unKnownData.dataId}"
            }
        }
        MeasuredDataSync.deleteInvalidData(deleteValue).subscribe(object :ProgressSubscriber<Int>(view){
            override fun onNext(t: Int) {
                DebugLog.logDebug("he", "${deleteValue}数据成功删除")
                view.onDeleteSuccess()
            }

            // A failure goes to the base subscriber's handling and a log line, and onDeleteSuccess
            // is not called.
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                DebugLog.logDebug("he", "${deleteValue}删除失败")
            }
        })
    }

    /**
     * Builds the id string the same way as deleteData, so the list must not be empty either;
     * userId is passed through unchanged.
     */
    fun assignData(assignList: List<UnKnownData>, userId: Long) {
        var assignValue = assignList.get(0).dataId.toString()
        if(assignList.size>1){
            for((i,unKnownData) in assignList.withIndex()){
                if(i==0)
                    continue
                assignValue += ",${unKnownData.dataId}"
            }
        }
        MeasuredDataSync.assignInvalidData(assignValue,userId).subscribe(object :ProgressSubscriber<Int>(view){
            override fun onNext(t: Int) {
                DebugLog.logDebug("he", "${assignValue}数据成功分配${userId}")
                view.onAssignSuccess()
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                DebugLog.logDebug("he", "${assignValue}分配失败${userId}")
            }
        })
    }
}

private val UnKnownData.dataId get() = id
