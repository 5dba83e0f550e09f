/*
 * View contract whose implementer is told to set one boolean flag.
 */
package com.torravel.foreign.measure.view;

import com.torravel.foreign.base.view.ActivityView;

public interface FlagView extends ActivityView{
    void setFlag(boolean flag);
}
