/*
 * Second screen of the account-retrieval flow, collecting gender, birthday and height. One click
 * handler routes taps from the gender rows, the birthday field, the height field and the submit
 * button. The two picker dialogs are built on first tap and write their results back through
 * listeners registered in initViews. On submit, the birthday text and the height value are checked
 * for emptiness, the three values are saved to persistent settings and sent through the presenter
 * as step 1. onSubmitSuccess then opens the third step and finishes this screen.
 */
package com.torravel.foreign.retrieve.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.widget.base.CheckableListView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.other.widget.datapicker.DatePickerDialog
import com.torravel.foreign.other.widget.datapicker.HeightPickerDialog
import com.torravel.foreign.submit.RetrieveData
import com.torravel.foreign.submit.SubmitDataPresenter
import com.torravel.foreign.submit.SubmitDataView
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.textColor
import java.util.Date

class RetrieveStepSecondActivity : CheckableListView(), View.OnClickListener, SubmitDataView {
    private val retrieve_step2_btn by lazy { findViewById<Button>(R.id.retrieve_step2_btn) }
    private val birthday_tv by lazy { findViewById<TextView>(R.id.birthday_tv) }
    private val heightEt by lazy { findViewById<EditText>(R.id.heightEt) }
    private val step2_man_iv by lazy { findViewById<ImageView>(R.id.step2_man_iv) }
    private val step2_woman_iv by lazy { findViewById<ImageView>(R.id.step2_woman_iv) }
    private val step2_man_tv by lazy { findViewById<TextView>(R.id.step2_man_tv) }
    private val step2_woman_tv by lazy { findViewById<TextView>(R.id.step2_woman_tv) }
    private var birthdayDialog: Dialog? = null
    private var heightDialog: Dialog? = null

    /**
     * The date and height builders get their listeners in initViews; each dialog is built from its
     * builder only once, so those listeners must be set before the first tap.
     */
    private var datePickerBuilder = DatePickerDialog.DatePickerBuilder()
    private val heightPickerBuilder = HeightPickerDialog.HeightPickerBuilder()

    private val presenter = SubmitDataPresenter(this)
    private val spHelper = SettingsStore.getInstance()
    /**
     * Height in centimetres as a whole-number string. It stays empty until the height picker
     * reports a value, and the submit check relies on that.
     */
    var height: String = ""

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RetrieveStepSecondActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.retrieve_step2_activity;
    }

    override fun onContentReady() {
        retrieve_step2_btn.background = ShapeDrawables.pillDrawable(currentThemeColor)
    }

    override fun getViewContext(): Context {
        return context
    }

    override fun onSubmitSuccess() {
        startActivityAndFinish(RetrieveStepThirdActivity.createIntent(this))
    }

    override fun onBackPressed() {
        super.onBackPressed();
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.step2_manLay -> {
                selectGender(true)
            }
            R.id.step2_womanLay -> {
                selectGender(false)
            }
            R.id.birthday_tv -> {
                // Built once and reused, so the theme color and listener in place at the first tap
                // are the ones every later show uses.
                if (null == birthdayDialog) {
                    birthdayDialog = datePickerBuilder.setContext(this).setThemeColor(currentThemeColor).build()
                }
                birthdayDialog!!.show()
            }
            R.id.heightEt -> {
                // The unit is read on every tap but only takes effect when the dialog is first
                // built.
                val unit = WeightUnitUtils.heightUnit
                if (null == heightDialog) {
                    heightDialog = heightPickerBuilder
                            .setUnit(unit)
                            .setThemeColor(currentThemeColor)
                            .setContext(this).build()
                }
                heightDialog!!.show()
            }
            R.id.retrieve_step2_btn -> {
                val birthday = birthday_tv.text.toString()
                // Gender follows the man icon's selected state: "1" when it is selected, "0"
                // otherwise, so the woman icon is never checked.
                val gender = if (step2_man_iv.isSelected) "1" else "0"

                // Birthday is checked before height, so with both empty only the birthday toast
                // appears, and nothing is saved or sent.
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtil.showToast(getViewContext(), getString(R.string.RegisterViewController_birthdayIsEmpty))
                    return
                }

                if (TextUtils.isEmpty(height)) {
                    ToastUtil.showToast(getViewContext(), getString(R.string.RegisterViewController_heightIsEmpty))
                    return;
                }


                val retrieveDatas = listOf(RetrieveData("gender", gender), RetrieveData("birthday", birthday), RetrieveData("height", height))
                // The values are written to persistent settings before the submit call, so they
                // stay saved whatever the presenter's request yields.
                spHelper.editPersistent().putString("KEY_USER_GENDER", gender)
                        .putString("KEY_USER_BIRTHDAY", birthday)
                        .putString("KEY_USER_HEIGHT", height)
                        .apply()

                // 1 is the step index for this screen; the third screen submits with 2.
                presenter.submitData(1, retrieveDatas)
            }
            else -> {
                DebugLog.logDebug("StepSecond", "null");
            }
        }
    }

    override fun initViews() {
        titleBar!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_second))
        findViewById<View>(R.id.step2_manLay).setOnClickListener(this);
        findViewById<View>(R.id.step2_womanLay).setOnClickListener(this);
        birthday_tv.setOnClickListener(this);
        heightEt.setOnClickListener(this);
        retrieve_step2_btn.setOnClickListener(this);

        datePickerBuilder.setListener(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(date: Date) {
                // The formatted date becomes the birthday field's text, which is exactly what
                // submit reads back.
                birthday_tv.setText(DateUtils.formatDay(date));
            }
        })

        heightPickerBuilder.setListener(object : HeightPickerDialog.OnHeightSetListener {
            override fun onHeightSet(feet: Int, inch: Int) {
                // Values above 11 are centimetres, otherwise feet plus inch steps
                if (feet > 11) {
                    // For example, feet 170 shows "170cm" and stores "170".
                    heightEt.setText(feet.toString() + "cm")
                    height = feet.toString()

                } else {
                    // The inch value is halved with integer division before display and
                    // conversion. For example, feet 5 and inch 7 give 3, so the field shows 5'3"
                    // and height becomes feetInchesToCm(5, 3.0) truncated to an Int string.
                    heightEt.setText(feet.toString() + "'" + WeightConverter.formatNoTrailingZeros(WeightConverter.roundOneDecimal((inch / 2).toFloat())).toString() + "\"")
                    height = WeightConverter.feetInchesToCm(feet, (inch / 2).toFloat()).toInt().toString() + ""
                }
            }
        })

        // Starts with the man option selected, so gender always has a value at submit.
        selectGender(true)
    }

    /**
     * Keeps the two options exclusive by setting both icons' selected state and both text colors
     * together; submit reads only the man icon.
     */
    fun selectGender(toMan: Boolean) {
        if (toMan) {
            step2_man_tv.textColor = resources.getColor(R.color.sex_blue_man)
            step2_woman_tv.textColor = resources.getColor(R.color.color_gray_999999)
            step2_man_iv.isSelected = true
            step2_woman_iv.isSelected = false
        } else {
            step2_man_tv.textColor = resources.getColor(R.color.color_gray_999999)
            step2_woman_tv.textColor = resources.getColor(R.color.sex_blue_woman)
            step2_man_iv.isSelected = false
            step2_woman_iv.isSelected = true
        }
    }


}
