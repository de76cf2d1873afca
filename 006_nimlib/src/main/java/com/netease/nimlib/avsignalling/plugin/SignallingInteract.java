/*
 * Holds the latest sync-channel-list and offline-event lists in static, process-wide state until
 * an observer asks for them. The cache methods store copies under keys built from observer method
 * names, and consumeEvent hands each list over at most once. After a list is handed over, caching
 * for that key is refused until resetEventCache, which Plugin calls on start and stop.
 */
package com.netease.nimlib.avsignalling.plugin;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.util.CopyUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SignallingInteract implements ISignallingInteract {

    /**
     * Keys are the observer interface's simple name, a slash, and the method name, e.g.
     * "SignallingServiceObserver/observeOfflineNotification"; callers must pass exactly this
     * string.
     */
    private final static String syncChannelListKey = SignallingServiceObserver.class.getSimpleName() + "/observeSyncChannelListNotification";
    private final static String offlineEventKey = SignallingServiceObserver.class.getSimpleName() + "/observeOfflineNotification";

    private static HashMap<String, Object> eventCache = new HashMap<>();
    /**
     * Set by the first consumeEvent for the key, whether or not a list was cached, and cleared
     * only by resetEventCache.
     */
    private static boolean syncChannelListDelivered = false;
    private static boolean offlineEventDelivered = false;

    //每类缓存事件只交付一次，交付后不再缓存，直到重置
    @Override
    public Object consumeEvent(String eventKey) {
        // The flag is set even when nothing is cached. If a consume call comes before any cache
        // call, it returns null and later cacheSyncChannelList calls are ignored. Any other key,
        // or a second consume, returns null.
        if (syncChannelListKey.equals(eventKey)) {
            if (!syncChannelListDelivered) {
                syncChannelListDelivered = true;
                Object event = eventCache.remove(syncChannelListKey);
                NimLog.log("SignallingInteract", "observeSyncChannelListNotification and event = " + event);
                return event;
            }
        }

        if (offlineEventKey.equals(eventKey)) {
            if (!offlineEventDelivered) {
                offlineEventDelivered = true;
                Object event = eventCache.remove(offlineEventKey);
                NimLog.log("SignallingInteract", "observeOfflineNotification and event = " + event);
                return event;
            }
        }

        return null;
    }

    public static void cacheSyncChannelList(ArrayList<SyncChannelListEvent> list) {
        // Once the list has been handed out, later lists are dropped rather than cached for an
        // observer that has already been served.
        if (syncChannelListDelivered) {
            return;
        }

        // Stores the result of CopyUtil.deepCopy instead of the caller's list. A null result
        // stores nothing and keeps any earlier entry. A non-null result replaces the previous
        // undelivered list.
        ArrayList<SyncChannelListEvent> copyEvent =
                (ArrayList<SyncChannelListEvent>) CopyUtil.deepCopy(list);
        if (copyEvent == null) {
            return;
        }

        eventCache.put(syncChannelListKey, copyEvent);
    }

    public static void cacheOfflineEvents(ArrayList<ChannelCommonEvent> list) {
        if (offlineEventDelivered) {
            return;
        }

        ArrayList<ChannelCommonEvent> copyEvent =
                (ArrayList<ChannelCommonEvent>) CopyUtil.deepCopy(list);
        if (copyEvent == null) {
            return;
        }

        eventCache.put(offlineEventKey, copyEvent);
    }

    /**
     * Empties both entries and re-arms both one-time deliveries.
     */
    public static void resetEventCache() {
        eventCache.clear();
        syncChannelListDelivered = false;
        offlineEventDelivered = false;
    }
}
