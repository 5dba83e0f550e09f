/*
 * Shows the license agreement text, which NoticePresenter fetches in the language stored in
 * settings. initViews sets the caption, creates and attaches the presenter, then calls
 * fetchNotice. onContentReady tints the title bar.
 */
package com.torravel.foreign.user.view.activity;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.message.presenter2.NoticePresenter;
import com.torravel.foreign.callback2.BaseMarkerViewThree;
import com.qnniu.masaru.R;
import app.widget.base.CheckableListView;

/**
 *@desc   软件使用许可协议
 */
public class ProtocolActivity extends CheckableListView implements BaseMarkerViewThree {
    /**
     * Null until initViews creates it.
     */
    NoticePresenter presenter;


    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
    }

    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.RegisterViewController_approval));

        presenter = new NoticePresenter();
        presenter.setView(this);

        // Read from the "sp_key_language" key with a null default. If no language is stored, null
        // is passed to fetchNotice unchanged.
        String language = SettingsStore.getInstance().getStringFrom("sp_key_language", null, true);
        // Korean falls back to the English text
        if("ko".equals(language)){
            language = "en";
        }
        presenter.fetchNotice(language);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_register_protocol_activity;
    }


}
