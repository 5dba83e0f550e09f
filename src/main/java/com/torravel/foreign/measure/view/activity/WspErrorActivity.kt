/*
 * Shows one of two error screens, chosen by the extra_layout_index extra. A value of 1 shows a
 * notice built from a count extra, and any other value shows a network error with a shortcut to
 * the system settings. The same extra picks the layout in getLayoutResId and the content in
 * initViews, so both read it with the same default of 0, and createIntent writes both extras.
 * Closing through the back or confirm buttons sends broadcast_measure_tips_finish before
 * finishing, and in the full-error mode onDestroy also sends broadcast_temporary_use.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.helper.style
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.util.display.DensityUtils
import com.qnniu.masaru.R
import android.widget.Button
import android.widget.TextView
import org.jetbrains.anko.imageResource

class WspErrorActivity : BaseActivity() {
    private val confirm_full_btn by lazy { findViewById<Button>(R.id.confirm_full_btn) }
    private val setting_btn by lazy { findViewById<Button>(R.id.setting_btn) }
    private val confirm_btn by lazy { findViewById<Button>(R.id.confirm_btn) }

    private var layoutIndex = 0

    /**
     * Any value other than 1, including a missing extra, falls back to the network error layout.
     */
    override fun getLayoutResId() = if (intent.getIntExtra("extra_layout_index", 0) == 1) {
        R.layout.layout_wsp_full_error
    } else {
        R.layout.layout_wsp_network_error
    }

    private fun finishWithBroadcast() {
        // The broadcast goes out before finish, and the fade-out transition is set after finish so
        // that it applies to this exit.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_measure_tips_finish"))
        finish()
        overridePendingTransition(R.anim.anim_default_none, R.anim.alpha_out)
    }

    override fun onDestroy() {
        // layoutIndex is only set in initViews, so this broadcast depends on that having run.
        if (layoutIndex == 1) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("broadcast_temporary_use"))
        }
        super.onDestroy()
    }

    override fun initViews() {
        titleBar?.run {
            setCaptionText("")
            backBtn.imageResource = R.drawable.icon_back_x
            backBtn.setOnClickListener {
                finishWithBroadcast()
            }
        }

        layoutIndex = intent.getIntExtra("extra_layout_index", 0)
        when (layoutIndex) {
            1 -> showFullError()
            else -> showNetworkError()
        }
    }

    private fun showFullError() {
        val sb = SpannableStringBuilder()
        // If the extra is missing, the count defaults to 8, the same default createIntent uses.
        val count = intent.getIntExtra("extra_full_count", 8)
        val template = resources.getString(R.string.recommend_someone_unbinding)
        val message = String.format(template, getString(R.string.app_name), count.toString())
        sb.append(message)
        // The count inside the message is shown bold and larger
        val start = message.indexOf(count.toString())
        val bold = StyleSpan(Typeface.BOLD)
        val bigText = AbsoluteSizeSpan(DensityUtils.dpToPx(20f).toInt())
        // With EXCLUSIVE_INCLUSIVE, text typed right after the count would take the same style.
        sb.setSpan(bold, start, start + count.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        sb.setSpan(bigText, start, start + count.toString().length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.wsp_full_error_desc_tv).text = sb
        confirm_full_btn.style(currentThemeColor, Color.WHITE)
        confirm_full_btn.setOnClickListener {
            finishWithBroadcast()
        }
    }

    private fun showNetworkError() {
        setting_btn.style(currentThemeColor, Color.WHITE)
        setting_btn.setOnClickListener {
            // This path does not send the tips-finish broadcast itself.
            startActivityAndFinish(Intent(Settings.ACTION_SETTINGS))
        }
        confirm_btn.style(resources.getColor(R.color.color_gray_f4f4f4), resources.getColor(R.color.color_gray_333333), 16f, resources.getColor(R.color.color_gray_999999))
        confirm_btn.setOnClickListener {
            finishWithBroadcast()
        }
    }

    companion object {

        /**
         * fullCount only matters when layoutIndex is 1.
         */
        fun createIntent(context: Context, layoutIndex: Int, fullCount: Int = 8): Intent = Intent(context, WspErrorActivity::class.java).putExtra("extra_layout_index", layoutIndex).putExtra("extra_full_count", fullCount)
    }
}
