package com.dravanex.scale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import devices.ScaleDevice;

/** Test side of the device stand-in: plugs it into Robolectric's Bluetooth shadows and records the SDK's broadcasts. */
public class ScaleDevices {
    public static final String MAC = "C4:0A:11:22:33:44";

    public static BleUser user() {
        BleUser user = new BleUser();
        user.setUserId("7");
        user.setHeight(175);
        user.setGender(1);
        user.setBirthday(user.getBirthdayByAge(30));
        return user;
    }

    public static BleScale scale(int category) {
        BleScale scale = new BleScale();
        scale.setMac(MAC);
        scale.setModelId("0400");
        scale.setScaleCategory(category);
        return scale;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> received = new ArrayList<>();

    public ScaleDevices(String... actions) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    /** The device answers when the app opens a GATT connection to mac. */
    public ScaleDevice plug(String mac, ScaleDevice device) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            for (BluetoothGattService service : device.getServices()) {
                shadow.addDiscoverableService(service);
            }
            shadow.setGattCallback(device.attach(gatt, shadow.getGattCallback()));
        });
        return device;
    }

    public BluetoothDevice device(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** An advertisement reaches the running scans, once the app scans. */
    public void advertise(ScanResult result) {
        try {
            await(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        for (ScanCallback callback : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(1, result);
        }
    }

    /** Runs the main looper (and lets background threads work) until done says so, at most a minute. */
    public void await(Supplier<Boolean> done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.get() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
    }

    /**
     * Starts one of the SDK's services with an intent action as a caller does (JobIntentService.enqueueWork), then runs
     * the work as the system would: in the service that the manifest declares for the scheduled job, which must be a
     * job service (BIND_JOB_SERVICE) and not exported. A service the manifest doesn't declare fails here.
     */
    public void start(Class<? extends JobIntentService> service, Intent intent) throws Exception {
        JobIntentService.enqueueWork(app, new ComponentName(app, service), 1, intent);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ServiceInfo declared = app.getPackageManager().getServiceInfo(jobs.getPendingJob(1).getService(), 0);
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, declared.permission);
        assertFalse(declared.exported);
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.buildService(Class.forName(declared.name).asSubclass(JobIntentService.class)).create().get(), intent);
    }

    public Intent last(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).getAction())) {
                return received.get(i);
            }
        }
        return null;
    }
}
