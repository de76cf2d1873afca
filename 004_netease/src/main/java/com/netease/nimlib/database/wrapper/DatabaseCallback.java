package com.netease.nimlib.database.wrapper;

/**
 * Told by a database handle when it builds its tables for a new file, or upgrades an older file.
 */
public interface DatabaseCallback {

    void onCreate(DatabaseHandle db, int newVersion);

    void onUpgrade(DatabaseHandle db, int oldVersion, int newVersion);
}
