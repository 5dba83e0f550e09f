/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/** Entry points of the fitness service, which runs in this process. */
public final class Fitness {
    private static final Api.ClientKey<FitClient> KEY = new Api.ClientKey<>();

    /** For GoogleApiClient: its client connects at once, needing no Play services. */
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = new Api<>("Fitness.HISTORY_API", new Api.AbstractClientBuilder<FitClient, Api.ApiOptions.NoOptions>() {
        @Override
        public FitClient buildClient(Context c, Looper l, ClientSettings s, Api.ApiOptions.NoOptions o, GoogleApiClient.ConnectionCallbacks cb, GoogleApiClient.OnConnectionFailedListener f) { return new FitClient(l, () -> cb.onConnected(null)); }

        @Override
        public FitClient buildClient(Context c, Looper l, ClientSettings s, Api.ApiOptions.NoOptions o, com.google.android.gms.common.api.internal.ConnectionCallbacks cb,
                                     com.google.android.gms.common.api.internal.OnConnectionFailedListener f) { return new FitClient(l, () -> cb.onConnected(null)); }
    }, KEY);

    public static final HistoryApi HistoryApi = (client, dataSet) -> {
        // Fails only when the client is missing or not connected. The account and its scopes go
        // unchecked, and the result is ready at once instead of coming back from Google Play
        // services.
        if (client == null || !client.isConnected()) return PendingResults.immediatePendingResult(Status.RESULT_INTERNAL_ERROR);
        HistoryClient.store(dataSet);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    };

    private Fitness() { }

    /**
     * The activity is ignored; only the account is kept, for the write-scope check in insertData.
     */
    public static HistoryClient getHistoryClient(Activity activity, GoogleSignInAccount account) { return new HistoryClient(account); }

    public static ConfigClient getConfigClient(Activity activity, GoogleSignInAccount account) { return new ConfigClient(account); }

    static final class FitClient implements Api.Client {
        private final Handler handler;
        private final Runnable onConnected;
        private boolean connected;

        FitClient(Looper looper, Runnable onConnected) { handler = new Handler(looper); this.onConnected = onConnected; }

        /** Binds and connects at once, answering on the client's looper. */
        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> { connected = true; callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS); onConnected.run(); });
        }
        @Override public void disconnect() { connected = false; }
        @Override public void disconnect(String reason) { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public String getEndpointPackageName() { return "fitness"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) { }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { callbacks.onSignOutComplete(); }
        @Override public boolean providesSignIn() { return false; }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
