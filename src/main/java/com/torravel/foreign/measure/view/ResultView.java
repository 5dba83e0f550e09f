/*
 * View contract that shows either a ReportData result or an empty state.
 */
package com.torravel.foreign.measure.view;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.report.ReportData;

public interface ResultView extends ActivityView{
    void showResult(ReportData result);
    void showEmpty();
}
