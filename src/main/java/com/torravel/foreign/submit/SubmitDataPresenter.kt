/*
 * Sends a measurement time and a list of name/value pairs through UserApiFacade.retrieveUserData,
 * then reports the result to a SubmitDataView. ProgressSubscriber receives the view and is given
 * each event first. Success is signalled only when the response's status_code equals "20000".
 */
package com.torravel.foreign.submit

import android.text.TextUtils
import com.google.gson.JsonObject
import app.base.ui.ProgressSubscriber
import com.torravel.foreign.account.api.UserApiFacade
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R

class SubmitDataPresenter(view: SubmitDataView) : BasePresenter<SubmitDataView>(view) {


    fun submitData(measureTime:Int,datas:List<RetrieveData>){
        UserApiFacade().retrieveUserData(measureTime,datas)
                .subscribe(object : ProgressSubscriber<JsonObject>(view) {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Only a BizErrorException shows a toast, using its message or the generic
                        // alert string when the message is empty.
                        if (e is BizErrorException){
                            if (TextUtils.isEmpty(e.message)){
                                ToastUtil.showToast(view.ctx,view.ctx.getString(R.string.alertErrorMessage))
                            }else{
                                ToastUtil.showToast(view.ctx,e.message)
                            }

                        }
                    }

                    override fun onNext(t: JsonObject) {
                        super.onNext(t)
                        // Any other status code gives the view no callback.
                        if (t.get("status_code").asString.equals("20000")){
                            view.onSubmitSuccess()
                        }
                    }
                })
    }
}
