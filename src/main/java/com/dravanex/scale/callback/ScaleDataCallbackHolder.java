/*
 * Lazily created singleton that keeps one ScaleDataCallback. setDataCallback replaces any earlier
 * callback, and getDataCallback returns null until one has been set.
 */
package com.dravanex.scale.callback;

public class ScaleDataCallbackHolder {

    private ScaleDataCallbackHolder() {

    }

    public static ScaleDataCallbackHolder getInstance() {
        return DataCallbackHolder.instance;
    }

    private ScaleDataCallback dataCallback;

    public ScaleDataCallback getDataCallback() {
        return dataCallback;
    }

    public void setDataCallback(ScaleDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * The holder class defers creation to the first getInstance call, and JVM class initialization
     * runs it exactly once.
     */
    private static class DataCallbackHolder {
        private static ScaleDataCallbackHolder instance = new ScaleDataCallbackHolder();
    }
}
