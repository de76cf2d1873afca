package com.netease.nim.uikit.common.util.file;

/**
 * File names.
 */
public class FileUtil {
    /**
     * What follows the name's last dot, or "" when there is none: "a.b.PDF" gives "PDF".
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }
}
