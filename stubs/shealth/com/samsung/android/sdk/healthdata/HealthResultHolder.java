/* Stand-in for the Samsung Health data SDK: a plain in-process service written from its callers in this app. */
package com.samsung.android.sdk.healthdata;

/** A result, ready at once or later (set); the listener gets it when both are there. */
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

    private T result;
    private ResultListener<T> listener;

    HealthResultHolder(T result) { this.result = result; }
    HealthResultHolder() { }

    public void setResultListener(ResultListener<T> listener) {
        this.listener = listener;
        if (result != null) listener.onResult(result);
    }

    void set(T result) {
        this.result = result;
        if (listener != null) listener.onResult(result);
    }
}
