/*
 * Reports LBS request records and connection records to statistics listeners, but only while
 * NimConfig.isStatisticsEnabled is true. With the flag off, both methods return before logging.
 * Records are forwarded without null checks through a loop posted to CallbackDispatcher.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.net.lbs.ConnectRecord;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class StatisticsNotificationCenter {

    /**
     * Copy-on-write listener set: each posted loop iterates a snapshot, and duplicate adds return
     * false.
     */
    private static final CopyOnWriteArraySet<V2NIMStatisticsListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMStatisticsListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMStatisticsListener listener){
        return listeners.remove(listener);
    }

    public static void notifyLbsSingleRequestRecord(final String lbsRecord){
        if (!NimConfig.isStatisticsEnabled()) return;

        // Logs only the event name; the record string itself is kept out of the debug log.
        NimLog.d("V2NIMStatisticsNotificationCenter","onLbsSingleRequestRecord");
        CallbackDispatcher.post(() -> {
            for (V2NIMStatisticsListener listener : listeners){
                listener.onLbsSingleRequestRecord(lbsRecord);
            }
        });
    }
    public static void notifyConnectRecord(final ConnectRecord connectRecord) {
        if (!NimConfig.isStatisticsEnabled()) return;

        NimLog.d("V2NIMStatisticsNotificationCenter", "onConnectRecord");
        CallbackDispatcher.post(() -> {
            for (V2NIMStatisticsListener listener : listeners) {
                listener.onConnectRecord(connectRecord);
            }
        });
    }


}
