/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The connection to the health service. The service lives in this process: it keeps the granted
 * permissions and the inserted records (see HealthDataResolver.getInserted).
 */
public class HealthDataStore {
    public interface ConnectionListener {
        void onConnected();
        void onConnectionFailed(HealthConnectionErrorResult error);
        void onDisconnected();
    }

    private final ConnectionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    public HealthDataStore(Context context, ConnectionListener listener) { this.listener = listener; }

    /** Connects once HealthDataService.initialize ran; the listener hears it on the main thread. */
    public void connectService() {
        main.post(() -> {
            connected = HealthDataService.isInitialized();
            if (connected) listener.onConnected();
            else listener.onConnectionFailed(new HealthConnectionErrorResult(HealthConnectionErrorResult.CONNECTION_FAILURE));
        });
    }

    public void disconnectService() {
        if (!connected) return;
        connected = false;
        main.post(listener::onDisconnected);
    }

    public boolean isConnected() { return connected; }
}
