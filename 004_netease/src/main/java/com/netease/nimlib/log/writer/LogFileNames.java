/*
 * Turns a log file name into the name of the directory its logs are grouped under. It drops the
 * extension, strips an eight-digit numeric tail, falls back to "sdk" and keeps the result a single
 * path segment.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;

import com.netease.nimlib.log.writer.file.FileNames;

public final class LogFileNames {

    /**
     * 日志目录名：去掉扩展名，并去掉末尾的 8 位数字后缀
     */
    public static String sanitizeFileName(String logFileName) {
        // Example: a base name of "nim_sdk_12345678" becomes "nim_sdk". Slashes of either kind
        // become "_", so the result is one directory level.
        String name = FileNames.getNameWithoutExtension(logFileName);
        name = stripNumericSuffix(name);
        if (TextUtils.isEmpty(name)) {
            name = "sdk";
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * 去掉末尾的 8 位数字后缀，可带 _ 或 - 分隔。
     */
    static String stripNumericSuffix(String value) {
        // First rule: a last "_" past index 0 followed by exactly eight digits is cut. Second
        // rule: eight trailing digits on a longer value, with one "_" or "-" removed. Example:
        // "app-12345678" gives "app", while "_12345678" stays unchanged because its stripped
        // prefix is empty.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        int idx = value.lastIndexOf('_');
        if (idx > 0) {
            String suffix = value.substring(idx + 1);
            if (suffix.length() == 8 && isAllDigits(suffix)) {
                return value.substring(0, idx);
            }
        }
        if (value.length() > 8) {
            String tail = value.substring(value.length() - 8);
            if (isAllDigits(tail)) {
                String prefix = value.substring(0, value.length() - 8);
                if (prefix.endsWith("_") || prefix.endsWith("-")) {
                    prefix = prefix.substring(0, prefix.length() - 1);
                }
                if (!TextUtils.isEmpty(prefix)) {
                    return prefix;
                }
            }
        }
        return value;
    }

    /**
     * 判断字符串是否为纯数字。
     */
    static boolean isAllDigits(String value) {
        // Empty gives false. Character.isDigit also accepts non-ASCII digits.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
