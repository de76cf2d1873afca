package com.netease.nimlib.report.extension;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;

/**
 * The extension of a resource transfer event: the context every extension records (network,
 * foreground history) at its making.
 */
public class NetResourceEventExtension extends BaseEventExtension {

    public NetResourceEventExtension() {
    }

    public static final Creator<NetResourceEventExtension> CREATOR = new Creator<NetResourceEventExtension>() {
        @Override
        public NetResourceEventExtension createFromParcel(Parcel source) {
            NetResourceEventExtension extension = new NetResourceEventExtension();
            extension.readFromParcel(source);
            return extension;
        }

        @Override
        public NetResourceEventExtension[] newArray(int size) {
            return new NetResourceEventExtension[size];
        }
    };
}
