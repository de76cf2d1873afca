package com.netease.nimlib.report.extension;

import android.os.Parcel;

/**
 * The extension of one step of an auto login, with the context every extension records (its
 * network state among it).
 */
public class AutoLoginEventExtension extends ReportEventExtension {

    public AutoLoginEventExtension() {
    }

    protected AutoLoginEventExtension(Parcel in) {
        super(in);
    }

    public static final Creator<AutoLoginEventExtension> CREATOR = new Creator<AutoLoginEventExtension>() {
        @Override
        public AutoLoginEventExtension createFromParcel(Parcel source) {
            return new AutoLoginEventExtension(source);
        }

        @Override
        public AutoLoginEventExtension[] newArray(int size) {
            return new AutoLoginEventExtension[size];
        }
    };
}
