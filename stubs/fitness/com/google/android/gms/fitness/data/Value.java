/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness.data;

public final class Value {
    private Float value;

    public void setFloat(float v) { value = v; }
    public float asFloat() {
        if (value == null) throw new IllegalStateException("value not set");
        return value;
    }
}
