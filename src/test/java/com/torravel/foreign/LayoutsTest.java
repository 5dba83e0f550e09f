/*
 * Inflates every layout id among the public fields of R.layout into a throwaway FrameLayout under
 * a set-up FragmentActivity. Each failure is collected as its field name with the exception,
 * rather than stopping at the first one. Comparing the joined failures with an empty string makes
 * one run report every broken layout.
 */
package com.torravel.foreign;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout inflates under the app's theme: the view classes it names exist and take its attributes. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity a = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        List<String> broken = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            try {
                LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), true);
            } catch (RuntimeException e) {
                broken.add(f.getName() + ": " + e);
            }
        }
        assertEquals("", String.join("\n", broken));
    }
}
