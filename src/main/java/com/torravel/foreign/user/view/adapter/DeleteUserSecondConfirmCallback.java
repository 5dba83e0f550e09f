/*
 * Handles the second confirmation of a family-user deletion: both buttons close the open slide
 * item, and only the second reports the parent's user to the adapter listener's onUserDelete.
 */
package com.torravel.foreign.user.view.adapter;

import com.torravel.foreign.other.widget.dialog.BaseDialog;

class DeleteUserSecondConfirmCallback extends BaseDialog.ButtonClickAdapter {
    final DeleteUserDialogCallback parent;

    DeleteUserSecondConfirmCallback(DeleteUserDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFirstButton() {
        parent.adapter.slideHelper.closeOpenItem();
    }

    @Override
    public void onOtherButton() {
        parent.adapter.slideHelper.closeOpenItem();
        parent.adapter.listener.onUserDelete(parent.user);
    }
}
