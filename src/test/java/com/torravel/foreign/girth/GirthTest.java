/*
 * Drives the girth flow end to end with a tape plugged into the ScaleDevices radio and the
 * backend. The tape is advertised, the measure page subscribes to it, and a neck reading is taken,
 * recorded and saved. The test waits until the saved row carries a backend id. The reading is then
 * read back from the chart on the second tab. Finally a neck goal is set through the title-bar
 * menu, deleted locally and downloaded again.
 */
package com.torravel.foreign.girth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.scale.ScaleDevices;
import com.github.mikephil.charting.charts.LineChartWithClick;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.girth.data.GirthDataHelper;
import com.torravel.foreign.girth.data.GirthRepository;
import com.torravel.foreign.girth.model.OnGirthModel;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.user.model.UserModelManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import devices.ScaleDevice;

/** G1: a tape reading on the measure page is saved, synced and charted; a girth goal is set and read back. */
public class GirthTest extends AppTest {
    private static final String TAPE = "C4:0A:11:22:33:55";

    @Test
    public void tapeReadingSavedSyncedChartedAndGoalSet() {
        ScaleDevices devices = new ScaleDevices();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScaleDevice tape = devices.plug(TAPE, new ScaleDevice(ScaleDevice.TAPE));
        MainActivity main = (MainActivity) signIn();
        click(main, "circumference_tv");
        devices.advertise(new ScanResult(devices.device(TAPE),
                ScanRecord.parseFromBytes(new byte[]{8, 9, 'E', 'S', '-', 'T', 'a', 'p', 'e'}), -60, 0));
        // Readings are sent only after the app has subscribed to the tape, so the wait comes
        // first.
        assertNotNull(await(() -> tape.subscribed, WAIT));
        tape.measureGirth(36.5, false, true); // shown on the first row (neck)
        idle(500);
        tape.measureGirth(36.5, false, true); // confirmed again: the row is kept
        idle(500);
        click(main, "recodeBtn");
        click(main, main.getString(R.string.save));
        long user = UserModelManager.INSTANCE.getCurrentUser().serverId;
        // Polls the latest girth of the signed-in user until its id is positive, that is, until
        // the upload has given it one.
        OnGirthModel saved = await(() -> {
            OnGirthModel g = GirthRepository.INSTANCE.findLatestGirth(user);
            return g != null && g.getGirthId() > 0 ? g : null; // the backend gave it an id
        }, WAIT);
        assertEquals(36.5f, saved.getNeckValue(), 0.01f);
        click(main, main.getString(R.string.girth_data_has_save_sure));

        // The chart page sits on tab 1. Waiting for circumference_tv there covers the time the
        // tab's content takes to be built.
        main.tabHost.setCurrentTab(1);
        assertNotNull(await(() -> find(main, "circumference_tv"), WAIT));
        click(main, "circumference_tv");
        LineChartWithClick chart = (LineChartWithClick) find(main, "chart");
        assertEquals(14.39f, await(chart::getData, WAIT).getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f); // in the default inch unit

        main.tabHost.setCurrentTab(0);
        idle(300);
        ((TitleBar) find(main, "titleBar")).getRightIv().performClick();
        clickIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), main.getString(R.string.goal_set));
        android.app.Activity goal = next();
        RecyclerView parts = (RecyclerView) find(goal, "girth_goal_Rv");
        parts.findViewHolderForAdapterPosition(1).itemView.performClick(); // shoulder, never measured
        assertEquals(goal.getString(R.string.plz_init_girth_info), toastAfter(() -> click(goal, "sureBtn")));
        parts.findViewHolderForAdapterPosition(0).itemView.performClick(); // neck: default goal 35 cm = 13.79 inch
        assertEquals(goal.getString(R.string.set_goal_success), toastAfter(() -> click(goal, "sureBtn")));
        // Deleting the local goal and downloading the user's goals again means a 13.79 found
        // afterwards came from the backend, so the goal set on the screen reached it.
        GirthRepository.INSTANCE.deleteGirthGoal("neck", user);
        GirthDataHelper.INSTANCE.downloadGirthGoals(user, goal);
        assertEquals(13.79f, await(() -> GirthRepository.INSTANCE.findGirthGoal(user, "neck"), WAIT).getGoalValue(), 0.01f);
    }
}
