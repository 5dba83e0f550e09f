/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

/** A result that is ready at once; the listener gets it when set. */
public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    public interface ResultListener<T> {
        void onResult(T result);
    }

    public static class BaseResult {
        public static final int STATUS_SUCCESSFUL = 1, STATUS_FAILED = 4;
        private final int status, count;

        public BaseResult(int status, int count) { this.status = status; this.count = count; }
        public int getStatus() { return status; }
        public int getCount() { return count; }
    }

    private final T result;

    HealthResultHolder(T result) { this.result = result; }
    public void setResultListener(ResultListener<T> listener) { listener.onResult(result); }
}
