/*
 * Polls about once a second whether the process is foreground or visible, and on each change calls
 * every registered listener on the UI thread. startMonitoring resets the known state to background
 * and schedules a check on the HandlerHub handler. Each check reschedules itself while monitoring
 * is true, and stopMonitoring cancels the pending check and drops all listeners.
 */
package com.netease.nrtc.monitor;

import android.app.ActivityManager;
import android.os.Handler;

import com.netease.nrtc.utility.HandlerHub;
import com.netease.yunxin.base.thread.ThreadUtils;

import java.util.LinkedList;
import java.util.List;

public class ForegroundMonitor {

    public interface ForegroundListener {
        public void onForegroundChanged(boolean foreground);
    }

    private static ForegroundMonitor instance = null;

    private List<ForegroundListener> listeners;
    private List<ForegroundListener> pendingListeners;
    private ActivityManager.RunningAppProcessInfo processInfo;
    private boolean foreground;
    private boolean monitoring;

    private Runnable checkRunnable = this::checkTick;

    private ForegroundMonitor() {
        listeners = new LinkedList<>();
        pendingListeners = new LinkedList<>();
        processInfo = new ActivityManager.RunningAppProcessInfo();
    }

    public static ForegroundMonitor getInstance() {
        if (instance == null) {
            instance = new ForegroundMonitor();
        }
        return instance;
    }

    /**
     * Removing first keeps one copy of a listener and moves a re-added one to the end of the call
     * order.
     */
    public void addListener(ForegroundListener listener) {
        if (listener == null) return;
        synchronized (this) {
            listeners.remove(listener);
            listeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        if (listener == null) return;
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    public void startMonitoring() {
        // Resetting to false means a process already in the foreground gets
        // onForegroundChanged(true) from the first check.
        foreground = false;
        synchronized (this) {
            monitoring = true;
            scheduleCheck(1000);
        }
    }

    public void stopMonitoring() {
        synchronized (this) {
            monitoring = false;
            cancelCheck();
            listeners.clear();
        }
    }

    private void scheduleCheck(long delay) {
        Handler handler = HandlerHub.getInstance().getHandler();
        // Without a handler nothing is scheduled, yet monitoring stays true.
        if (handler == null) return;
        // Removing before posting keeps at most one check pending, so a repeated startMonitoring
        // does not double the polling.
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, delay);
    }

    private void cancelCheck() {
        Handler handler = HandlerHub.getInstance().getHandler();
        if (handler == null) return;
        handler.removeCallbacks(checkRunnable);
    }

    private void checkTick() {
        updateForeground();
        synchronized (this) {
            if (monitoring) scheduleCheck(1000);
        }
    }

    private void updateForeground() {
        ActivityManager.getMyMemoryState(processInfo);
        // Only IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE count as foreground; any other
        // importance, such as a service or cached level, counts as background.
        boolean background = (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
        boolean fg = !background;
        if (fg != foreground) {
            foreground = fg;
            ThreadUtils.getUiThreadHandler().post(() -> notifyListeners(fg));
        }
    }

    /**
     * Copies listeners under the lock, then calls them outside it, so a listener can add or remove
     * listeners without altering the list being walked.
     */
    void notifyListeners(boolean fg) {
        synchronized (this) {
            pendingListeners.addAll(listeners);
        }

        for (ForegroundListener listener : pendingListeners) {
            listener.onForegroundChanged(fg);
        }

        pendingListeners.clear();
    }

}
