/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class ConfigClient {
    private static final Set<String> DISABLED = new HashSet<>();
    private final GoogleSignInAccount account;

    ConfigClient(GoogleSignInAccount account) { this.account = account; }

    /** Records that the account turned Fit off for this app. */
    public Task<Void> disableFit() {
        synchronized (DISABLED) { DISABLED.add(String.valueOf(account.getId())); }
        return Tasks.forResult(null);
    }

    public static boolean isFitDisabled(GoogleSignInAccount account) {
        synchronized (DISABLED) { return DISABLED.contains(String.valueOf(account.getId())); }
    }
}
