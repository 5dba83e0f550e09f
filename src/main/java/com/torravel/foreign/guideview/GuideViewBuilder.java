package com.torravel.foreign.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a guide: the target to highlight, the dim level (alpha 0-255), the
 * extra room around the target (px), the highlight shape (0 rectangle, 1 circle) and the views
 * shown with it.
 */
public class GuideViewBuilder {

    public interface GuideListener {
        void onShowed();

        void onDismiss();
    }

    View targetView;
    int alpha = 150;
    int[] targetPadding = new int[4];
    int highlightStyle;
    GuideListener listener;
    final List<GuideMaskProvider> components = new ArrayList<>();

    public GuideViewBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideViewBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideViewBuilder setTargetPadding(int left, int top, int right, int bottom) {
        targetPadding = new int[]{left, top, right, bottom};
        return this;
    }

    public GuideViewBuilder setHighlightStyle(int style) {
        highlightStyle = style;
        return this;
    }

    public GuideViewBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideViewBuilder addComponent(GuideMaskProvider component) {
        components.add(component);
        return this;
    }

    public GuideView createGuide() {
        return new GuideView(this);
    }
}
