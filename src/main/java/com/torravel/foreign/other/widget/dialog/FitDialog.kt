/*
 * Builds a dialog in code that offers to connect one health source, in one of three modes picked
 * by two flags. isSamsungHealth takes precedence, then isGoogleFit; with both false the mode is
 * Fitbit. The same flags choose the image, the texts and what the connect button does. The connect
 * button calls the listener's onConnect, then either stores a Samsung Health setting or starts the
 * Google Fit or Fitbit activity, then dismisses. The skip text calls onSkip and dismisses.
 * Everything is built in init, so a constructed dialog only needs show().
 */
package com.torravel.foreign.other.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.ui.helper.font4
import app.ui.helper.style
import com.torravel.foreign.ble.presenter.BlePresenter
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

/**
 * Dialog offering to connect Samsung Health, Google Fit or Fitbit.
 */
class FitDialog @JvmOverloads constructor(
  context: Context, buttonColor: Int,
        private val fragmentActivity: FragmentActivity,
        val isGoogleFit: Boolean = true,
        val listener: FitDialogListener? = null,
        val isSamsungHealth: Boolean = false,
        private val healthSource: BlePresenter?= null,
        themeResId: Int = R.style.myDialogTheme
) : Dialog(context, themeResId) {

    init {
        // Anko's verticalLayout stacks the image, the line, the description, the button and the
        // skip text top to bottom, in the order they are declared.
        val dialogLayout = context.verticalLayout {
                // Fixed 300dp width, with the height following the content.
                layoutParams = ViewGroup.LayoutParams(dip(300), ViewGroup.LayoutParams.WRAP_CONTENT)
                backgroundColor = Color.WHITE

                imageView {
                    // Uses the same precedence as the rest of the dialog: Samsung Health first,
                    // then Google Fit, then Fitbit.
                    if (isSamsungHealth) setImageResource(R.drawable.samsung_health_image)
                    else if (isGoogleFit) setImageResource(R.drawable.google_fit_image)
                    else setImageResource(R.drawable.fitbit_image_and_text)
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = dip(25)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }

                textView {
                    this.font4()
                    // Only Google Fit mode shows this line. Both other modes hide it with GONE, so
                    // it takes no space.
                    if (isSamsungHealth) {
                        visibility = View.GONE
                    } else if (isGoogleFit) {
                        text = context.resources.getText(R.string.google_fit_line)
                    }else{
                        visibility = View.GONE
                    }
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = dip(15)
                        leftMargin = dip(20)
                        rightMargin = dip(20)
                    }
                }

                textView {
                    this.font4()
                    // Samsung Health mode sets no text here, so the view keeps its empty default
                    // text.
                    if (!isSamsungHealth) {
                        if (isGoogleFit) {
                            text = context.resources.getText(R.string.google_fit_description)
                        } else {
                            // The Fitbit text is built by StringUtils from the fit_bit_description
                            // and app_name resources.
                            text = StringUtils.formatTwoResources(context, R.string.fit_bit_description, R.string.app_name)
                        }
                    }
                    gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = dip(25)
                        leftMargin = dip(20)
                        rightMargin = dip(20)
                    }
                }

                button {
                    // A 22dp radius is about half the 45dp button height set below, which rounds
                    // the ends.
                    this.style(buttonColor, -1, radius = dip(22))
                    setPadding(0, 0, 0, 0)
                    gravity = Gravity.CENTER
                    if (!isSamsungHealth) {
                        if (isGoogleFit) {
                            text = context.resources.getText(R.string.connect_to_google_fit)
                        } else {
                            text = context.resources.getText(R.string.connect_to_fitbit)
                        }
                    }
                    // FunctionClickListener wraps the lambda, which ignores the clicked view.
                    setOnClickListener(FunctionClickListener {
                        // onConnect runs first, before the mode's action and before dismiss, so
                        // the listener is called while the dialog is still showing.
                        listener?.onConnect()
                        //Samsung Health
                        if (isSamsungHealth) {
                            // In Samsung Health mode no screen is opened. Only the sHealth_switch
                            // flag is saved as true in the shared SettingsStore config.
                            val settingsStore = SettingsStore.getInstance()
                            settingsStore.editConfig().putBoolean("sHealth_switch", true).apply()
                        } else if (isGoogleFit) {
                            context.startActivity(GoogleFitActivity.createIntent(context))
                        } else {
                            context.startActivity(FitBitActivity.createIntent(context))
                        }
                        // Dismisses in every mode, after the activity start has been requested.
                        dismiss()
                    })

                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(45)).apply {
                        topMargin = dip(20)
                        leftMargin = dip(25)
                        rightMargin = dip(25)
                    }
                }

                textView {
                    this.font4()
                    text = context.resources.getText(R.string.skip)
                    // With a null listener, tapping skip only closes the dialog.
                    setOnClickListener(FunctionClickListener {
                        listener?.onSkip()
                        dismiss()
                    })

                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = dip(10)
                        bottomMargin = dip(20)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
        }

        setContentView(dialogLayout)

        // Cancelling by back or by an outside touch closes the dialog without calling onConnect or
        // onSkip.
        setCancelable(true)
        setCanceledOnTouchOutside(true)

    }


}
