/*
 * Builds the upload module's log tags by putting "NOS-" before a class's simple name, and checks
 * an upload's arguments before it starts, throwing UploadException on the first problem it finds.
 */
package com.netease.nimlib.net.upload.util;

import android.content.Context;

import com.netease.nimlib.net.http.upload.exception.UploadException;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.upload.UploadParams;

import java.io.File;

/**
 * The upload module's log tags, and the check of an upload's arguments before it starts.
 */
public final class LogTag {

    private LogTag() {
    }

    public static String getTag(Class<?> clazz) {
        return "NOS-" + clazz.getSimpleName();
    }

    public static void checkArgs(Context context, File file, Object placeId, UploadParams uploadParams, UploadListener listener)
            throws UploadException {
        if (context == null || placeId == null || uploadParams == null || listener == null) {
            throw new UploadException("context, tag, parameters and listener must be given");
        }
        // A null file, a directory and a path that doesn't exist all fail here; the message
        // includes the file, which prints as "null" when none was given.
        if (file == null || !file.isFile()) {
            throw new UploadException("no file to upload: " + file);
        }
    }
}
