/*
 * Tracks the foreground by counting started activities. addWatcher registers lifecycle callbacks
 * once on the Application, and onActivityStarted and onActivityStopped move the count. Only the
 * moves from 0 to 1 and from 1 to 0 record a change and tell every watcher. The last change times
 * and the newest ten changes are kept in static fields in device time, and they are read back
 * converted by ReportTimeUtils.toClock. Before the first watcher is added, or while the SDK
 * context is not an Application, nothing is counted and isForeground stays false.
 */
package com.netease.nimlib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.app.a.ForegroundRecord;
import com.netease.nimlib.report.d.ReportTimeUtils;

import java.util.ArrayList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether the app has a started page: the watchers hear when the first page starts (foreground)
 * and when the last one stops (background). It counts the pages of the SDK's application from
 * the first watcher on.
 */
public final class AppForegroundWatcherCompat {

    public interface Watcher {
        void onForeground();

        void onBackground();
    }

    /**
     * Copy-on-write, so a watcher added or removed while a callback loops over the list does not
     * break the loop.
     */
    private static final List<Watcher> watchers = new CopyOnWriteArrayList<>();

    /**
     * Activities started and not yet stopped. Only the lifecycle callbacks change it, and Android
     * calls them on the main thread.
     */
    private static int started;

    /**
     * Set once under the class lock, so the callbacks are registered only once however many
     * watchers are added. It is never reset, so removing every watcher leaves the callbacks
     * registered.
     */
    private static boolean registered;

    /**
     * The last changes between foreground and background (at most 10), device times.
     */
    private static final List<ForegroundRecord> history = new CopyOnWriteArrayList<>();

    private static long foregroundTime;

    private static long backgroundTime;

    private AppForegroundWatcherCompat() {
    }

    /**
     * Reads the count without a lock. It is false both when no page is started and when the
     * callbacks were never registered.
     */
    public static boolean isForeground() {
        return started > 0;
    }

    /**
     * The recent changes between foreground and background, with times on the clock asked for.
     */
    public static List<ForegroundRecord> getForegroundHistory(boolean isNtpTime) {
        // Builds a copy of each record with its time moved to the requested clock, so the stored
        // device-time records are never handed out.
        List<ForegroundRecord> result = new ArrayList<>();
        for (ForegroundRecord record : history) {
            result.add(new ForegroundRecord(record.isForeground(), ReportTimeUtils.toClock(isNtpTime, record.getTime())));
        }
        return result;
    }

    /**
     * When the app last came to the foreground (0: not since the SDK watches).
     */
    public static long getForegroundTime(boolean isNtpTime) {
        return ReportTimeUtils.toClock(isNtpTime, foregroundTime);
    }

    public static long getBackgroundTime(boolean isNtpTime) {
        return ReportTimeUtils.toClock(isNtpTime, backgroundTime);
    }

    /**
     * Stores device time only; the conversion to the requested clock happens when a getter reads
     * it.
     */
    private static void record(boolean foreground) {
        long now = System.currentTimeMillis();
        if (foreground) {
            foregroundTime = now;
        } else {
            backgroundTime = now;
        }
        history.add(new ForegroundRecord(foreground, now));
        // Trims from the oldest end: an 11th change drops the first entry, leaving the newest ten.
        while (history.size() > 10) {
            history.remove(0);
        }
    }

    public static void addWatcher(Watcher watcher) {
        if (watcher == null) {
            return;
        }
        watchers.add(watcher);
        // Tried on every add, so if an add comes before the SDK has an Application context, a
        // later add can still register.
        register();
    }

    public static void removeWatcher(Watcher watcher) {
        watchers.remove(watcher);
    }

    private static synchronized void register() {
        // Without an Application there is no way to hear activity lifecycle events, and registered
        // stays false so that a later call can try again.
        if (registered || !(NimConfig.getContext() instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) NimConfig.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment means the test sees the old count, so only the page that takes
                // the count from 0 to 1 records the foreground and notifies.
                if (started++ == 0) {
                    record(true);
                    for (Watcher watcher : watchers) {
                        watcher.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The started > 0 guard keeps the count from going negative. This happens when a
                // page started before registration stops: without the guard the count would become
                // -1 and the next start would not report the foreground.
                if (started > 0 && --started == 0) {
                    record(false);
                    for (Watcher watcher : watchers) {
                        watcher.onBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
