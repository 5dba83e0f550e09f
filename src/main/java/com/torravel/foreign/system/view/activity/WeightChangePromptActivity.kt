/*
 * Prompt that invites the user to measure after a weight change. Tapping the button opens
 * MainActivity with tab index 0 through startActivityAndFinish. onContentReady styles the close
 * icon, the button, the text and the image with currentThemeColor, while initViews only sets the
 * button's click listener.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.torravel.foreign.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.other.image.ImageUtils
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class WeightChangePromptActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.weight_change_prompt_activity
    }

    override fun onContentReady() {
        // titleBar!! throws if the base class has no title bar, and the back button's icon is
        // replaced with a close icon.
        titleBar!!.backBtn.imageResource = R.drawable.weight_change_close
        // The button is styled here from currentThemeColor, but its click listener is set in
        // initViews.
        findViewById<Button>(R.id.toMeasure).apply {
            background = ShapeDrawables.pillDrawable(currentThemeColor)
        }
        findViewById<TextView>(R.id.promptTv).textColor = currentThemeColor
        // The decoded bitmap is only the input to the recoloring, and the drawable is built from
        // the bitmap that ImageUtils returns.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.weight_change_light)
        // The light image is decoded and recolored from currentThemeColor each time content is
        // ready, and then used as the image view's background.
        val tintedBitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, currentThemeColor)
        val background = BitmapDrawable(tintedBitmap)
        findViewById<ImageView>(R.id.promptIv).apply {
            setBackground(background)
        }
    }

    override fun initViews() {
        findViewById<Button>(R.id.toMeasure).setOnClickListener {
            // Tab index 0 is passed to MainActivity.createTabIntent, and the result goes to
            // startActivityAndFinish.
            val intent = MainActivity.createTabIntent(this, 0)
            startActivityAndFinish(intent)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, WeightChangePromptActivity::class.java)
        }
    }
}
