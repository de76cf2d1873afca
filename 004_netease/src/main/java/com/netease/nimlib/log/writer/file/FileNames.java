package com.netease.nimlib.log.writer.file;

import android.text.TextUtils;

import com.netease.nimlib.log.logger.util.LogFiles;

import java.io.File;

/**
 * Names and paths of the log files, and writing to them (through LogFiles).
 */
public final class FileNames {

    private FileNames() {
    }

    public static String buildPath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return dir;
        }
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    /**
     * When the file is longer than maxTotalSize bytes, keeps only its last maxFileSize bytes.
     */
    public static void shrink(String path, int maxTotalSize, int maxFileSize) {
        if (!TextUtils.isEmpty(path)) {
            LogFiles.shrinkFile(path, maxTotalSize, Math.min(maxTotalSize, maxFileSize));
        }
    }

    public static void appendToFile(String content, String path) {
        LogFiles.appendLog(content, path);
    }

    /**
     * Makes the file the log now goes to, empty, when it is not there yet.
     */
    public static void track(String path) {
        File file = new File(path);
        try {
            if (!file.exists() && (file.getParentFile() == null || file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
                file.createNewFile();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String getFileName(String path) {
        int slash = path == null ? -1 : path.lastIndexOf(File.separatorChar);
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * A dot at the start or the end of the name is no extension's.
     */
    public static boolean hasExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot > 0 && dot < name.length() - 1;
    }

    public static String getNameWithoutExtension(String name) {
        return hasExtension(name) ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    public static String getExtension(String name) {
        return hasExtension(name) ? name.substring(name.lastIndexOf('.') + 1) : "";
    }
}
