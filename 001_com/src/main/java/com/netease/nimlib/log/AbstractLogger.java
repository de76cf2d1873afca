/*
 * Routes leveled log calls to a single background executor, which echoes each entry to logcat.
 * When the level and optional validator allow, it also hands a formatted line to the subclass's
 * write. init sets the path and size limits and queues a shrink pass, so that pass runs before any
 * entry logged afterwards. Until init sets a non-empty path, every log and flush call returns
 * without doing anything. Subclasses supply write, shrink and flushInternal, and the tasks queued
 * here call them on that one executor thread.
 */
package com.netease.nimlib.log;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.log.logger.util.LogFiles;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志工具
 */

public abstract class AbstractLogger {

    private static AbstractLogger instance;

    public interface WriteValidator {
        /**
         * 检查是否可执行写入操作
         *
         * @return true or false
         */
        boolean checkValidBeforeWrite();
    }

    public static AbstractLogger getInstance() {
        // Without an assigned instance, callers get an anonymous logger whose three hooks do
        // nothing. It has no path either, so its log calls return early.
        if (instance == null) {
            // 空实现的Logger，不做任何写入
            instance=new AbstractLogger() {
                @Override
                void write(String log) {
                }

                @Override
                void shrink(boolean page) {

                }

                @Override
                void flushInternal() {

                }
            };
        }

        return instance;
    }

    String logPath;
    private int level = Log.DEBUG;
    private WriteValidator validator;
    /**
     * One worker thread runs the log, shrink and flush tasks in submission order, so hooks reached
     * through it run one at a time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    private void log(final int priority, final String tag, final String string, final Throwable tr) {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }

        if (TextUtils.isEmpty(string)) {
            return;
        }

        // Time and thread id are captured on the calling thread, because the runnable runs later
        // on the executor thread.
        final long time = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();
        final Runnable runnable= new Runnable() {

            @Override
            public void run() {
                String timeString = LogFormatter.formatTime(time);
                // Logcat output comes before the level check, so entries below the level still
                // reach logcat and only the file write is filtered.
                Log.println(priority, tag, threadId + "/" + string + '\n' + Log.getStackTraceString(tr));
                // For example, with level INFO (4), a DEBUG (3) entry stops here because 4 > 3.
                if (level > priority || (validator != null && !validator.checkValidBeforeWrite())) {
                    return;
                }
                write(LogFormatter.format(tag, timeString, string, tr));
            }
        };

        try {
            submit(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submit(Runnable runnable){
        executor.execute(runnable);
    }


    public void init(String path, String version, int level, int maxFileSize, int targetFileSize, boolean checkFileSize, WriteValidator validator) {
        this.logPath = LogFiles.getLogFilePath(path, version);
        this.level = level;
        this.validator = validator;
        this.maxFileSize = maxFileSize;
        this.targetSize = targetFileSize;
        // Non-positive sizes fall back to a 16 MB maximum and an 8 MB target.
        if (this.maxFileSize <= 0) {
            this.maxFileSize = 16 * 1024 * 1024;
        }
        if (this.targetSize <= 0) {
            this.targetSize = 8 * 1024 * 1024;
        }
        this.submit(new ShrinkRunnable(this, checkFileSize));
    }

    int maxFileSize;
    int targetSize;

    abstract void write(String log);

    private void runShrink(boolean shrink) {
        shrink(shrink);
    }

    // 由ShrinkRunnable在日志线程中调用
    public static void startShrink(AbstractLogger logger, boolean shrink) {
        logger.runShrink(shrink);
    }

    abstract void shrink(boolean shrink);

    abstract void flushInternal();

    public void debug(String tag, String string) {
        debug(tag, string, null);
    }

    public void debug(String tag, String string, Throwable tr) {
        log(Log.DEBUG, tag, string, tr);
    }

    public void verbose(String tag, String string) {
        verbose(tag, string, null);
    }

    public void verbose(String tag, String string, Throwable tr) {
        log(Log.VERBOSE, tag, string, tr);
    }

    public void info(String tag, String string) {
        info(tag, string, null);
    }

    public void info(String tag, String string, Throwable tr) {
        log(Log.INFO, tag, string, tr);
    }

    public void warn(String tag, String string) {
        warn(tag, string, null);
    }

    public void warn(String tag, String string, Throwable tr) {
        log(Log.WARN, tag, string, tr);
    }

    public void error(String tag, String string) {
        error(tag, string, null);
    }

    public void error(String tag, String string, Throwable tr) {
        log(Log.ERROR, tag, string, tr);
    }

    public void flush() {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        submit(new Runnable() {
            @Override
            public void run() {
                flushInternal();
            }
        });
    }
}
