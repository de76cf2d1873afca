/*
 * Describes one database by its app key, account, name, encryption flag, encryption key and open
 * state, all fixed at construction. It can travel as a Serializable or as an Android Parcelable:
 * writeToParcel flattens the fields, and the Parcel constructor, reached through CREATOR, rebuilds
 * them in the same order.
 */
package com.netease.nimlib.sdk.recovery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DatabaseModel implements Parcelable, Serializable {

    private final String appKey;
    private final String account;
    private final String dbName;
    private final boolean isEncrypt;
    private final String encryptKey;
    private final boolean isOpened;

    public DatabaseModel(String appKey, String account, String dbName, boolean isEncrypt, String encryptKey, boolean isOpened) {
        this.appKey = appKey;
        this.account = account;
        this.dbName = dbName;
        this.isEncrypt = isEncrypt;
        this.encryptKey = encryptKey;
        this.isOpened = isOpened;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAccount() {
        return account;
    }

    public String getDbName() {
        return dbName;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Returns 0 because the parcel carries only strings and bytes, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back exactly; reordering
     * either side shifts every later field. Booleans go out as one byte, 1 for true and 0 for
     * false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appKey);
        dest.writeString(this.account);
        dest.writeString(this.dbName);
        dest.writeByte(this.isEncrypt ? (byte) 1 : (byte) 0);
        dest.writeString(this.encryptKey);
        dest.writeByte(this.isOpened ? (byte) 1 : (byte) 0);
    }

    protected DatabaseModel(Parcel in) {
        this.appKey = in.readString();
        this.account = in.readString();
        this.dbName = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true restores true.
        this.isEncrypt = in.readByte() != 0;
        this.encryptKey = in.readString();
        this.isOpened = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild DatabaseModel objects and arrays from
     * a parcel.
     */
    public static final Creator<DatabaseModel> CREATOR = new Creator<DatabaseModel>() {
        @Override
        public DatabaseModel createFromParcel(Parcel source) {
            return new DatabaseModel(source);
        }

        @Override
        public DatabaseModel[] newArray(int size) {
            return new DatabaseModel[size];
        }
    };

    @Override
    public String toString() {
        return "DatabaseModel{"
                + "appKey='" + appKey + '\''
                + ", account='" + account + '\''
                + ", dbName='" + dbName + '\''
                + ", isEncrypt=" + isEncrypt
                + ", encryptKey='" + encryptKey + '\''
                + ", isOpened=" + isOpened
                + '}';
    }
}
