/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness.data;

import android.content.Context;

public final class DataSource {
    public static final int TYPE_RAW = 0, TYPE_DERIVED = 1;

    private final String appPackageName, streamName;
    private final DataType dataType;
    private final int type;

    private DataSource(Builder b) { appPackageName = b.appPackageName; streamName = b.streamName; dataType = b.dataType; type = b.type; }
    public String getAppPackageName() { return appPackageName; }
    public String getStreamName() { return streamName; }
    public DataType getDataType() { return dataType; }
    public int getType() { return type; }

    public static final class Builder {
        private String appPackageName, streamName = "";
        private DataType dataType;
        private int type = -1;

        public Builder setAppPackageName(Context context) { appPackageName = context.getPackageName(); return this; }
        public Builder setDataType(DataType t) { dataType = t; return this; }
        public Builder setStreamName(String name) { streamName = name; return this; }
        public Builder setType(int t) { type = t; return this; }
        public DataSource build() {
            if (dataType == null || type < 0) throw new IllegalStateException("data type and type must be set");
            return new DataSource(this);
        }
    }
}
