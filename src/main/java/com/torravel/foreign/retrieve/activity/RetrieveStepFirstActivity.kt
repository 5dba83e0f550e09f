/*
 * First step of account retrieval: the user enters an email and an account name, which are checked
 * for emptiness and submitted through SubmitDataPresenter as two RetrieveData pairs. The email
 * field starts filled from the "key_user_email" extra that newIntent sets. When the presenter
 * reports success, onSubmitSuccess saves the email and user name in persistent settings and
 * replaces this screen with the second step.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.widget.base.CheckableListView
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.submit.RetrieveData
import com.torravel.foreign.submit.SubmitDataPresenter
import com.torravel.foreign.submit.SubmitDataView
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import android.widget.Button
import android.widget.EditText

class RetrieveStepFirstActivity : CheckableListView(), SubmitDataView {
    private val retrieve_step1_btn by lazy { findViewById<Button>(R.id.retrieve_step1_btn) }
    private val loginEmailAddressEt by lazy { findViewById<EditText>(R.id.loginEmailAddressEt) }
    private val loginUserName by lazy { findViewById<EditText>(R.id.loginUserName) }

    /**
     * Starts as the Intent's email and is overwritten with the typed address just before
     * submitting, so onSubmitSuccess saves the address that was actually sent.
     */
    var userEmail = ""

    val presenter: SubmitDataPresenter = SubmitDataPresenter(this)

    companion object {

        @JvmStatic
        fun newIntent(context: Context, userName: String): Intent {
            return Intent(context, RetrieveStepFirstActivity::class.java)
                .putExtra("key_user_email", userName)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.retrieve_step1_activity
    }

    override fun onContentReady() {
        retrieve_step1_btn.background = ShapeDrawables.pillDrawable(currentThemeColor)
    }


    override fun initViews() {
        titleBar!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_first))
        userEmail = intent.getStringExtra("key_user_email")
        loginEmailAddressEt.setText(userEmail)

        // The email is checked first, then the name; the first empty field shows its toast and
        // returns without a request. Only emptiness is checked here, not format.
        retrieve_step1_btn.setOnClickListener {

            var emailAddressStr = loginEmailAddressEt.text.toString()
            var userNameStr = loginUserName.text.toString()

            if (TextUtils.isEmpty(emailAddressStr)) {
                ToastUtil.showToast(context, getString(R.string.feedBack_email_address_prompt))
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(userNameStr)) {
                ToastUtil.showToast(context, getString(R.string.RegisterViewController_usernameIsEmpty))
                return@setOnClickListener
            }
            userEmail = emailAddressStr
            var list = arrayListOf(RetrieveData("email", emailAddressStr), RetrieveData("account_name", userNameStr))
            // Passes 0 together with the "email" and "account_name" pairs, in that order.
            presenter.submitData(0, list)
        }

    }


    override fun onSubmitSuccess() {
        val spHelper = SettingsStore.getInstance()
        // The user name is read from the field again at success time, so it is whatever the field
        // holds then.
        spHelper.editPersistent().putString("key_user_email", userEmail)
                .putString("key_user_name", loginUserName.text.toString()).apply()
        startActivityAndFinish(RetrieveStepSecondActivity.createIntent(context))
    }
}
