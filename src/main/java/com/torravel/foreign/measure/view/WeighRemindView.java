/*
 * View contract that receives the list of weigh reminders to display.
 */
package com.torravel.foreign.measure.view;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.system.model.WeighRemindModel;

import java.util.List;

public interface WeighRemindView  extends ActivityView {

    void showWeighReminds(List<WeighRemindModel> weighRemindModelList);
}
