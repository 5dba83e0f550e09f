/*
 * View contract for displaying a list of theme colours, plus a fixed palette of colour ints
 * declared as interface constants.
 */
package com.torravel.foreign.measure.view;

import android.graphics.Color;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.system.model.ThemeColorModel;

import java.util.List;

public interface ThemeColorView extends ActivityView{
    /**
     * Interface fields are implicitly public static final, so these are computed once when the
     * interface is initialised; Color.rgb packs each triple into an ARGB int with alpha fixed at
     * 255.
     */
    public int COLOR_SKY_BLUE = Color.rgb(15, 191, 239); //天空蓝
    public int COLOR_OCEAN_BLUE = Color.rgb(0, 107, 175); //大洋蓝
    public int COLOR_PINK = Color.rgb(209, 70, 131); //品红
    public int COLOR_CORAL = Color.rgb(238, 91, 69); //珊瑚橙
    public int COLOR_GREEN = Color.rgb(136, 204, 90); //草木绿
    public int COLOR_PURPLE = Color.rgb(155, 85, 156); //紫

    /**
     * Color.parseColor reads "#rrggbb" strings as fully opaque colours; a malformed string would
     * throw IllegalArgumentException during interface initialisation, so each literal must keep
     * this form.
     */
    public int COLOR_BLUE_HEX = Color.parseColor("#006baf");
    public int COLOR_LIGHT_BLUE_HEX = Color.parseColor("#03a9f4");
    /**
     * This parses the same string as COLOR_BLUE_HEX, so both constants hold equal values.
     */
    public int COLOR_BLUE_ALT_HEX = Color.parseColor("#006baf");
    public int COLOR_LIME_HEX = Color.parseColor("#89ce5c");
    public int COLOR_ORANGE_HEX = Color.parseColor("#ff7143");
    public int COLOR_MAGENTA_HEX = Color.parseColor("#d14683");
    public int COLOR_PLUM_HEX = Color.parseColor("#9b539c");
    public int COLOR_TEAL_HEX = Color.parseColor("#00ca9d");

    public int COLOR_AMBER_HEX = Color.parseColor("#ffa827");
    public int COLOR_GREY_PURPLE_HEX = Color.parseColor("#8682a5");
    public int COLOR_ROSE_HEX = Color.parseColor("#f64c73");
    public int COLOR_PINK_LIGHT_HEX = Color.parseColor("#f194bd");
    public int COLOR_INDIGO_HEX = Color.parseColor("#30308a");

    void showThemeColors(List<ThemeColorModel> themeColors);
}
