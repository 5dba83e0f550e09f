package com.torravel.foreign.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.girth.widget.GirthRulerView;
import com.torravel.foreign.user.model.UserModelManager;

import org.junit.Test;

/** M6, M7: weight entered by hand from the measure tab, then a weight goal set there. */
public class AddDataTest extends AppTest {

    /** Moves the ruler to value by a swipe of 1.2 partitions, 6 small ticks, from 0.6 above it (the ruler reports its value when drawn). */
    static void slide(Activity a, String ruler, float value) {
        GirthRulerView r = (GirthRulerView) find(a, ruler);
        assertFalse(r.willNotDraw());
        r.setDefaultValue(value + 0.6f);
        r.updateScrollBounds();
        float swipe = 1.2f * 36 * a.getResources().getDisplayMetrics().density; // partitions are 36 dp wide
        r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + swipe, 10, 0));
        r.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /** From the goal card of the measure tab to initial data, weight and 22 % body fat entered by hand; returns the entry screen. */
    static Activity enterWeight(Activity main, float weight) {
        click(main, "goalText"); // no reading yet: a goal needs initial data first
        assertNotNull(find(main, main.getString(R.string.scale_setGoal_tips)));
        click(main, main.getString(R.string.sure));
        Activity initial = next();
        click(initial, "manualInputBtn");
        Activity add = next();
        slide(add, "weightRulerView", weight);
        slide(add, "fatRulerView", 22f);
        click(add, "recodeBtn");
        assertNotNull(await(() -> MeasureTest.latest(), WAIT));
        return add;
    }

    @Test
    public void weightEnteredByHandIsSavedOncePerMinute() {
        Activity add = enterWeight(MeasureTest.signInScanning(), 143.3f); // the ruler is in lb, the US default unit
        assertEquals(65.0f, MeasureTest.latest().getWeight(), 0.01f);
        assertEquals(22f, MeasureTest.latest().getBodyFat(), 0.01f);
        assertTrue(add.isFinishing());
        assertEquals(add.getString(R.string.text_same_time_measure), toastAfter(() -> click(add, "recodeBtn")));
    }

    @Test
    public void weightGoalIsSavedOnceThereIsAReading() {
        Activity main = MeasureTest.signInScanning();
        enterWeight(main, 143.3f);
        assertNotNull(await(() -> find(main, "remarkLly"), WAIT)); // the entry's report is shown
        click(main, "goalText");
        Activity goal = next();
        assertEquals("SetGoalActivity", goal.getClass().getSimpleName());
        slide(goal, "rulerView", 127.9f); // 58 kg
        click(goal, "sureBtn");
        assertNotNull(await(() -> UserModelManager.INSTANCE.getCurrentUser().goalWeight == 58f ? true : null, WAIT));
        assertTrue(goal.isFinishing());
    }
}
