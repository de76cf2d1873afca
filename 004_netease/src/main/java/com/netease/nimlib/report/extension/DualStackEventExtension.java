/*
 * Holds the result of one address try in a dual-stack connect; the constructor sets every field
 * once and the getters read them. As a Parcelable, it writes the base class's fields first, then
 * its own six, and CREATOR rebuilds an instance by reading them back in the same order.
 */
package com.netease.nimlib.report.extension;

import android.os.Parcel;

import com.netease.nimlib.apm.model.BaseEventExtension;

/**
 * One address tried in a dual-stack race: its family (IPv4 or IPv6), the address, how long the
 * try took, its state and the code and message it ended with. DualStackEventModel reports each
 * as one entry of "addrs".
 */
public class DualStackEventExtension extends BaseEventExtension {

    private String family;
    private String target;
    private long duration;
    private int state;
    private int code;
    private String message;

    public DualStackEventExtension(String family, String target, long duration, int state, int code, String message) {
        this.family = family;
        this.target = target;
        this.duration = duration;
        this.state = state;
        this.code = code;
        this.message = message;
    }

    public String getFamily() {
        return family;
    }

    public String getTarget() {
        return target;
    }

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first because readFromParcel reads super first; the six fields after
        // them must keep this exact order on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(family);
        dest.writeString(target);
        dest.writeLong(duration);
        dest.writeInt(state);
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        family = in.readString();
        target = in.readString();
        duration = in.readLong();
        state = in.readInt();
        code = in.readInt();
        message = in.readString();
    }

    public static final Creator<DualStackEventExtension> CREATOR = new Creator<DualStackEventExtension>() {
        @Override
        public DualStackEventExtension createFromParcel(Parcel source) {
            // A blank instance is made only to be filled; readFromParcel overwrites every field,
            // the base ones included.
            DualStackEventExtension extension = new DualStackEventExtension(null, null, 0, 0, 0, null);
            extension.readFromParcel(source);
            return extension;
        }

        @Override
        public DualStackEventExtension[] newArray(int size) {
            return new DualStackEventExtension[size];
        }
    };
}
