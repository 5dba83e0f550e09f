/*
 * Subscriber that shows a loading dialog when the subscription starts and dismisses it on
 * completion or error. On error it toasts the message of a BizErrorException, a fixed bad-network
 * string for unknown-host and network exceptions, and nothing for other errors. Subclasses
 * override onNext, which is empty here.
 */
package app.base.ui

import android.accounts.NetworkErrorException
import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.view.ActivityView
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.domain.base.exception.BizErrorException
import com.torravel.foreign.domain.base.exception.MyNetworkException
import com.torravel.foreign.domain.debug.DebugLog
import com.qnniu.masaru.R
import rx.Subscriber
import java.net.UnknownHostException

abstract class ProgressSubscriber<T>(val context: Context) : Subscriber<T>() {
    constructor(view: ActivityView) : this(view.context)

    constructor(view: BasePresenter.PresenterView) : this(view.ctx)

    /**
     * Built on first use, which is onStart; the back key can cancel the dialog, and it shows the
     * loading text.
     */
    val progressDialog by lazy {
        val dialog = Dialog(context, R.style.progress_dialog)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(true)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val tv: TextView = dialog.findViewById(R.id.id_tv_loadingmsg)
        tv.text = context.getString(R.string.HistoryViewController_loading)
        dialog
    }

    override fun onCompleted() {
        progressDialog.dismiss()
    }

    override fun onNext(result: T) {}

    override fun onError(e: Throwable) {
        progressDialog.dismiss()
        if (DebugLog.debugMode) {
            e.printStackTrace()
        }
        if (e is BizErrorException) {
            ToastUtil.showToast(this.context, e.message)
        } else if (e is UnknownHostException || e is MyNetworkException || e is NetworkErrorException) {
            ToastUtil.showToast(this.context, this.context.resources.getString(R.string.bad_network))
        }
    }

    /**
     * RxJava calls onStart on the subscribing thread, so show() needs that thread to be the main
     * thread.
     */
    override fun onStart() {
        progressDialog.show()
    }
}
