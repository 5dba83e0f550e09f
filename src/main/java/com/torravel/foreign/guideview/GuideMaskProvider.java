package com.torravel.foreign.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown with a guide, placed under the highlighted target, moved by the offsets (dp).
 */
public interface GuideMaskProvider {
    View createView(LayoutInflater inflater);

    int getPadding();

    int getRadius();

    int getOffsetX();

    int getOffsetY();
}
