/* Stand-in for play-services-fitness: a plain in-process service written from its callers in this app. */
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", "body", Field.FIELD_WEIGHT);

    private final String name, scopeArea;
    private final List<Field> fields;

    private DataType(String name, String scopeArea, Field... fields) { this.name = name; this.scopeArea = scopeArea; this.fields = Arrays.asList(fields); }
    public String getName() { return name; }
    public List<Field> getFields() { return fields; }

    /** The OAuth scope that reads (or writes) this type. */
    public String getScope(boolean write) { return "https://www.googleapis.com/auth/fitness." + scopeArea + (write ? ".write" : ".read"); }
}
