package com.netease.nimlib.util;

import com.netease.nimlib.log.NimLog;

/**
 * Loads the SDK's native libraries; a library that is missing or does not fit is logged, and false
 * tells the caller to go on without it.
 */
public final class LibraryLoader {

    private LibraryLoader() {
    }

    public static boolean load(String libraryName) {
        try {
            System.loadLibrary(libraryName);
            return true;
        } catch (Throwable e) {
            NimLog.w("LibraryLoader", "native library " + libraryName + " not loaded: " + e);
            return false;
        }
    }

    public static boolean loadLibrary(String libraryName) {
        return load(libraryName);
    }
}
