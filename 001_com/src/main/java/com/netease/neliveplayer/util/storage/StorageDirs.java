package com.netease.neliveplayer.util.storage;

import java.io.File;

/**
 * Paths of the player's folders; null before the storage has a root.
 */
public final class StorageDirs {

    private StorageDirs() {
    }

    public static String getRootPath() {
        return StorageManager.getInstance().getRoot();
    }

    /**
     * The type's folder, without a trailing separator.
     */
    public static String getDir(StorageType type) {
        String root = getRootPath();
        return root == null ? null : root + type.folder;
    }

    /**
     * The type's folder with a trailing separator, for file names to follow.
     */
    public static String getDirectory(StorageType type) {
        String dir = getDir(type);
        return dir == null ? null : dir + File.separator;
    }
}
