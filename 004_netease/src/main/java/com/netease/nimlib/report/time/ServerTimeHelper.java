/*
 * Supplies timestamps on the server's clock and converts times between the local clocks and the
 * server clock. Each method asks the time-sync manager of the current process, reached through the
 * request dispatcher in the main process and through the shared singleton elsewhere. A negative
 * result from the manager is treated as not synced, and the methods then fall back to a value
 * built from the local clocks.
 */
package com.netease.nimlib.report.time;

import android.os.SystemClock;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.timesync.TimeSyncManager;

public class ServerTimeHelper {

    public static boolean isServerTimeSynced() {
        if (SdkRuntimeUtils.isMainProcess()) {
            return RequestDispatcher.getInstance().getTimeSyncManager().isSynced();
        } else {
            return TimeSyncManager.getInstance().isSynced();
        }
    }

    public static long getServerTime() {
        long st;
        if (SdkRuntimeUtils.isMainProcess()) {
            st = RequestDispatcher.getInstance().getTimeSyncManager().getServerTime();
        } else {
            st = TimeSyncManager.getInstance().getServerTime();
        }
        // Not synced: fall back to the device wall clock.
        if (st < 0) {
            return System.currentTimeMillis();
        }
        return st;
    }

    private static long serverToLocal(long timestamp) {
        // A timestamp of 0 passes through as 0.
        if (timestamp == 0) {
            return 0;
        }
        // Moves the timestamp from the wall clock onto the elapsedRealtime scale; a timestamp 2000
        // ms before now with elapsedRealtime at 9000 gives 7000.
        long lt = timestamp - System.currentTimeMillis() + SystemClock.elapsedRealtime();
        long result;
        if (SdkRuntimeUtils.isMainProcess()) {
            result = RequestDispatcher.getInstance().getTimeSyncManager().toServerTime(lt);
        } else {
            result = TimeSyncManager.getInstance().toServerTime(lt);
        }
        if (result < 0) {
            // 未同步时返回原时间
            result = timestamp;
        }
        return result;
    }

    private static long localToServer(long timestamp) {
        long st;
        if (SdkRuntimeUtils.isMainProcess()) {
            st = RequestDispatcher.getInstance().getTimeSyncManager().toServerTime(timestamp);
        } else {
            st = TimeSyncManager.getInstance().toServerTime(timestamp);
        }
        if (st < 0) {
            // Maps an elapsedRealtime value to wall-clock time; 4000 while elapsedRealtime is 9000
            // gives now minus 5000.
            st = System.currentTimeMillis() + timestamp - SystemClock.elapsedRealtime();
        }
        return st;
    }

    public static long getSyncTime() {
        if (SdkRuntimeUtils.isMainProcess()) {
            // Server time of the last sync result.
            return RequestDispatcher.getInstance().getTimeSyncManager().getSyncInfo().getLastResult().getServerTime();
        }
        return TimeSyncManager.getInstance().getSyncInfo().getLastResult().getServerTime();
    }

    public static long getTimestamp(boolean useServerTime) {
        if (!useServerTime) {
            return System.currentTimeMillis();
        }
        return getServerTime();
    }

    public static long toLocalTime(boolean isServerTime, long time) {
        if (!isServerTime) {
            return time;
        }
        return serverToLocal(time);
    }

    public static long toServerTime(boolean isServerTime, long time) {
        if (!isServerTime) {
            // The time is taken as an elapsedRealtime value and converted to wall-clock time
            // without asking the sync manager.
            return System.currentTimeMillis() + time - SystemClock.elapsedRealtime();
        }
        return localToServer(time);
    }
}
