/*
 * Handles the buttons of the first confirmation dialog for deleting a userType 1 user in
 * MineAdapter. Either button first closes the open slide item. Only the second button opens a
 * follow-up dialog, so a delete needs two confirmations.
 */
package com.torravel.foreign.user.view.adapter;

import com.torravel.foreign.base.widget.slide.SlideItemView;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.user.model.UserModel;
import com.qnniu.masaru.R;

class DeleteUserDialogCallback extends BaseDialog.ButtonClickAdapter {
    /**
     * These fields are package-visible so DeleteUserSecondConfirmCallback can reach the adapter's
     * slide helper and listener, and the user to delete.
     */
    final MineAdapter adapter;
    final SlideItemView slideItem;
    final UserModel user;

    DeleteUserDialogCallback(MineAdapter adapter, SlideItemView slideItem, UserModel user) {
        this.adapter = adapter;
        this.slideItem = slideItem;
        this.user = user;
    }

    @Override
    public void onFirstButton() {
        adapter.slideHelper.closeOpenItem();
    }

    @Override
    public void onOtherButton() {
        adapter.slideHelper.closeOpenItem();
        new TextDialog.TextDialogBuilder().setText(adapter.context.getResources().getString(R.string.delete_family_user_sencond)).setContext(slideItem.getContext()).setListener(new DeleteUserSecondConfirmCallback(this)).setCancelOnTouchOutside(false).create().show();
    }
}
