/*
 * View contract for showing a list of feedback entries and clearing it.
 */
package com.torravel.foreign.measure.view;

import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.system.model.FeedBackModel;

import java.util.List;

public interface FeedbackView extends ActivityView{

    void showFeedbacks(List<FeedBackModel> feedBackModels);

    void clearFeedbacks();
}
