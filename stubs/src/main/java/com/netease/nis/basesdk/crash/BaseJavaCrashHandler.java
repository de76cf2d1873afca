/*
 * Stand-in for the quick-login SDK's base crash handler (not served): installed as the thread's
 * default handler, it writes the report a subclass builds for a crash it doesn't intercept into a
 * file of the given folder, then hands the crash on to the handler that was there before.
 */
package com.netease.nis.basesdk.crash;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public abstract class BaseJavaCrashHandler implements Thread.UncaughtExceptionHandler {

    private File dir;
    private Thread.UncaughtExceptionHandler previous;

    /**
     * True for a crash this handler leaves alone.
     */
    protected abstract boolean interceptHandleException(Throwable th);

    protected abstract String buildCrashInfo(Throwable th);

    protected void initialize(String crashDir) {
        dir = new File(crashDir);
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        if (!interceptHandleException(th)) {
            try {
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"))) {
                        out.write(buildCrashInfo(th).getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, th);
        }
    }
}
