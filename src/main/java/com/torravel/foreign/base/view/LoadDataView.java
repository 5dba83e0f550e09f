/*
 * Loading and error callbacks that DataSubscriber drives, plus a Context for strings.
 */
package com.torravel.foreign.base.view;

import android.content.Context;

public interface LoadDataView {

    void showLoading();

    void showErrorView();

    void hideLoading();

    Context getContext();
}
