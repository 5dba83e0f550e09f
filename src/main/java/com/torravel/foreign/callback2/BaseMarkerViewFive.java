/*
 * Marker view type that adds no methods to ActivityView.
 */
package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

public interface BaseMarkerViewFive extends ActivityView {
}
