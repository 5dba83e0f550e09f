/*
 * Connects the name label, check icon and right-hand image of a language row holder to their ids
 * inside the row view. Each lookup casts the found view and fails if the id is absent. Unbind
 * clears the target reference before nulling the fields, so a second call throws instead of acting
 * twice.
 */
package com.torravel.foreign.system.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qnniu.masaru.R;

public class LanguageAdapter$LanguageViewHolder_ViewBinding implements Unbinder {
    private LanguageAdapter.LanguageViewHolder target;

    public LanguageAdapter$LanguageViewHolder_ViewBinding(LanguageAdapter.LanguageViewHolder target, View source) {
        this.target = target;

        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.chooseIv = Utils.findRequiredViewAsType(source, R.id.chooseIv, "field 'chooseIv'", ImageView.class);
        target.rightImage = Utils.findRequiredViewAsType(source, R.id.rightImage, "field 'rightImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        LanguageAdapter.LanguageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTv = null;
        target.chooseIv = null;
        target.rightImage = null;
    }
}
