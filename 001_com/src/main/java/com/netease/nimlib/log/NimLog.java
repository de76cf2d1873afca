/*
 * Sends every SDK log line through one private write method; each public call only chooses an
 * Android priority. Two volatile fields hold the shared state: the lowest kept priority and the
 * file logger. write drops lines below that priority, splits off a tag and a trailing Throwable,
 * and joins the remaining values. Until init publishes the logger, lines go to the Android log
 * with the stack trace appended. After that, the logger gets tag, message and Throwable
 * separately.
 */
package com.netease.nimlib.log;

import android.util.Log;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.writer.BaseLogger;
import com.netease.nimlib.log.writer.LogConfig;
import com.netease.nimlib.log.writer.MappedFileLogger;

/**
 * The SDK's log facade. Every SDK part logs through these static calls, whatever name it gives a
 * line (info, logPacket, logProperty ...). A call takes a message, or a tag and a message, and may
 * end with a Throwable; any other values are joined into the message. Lines go to the Android log
 * until init names the log folder, then to the SDK's log files there.
 */
public final class NimLog {

    /**
     * Used when a call gives no tag of its own: only one value besides a Throwable, or a first
     * value that is not a String.
     */
    private static final String TAG = "NIM";

    /**
     * Lines below this priority are dropped; init sets it.
     */
    private static volatile int level = Log.VERBOSE;

    /**
     * Null until init completes; write and flush copy it to a local first, so a concurrent init
     * cannot swap it between the null check and the call.
     */
    private static volatile BaseLogger fileLogger;

    private NimLog() {
    }

    /**
     * The named calls differ only in priority. Most use INFO; warn, w, logImportant and
     * logExceptionReport use WARN; error, e, fatal, logError and logFailure use ERROR; d, debug
     * and logHttpDetail use DEBUG; v, verbose and detail use VERBOSE.
     */
    public static void info(Object... args) {
        write(Log.INFO, args);
    }

    public static void mainLog(Object... args) {
        write(Log.INFO, args);
    }

    public static void i(Object... args) {
        write(Log.INFO, args);
    }

    public static void warn(Object... args) {
        write(Log.WARN, args);
    }

    public static void w(Object... args) {
        write(Log.WARN, args);
    }

    public static void error(Object... args) {
        write(Log.ERROR, args);
    }

    public static void e(Object... args) {
        write(Log.ERROR, args);
    }

    public static void fatal(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logError(Object... args) {
        write(Log.ERROR, args);
    }

    public static void logFailure(Object... args) {
        write(Log.ERROR, args);
    }

    public static void d(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void v(Object... args) {
        write(Log.VERBOSE, args);
    }

    public static void verbose(Object... args) {
        write(Log.VERBOSE, args);
    }

    public static void detail(Object... args) {
        write(Log.VERBOSE, args);
    }

    public static void notice(Object... args) {
        write(Log.INFO, args);
    }

    /**
     * A call of the form log(int, String, String, Throwable or null) picks the four-argument
     * overload below, because Java prefers fixed arity over varargs.
     */
    public static void log(Object... args) {
        write(Log.INFO, args);
    }

    public static void auth(Object... args) {
        write(Log.INFO, args);
    }

    public static void sessionAck(Object... args) {
        write(Log.INFO, args);
    }

    public static void logLine(Object... args) {
        write(Log.INFO, args);
    }

    public static void logHttp(Object... args) {
        write(Log.INFO, args);
    }

    public static void logHttpDetail(Object... args) {
        write(Log.DEBUG, args);
    }

    public static void printLine(Object... args) {
        write(Log.INFO, args);
    }

    public static void logInfo(Object... args) {
        write(Log.INFO, args);
    }

    public static void logTitle(Object... args) {
        write(Log.INFO, args);
    }

    public static void logBanner(Object... args) {
        write(Log.INFO, args);
    }

    public static void logMarker(Object... args) {
        write(Log.INFO, args);
    }

    public static void logDivider(Object... args) {
        write(Log.INFO, args);
    }

    public static void logSeparator(Object... args) {
        write(Log.INFO, args);
    }

    public static void logSection(Object... args) {
        write(Log.INFO, args);
    }

    public static void logText(Object... args) {
        write(Log.INFO, args);
    }

    public static void logValue(Object... args) {
        write(Log.INFO, args);
    }

    public static void logList(Object... args) {
        write(Log.INFO, args);
    }

    public static void logParam(Object... args) {
        write(Log.INFO, args);
    }

    public static void logField(Object... args) {
        write(Log.INFO, args);
    }

    public static void logProperty(Object... args) {
        write(Log.INFO, args);
    }

    public static void logProperties(Object... args) {
        write(Log.INFO, args);
    }

    public static void logPropertyList(Object... args) {
        write(Log.INFO, args);
    }

    public static void logPacket(Object... args) {
        write(Log.INFO, args);
    }

    public static void logPacketField(Object... args) {
        write(Log.INFO, args);
    }

    public static void logPacketValue(Object... args) {
        write(Log.INFO, args);
    }

    public static void logRequest(Object... args) {
        write(Log.INFO, args);
    }

    public static void logRequestField(Object... args) {
        write(Log.INFO, args);
    }

    public static void logRequestValue(Object... args) {
        write(Log.INFO, args);
    }

    public static void logResponse(Object... args) {
        write(Log.INFO, args);
    }

    public static void logResponseField(Object... args) {
        write(Log.INFO, args);
    }

    public static void logResponseList(Object... args) {
        write(Log.INFO, args);
    }

    public static void logCommand(Object... args) {
        write(Log.INFO, args);
    }

    public static void logCommandValue(Object... args) {
        write(Log.INFO, args);
    }

    public static void logMessage(Object... args) {
        write(Log.INFO, args);
    }

    public static void logChatroom(Object... args) {
        write(Log.INFO, args);
    }

    public static void logUserInfo(Object... args) {
        write(Log.INFO, args);
    }

    public static void logTeam(Object... args) {
        write(Log.INFO, args);
    }

    public static void logStatus(Object... args) {
        write(Log.INFO, args);
    }

    public static void logPush(Object... args) {
        write(Log.INFO, args);
    }

    public static void logMixPush(Object... args) {
        write(Log.INFO, args);
    }

    public static void logPlugin(Object... args) {
        write(Log.INFO, args);
    }

    public static void logEvent(Object... args) {
        write(Log.INFO, args);
    }

    public static void logDatabase(Object... args) {
        write(Log.INFO, args);
    }

    public static void logCore(Object... args) {
        write(Log.INFO, args);
    }

    public static void logImportant(Object... args) {
        write(Log.WARN, args);
    }

    public static void logHighAvailable(Object... args) {
        write(Log.INFO, args);
    }

    public static void logQChat(Object... args) {
        write(Log.INFO, args);
    }

    public static void logProtocol(Object... args) {
        write(Log.INFO, args);
    }

    public static void logRequestLine(Object... args) {
        write(Log.INFO, args);
    }

    public static void trace(Object... args) {
        write(Log.INFO, args);
    }

    public static void database(Object... args) {
        write(Log.INFO, args);
    }

    public static void logExceptionReport(Object... args) {
        write(Log.WARN, args);
    }

    /**
     * Sets the lowest priority written and starts the log files in logDir ("nim_sdk.log", rolled by
     * date and by the options' sizes). The web-socket switch has nothing to set (LogWs).
     */
    public static void init(boolean debug, String logDir, int level, boolean wsEnable) {
        // debug overrides the requested level, so init(true, dir, Log.ERROR, ...) still keeps
        // VERBOSE and DEBUG lines.
        NimLog.level = debug ? Log.VERBOSE : level;
        LogConfig config = LogConfig.fromSdkOptions(NimConfig.getOptions());
        BaseLogger logger = new MappedFileLogger();
        // The option sizes are longs and are clamped before the cast, so a total of 3,000,000,000
        // bytes becomes 2,147,483,647 instead of wrapping to a negative int.
        logger.init(logDir, "nim_sdk.log", NimLog.level, (int) Math.min(Integer.MAX_VALUE, config.getTotalLogSizeBytes()),
                (int) Math.min(Integer.MAX_VALUE, config.getMaxLogFileSizeBytes()), true, null);
        // Assigned only after logger.init returns, so no write reaches a logger that is not set
        // up; from here on printToLogcat is false.
        fileLogger = logger;
    }

    /**
     * All the SDK's processes write one log.
     */
    public static boolean isUnifiedLogMode() {
        return true;
    }

    public static String debugFormat(String format, Object... args) {
        // Formatting happens before the level check, so a malformed format throws even when DEBUG
        // lines are dropped; the line is returned either way.
        String line = String.format(format, args);
        write(Log.DEBUG, new Object[]{line});
        return line;
    }

    /**
     * Whether lines go to the Android log: until init names the log folder.
     */
    public static boolean printToLogcat() {
        return fileLogger == null;
    }

    /**
     * A line at a priority, as android.util.Log.println takes it; 0 when it is dropped.
     */
    public static int log(int priority, String tag, String msg, Throwable tr) {
        // A null tag is not a String, so write keeps the NIM tag and prints "null" ahead of the
        // message.
        write(priority, tr == null ? new Object[]{tag, msg} : new Object[]{tag, msg, tr});
        // Follows the same rule as write: with level INFO (4), DEBUG (3) returns 0 and WARN (5)
        // returns 1.
        return priority < level ? 0 : 1;
    }

    public static boolean isDebugEnabled() {
        // Android priorities rise with severity, from VERBOSE 2 to ERROR 6. With level INFO,
        // isLogEnabled is true, while isDebugEnabled and isDetailEnabled are false.
        return level <= Log.DEBUG;
    }

    public static boolean isDetailEnabled() {
        return level <= Log.VERBOSE;
    }

    public static boolean isLogEnabled() {
        return level <= Log.INFO;
    }

    /**
     * Writes out what the log files' buffer holds.
     */
    public static void flush() {
        BaseLogger logger = fileLogger;
        if (logger != null) {
            logger.flush();
        }
    }

    /**
     * A String first value is the tag when more values follow; a Throwable last value is printed
     * with its stack trace.
     */
    private static void write(int priority, Object[] args) {
        // The level check comes before any string building, so dropped lines cost almost nothing.
        if (args == null || args.length == 0 || priority < level) {
            return;
        }
        int start = 0;
        int end = args.length;
        Throwable throwable = null;
        // Only a Throwable in the last position is split off; one elsewhere is joined by its
        // toString.
        if (args[end - 1] instanceof Throwable) {
            throwable = (Throwable) args[--end];
        }
        String tag = TAG;
        // A leading String becomes the tag only when two or more values remain. info("Sync",
        // "done", ex) gets tag Sync and message done, while info("done", ex) keeps NIM.
        if (end - start > 1 && args[0] instanceof String) {
            tag = (String) args[0];
            start = 1;
        }
        StringBuilder sb = new StringBuilder();
        // Values are joined by single spaces, and nulls print as null: info("a", 1, null) gives
        // tag a and message "1 null".
        for (int i = start; i < end; i++) {
            if (i > start) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        BaseLogger logger = fileLogger;
        if (logger != null) {
            logger.writeLog(priority, tag, sb.toString(), throwable);
            return;
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, sb.toString());
    }
}
