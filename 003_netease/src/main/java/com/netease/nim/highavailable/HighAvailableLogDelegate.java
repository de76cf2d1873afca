package com.netease.nim.highavailable;

/**
 * Where LogUtils sends the high-availability library's log lines, one method per level as
 * android.util.Log has them.
 */
public interface HighAvailableLogDelegate {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int w(String tag, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
