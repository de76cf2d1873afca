/*
 * Turns an annotated statistics interface into a recorder and a binary codec. The constructor
 * makes one field per annotation the factory recognizes, sorts the fields by key into a Schema,
 * and hands out a dynamic proxy whose annotated calls store their arguments in those fields. write
 * and encode append the field values to a Parcel in schema order, and readObject and decode read
 * them back in the same order. The writer and the reader must therefore use schemas built from the
 * same type.
 */
package com.netease.nrtc.monitor.statistics.model;

import android.os.Parcel;

import com.netease.nrtc.monitor.statistics.anno.StatisticField;
import com.netease.nrtc.monitor.statistics.anno.StatisticFieldFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of one statistics interface (a define type): each annotated method called on
 * getStats sets its field. A sample is encoded as the fields' values in the schema's order and
 * decoded back under the fields' keys.
 */
public class StatsHolder<T> {

    /**
     * The fields of one define type, in key order.
     */
    public static final class Schema {
        /**
         * This order fixes the parcel layout, because write, readObject and decode all walk the
         * list the same way.
         */
        final List<StatisticField<?>> fields;

        Schema(List<StatisticField<?>> fields) {
            this.fields = fields;
        }

        public void reset() {
            for (StatisticField<?> field : fields) {
                field.resetValue();
            }
        }
    }

    private final T stats;
    private final Schema schema;

    @SuppressWarnings("unchecked")
    public StatsHolder(Class<T> type) {
        // Lets the proxy send a call to its field with one lookup on the Method the proxy
        // receives.
        final Map<Method, StatisticField<?>> byMethod = new HashMap<>();
        List<StatisticField<?>> fields = new ArrayList<>();
        for (Method method : type.getMethods()) {
            for (Annotation annotation : method.getAnnotations()) {
                // The factory returns null for annotations that are not statistics, and those are
                // skipped.
                StatisticField<?> field = StatisticFieldFactory.create(annotation);
                if (field != null) {
                    byMethod.put(method, field);
                    fields.add(field);
                }
            }
        }
        // getMethods returns methods in no set order, so sorting by key gives every holder of the
        // same type the same parcel layout.
        Collections.sort(fields, new Comparator<StatisticField<?>>() {
            @Override
            public int compare(StatisticField<?> a, StatisticField<?> b) {
                return a.getKey().compareTo(b.getKey());
            }
        });
        schema = new Schema(fields);
        stats = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                StatisticField<?> field = byMethod.get(method);
                if (field != null) {
                    // Returning the proxy allows calls to be chained where the method's return
                    // type is the interface; for void methods the value is ignored.
                    field.setFromObjects(args);
                    return proxy;
                }
                // The Object methods are answered by identity, so proxies can serve as hash keys.
                // Any other method without an annotation returns null.
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return type.getSimpleName();
                    default:
                        return null;
                }
            }
        });
        // Puts every field at its reset value before the first sample is filled.
        schema.reset();
    }

    public T getStats() {
        return stats;
    }

    public Schema getSchema() {
        return schema;
    }

    public void reset() {
        schema.reset();
    }

    /**
     * Appends from the parcel's current position and does not rewind, so the caller controls the
     * layout around it.
     */
    static void write(Parcel out, Schema schema) {
        for (StatisticField<?> field : schema.fields) {
            field.writeToParcel(out);
        }
    }

    /**
     * One encoded sample's values as an object, read from where the parcel stands.
     */
    static JSONObject readObject(Parcel in, Schema schema) throws JSONException {
        JSONObject object = new JSONObject();
        for (StatisticField<?> field : schema.fields) {
            JSONArray value = new JSONArray();
            field.appendToJson(value, in);
            // A field that appended exactly one value is stored bare, and one that appended zero
            // or several stays an array. For example, [3] becomes 3, while [3,4] stays [3,4].
            object.put(field.getKey(), value.length() == 1 ? value.get(0) : value);
        }
        return object;
    }

    public static ByteBuffer encode(Schema schema) {
        Parcel parcel = Parcel.obtain();
        try {
            write(parcel, schema);
            return ByteBuffer.wrap(parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Appends each field's value to the array under its key in json.
     */
    public static void decode(JSONObject json, Schema schema, byte[] data, int offset, int length) throws JSONException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, offset, length);
            // unmarshall leaves the position at the end of the data, so it is set back to 0 before
            // reading.
            parcel.setDataPosition(0);
            for (StatisticField<?> field : schema.fields) {
                // A key that is missing from json gets a new array, and an existing array keeps
                // growing. Decoding three samples into one json therefore gives each single-value
                // field three entries.
                JSONArray values = json.optJSONArray(field.getKey());
                if (values == null) {
                    values = new JSONArray();
                    json.put(field.getKey(), values);
                }
                field.appendToJson(values, parcel);
            }
        } finally {
            parcel.recycle();
        }
    }
}
