package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

public interface UploadView extends ActivityView {
    /**
     * One upload result. Every value except gender arrives as a string.
     */
    void onUploadResult(String avatar, String email, String accountName, int gender, String content);
}
