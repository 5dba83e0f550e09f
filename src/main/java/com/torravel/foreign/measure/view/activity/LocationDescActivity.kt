/*
 * Shows the activity_location_desc layout, whose only wired control is a theme-coloured pill
 * button that finishes the screen; createIntent gives callers an explicit intent to open it.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.drawables.ShapeDrawables
import com.qnniu.masaru.R

class LocationDescActivity : BaseActivity() {
    override fun getLayoutResId(): Int = R.layout.activity_location_desc

    lateinit var closeBtn: Button

    override fun initViews() {
        closeBtn = findViewById<Button>(R.id.closeBtn).apply {
            background = ShapeDrawables.pillDrawable(themeColor)
            setOnClickListener { finish() }
        }
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, LocationDescActivity::class.java)
        }
    }
}
