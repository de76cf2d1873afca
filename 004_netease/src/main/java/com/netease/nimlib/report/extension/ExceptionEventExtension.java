package com.netease.nimlib.report.extension;

import android.os.Parcel;

/**
 * The extension of an exception event: the operation, its target (an address or URL) and the
 * error's description, with the context every extension records.
 */
public class ExceptionEventExtension extends ReportEventExtension {

    public ExceptionEventExtension() {
    }

    protected ExceptionEventExtension(Parcel in) {
        super(in);
    }

    public static final Creator<ExceptionEventExtension> CREATOR = new Creator<ExceptionEventExtension>() {
        @Override
        public ExceptionEventExtension createFromParcel(Parcel source) {
            return new ExceptionEventExtension(source);
        }

        @Override
        public ExceptionEventExtension[] newArray(int size) {
            return new ExceptionEventExtension[size];
        }
    };
}
