/*
 * Builds a TitleBar through its chained setters, giving it a theme color, a caption and two tab
 * labels. The bar is then measured and laid out at exactly 720×96 px. The test checks that the
 * caption is a direct child that was laid out, that there is one tab view per label, and that
 * clicking the second tab reports index 1 and gives that tab the theme color.
 */
package com.torravel.foreign.titlebar

import android.app.Application
import android.view.View.MeasureSpec
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TitleBarTest {
    @Test
    fun dslBuildsCaptionAndTabsThatSwitch() {
        val bar = TitleBar(RuntimeEnvironment.getApplication()).setTheme(0xFF3366CC.toInt())
            .setCaptionText("Trend").setRadios(arrayOf("Weight", "Girth"))
        var picked = -1
        bar.withOnTabChangeListener { picked = it }
        // Width and left stay 0 until a measure and layout pass, so the size checks below need
        // both.
        bar.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(96, MeasureSpec.EXACTLY))
        bar.layout(0, 0, 720, 96)

        assertSame(bar, bar.titleTv.parent)
        assertEquals("Trend", bar.titleTv.text)
        assertTrue(bar.titleTv.width > 0 && bar.titleTv.left > 0)
        assertEquals(2, bar.tabBarLy.childCount)
        bar.tabBarLy.getChildAt(1).performClick()
        assertEquals(1, picked)
        assertEquals(0xFF3366CC.toInt(), (bar.tabBarLy.getChildAt(1) as TextView).currentTextColor)
    }
}
