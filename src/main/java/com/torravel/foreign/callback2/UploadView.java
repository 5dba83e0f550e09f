package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

public interface UploadView extends ActivityView {
    /**
     * One upload result. Every value except method arrives as a string.
     */
    void onUploadResult(String values, String userPid, String loginAccount, int method, String weight);
}
