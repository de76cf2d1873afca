package com.netease.neliveplayer.util.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the player keeps its files: a root folder (the app's external files, else its internal
 * files, once init has a context) with a folder per StorageType.
 */
public final class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    private String root;

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    private StorageManager() {
    }

    public synchronized void init(Context context) {
        File base = context.getExternalFilesDir("neliveplayer");
        if (base == null) {
            base = new File(context.getFilesDir(), "neliveplayer");
        }
        root = base.getAbsolutePath() + File.separator;
        ensureDirectories();
    }

    synchronized String getRoot() {
        return root;
    }

    /**
     * Creates the root and type folders that are missing.
     */
    public synchronized void ensureDirectories() {
        if (root == null) {
            return;
        }
        for (StorageType type : StorageType.values()) {
            File dir = new File(root, type.folder);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }
    }
}
