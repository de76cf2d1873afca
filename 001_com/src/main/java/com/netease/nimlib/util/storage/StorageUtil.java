package com.netease.nimlib.util.storage;

import com.netease.nimlib.NimConfig;

import java.io.File;

/**
 * Where the SDK keeps a kind of file: a folder under its root (NimConfig.getRootDir), made when
 * missing.
 */
public final class StorageUtil {

    private static final StorageUtil INSTANCE = new StorageUtil();

    private StorageUtil() {
    }

    public static StorageUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the SDK's root folder is there, or can be made, and takes files.
     */
    public boolean isAvailable() {
        File root = new File(NimConfig.getRootDir());
        return (root.isDirectory() || root.mkdirs()) && root.canWrite();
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
