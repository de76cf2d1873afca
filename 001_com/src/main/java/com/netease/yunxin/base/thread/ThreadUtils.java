/*
 * Runs work on Android Handler threads and waits on latches and threads without giving up on
 * interrupts. A Runnable aimed at the caller's own looper runs inline, and others are posted. The
 * blocking variant pairs a post with a CountDownLatch. The await and join helpers retry after
 * InterruptedException and set the thread's interrupt flag again once they finish.
 */
package com.netease.yunxin.base.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    /**
     * Created lazily under the class lock, then shared by every UI call.
     */
    private static Handler uiHandler;

    private ThreadUtils() {
    }

    public static synchronized Handler getUiThreadHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnThread(getUiThreadHandler(), runnable);
    }

    public static void runOnUiThreadDelay(Runnable runnable, long delayMs) {
        // Always posted, even from the UI thread, so it never runs inline.
        getUiThreadHandler().postDelayed(runnable, delayMs);
    }

    /**
     * Runs at once when already on the handler's thread, else posts.
     */
    public static void runOnThread(Handler handler, Runnable runnable) {
        // A thread without a looper gets null here, so it posts.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOnThreadDelay(Handler handler, Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }

    /**
     * Runs on the handler's thread and waits until it has run.
     */
    public static void runOnThreadBlocking(Handler handler, final Runnable runnable) {
        // Running inline avoids a deadlock, since posting to our own looper and then waiting would
        // block the very thread that must run the task.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        if (handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Counting down in finally frees the waiter even when the runnable throws.
                    latch.countDown();
                }
            }
        })) {
            // post returns false when the looper is quitting; then the runnable never runs and
            // nothing waits.
            awaitUninterruptibly(latch);
        }
    }

    public static void removeRunnableOnThreadWithToken(Handler handler, Object token) {
        // A null token removes every callback and message of the handler.
        handler.removeCallbacksAndMessages(token);
    }

    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                // The interrupt is noted and the wait retried; the flag is restored after, so the
                // caller still sees it.
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean awaitUninterruptibly(CountDownLatch latch, long timeoutMs) {
        // The deadline uses elapsed realtime so a retry waits only the time left, e.g. a 100 ms
        // wait interrupted at 30 ms retries with 70.
        long end = SystemClock.elapsedRealtime() + timeoutMs;
        boolean interrupted = false;
        boolean done = false;
        long left = timeoutMs;
        // A timeout of zero or less returns false without checking the latch.
        while (left > 0) {
            try {
                done = latch.await(left, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                left = end - SystemClock.elapsedRealtime();
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return done;
    }

    /**
     * Joins the thread within the time; says whether it ended.
     */
    public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
        long end = SystemClock.elapsedRealtime() + timeoutMs;
        boolean interrupted = false;
        long left = timeoutMs;
        while (left > 0) {
            try {
                thread.join(left);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                left = end - SystemClock.elapsedRealtime();
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // Ending is judged by isAlive, so even a zero timeout reports true for a thread that has
        // already finished.
        return !thread.isAlive();
    }

    public static String getThreadInfo() {
        return "@[name=" + Thread.currentThread().getName() + ", id=" + Thread.currentThread().getId() + "]";
    }
}
