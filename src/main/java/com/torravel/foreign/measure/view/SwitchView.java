/*
 * View contract that receives an on or off switch state.
 */
package com.torravel.foreign.measure.view;

import com.torravel.foreign.base.view.ActivityView;

public interface SwitchView extends ActivityView {

    void setSwitchState(boolean isOn);
}
