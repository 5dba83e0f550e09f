/*
 * Adds no members; it gives ViewPresenter a view type based on BasePresenter.PresenterView.
 */
package com.torravel.foreign.hybrid.presenter

import com.torravel.foreign.base.BasePresenter

interface ViewContract : BasePresenter.PresenterView
