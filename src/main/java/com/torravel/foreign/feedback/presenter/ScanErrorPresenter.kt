/*
 * Turns a scan or connection error code into a localized headline and a numbered list of tips,
 * then passes both with the code to the view. Each tip line starts with its number and two tabs.
 * The first number is written before the code is examined.
 */
package com.torravel.foreign.feedback.presenter

import android.content.Context
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.view.MeasureMessageView
import com.torravel.foreign.remote.api.DeviceMarketApi
import com.qnniu.masaru.R

class ScanErrorPresenter(view: MeasureMessageView) : BasePresenter<MeasureMessageView>(view) {

    /**
     * Writes tips one to three after the caller has already appended the "1." prefix: retry the
     * scale or battery, restart phone Bluetooth, then contact support.
     */
    private fun appendTips(stringBuilder: StringBuilder, context: Context) {
        stringBuilder.append(context.getString(R.string.please_retry_open_scale_or_battery))
        stringBuilder.append("\n2.\t\t").append(context.getString(R.string.reopen_phone_ble_and_try_again))
        stringBuilder.append("\n3.\t\t").append(context.getString(R.string.if_can_not_work_contact_us))
    }

    private val service by lazy { DeviceMarketApi() }

    fun showScanError(context: Context, code: Int) {

        var message: String
        var tips: String

        val builder = StringBuilder()
        builder.append("1.\t\t")
        when(code) {
            1200 -> {
                message = context.getString(R.string.phone_ble_not_open)

                builder.append(context.getString(R.string.please_open_phone_ble))
            }

            1201 -> {
                message = context.getString(R.string.phone_gps_switch_not_open_can_not_scan)

                builder.append(context.getString(R.string.please_open_phone_gps_service))
            }

            1202 -> {
                message = context.getString(R.string.app_have_no_loaction_permission)

                builder.append(context.getString(R.string.please_open_permission_in_application_detail))
            }

            1203 -> {
                message = context.getString(R.string.phone_not_support_ble)

                builder.append(context.getString(R.string.please_change_another_phone_to_try))
            }

            // Code 1210 gets four tips, adding a phone restart before the contact line that the
            // shared helper ends with.
            1210 -> {
                message = context.getString(R.string.can_not_scan_any_device)

                builder.append(context.getString(R.string.please_retry_open_scale_or_battery))
                builder.append("\n2.\t\t").append(context.getString(R.string.reopen_phone_ble_and_try_again))
                builder.append("\n3.\t\t").append(context.getString(R.string.reopen_phone_and_try_connect_agrain))
                builder.append("\n4.\t\t").append(context.getString(R.string.if_can_not_work_contact_us))
            }

            1211 -> {
                message = context.getString(R.string.can_not_scan_fat_scale)

                appendTips(builder, context)
            }

            1212 -> {
                message = context.getString(R.string.the_scan_device_ble_exception)

                appendTips(builder, context)
            }


            1213 -> {
                message = context.getString(R.string.not_add_device_in_app)

                builder.append(context.getString(R.string.add_device_later_to_measure))
            }

            // All four connection codes share one headline and the three standard tips.
            1220, 1221,
            1222, 1223-> {
                message = context.getString(R.string.the_fat_scale_connect_exception)

                appendTips(builder, context)
            }

            else -> {
                // Unlisted codes still reach the view, with an empty message and tips holding only
                // the "1." prefix.
                message = ""
            }
        }

        // Example: code 1200 yields the Bluetooth-off headline and tips made of "1.", two tabs and
        // the enable-Bluetooth hint.
        tips = builder.toString()
        view.showMeasureMessage(message, tips, code)
    }
}
