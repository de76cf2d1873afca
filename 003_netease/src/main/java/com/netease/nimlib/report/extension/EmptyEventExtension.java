/*
 * Holds a report event extension that adds no fields of its own. It reuses the superclass state
 * and Parcel format, and provides the CREATOR that Android needs to rebuild it from a Parcel.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 空的事件扩展信息
 */
public class EmptyEventExtension extends ReportEventExtension {

    public EmptyEventExtension() {
        super();
    }

    /**
     * Reads only the superclass fields, since this class writes nothing extra to the Parcel.
     */
    public EmptyEventExtension(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<EmptyEventExtension> CREATOR = new Parcelable.Creator<EmptyEventExtension>() {
        @Override
        public EmptyEventExtension createFromParcel(Parcel in) {
            return new EmptyEventExtension(in);
        }

        @Override
        public EmptyEventExtension[] newArray(int size) {
            return new EmptyEventExtension[size];
        }
    };
}
