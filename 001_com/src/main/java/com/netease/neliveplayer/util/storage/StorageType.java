package com.netease.neliveplayer.util.storage;

/**
 * The player's folders: downloaded index and key files, and logs.
 */
public enum StorageType {
    TYPE_FILE("file"),
    TYPE_LOG("log");

    final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }
}
