/*
 * Holds an immutable clan standing that can travel inside an Intent or Bundle as a Parcelable.
 * writeToParcel and CREATOR move the fields in one fixed order: the int level, then endTime,
 * avatar and nickname.
 */
package com.brasatro.pay.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The member's clan standing that each clan package page shows: level, end date, avatar and name.
 */
public class MizuInfo implements Parcelable {
    private final int level;
    private final String endTime;
    private final String avatar;
    private final String nickname;

    public MizuInfo(int level, String endTime, String avatar, String nickname) {
        this.level = level;
        this.endTime = endTime;
        this.avatar = avatar;
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order has to match the read order in createFromParcel. A new field has to go
        // in at the same spot in both, or the values land in the wrong fields.
        dest.writeInt(level);
        dest.writeString(endTime);
        dest.writeString(avatar);
        dest.writeString(nickname);
    }

    public static final Creator<MizuInfo> CREATOR = new Creator<MizuInfo>() {
        @Override
        public MizuInfo createFromParcel(Parcel in) {
            // Java evaluates arguments from left to right, so the reads run in the constructor's
            // parameter order, which is the order they were written.
            return new MizuInfo(in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public MizuInfo[] newArray(int size) {
            return new MizuInfo[size];
        }
    };
}
