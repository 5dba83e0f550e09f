/*
 * Builds the feedback category list from string resources when created and hands it to the view,
 * then opens the feedback screen that matches the user's login state with the chosen type code.
 */
package com.torravel.foreign.feedback.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.view.activity.FeedBackActivity
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import com.qnniu.masaru.R

class FeedBackPresenter(view: FeedBackView) : BasePresenter<FeedBackView>(view) {

    override fun onCreate() {

        // Display order differs from the type codes: the list reads 4, 1, 2, 3, 0, so the other
        // category, type 0, comes last.
        var list = ArrayList<FeedBackData>()

        var name = view.ctx.resources.getString(R.string.feedBack_cannotReceiveEmailCode)
        list.add(createData(name, 4))

        name = view.ctx.resources.getString(R.string.feedBack_BLE)
        list.add(createData(name, 1))

        name = view.ctx.resources.getString(R.string.feedBack_use)
        list.add(createData(name, 2))

        name = view.ctx.resources.getString(R.string.feedBack_advice)
        list.add(createData(name, 3))

        name = view.ctx.resources.getString(R.string.feedBack_other)
        list.add(createData(name, 0))

        view.showItems(list)
    }

    fun createData(name: String, type: Int): FeedBackData {
        return FeedBackData(name, type)
    }

    fun openFeedBack(type: Int, isLogin: Boolean) {
        // Logged-in users go to one feedback activity and others to the no-login one; both receive
        // the same type.
        if (isLogin) {
            view.ctx.startActivity(FeedBackActivity.createIntent(view.ctx, type))
        } else {
            view.ctx.startActivity(FeedBackNoLoginActivity.newIntentWithType(view.ctx, type))
        }
    }

}
