package com.netease.nimlib.util.storage;

/**
 * The kinds of files the SDK keeps, each in its own folder under the SDK's root.
 */
public enum StorageType {

    TYPE_LOG("log/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
