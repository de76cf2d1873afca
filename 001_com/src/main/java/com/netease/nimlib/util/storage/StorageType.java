package com.netease.nimlib.util.storage;

/**
 * The kinds of files the SDK keeps, each in its own folder under the SDK's root.
 */
public enum StorageType {

    TYPE_LOG("log/"),
    TYPE_AUDIO("audio/"),
    TYPE_IMAGE("image/"),
    TYPE_VIDEO("video/"),
    TYPE_FILE("file/"),
    TYPE_THUMB_IMAGE("thumb/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
