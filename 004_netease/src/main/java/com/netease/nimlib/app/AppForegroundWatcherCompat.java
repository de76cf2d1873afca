package com.netease.nimlib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.netease.nimlib.NimConfig;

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

    private static final List<Watcher> watchers = new CopyOnWriteArrayList<>();

    private static int started;

    private static boolean registered;

    private AppForegroundWatcherCompat() {
    }

    public static boolean isForeground() {
        return started > 0;
    }

    public static void addWatcher(Watcher watcher) {
        if (watcher == null) {
            return;
        }
        watchers.add(watcher);
        register();
    }

    public static void removeWatcher(Watcher watcher) {
        watchers.remove(watcher);
    }

    private static synchronized void register() {
        if (registered || !(NimConfig.getContext() instanceof Application)) {
            return;
        }
        registered = true;
        ((Application) NimConfig.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) {
                    for (Watcher watcher : watchers) {
                        watcher.onForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) {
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
