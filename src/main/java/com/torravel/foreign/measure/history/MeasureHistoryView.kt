/*
 * Declares the view contract for MeasureHistoryPresenter, adding nothing to ActivityPresenterView.
 */
package com.torravel.foreign.measure.history

import com.torravel.foreign.base.BasePresenter

interface MeasureHistoryView : BasePresenter.ActivityPresenterView
