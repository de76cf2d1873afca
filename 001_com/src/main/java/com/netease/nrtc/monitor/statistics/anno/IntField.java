/*
 * Statistic field holding an Integer that goes through a Parcel as a 4-byte int. Only null counts
 * as empty, so a set 0 is kept rather than swapped for the default.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class IntField extends StatisticField<Integer> {

    public IntField(String key, Integer defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public void writeToParcel(Parcel out) {
        out.writeInt(getValue());
    }

    @Override
    public void setFromObjects(Object[] values) {
        setValue((Integer)values[0]);
    }

    protected boolean isNullValue(Integer integer) {
        return integer == null;
    }

    @Override
    protected boolean isEmptyValue(Integer integer) {
        return isNullValue(integer);
    }

    @Override
    public Integer readFromParcel(Parcel in) {
        return in.readInt();
    }

}
