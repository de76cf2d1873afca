/*
 * Holds an immutable, serializable snapshot of whether a database is open and which account id it
 * belongs to, where the id may be null; toString renders a null id as null inside quotes.
 */
package com.netease.nimlib.sdk.auth.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class DatabaseStatus implements Serializable {

    private final boolean isOpen;
    @Nullable
    private final String accid;

    public DatabaseStatus(boolean isOpen, @Nullable String accid) {
        this.isOpen = isOpen;
        this.accid = accid;
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Nullable
    public String getAccid() {
        return accid;
    }

    @Override
    public String toString() {
        return "DatabaseStatus{"
                + "isOpen=" + isOpen
                + ", accid='" + accid + '\''
                + '}';
    }
}
