/*
 * Shows the sender of a friend-request message: name, email, avatar and a reply line saying
 * whether the request was agreed. A MessageModel arrives as a parcelable extra through
 * createIntent, and initData binds the views, reads it and asks the presenter to load account
 * details keyed by its messageId. The presenter reports back through showAccountInfo, which fills
 * the views and picks the reply text from the model's readFlag. The lateinit views and model must
 * be set in initData before that callback runs.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.base.ui.PresenterActivity
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.message.presenter2.AccountInfoPresenter
import com.torravel.foreign.message.presenter2.AccountInfoView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.MessageModel
import com.qnniu.masaru.R

class MessageUserDetailActivity : PresenterActivity<AccountInfoPresenter, AccountInfoView>(), AccountInfoView {

    override lateinit var titleBarView: TitleBar
    lateinit var model: MessageModel
    lateinit var userHeadImg: ImageView
    lateinit var userNameTv: TextView
    lateinit var userIdTv: TextView
    lateinit var messageTv: TextView

    companion object Launcher {
        /**
         * Both createIntent and initData use this key, so the extra written and read always match.
         */
        private const val EXTRA_MODEL = "MESSAGEMODEL"

        fun getModelExtraKey(): String {
            return EXTRA_MODEL
        }

        fun createIntent(context: Context, model: MessageModel): Intent {
            return Intent(context, MessageUserDetailActivity::class.java).putExtra(
                    getModelExtraKey(), model)
        }
    }

    override fun initData() {
        titleBarView = findViewById(R.id.titleBar)
        titleBarView.let {
            titleBarView.setCaptionText(getString(R.string.feedback_message_detail))
            titleBarView.setTheme(appId)
            titleBarView.backBtn.setOnClickListener {
                finish()
            }
        }

        userHeadImg = findViewById(R.id.user_head)
        userNameTv = findViewById(R.id.userNameTv)
        userIdTv = findViewById(R.id.useridTv)
        messageTv = findViewById(R.id.messageTv)

        // Requires an intent built with createIntent; the model stays in a field because
        // showAccountInfo reads its readFlag later.
        model = intent.getParcelableExtra(EXTRA_MODEL)
        // The id is converted to a string because that is the form loadAccountInfo accepts here.
        presenter.loadAccountInfo(model.messageId.toString())
    }

    override fun initViews() {
        // initData's findViewById calls depend on this layout having been set first.
        setContentView(R.layout.activity_message_user_detail)
    }

    /**
     * Built at field initialisation with this activity as its view, so callbacks come straight
     * back to showAccountInfo.
     */
    override val presenter = AccountInfoPresenter(this)

    override fun showAccountInfo(avatar: String, email: String, name: String, gender: Int) {
        // A non-empty avatar URL is loaded remotely; otherwise a drawable is chosen by gender.
        if (StringUtils.isNotEmpty(avatar)) {
            ImageUtils.displayImage(avatar, userHeadImg)
        } else {
            // A gender other than 1 or 0 leaves resId at 0, so no avatar drawable is applied.
            var resId = 0
            if(gender == 1){
                resId = R.drawable.avatar_man
            }else if(gender == 0){
                resId = R.drawable.avatar_woman
            }
            userHeadImg.setImageResource(resId)
        }

        userIdTv.text = email
        userNameTv.text = name
        // Only readFlag 1 gives the agreed text; any other value, such as 0 or 2, gives the
        // declined text.
        if (model.readFlag == 1) {
            // String.format puts the account name into the resource string's placeholder.
            messageTv.text = String.format(getString(R.string.agree_add_friend), name)
        } else {
            messageTv.text = String.format(getString(R.string.disagree_add_friend), name)
        }
    }
}
