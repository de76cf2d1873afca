package com.netease.nimlib.util;

import android.webkit.MimeTypeMap;

/**
 * File facts the upload needs.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** The MIME type the file's extension names, or null. */
    public static String getMimeType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }
}
