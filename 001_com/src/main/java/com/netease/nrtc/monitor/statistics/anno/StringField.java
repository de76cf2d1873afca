/*
 * Statistic field holding a String written with Parcel.writeString. TextUtils.isEmpty treats both
 * null and "" as empty, so getValue() returns the default for either.
 */
package com.netease.nrtc.monitor.statistics.anno;

import android.os.Parcel;
import android.text.TextUtils;

public class StringField extends StatisticField<String> {
    public StringField(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public void writeToParcel(Parcel out) {
        out.writeString(getValue());
    }

    @Override
    public void setFromObjects(Object[] values) {
        setValue((String)values[0]);
    }

    protected boolean isEmptyString(String str) {
        return TextUtils.isEmpty(str);
    }

    @Override
    protected boolean isEmptyValue(String str) {
        return isEmptyString(str);
    }

    @Override
    public String readFromParcel(Parcel in) {
        return in.readString();
    }

}
