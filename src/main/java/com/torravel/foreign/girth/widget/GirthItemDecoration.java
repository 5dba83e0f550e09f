/*
 * Adds spacing around the cells of a grid RecyclerView that has spanCount columns. Each column
 * gives up the same total width. The first twelve adapter positions get a wider gap than the rest.
 * The side offsets are swapped when the stored language setting is Arabic.
 */
package com.torravel.foreign.girth.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.view.UiContract.LanguageType;

/**
 * 围度使用的 分割线
 */
public class GirthItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    public GirthItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            int childPos = parent.getChildAdapterPosition(view);
            // An exception here, for example from a spanCount of zero, is caught below, so no
            // offsets are set for that item.
            int column = childPos % spanCount;
            int itemSpace;
            if (childPos <= 11) {
                itemSpace = DensityUtils.screenWidth - DensityUtils.dpToPx(270.0F);
            }else {
                itemSpace = DensityUtils.dpToPx(15.0F);
            }

            // Right-to-left languages mirror the horizontal offsets
            String lang = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true);
            if ((!lang.equals(LanguageType.ARABIC_TRAD_TYPE.code))&& (!lang.equals("ar"))) {
                // For example, with spanCount 3 and itemSpace 90, columns 0, 1 and 2 get
                // left/right offsets of 0/60, 30/30 and 60/0. Every cell loses 60 in width, and
                // each gap between neighbouring cells is 90.
                outRect.left = itemSpace * column / spanCount;
                outRect.right = itemSpace - (column + 1) * itemSpace / spanCount;
            }else {
                outRect.right = itemSpace * column / spanCount;
                outRect.left = itemSpace - (column + 1) * itemSpace / spanCount;
            }
            // Only rows after the first get a top margin.
            if (childPos >= spanCount) {
                outRect.top = (DensityUtils.screenWidth - DensityUtils.dpToPx(230.0F)) / 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
