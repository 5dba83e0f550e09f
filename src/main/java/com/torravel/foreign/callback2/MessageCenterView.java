/*
 * Message list view: showMessages receives each fetched page, and refresh asks it to reload.
 */
package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.user.model.MessageModel;

import java.util.List;

public interface MessageCenterView extends ActivityView {
    void showMessages(List<MessageModel> messageList);
    void refresh();
}
