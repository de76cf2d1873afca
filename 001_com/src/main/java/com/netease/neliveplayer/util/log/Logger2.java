/*
 * All state is static, and every public path funnels into print. print checks the level, writes to
 * logcat and appends a timestamped line to the open session file. init may be called again to
 * begin a new session, and it closes the previous file first.
 */
package com.netease.neliveplayer.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's log: lines go to logcat and, once init names a folder, to a file of this session
 * there (the file the log uploader sends). Lines below the level go nowhere.
 */
public final class Logger2 {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /**
     * Above every real priority, so print never drops these lines.
     */
    private static final int ALWAYS = Integer.MAX_VALUE;

    /**
     * Verbose lines are dropped until init sets another level.
     */
    private static int level = DEBUG;
    private static String sessionId;
    /**
     * Null means logcat only: no folder was given, the folder couldn't be made, or opening failed.
     */
    private static Writer file;

    private Logger2() {
    }

    /**
     * Starts a session log in the folder: a new session id and its file.
     */
    public static synchronized void init(String logDir, int logLevel) {
        level = logLevel;
        sessionId = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // Closes the previous session's file before a new one is opened, even when logDir is null.
        closeFile();
        if (logDir != null) {
            try {
                File dir = new File(logDir);
                if (dir.isDirectory() || dir.mkdirs()) {
                    // Opened in append mode; the session id in the name keeps each session's lines
                    // in a file of their own.
                    file = new FileWriter(new File(dir, "neliveplayer_" + sessionId + ".log"), true);
                }
            } catch (IOException e) {
                Log.e("Logger2", "log file: " + e);
            }
        }
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    /**
     * FileWriter buffers, so written lines may not reach the disk until this call or a new init.
     */
    public static synchronized void flush() {
        if (file != null) {
            try {
                file.flush();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Not synchronized itself; it is only called from init, which holds the class lock.
     */
    private static void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }

    /**
     * Synchronized, so lines from different threads never interleave in the file; write errors are
     * swallowed, so logging can't throw to the caller.
     */
    private static synchronized void print(int priority, String tag, String msg, Throwable tr) {
        if (priority < level) {
            return;
        }
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        // Lines written whatever the level show as info.
        Log.println(priority == ALWAYS ? INFO : priority, tag, text);
        if (file != null) {
            try {
                // The file line adds a time of day but not the level.
                file.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": " + text + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    public static void verbose(String tag, String msg) {
        print(VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(DEBUG, tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        print(INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(INFO, tag, msg, tr);
    }

    /**
     * A line that is always written, whatever the level.
     */
    public static void log(String tag, String msg) {
        print(ALWAYS, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        print(ALWAYS, tag, msg, tr);
    }

    /**
     * Same as log: written whatever the level.
     */
    public static void logDetail(String tag, String msg) {
        print(ALWAYS, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(WARN, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        print(ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(ERROR, tag, msg, tr);
    }

    /**
     * Same as error with a throwable.
     */
    public static void logError(String tag, String msg, Throwable tr) {
        print(ERROR, tag, msg, tr);
    }
}
