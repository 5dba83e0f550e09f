/*
 * Final retrieval step: the user types a new password twice, and it is checked, passed through
 * RsaEncryptor.encrypt and submitted through SubmitDataPresenter under the key "password". On
 * success, the persisted "KEY_ACCOUNT_PSD" value is overwritten with an empty string. This screen
 * is then replaced by NewLoginActivity or LoginActivity, as FeatureFlags decides. Clicks reach
 * onClick because initViews registers this activity as the submit button's listener.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import app.widget.base.CheckableListView
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.domain.time.RsaEncryptor
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.submit.RetrieveData
import com.torravel.foreign.submit.SubmitDataPresenter
import com.torravel.foreign.submit.SubmitDataView
import com.torravel.foreign.user.view.activity.LoginActivity
import com.torravel.foreign.user.view.activity.NewLoginActivity
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import android.widget.Button
import android.widget.EditText

class RetrieveStepFourActivity : CheckableListView(), View.OnClickListener, SubmitDataView{
    private val retrieve_step4_btn by lazy { findViewById<Button>(R.id.retrieve_step4_btn) }
    private val passwordEt by lazy { findViewById<EditText>(R.id.passwordEt) }

    private val presenter = SubmitDataPresenter(this)

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RetrieveStepFourActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int{
        return R.layout.retrieve_step4_activity;
    }

    override fun onContentReady(){
        retrieve_step4_btn.background = ShapeDrawables.pillDrawable(currentThemeColor)
    }


    override fun onSubmitSuccess() {
        val spHelper = SettingsStore.getInstance()
        val editor = spHelper.editPersistent()
        // Writes an empty string rather than removing the key, so later reads find the key present
        // with an empty value.
        editor.putString("KEY_ACCOUNT_PSD", "")
        editor.apply()

        // 新登录接入开关：检查是否启用新登录界面
        if (FeatureFlags.isNewLoginEnabled()) {
            startActivityAndFinish(NewLoginActivity.newIntent(this))
        } else {
            startActivityAndFinish(Intent(this, LoginActivity::class.java))
        }
    }

    override fun initViews(){
        // Masks the typed characters; the confirmation field is not set here.
        passwordEt.transformationMethod = PasswordTransformationMethod.getInstance()
        titleBar!!.setTitle(getString(R.string.retrieve_account_title)+getString(R.string.retrieve_account_step_fourth))
        retrieve_step4_btn.setOnClickListener(this)
    }

    /**
     * Checks run in a fixed order: empty password, empty confirmation, mismatch, then
     * StringUtils.isValidPassword. The first failure shows its toast and returns with nothing
     * submitted. For example, "abc" and "abd" pass both emptiness checks and stop at the mismatch
     * toast before the format rule is tried.
     */
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.retrieve_step4_btn -> {
                var passwordStr = passwordEt.text.toString()
                // The confirmation field is looked up again on each click instead of being held in
                // a lazy property like passwordEt.
                var confirmPasswordStr = findViewById<EditText>(R.id.confirmPasswordEt).text.toString()
                if (TextUtils.isEmpty(passwordStr)){
                    ToastUtil.showToast(context,getString(R.string.RegisterViewController_passwordIsEmpty))
                    return
                }

                if (TextUtils.isEmpty(confirmPasswordStr)){
                    ToastUtil.showToast(context,getString(R.string.RegisterViewController_confirmPasswordIsEmpty))
                    return
                }

                // An exact, case-sensitive comparison, so "Abc1" and "abc1" count as different.
                if (!passwordStr.equals(confirmPasswordStr)){
                    ToastUtil.showToast(context,getString(R.string.RegisterViewController_passwordIsSame))
                    return
                }

                if (!StringUtils.isValidPassword(passwordStr)){
                    ToastUtil.showToast(context,getString(R.string.register_password))
                    return
                }

                // The plaintext is replaced in the same variable, so only the encrypted form goes
                // into the RetrieveData.
                passwordStr = RsaEncryptor.encrypt(passwordStr)

                var data = RetrieveData("password",passwordStr)
                // Passes 3 with a one-item list holding only the password pair.
                presenter.submitData(3, listOf(data))

            }
            else -> Log.d("StepSecond","null")
        }
    }


}
