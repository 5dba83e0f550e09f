/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Grants are kept for the process; a request asks the user (a dialog on the activity) to allow or deny the keys. */
public class HealthPermissionManager {
    public enum PermissionType { READ, WRITE }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) { this.dataType = dataType; this.permissionType = permissionType; }
        public String getDataType() { return dataType; }
        public PermissionType getPermissionType() { return permissionType; }
        @Override public boolean equals(Object o) { return o instanceof PermissionKey && ((PermissionKey) o).dataType.equals(dataType) && ((PermissionKey) o).permissionType == permissionType; }
        @Override public int hashCode() { return dataType.hashCode() * 31 + permissionType.hashCode(); }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) { super(STATUS_SUCCESSFUL, resultMap.size()); this.resultMap = resultMap; }
        public Map<PermissionKey, Boolean> getResultMap() { return resultMap; }
    }

    static final Set<PermissionKey> GRANTED = new HashSet<>();
    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) { this.store = store; }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("not connected");
        Map<PermissionKey, Boolean> map = new HashMap<>();
        for (PermissionKey k : keys) map.put(k, GRANTED.contains(k));
        return map;
    }

    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        if (store == null || !store.isConnected()) throw new IllegalStateException("not connected");
        HealthResultHolder<PermissionResult> holder = new HealthResultHolder<>();
        StringBuilder types = new StringBuilder();
        for (PermissionKey k : keys) types.append('\n').append(k.getPermissionType()).append(' ').append(k.getDataType());
        // Permission is asked with a plain AlertDialog on the given activity, and grants last only
        // while the process is alive in this stub. The real SDK shows Samsung Health's own
        // permission screen and keeps the grants in that app.
        new AlertDialog.Builder(activity).setTitle("Samsung Health").setMessage("Allow access?" + types).setCancelable(false)
                .setPositiveButton("Allow", (d, w) -> { GRANTED.addAll(keys); holder.set(new PermissionResult(isPermissionAcquired(keys))); })
                .setNegativeButton("Deny", (d, w) -> holder.set(new PermissionResult(isPermissionAcquired(keys))))
                .show();
        return holder;
    }
}
