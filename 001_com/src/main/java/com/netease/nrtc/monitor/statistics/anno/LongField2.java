/*
 * Statistic field holding a Long that goes through a Parcel as an 8-byte long. Only null counts as
 * empty, so a set 0 is kept rather than swapped for the default.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class LongField2 extends StatisticField<Long> {
    public LongField2(String key, Long defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public void writeToParcel(Parcel out) {
        out.writeLong(getValue());
    }

    @Override
    public void setFromObjects(Object[] values) {
        setValue((Long)values[0]);
    }

    protected boolean isNullValue(Long aLong) {
        return aLong == null;
    }

    @Override
    protected boolean isEmptyValue(Long aLong) {
        return isNullValue(aLong);
    }

    @Override
    public Long readFromParcel(Parcel in) {
        return in.readLong();
    }

}
