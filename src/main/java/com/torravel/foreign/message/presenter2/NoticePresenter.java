/*
 * Asks PrivacyPolicyApi for the privacy policy in the given language, and subscribes with a
 * DataSubscriber whose onNext only hands the result to the base class; the view held here is not
 * called.
 */
package com.torravel.foreign.message.presenter2;

import app.base.ui.ApiResult;

import com.torravel.foreign.api.PrivacyPolicyApi;
import com.torravel.foreign.callback2.BaseMarkerViewThree;
import com.torravel.foreign.base.DataSubscriber;

public class NoticePresenter {



    BaseMarkerViewThree view;

    public void fetchNotice(String savedLanguage) {
        PrivacyPolicyApi.INSTANCE.fetchPrivacyPolicy(savedLanguage)
                .subscribe(new DataSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        super.onNext(apiResult);

                    }
                });
    }


    public void setView(BaseMarkerViewThree view) {
        this.view = view;
    }
}
