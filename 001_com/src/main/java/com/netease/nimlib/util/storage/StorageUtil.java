package com.netease.nimlib.util.storage;

import com.netease.nimlib.NimConfig;

import java.io.File;

/**
 * Where the SDK keeps a kind of file: a folder under its root (NimConfig.getRootDir), made when
 * missing.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * The folder's path, ending in "/".
     */
    public static String getDirectory(StorageType type) {
        String path = NimConfig.getRootDir() + "/" + type.getStoragePath();
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return path;
    }
}
