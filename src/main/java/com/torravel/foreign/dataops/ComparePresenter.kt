/*
 * Presenter bound to a CompareView that adds nothing to BasePresenter.
 */
package com.torravel.foreign.dataops

import com.torravel.foreign.base.BasePresenter

class ComparePresenter(view:CompareView):BasePresenter<CompareView>(view){

}
