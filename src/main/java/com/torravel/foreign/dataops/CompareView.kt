/*
 * View contract for ComparePresenter that declares nothing beyond BasePresenter.PresenterView.
 */
package com.torravel.foreign.dataops

import com.torravel.foreign.base.BasePresenter

interface CompareView:BasePresenter.PresenterView{
}
