/*
 * Drives an optional LoadDataView through an Rx request. onStart shows loading and onCompleted
 * hides it. onError logs the throwable, hides loading, shows the error view and may toast a
 * message. onNext is empty, so subclasses override it to use the data. When loadDataView is null,
 * errors are only logged.
 */
package com.torravel.foreign.base;

import android.accounts.NetworkErrorException;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.base.view.LoadDataView;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

import rx.Subscriber;

import java.net.UnknownHostException;

public class DataSubscriber<T> extends Subscriber<T> {
    LoadDataView loadDataView;

    @Override
    public void onCompleted() {
        if (loadDataView != null) {
            loadDataView.hideLoading();
        }
    }

    @Override
    public void onError(Throwable e) {
        DebugLog.logError("error","",e);
        if (loadDataView != null) {
            loadDataView.hideLoading();
            loadDataView.showErrorView();
            LoadDataView view = loadDataView;
            // Toasts only when the view is also an ActivityView. A BizErrorException shows its own
            // message, an UnknownHostException or NetworkErrorException shows the bad_network
            // string, and anything else shows the raw message.
            if(view instanceof ActivityView){
                    if(e instanceof BizErrorException){
                        ToastUtil.showToast(view.getContext(),e.getMessage());
                    }else if(e instanceof UnknownHostException||e instanceof NetworkErrorException){
                        ToastUtil.showToast(view.getContext(),view.getContext().getString(R.string.bad_network));
                    }else{
                        ToastUtil.showToast(view.getContext(),e.getMessage());
                    }
            }
        }
    }

    @Override
    public void onNext(T data) {

    }

    @Override
    public void onStart() {
        if (loadDataView != null) {
            loadDataView.showLoading();
        }
    }
}
