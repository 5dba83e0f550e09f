/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Inserts records into the in-process service; they can be read back by data type with getInserted. */
public class HealthDataResolver {
    private static final Map<String, List<HealthData>> STORE = new HashMap<>();
    private final HealthDataStore store;

    public HealthDataResolver(HealthDataStore store, Handler handler) { this.store = store; }

    public static class InsertRequest {
        private final String dataType;
        private final List<HealthData> data = new ArrayList<>();

        InsertRequest(String dataType) { this.dataType = dataType; }
        public void addHealthData(HealthData d) { data.add(d); }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String type) { dataType = type; return this; }
            public InsertRequest build() {
                if (dataType == null) throw new IllegalStateException("no data type");
                return new InsertRequest(dataType);
            }
        }
    }

    /** Needs a connected store and WRITE permission for the data type. */
    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("not connected");
        if (!HealthPermissionManager.GRANTED.contains(new HealthPermissionManager.PermissionKey(request.dataType, HealthPermissionManager.PermissionType.WRITE)))
            throw new SecurityException("no write permission for " + request.dataType);
        synchronized (STORE) {
            if (!STORE.containsKey(request.dataType)) STORE.put(request.dataType, new ArrayList<HealthData>());
            STORE.get(request.dataType).addAll(request.data);
        }
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult(HealthResultHolder.BaseResult.STATUS_SUCCESSFUL, request.data.size()));
    }

    public static List<HealthData> getInserted(String dataType) {
        synchronized (STORE) {
            return STORE.containsKey(dataType) ? new ArrayList<>(STORE.get(dataType)) : new ArrayList<HealthData>();
        }
    }
}
