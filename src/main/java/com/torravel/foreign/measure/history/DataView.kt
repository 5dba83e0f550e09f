/*
 * Marker view type for DataPresenter, adding nothing to BasePresenter.PresenterView.
 */
package com.torravel.foreign.measure.history

import com.torravel.foreign.base.BasePresenter

interface DataView : BasePresenter.PresenterView
