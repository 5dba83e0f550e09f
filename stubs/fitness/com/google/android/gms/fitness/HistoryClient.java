/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/** The fitness history of this process: inserted data sets are kept and can be read back. */
public class HistoryClient {
    private static final List<DataSet> INSERTED = new ArrayList<>();
    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) { this.account = account; }

    /** Needs an account that granted write access to the data set's type. */
    public Task<Void> insertData(DataSet dataSet) {
        Scope write = new Scope(dataSet.getDataSource().getDataType().getScope(true));
        if (account == null || !account.getGrantedScopes().contains(write)) return Tasks.forException(new SecurityException("no write access: " + write));
        store(dataSet);
        return Tasks.forResult(null);
    }

    static void store(DataSet dataSet) {
        synchronized (INSERTED) { INSERTED.add(dataSet); }
    }

    public static List<DataSet> getInsertedDataSets() {
        synchronized (INSERTED) { return new ArrayList<>(INSERTED); }
    }
}
