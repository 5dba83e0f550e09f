/*
 * Marker view for measure screens; it adds nothing to PresenterView.
 */
package com.torravel.foreign.measure.view

import com.torravel.foreign.base.BasePresenter

interface MeasureBaseView : BasePresenter.PresenterView {
}
