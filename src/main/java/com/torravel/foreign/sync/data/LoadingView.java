/*
 * View contract for activities that can show or hide a loading indicator.
 */
package com.torravel.foreign.sync.data;

import com.torravel.foreign.base.view.ActivityView;

public interface LoadingView extends ActivityView {
    void setLoadingVisible(boolean isVisible);
}
