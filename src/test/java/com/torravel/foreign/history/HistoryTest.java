/*
 * Exercises the chart, history and sync screens on weigh-ins that weighIns creates. It signs in,
 * builds one MeasuredDataModel per weight on consecutive days, saves them through the data-query
 * sync and waits until they are all stored, none is offline and no sync for the user runs. The
 * tests then count chart entries; select, delete, export and compare rows on the history screen;
 * or cut and restore the network to see rows come back from the backend. weighIns stores the
 * signed-in activity and the server user id in fields that the tests then read.
 */
package com.torravel.foreign.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChartWithClick;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.calendar.HotelDatePopup;
import com.torravel.foreign.chart.view.ChartFragment;
import com.torravel.foreign.data.query.DeviceInfoSync;
import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.history.view.NewHistoryActivity;
import com.torravel.foreign.main.view.activity.MaskNewActivity;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.measure.view.activity.CompareDataActivity;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.user.view.activity.FriendChartActivity;
import com.torravel.health.measure.view.activity.HistoryDataCompareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/** C1 charts, C2 history (calendar, delete, CSV share, compare), R3 first-use mask, SY1/R2 sync. */
public class HistoryTest extends AppTest {
    /**
     * A different MeasuredDataSync from the imported one. Only its per-user sync subject is read,
     * and a null entry means no sync for the user is still running.
     */
    private static final com.torravel.foreign.feature.sync.MeasuredDataSync SYNC = com.torravel.foreign.feature.sync.MeasuredDataSync.INSTANCE;
    private Activity main;
    private long user;

    /** Signed in; weigh-ins (kg) on the 10th, 11th, ... of the latest month in which they all lie in the past, saved as
     * the measure screen saves them. */
    private void weighIns(float... kg) {
        main = signIn();
        user = UserModelManager.INSTANCE.getCurrentUser().serverId;
        List<MeasuredDataModel> list = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        // Moves back a month unless every day from the 10th to the last weigh-in has passed. With
        // two weigh-ins on the 12th the days are this month's 10th and 11th; on the 11th they are
        // last month's.
        if (day.get(Calendar.DAY_OF_MONTH) < 10 + kg.length) day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 10);
        day.set(Calendar.HOUR_OF_DAY, 8);
        for (float w : kg) {
            MeasuredDataModel m = new MeasuredDataModel();
            m.setUserId(user);
            m.setScaleName("QN-Scale");
            m.setInternalModel("00FA");
            m.setWeight(w);
            m.setBmi(w / 2.8f);
            m.setBodyfat(21);
            m.setWater(55);
            m.setHeight(168);
            m.setBirthday(UserModelManager.INSTANCE.getCurrentUser().birthday);
            m.setTimeStamp(day.getTimeInMillis());
            day.add(Calendar.DAY_OF_MONTH, 1);
            list.add(m);
        }
        MeasuredDataSync.INSTANCE.saveAllAsync(main, user, list);
        // All three conditions must hold at once, so the tests start only once every row is stored
        // and none waits for upload.
        assertNotNull(await(() -> MeasuredDataSync.INSTANCE.listByUser(user).size() == kg.length
                && MeasuredDataSync.INSTANCE.countOffline() == 0 && SYNC.getSyncSubject().get(user) == null, WAIT));
    }

    /**
     * Waits until the chart on that screen has data, then returns its entry count.
     */
    private static int entries(Activity a) {
        return await(() -> ((LineChartWithClick) find(a, "chart")).getData(), WAIT).getEntryCount();
    }

    @Test
    public void trendChartOldChartAndFriendChart() {
        weighIns(60.5f, 61.5f);
        click(main, "serviceRly");
        assertEquals(2, entries(main));
        // the old chart (FeatureFlags picks the trend one) over the same rows
        FragmentActivity host = (FragmentActivity) start(FriendChartActivity.class, FriendChartActivity.Companion.createIntent(main, user));
        // commitNow runs the transaction at once instead of posting it, so the old chart fragment
        // replaces the content before the idle.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, ChartFragment.Companion.newInstance(false, user)).commitNow();
        idle(200);
        assertEquals(2, entries(host));
        assertNotNull(await(() -> DeviceInfoSync.INSTANCE.getDeviceInfoRepo().findDeviceInfo(null, "00FA"), WAIT)); // the scale model's info, fetched
        // a member without weigh-ins: no history to open
        Activity friend = start(FriendChartActivity.class, FriendChartActivity.Companion.createIntent(main, user + 1));
        click(friend, "rightImage");
        assertEquals(friend.getString(R.string.no_data_for_now), ShadowToast.getTextOfLatestToast());
    }

    /** The date range picker reopened on a kept range that its months no longer hold starts a new range on a tap. */
    @Test
    public void dateRangePickerStartsANewRangeWhereTheKeptOneIsGone() {
        main = signIn();
        HotelDatePopup popup = new HotelDatePopup.Builder(main, new Date(), main.getWindow().getDecorView(), Color.BLUE, new HashMap<>())
                .setSelection(3, 5, 3, 9).build(); // picked when the months began three earlier
        idle(100);
        clickIn(popup.getContentView(), "1");
        assertEquals(main.getString(R.string.please_select_expiration_date), ((TextView) popup.getContentView().findViewById(R.id.date_tip_tv)).getText().toString());
    }

    @Test
    public void historyMaskDeleteShareAndCompare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        weighIns(60.5f, 61.5f, 62.5f);
        click(main, "serviceRly");
        click(main, "rightImage");
        NewHistoryActivity history = (NewHistoryActivity) next();
        MaskNewActivity mask = (MaskNewActivity) next(); // first visit
        mask.rootView.performClick();
        assertTrue(mask.isFinishing());
        click(history, history.getString(R.string.choose_data));
        RecyclerView list = history.contentRecycler;
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the 12th
        // With the earlier tap this leaves two rows selected. Cancelling keeps all three, the CSV
        // holds the 61.5 and 62.5 kg weigh-ins, and the confirmed delete later leaves one row.
        click(history, "11");
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        history.deleteIv.performClick();
        click(history, history.getString(R.string.cancel)); // the first question: nothing is deleted
        assertEquals(3, MeasuredDataSync.INSTANCE.listByUser(user).size());
        history.shareIv.performClick();
        // Started intents that are not a chooser are consumed and skipped until the share chooser
        // shows up.
        Intent share = await(() -> { // the measure tab may have asked for location first
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return i != null && Intent.ACTION_CHOOSER.equals(i.getAction()) ? i : null;
        }, WAIT);
        // The chooser wraps the send intent whose type is checked below. The file read is the
        // first one in the cache's csv folder.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        File csv = new File(history.getCacheDir(), "csv").listFiles()[0];
        // Weights are written in pounds to one decimal: 61.5 kg is 135.58 lb and 62.5 kg is 137.79
        // lb, giving 135.6 and 137.8.
        assertTrue(read(csv).contains("Weight(lb)") && read(csv).contains(",135.6,") && read(csv).contains(",137.8,")); // the user weighs in lb
        assertEquals("text/csv", send.getType());
        // compare the two selected weigh-ins, then share the comparison
        click(history, history.getString(R.string.MyDeviceViewController_compare));
        HistoryDataCompareActivity compare = (HistoryDataCompareActivity) next();
        // The right title icon of the compare screen opens the report, which must say the weight
        // went up from 61.5 to 62.5 kg.
        compare.getTitleBarView().getRightIv().performClick();
        CompareDataActivity report = (CompareDataActivity) next();
        assertNotNull(await(() -> texts(report).contains(report.getString(R.string.increaseWeight)), WAIT));
        history.deleteIv.performClick();
        // Deleting asks twice. Only after both confirmations are the two selected rows removed,
        // leaving one of the three.
        click(history, history.getString(R.string.sure));
        click(history, history.getString(R.string.sure));
        assertNotNull(await(() -> MeasuredDataSync.INSTANCE.listByUser(user).size() == 1, WAIT));
    }

    @Test
    public void weighInsSyncUpAndBackDownWhenTheNetworkReturns() {
        weighIns(60.5f, 61.5f); // up: both rows carry the backend's id (none offline)
        // The local rows and this user's stored sync times are removed, so the two weigh-ins are
        // left only on the backend.
        com.torravel.foreign.domain.database.DatabaseManager.daoSession.getMeasuredDataDao().deleteAll();
        SettingsStore.getInstance().editPersistent().remove("key_sp_last_syn_time_" + user)
                .remove("key_sp_previous_time_" + user).commit();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo up = cm.getActiveNetworkInfo();
        // With no active network the connectivity broadcast fetches nothing. The network info
        // saved above is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        main.sendBroadcast(change); // no network: nothing is fetched
        idle(500);
        assertEquals(0, MeasuredDataSync.INSTANCE.listByUser(user).size());
        shadowOf(cm).setActiveNetworkInfo(up);
        main.sendBroadcast(change); // back: the receiver syncs the user down
        assertNotNull(await(() -> MeasuredDataSync.INSTANCE.listByUser(user).size() == 2, WAIT));
        // A third broadcast finds the same rows on the backend and must not add them again. The
        // idle gives it time to run.
        main.sendBroadcast(change); // again: rows already stored are not added twice
        idle(1000);
        assertEquals(2, MeasuredDataSync.INSTANCE.listByUser(user).size());
    }

    /**
     * Reads the whole file as UTF-8 and rethrows any exception unchecked, so it can be called
     * inside assertions.
     */
    private static String read(File f) throws RuntimeException {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
