/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> points = new ArrayList<>();

    private DataSet(DataSource dataSource) { this.dataSource = dataSource; }
    public static DataSet create(DataSource dataSource) { return new DataSet(dataSource); }
    public DataSource getDataSource() { return dataSource; }
    public DataPoint createDataPoint() { return new DataPoint(dataSource); }

    public void add(DataPoint p) {
        // Identity check; the Fit library compares stream identifiers and accepts an equal
        // separate source.
        if (p.getDataSource() != dataSource) throw new IllegalArgumentException("data point of another source");
        points.add(p);
    }

    public List<DataPoint> getDataPoints() { return Collections.unmodifiableList(points); }
}
