package com.netease.nimlib.net.download.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.NimConfig;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Files of the download cache: the parent folders of a file to write, deleting one, and which
 * task keys each downloaded file served, kept in the SDK's preferences.
 */
public final class FileUtils {

    private static final Map<String, Set<String>> keys = new HashMap<>();

    private FileUtils() {
    }

    /**
     * The file's folder, made when missing; null when it can't be made.
     */
    public static File makeParentDirs(String path) {
        File parent = new File(path).getParentFile();
        if (parent == null) {
            return null;
        }
        return parent.isDirectory() || parent.mkdirs() ? parent : null;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static synchronized void recordKey(String filePath, String taskKey) {
        Set<String> set = keys.get(filePath);
        if (set == null) {
            set = new HashSet<>();
            keys.put(filePath, set);
        }
        set.add(taskKey);
    }

    public static synchronized void recordKeyAndFlush(String filePath, String taskKey) {
        recordKey(filePath, taskKey);
        Context context = NimConfig.getContext();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("NIM_download_keys", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Set<String>> entry : keys.entrySet()) {
            Set<String> stored = prefs.getStringSet(entry.getKey(), null);
            if (stored != null) {
                entry.getValue().addAll(stored);
            }
            editor.putStringSet(entry.getKey(), new HashSet<>(entry.getValue()));
        }
        editor.apply();
    }
}
