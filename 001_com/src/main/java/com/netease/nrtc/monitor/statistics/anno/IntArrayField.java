/*
 * Statistic field holding an int array with a null default, treating null or zero-length arrays as
 * empty. It overrides appendToJson() to spread or nest the numbers, where the scalar fields add
 * their value as one item.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

import org.json.JSONArray;

public class IntArrayField extends StatisticField<int[]> {
    /**
     * Selects the JSON layout in appendToJson(); values other than 0 and 1 make it append nothing.
     */
    private int arrayMode;

    public IntArrayField(String key, int arrayMode) {
        super(key, null);
        this.arrayMode = arrayMode;
    }

    @Override
    public void writeToParcel(Parcel out) {
        out.writeIntArray(getValue());
    }

    @Override
    public void appendToJson(JSONArray array, Parcel data) {
        int[] ints = readFromParcel(data);
        // An empty field with its null default is written as a null array, which createIntArray
        // reads back as null, so nothing is appended.
        if (ints != null) {
            // mode 0: values go straight into the array; mode 1: values go into a nested array
            if (this.arrayMode == 0) {
                for (int j : ints) {
                    array.put(j);
                }
            } else if (this.arrayMode == 1) {
                JSONArray subArray = new JSONArray();
                for (int j : ints) {
                    subArray.put(j);
                }
                array.put(subArray);
            }
        }
    }

    @Override
    public void setFromObjects(Object[] values) {
        setValue((int[])values[0]);
    }

    protected boolean isEmptyArray(int[] obj) {
        return obj == null || obj.length == 0;
    }

    @Override
    protected boolean isEmptyValue(int[] integers) {
        return isEmptyArray(integers);
    }

    @Override
    public int[] readFromParcel(Parcel in) {
        return in.createIntArray();
    }

}
