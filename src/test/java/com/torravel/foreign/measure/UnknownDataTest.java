/*
 * Two tests upload Wi-Fi readings straight to the backend, as if a scale had left them there, then
 * broadcast the local push action so that the unknown-readings screen opens. On that screen a
 * reading is picked by clicking its weight, formatted by WeightUnitUtils, and the distribute
 * button assigns the picked readings to the signed-in user. The outcome is read back through
 * MeasureTest's helpers, either as the latest reading or by timestamp.
 */
package com.torravel.foreign.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.feature.sync.MeasuredDataSync;
import com.torravel.foreign.measure.convert.WeightUnitUtils;

import org.junit.Test;

/** M4: a Wi-Fi reading the server could not attribute, claimed from the push that tells of it, with its BMI. */
public class UnknownDataTest extends AppTest {
    @Test
    public void unknownWifiReadingIsClaimedByTheUser() {
        Activity main = MeasureTest.signInScanning();
        // A one-element array lets the subscribe lambda pass the upload result out; the assertion
        // below needs it to be set.
        Object[] uploaded = {null}; // the reading a Wi-Fi scale left on the server
        // The time is in seconds since the epoch, ten minutes back, which is the unit the upload's
        // timestamp field carries.
        long time = System.currentTimeMillis() / 1000 - 600;
        // The 65.0 kg weight is the value that the later label click and the BMI check look for.
        new UserApiFacade().uploadCachedMeasurements("[{\"mac\":\"C4:0A:11:22:33:55\",\"weight\":65.0,\"timestamp\":" + time
                + ",\"resistance\":400,\"sec_resistance\":420,\"heart_rate\":0}]").subscribe(j -> uploaded[0] = j);
        assertNotNull(await(() -> uploaded[0], WAIT));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_send_unknown_measure")); // its push
        Activity unknown = next();
        assertEquals("UnKnownMeasureDataActivity", unknown.getClass().getSimpleName());
        String distribute = unknown.getString(R.string.distribute);
        assertNull(find(unknown, distribute)); // nothing chosen yet: nothing to assign
        // Picking the reading by its formatted weight label is what makes the distribute button
        // available.
        click(unknown, WeightUnitUtils.formatWeightWithLabel(65f, unknown));
        click(unknown, distribute);
        BodyMeasurement claimed = await(() -> {
            BodyMeasurement m = MeasureTest.latest();
            return m != null && m.getWeight() == 65f ? m : null;
        }, WAIT);
        assertNotNull(claimed);
        assertEquals(23.9f, claimed.getBmi(), 0.01f); // 65 kg at the account's 165 cm
    }

    @Test
    public void readingUncheckedAfterChooseAllIsNotAssigned() {
        Activity main = MeasureTest.signInScanning();
        Object[] uploaded = {null};
        long time = System.currentTimeMillis() / 1000 - 600;
        // These are two readings from one scale, 300 s apart: 65.0 at time and 66.0 at time + 300.
        new UserApiFacade().uploadCachedMeasurements("[{\"mac\":\"C4:0A:11:22:33:55\",\"weight\":65.0,\"timestamp\":" + time
                + ",\"resistance\":400,\"sec_resistance\":420,\"heart_rate\":0},{\"mac\":\"C4:0A:11:22:33:55\",\"weight\":66.0,"
                + "\"timestamp\":" + (time + 300) + ",\"resistance\":400,\"sec_resistance\":420,\"heart_rate\":0}]").subscribe(j -> uploaded[0] = j);
        assertNotNull(await(() -> uploaded[0], WAIT));
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_send_unknown_measure"));
        Activity unknown = next();
        String first = WeightUnitUtils.formatWeightWithLabel(65f, unknown);
        click(unknown, first);
        click(unknown, unknown.getString(R.string.choose_all)); // on top of the earlier pick
        click(unknown, first); // unchecked again: only 66.0 stays chosen
        click(unknown, unknown.getString(R.string.distribute));
        // weightAt looks up by milliseconds, so the second reading's seconds are multiplied by
        // 1000.
        assertEquals(66f, await(() -> MeasureTest.weightAt((time + 300) * 1000), WAIT), 0.01f);
        assertNotNull(await(() -> MeasuredDataSync.INSTANCE.getSyncSubject().size() == 0, WAIT)); // the sync that brought it is over
        assertNull(MeasureTest.weightAt(time * 1000)); // the unchecked 65.0 was not assigned
    }
}
