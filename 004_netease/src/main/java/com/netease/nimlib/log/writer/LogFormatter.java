/*
 * Builds the text of each log line. It formats the timestamp with caching: within the same second,
 * a new millisecond value is spliced into the last fully formatted string instead of formatting
 * again. The cache is static state with a shared buffer, and BaseLogger calls these methods only
 * from its single worker thread. A line is "time: tag: message" ending in CRLF, optionally
 * followed by a stack trace.
 */
package com.netease.nimlib.log.writer;

import android.util.Log;

import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class LogFormatter {

    /**
     * Pattern "MM-dd HH:mm:ss.SSS zzz": the three millisecond digits follow the last ".", which
     * formatTime's splice relies on.
     */
    private static final DateFormat dateFormat = createDateFormat();
    private static final Date date = new Date();
    private static final DateFormat fileNameDateFormat =
            new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * lastMillis and lastTimeText cache the exact last result. lastSecond and lastSecondText hold
     * the last fully formatted second.
     */
    private static long lastMillis;
    private static String lastTimeText;
    private static long lastSecond;
    private static String lastSecondText;
    /**
     * Scratch space for the spliced timestamp. It is reused across calls, so its content is copied
     * into a new String each time.
     */
    private static final char[] buffer = new char[64];

    private static final TimeZone timeZone = TimeZone.getDefault();

    /**
     * Tries English-family locales first, so month and zone text do not follow the device
     * language. The default locale is the last resort.
     */
    static DateFormat createDateFormat() {
        try {
            return new SimpleDateFormat("MM-dd HH:mm:ss.SSS zzz", Locale.ENGLISH);
        } catch (Throwable e) {
        }
        try {
            return new SimpleDateFormat("MM-dd HH:mm:ss.SSS zzz", Locale.US);
        } catch (Throwable e) {
        }
        try {
            return new SimpleDateFormat("MM-dd HH:mm:ss.SSS zzz", Locale.UK);
        } catch (Throwable e) {
        }
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS zzz", Locale.getDefault());
    }

    static String formatTime(long timeMillis) {
        try {
            // Same millisecond as last time: return the cached string unchanged.
            if (timeMillis == lastMillis) {
                return lastTimeText;
            }

            // reuse lastSecondText if in same second
            long currSecond = timeMillis / 1000;
            // Same second: copy up to and including the last ".", write the three millisecond
            // digits, then copy the zone tail. Example: 457 ms writes '4','5','7'. The length
            // check ensures three digits follow the dot.
            if (currSecond == lastSecond && lastSecondText != null) {
                int millis = (int) (timeMillis % 1000);
                int dotIndex = lastSecondText.lastIndexOf('.');
                if (dotIndex > 0 && dotIndex + 3 < lastSecondText.length()) {
                    int pos = 0;
                    for (int i = 0; i <= dotIndex; i++) {
                        buffer[pos++] = lastSecondText.charAt(i);
                    }
                    buffer[pos++] = (char)('0' + (millis / 100));
                    buffer[pos++] = (char)('0' + ((millis / 10) % 10));
                    buffer[pos++] = (char)('0' + (millis % 10));
                    for (int i = dotIndex + 4; i < lastSecondText.length(); i++) {
                        buffer[pos++] = lastSecondText.charAt(i);
                    }
                    lastTimeText = new String(buffer, 0, pos);
                    lastMillis = timeMillis;
                    return lastTimeText;
                }
            }

            // otherwise format fully
            date.setTime(timeMillis);
            lastMillis = timeMillis;
            lastTimeText = dateFormat.format(date);
            lastSecond = currSecond;
            lastSecondText = lastTimeText;
            return lastTimeText;
        } catch (Throwable t) {
            // fallback: format directly
            if (timeMillis == lastMillis) {
                return lastTimeText;
            }
            date.setTime(timeMillis);
            lastMillis = timeMillis;
            lastTimeText = dateFormat.format(date);
            return lastTimeText;
        }
    }


    /**
     * Example: time T, tag "Net" and message "m" give "T: Net: m\r\n". A throwable adds its text
     * plus another CRLF.
     */
    static String formatLine(String tag, String time, String message, Throwable tr) {
        StringBuilder builder = new StringBuilder();
        builder.append(time);
        builder.append(": ");
        builder.append(tag);
        builder.append(": ");
        builder.append(message);
        builder.append("\r\n");

        if (tr != null) {
            builder.append(
                    stackTraceOf(tr));
            builder.append("\r\n");
        }
        return builder.toString();
    }

    /**
     * 获取堆栈摘要，域名解析失败时不打印栈。
     */
    public static String stackTraceOf(Throwable tr) {
        // For a DNS resolution failure, only the exception's toString is kept, not the full stack.
        if (tr instanceof java.net.UnknownHostException) {
            // 域名解析错误
            return tr.toString();
        }
        return Log.getStackTraceString(tr);
    }
}
