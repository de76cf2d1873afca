/*
 * Statistic field holding a Float that goes through a Parcel with writeFloat and readFloat. Only
 * null counts as empty, so a set 0.0 is kept, and getValue() falls back to the default only for
 * null.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;

public class FloatField extends StatisticField<Float> {

    public FloatField(String key, Float defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public void writeToParcel(Parcel out) {
        out.writeFloat(getValue());
    }

    @Override
    public void setFromObjects(Object[] values) {
        setValue((Float)values[0]);
    }

    protected boolean isNullValue(Float aFloat) {
        return aFloat == null;
    }

    @Override
    protected boolean isEmptyValue(Float aFloat) {
        return isNullValue(aFloat);
    }

    @Override
    public Float readFromParcel(Parcel in) {
        return in.readFloat();
    }

}
