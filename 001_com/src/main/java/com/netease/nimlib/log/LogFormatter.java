/*
 * Builds the text of file log entries: a cached timestamp string, and a line joining time, tag,
 * message and any stack trace with CRLF endings.
 */
package com.netease.nimlib.log;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志格式化工具
 */

class LogFormatter {

    private static final DateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final Date date = new Date();
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private static long lastTime;
    private static String lastTimeText;

    static String formatTime(long time) {
        // Entries in the same millisecond reuse the previous text, so two calls with 1000 format
        // only once. In the shown callers, the shared Date and cache are used from the logger's
        // executor thread.
        if (time == lastTime) {
            return lastTimeText;
        }

        date.setTime(time);
        lastTime = time;
        lastTimeText = timeFormat.format(date);
        return lastTimeText;
    }

    static String format(String logcatTag, String time, String string, Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        builder.append(time).append(": ").append(logcatTag).append(": ").append(string).append("\r\n");
        if (throwable != null) {
            builder.append(Log.getStackTraceString(throwable)).append("\r\n");
        }
        return builder.toString();
    }
}
