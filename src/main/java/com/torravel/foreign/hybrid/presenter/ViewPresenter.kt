/*
 * Adds no behaviour; it binds BasePresenter to ViewContract and passes the view through.
 */
package com.torravel.foreign.hybrid.presenter

import com.torravel.foreign.base.BasePresenter

class ViewPresenter(view: ViewContract) : BasePresenter<ViewContract>(view)
