package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

public interface UploadView extends ActivityView {
    /**
     * The details of one message. Every value except gender arrives as a string.
     */
    void showMessageDetail(String avatar, String email, String accountName, int gender, String content);
}
