package com.netease.nimlib.apm.model;

import android.os.Parcel;

/**
 * The plain extension of an event: the context every extension records (network, foreground
 * history), with nothing of its own.
 */
public class EventExtension extends BaseEventExtension {

    public EventExtension() {
    }

    public static final Creator<EventExtension> CREATOR = new Creator<EventExtension>() {
        @Override
        public EventExtension createFromParcel(Parcel source) {
            EventExtension extension = new EventExtension();
            extension.readFromParcel(source);
            return extension;
        }

        @Override
        public EventExtension[] newArray(int size) {
            return new EventExtension[size];
        }
    };
}
