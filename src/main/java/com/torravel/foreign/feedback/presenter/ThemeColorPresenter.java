/*
 * Builds the fixed theme palette: twelve hex strings are split on commas, parsed to ARGB ints with
 * Color.parseColor, and shown in list order through the ThemeColorView.
 */
package com.torravel.foreign.feedback.presenter;

import android.graphics.Color;

import com.torravel.foreign.measure.view.ThemeColorView;
import com.torravel.foreign.system.model.ThemeColorModel;

import java.util.ArrayList;
import java.util.List;

//主题颜色列表
public class ThemeColorPresenter {
    private ThemeColorView view;

    //加载主题背景颜色
    public void loadThemeColors() {
        String allColors = "#03a9f4,#006baf,#89ce5c,#ff7143,#d14683,#9b539c,#00ca9d,#ffa827,#8682a5,#f64c73,#f194bd,#30308a";
        String[] colors = allColors.split(",");
        List<ThemeColorModel> list = new ArrayList<>(colors.length);
        for (String color : colors) {
            ThemeColorModel model = new ThemeColorModel();
            // parseColor throws IllegalArgumentException for a malformed entry, so every string
            // must keep the "#rrggbb" form.
            model.color = Color.parseColor(color);
            list.add(model);
        }
        view.showThemeColors(list);
    }

    public void setView(ThemeColorView newView) {
        view = newView;
    }
}
