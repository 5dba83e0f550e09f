/*
 * Screen where the user adds data by hand, with a measurement tab and a girth tab. initViews sets
 * up the header views, then updateTabs styles the titles, and showPage installs the fragments.
 * onClick handles later taps: it changes selectedIndex, restyles the titles and switches fragments
 * with showTab. selectedIndex is the state they share, and it indexes titleViews and the fragment
 * array alike.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.base.activity.TabActivity
import com.torravel.foreign.girth.widget.GirthRecordTipsDialog
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.addmeasure.AddMeasureFragment
import com.torravel.foreign.addmeasure.GirthRecordFragment
import com.torravel.foreign.ui.util.FeatureFlags.AppConfig
import com.qnniu.masaru.R
import app.ui.helper.themeColorBitmap
import android.widget.ImageView
import org.jetbrains.anko.textColor

class AddDataActivity : TabActivity(), View.OnClickListener {
    /**
     * These views are looked up lazily, so they can only be used after the layout has been set.
     */
    private val rightImage by lazy { findViewById<ImageView>(R.id.rightImage) }
    private val addMeasureTv by lazy { findViewById<TextView>(R.id.addMeasureTv) }

    override fun getLayoutResId(): Int = R.layout.activity_add_data

    /**
     * 0 selects the measurement tab and 1 the girth tab.
     */
    private var selectedIndex = 0
    private val inputLabels: Array<String> by lazy {
        arrayOf(context.resources.getString(R.string.weight_input), context.resources.getString(R.string.circumference_input))
    }
    private val girthDialog: GirthRecordTipsDialog by lazy { GirthRecordTipsDialog(this) }

    /**
     * Titles are stored in tab order, so a position in this list matches selectedIndex and the
     * fragment position.
     */
    private var titleViews = ArrayList<TextView>()

    override fun initViews() {
        rightImage.setImageResource(R.drawable.girth_guide)
        addMeasureTv.visibility = View.VISIBLE
        findViewById<TextView>(R.id.addGirthTv).visibility = View.GONE
        // The help icon stays hidden until tab 1 is selected, as updateTabs decides.
        rightImage.visibility = View.GONE
        addMeasureTv.text = getString(R.string.detection_manually)
        titleViews.add(addMeasureTv)
        titleViews.add(findViewById<TextView>(R.id.addGirthTv))

        findViewById<ImageView>(R.id.leftImage).setOnClickListener { finish() }
        rightImage.setOnClickListener {
            if (!girthDialog.isShowing) {
                girthDialog.show()
            }
        }

        // updateTabs must run after titleViews is filled, or no title gets styled.
        updateTabs()
        showPage(selectedIndex)
    }

    override fun onContentReady() {
        (rightImage?.drawable as? BitmapDrawable)?.bitmap?.let {
            val bitmap = ImageUtils.replaceColorPix(currentThemeColor, it)
            rightImage.setImageBitmap(bitmap)
        }
    }

    override fun onDestroy() {
        // The dialog is closed before the activity is destroyed, so its window is not left
        // attached.
        if (girthDialog.isShowing) girthDialog.dismiss()
        super.onDestroy()
    }

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AddDataActivity::class.java)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.addMeasureTv -> selectedIndex = 0
            R.id.addGirthTv -> selectedIndex = 1
        }
        updateTabs()
        showTab(selectedIndex)
    }

    fun updateTabs() {
        // The underline bitmap is tinted with the theme colour and built again on every call.
        val bitmap = context.themeColorBitmap(currentThemeColor, R.drawable.chart_cur_date)
        val linedBg = BitmapDrawable(context.resources, bitmap)
        titleViews.forEachIndexed { index, tv ->
            if (index != selectedIndex) {
                // Titles that are not selected lose the underline and turn black, while the
                // selected title gets the underline and the theme colour.
                tv.setCompoundDrawablesRelative(null, null, null, null)
                tv.textColor = Color.BLACK
            } else {
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, linedBg)
                tv.textColor = currentThemeColor
            }
        }

        if (selectedIndex == 0) {
            rightImage.visibility = View.GONE
        } else {
            rightImage.visibility = View.VISIBLE
        }
    }

    private fun createPages(): Array<BaseMvpFragment<*, *>> {
        // The number of pages depends on the flag: two when girth is supported, otherwise only the
        // measurement page.
        if (AppConfig.isGirthSupported()) {
            return arrayOf(AddMeasureFragment.newInstance(), GirthRecordFragment.newInstance())
        } else {
            return arrayOf(AddMeasureFragment.newInstance())
        }
    }

    fun showPage(index: Int) {
        // New fragment instances are created each time this is called.
        setFragments(R.id.content_fl, createPages())
        showTab(index)
    }
}
