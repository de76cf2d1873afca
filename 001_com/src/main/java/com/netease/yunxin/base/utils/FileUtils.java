/*
 * File checks: whether a path names a non-empty regular file, and making a directory chain or
 * failing with IOException.
 */
package com.netease.yunxin.base.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Whether the path names an existing file with content.
     */
    public static boolean isNotEmpty(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A directory or a zero-length file gives false.
        return file.isFile() && file.length() > 0;
    }

    public static void forceMkdir(File dir) throws IOException {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("File " + dir + " exists and is not a directory");
            }
        } else if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("Unable to create directory " + dir);
        }
    }
}
