/*
 * Reports whether the configuration's orientation is portrait; any other value counts as not
 * portrait.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationHelper {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
