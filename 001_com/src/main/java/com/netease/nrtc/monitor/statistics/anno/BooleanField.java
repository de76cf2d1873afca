/*
 * Statistic field holding a Boolean, written to a Parcel as one byte, 1 for true and 0 for false.
 * Only null counts as empty, so a set false is kept rather than replaced by the default.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class BooleanField extends StatisticField<Boolean> {
    public BooleanField(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public void writeToParcel(Parcel out) {
        out.writeByte((byte)(getValue() ? 1 : 0));
    }

    @Override
    public void setFromObjects(Object[] values) {
        setValue((Boolean)values[0]);
    }

    protected boolean isNullValue(Boolean aBoolean) {
        return aBoolean == null;
    }

    @Override
    protected boolean isEmptyValue(Boolean aBoolean) {
        return isNullValue(aBoolean);
    }

    @Override
    public Boolean readFromParcel(Parcel in) {
        // Any byte other than 1 reads back as false.
        return in.readByte() == 1;
    }

}
