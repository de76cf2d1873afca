/*
 * Identifies a conversation by a session type plus a session id, with value-based equality so it
 * can serve as a map or set key. It can cross Android component boundaries through Parcel or be
 * stored through Java serialization. The Parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.netease.nimlib.sdk.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Objects;

/**
 * 会话对象的键值
 * 由两部分组成
 * 1.一部分是sessionType 参考{@link com.netease.nimlib.sdk.msg.constant.SessionTypeEnum }
 * 2.另外一部分是sessionId
 */
public class SessionKey implements Parcelable, Serializable {

    private static final String TAG = "SessionKey";

    @NonNull
    private final SessionTypeEnum sessionType;

    @NonNull
    private final String sessionId;

    public SessionKey(@NonNull SessionTypeEnum sessionType, @NonNull String sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        // Nulls are only logged, not rejected, so they are still stored; the getter and
        // writeToParcel fall back to None for a null type.
        if (sessionType == null || sessionId == null)
            NimLog.e(TAG, "sessionType and sessionId can not be null");
    }

    protected SessionKey(Parcel in) {
        // Must mirror writeToParcel: the int type value first, then the id string.
        this.sessionType = SessionTypeEnum.typeOfValue(in.readInt());
        String sessionId = in.readString();
        // A null id read from the parcel becomes an empty string, so the field stays non-null.
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    @NonNull
    public SessionTypeEnum getSessionType() {
        return this.sessionType == null ? SessionTypeEnum.None : this.sessionType;
    }

    @NonNull
    public String getSessionId() {
        return this.sessionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) return false;
        SessionKey other = (SessionKey) obj;
        // Enum constants are compared by identity, and Objects.equals also tolerates a null id.
        return this.sessionType == other.sessionType
                && Objects.equals(this.sessionId, other.sessionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.sessionType, this.sessionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // A null type is written as None's int value, so the parcel always holds a valid type
        // number.
        dest.writeInt(this.sessionType == null ? SessionTypeEnum.None.getValue() : this.sessionType.getValue());
        dest.writeString(this.sessionId);
    }

    @NonNull
    @Override
    public String toString() {
        // Joins the type's string form and the id with an underscore.
        return this.sessionType + "_" + this.sessionId;
    }

    public static final Parcelable.Creator<SessionKey> CREATOR = new Parcelable.Creator<SessionKey>() {
        @Override
        public SessionKey createFromParcel(Parcel source) {
            return new SessionKey(source);
        }

        @Override
        public SessionKey[] newArray(int size) {
            return new SessionKey[size];
        }
    };
}
