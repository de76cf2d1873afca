/*
 * Holds a foreground flag and a time that can't change after construction, compares records by
 * value, and carries them across a Parcel as a byte and a long.
 */
package com.netease.nimlib.app.a;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One change of the app between foreground and background, with its time.
 */
public class ForegroundRecord implements Parcelable {

    private final boolean foreground;
    private final long time;

    public ForegroundRecord(boolean foreground, long time) {
        this.foreground = foreground;
        this.time = time;
    }

    public boolean isForeground() {
        return foreground;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check also turns null into false; two records are equal only when both
        // flag and time match, which are the same fields hashCode hashes.
        if (!(o instanceof ForegroundRecord)) {
            return false;
        }
        ForegroundRecord that = (ForegroundRecord) o;
        return foreground == that.foreground && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(foreground, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as a byte of 1 or 0, then the time; createFromParcel must read them in
        // this order, and it takes any nonzero byte as true.
        dest.writeByte((byte) (foreground ? 1 : 0));
        dest.writeLong(time);
    }

    public static final Creator<ForegroundRecord> CREATOR = new Creator<ForegroundRecord>() {
        @Override
        public ForegroundRecord createFromParcel(Parcel source) {
            return new ForegroundRecord(source.readByte() != 0, source.readLong());
        }

        @Override
        public ForegroundRecord[] newArray(int size) {
            return new ForegroundRecord[size];
        }
    };
}
