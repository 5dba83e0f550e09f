/*
 * Gives subclasses parcelling by reflection: writeToParcel writes the concrete class name and then
 * each instance field through Parcel.writeValue. The shared CREATOR loads that class, builds it
 * with its no-argument constructor and sets the fields back. Both sides take their field order
 * from fields(), so a parcel reads back correctly only while the writer and the reader get the
 * same list.
 */
package com.dravanex.qnble.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable for the SDK's plain data models that travel in intents: the class name, then every
 * field (Parcel.writeValue), read back into an instance made with the no-argument constructor.
 */
public abstract class SerialParcelable implements Parcelable, Cloneable {
    public static final Creator<Parcelable> CREATOR = new Creator<Parcelable>() {
        @Override
        public Parcelable createFromParcel(Parcel in) {
            try {
                // An unknown class name ends in the IllegalStateException below.
                Class<?> type = Class.forName(in.readString());
                Constructor<?> constructor = type.getDeclaredConstructor();
                // A private no-argument constructor also works, because access is forced here.
                constructor.setAccessible(true);
                Object model = constructor.newInstance();
                for (Field field : fields(type)) {
                    // The model's class loader lets nested app types held in fields be found.
                    field.set(model, in.readValue(type.getClassLoader()));
                }
                return (Parcelable) model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Parcelable[] newArray(int size) {
            return new Parcelable[size];
        }
    };

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks the concrete class first, then each superclass up to but not including
        // SerialParcelable.
        for (Class<?> c = type; c != SerialParcelable.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getClass().getName());
        try {
            for (Field field : fields(getClass())) {
                dest.writeValue(field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone() {
        try {
            // Object.clone is shallow, so arrays, dates and nested models stay shared with the
            // original.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
