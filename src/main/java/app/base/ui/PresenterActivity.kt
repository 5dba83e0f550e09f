/*
 * Activity base that forwards its destroy, pause and resume callbacks to a presenter after the
 * activity's own handling of each.
 */
package app.base.ui

import com.torravel.foreign.base.BasePresenter

abstract class PresenterActivity<P : BasePresenter<V>, V : BasePresenter.PresenterView> : BaseActivity() {
    abstract val presenter: P

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }
}
