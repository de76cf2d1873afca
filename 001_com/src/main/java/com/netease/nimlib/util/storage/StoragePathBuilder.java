package com.netease.nimlib.util.storage;

/**
 * The path a file of a kind is kept at: its name in that kind's folder.
 */
public final class StoragePathBuilder {

    private StoragePathBuilder() {
    }

    public static String buildPath(String fileName, StorageType type) {
        return StorageUtil.getDirectory(type) + fileName;
    }
}
