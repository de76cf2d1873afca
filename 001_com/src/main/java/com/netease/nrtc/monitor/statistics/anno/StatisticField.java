/*
 * Base for one named statistic that holds a key, a default and a current value, while subclasses
 * define emptiness and the Parcel encoding. writeToParcel() and readFromParcel() must use the same
 * encoding, because appendToJson() reads one value back from the Parcel into a JSON array.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

import org.json.JSONArray;

public abstract class StatisticField<T> {
    private T defaultValue;

    private String key;

    private T value;

    StatisticField(String key, T defaultValue) {
        this.defaultValue = defaultValue;
        this.key = key;
    }

    public abstract void setFromObjects(Object[] values);

    protected abstract boolean isEmptyValue(T t);

    public abstract void writeToParcel(Parcel out);

    public abstract T readFromParcel(Parcel in);

    public String getKey() {
        return key;
    }

    public final boolean isCurrentEmpty() {
        return isEmptyValue(getValue());
    }

    public final T getValue() {
        // An empty current value, as the subclass defines it, falls back to the default, which may
        // itself be empty, as IntArrayField's null is.
        if (this.isEmptyValue(value)) {
            return defaultValue;
        }
        return value;
    }

    public final void setValue(T value) {
        if (this.isEmptyValue(value)) {
            this.value = this.defaultValue;
        }
        this.value = value;
    }

    public final void resetValue() {
        this.value = this.defaultValue;
    }

    public void appendToJson(JSONArray array, Parcel data) {
        array.put(readFromParcel(data));
    }
}
