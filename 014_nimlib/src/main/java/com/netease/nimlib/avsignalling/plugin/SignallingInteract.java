/*
 * Holds two one-shot startup events, the synced channel list and the offline events, in a static
 * map until the matching observer asks for them. The cache methods store a deep copy under a fixed
 * key. takeCachedEvent hands each key's value out at most once. After that, further caching of the
 * key is ignored until clearCache empties the map and resets both flags.
 */
package com.netease.nimlib.avsignalling.plugin;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.interact.ISignallingInteract;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.util.CopyUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SignallingInteract implements ISignallingInteract {

    /**
     * The key reads "SignallingServiceObserver/observeSyncChannelListNotification", and
     * takeCachedEvent compares the requested intent against it exactly.
     */
    private static final String syncChannelListKey = SignallingServiceObserver.class.getSimpleName()
            + "/observeSyncChannelListNotification";

    private static final String offlineEventKey = SignallingServiceObserver.class.getSimpleName()
            + "/observeOfflineNotification";

    private static HashMap<String, Object> cachedEvents = new HashMap<>();

    private static boolean syncChannelListTaken = false;

    private static boolean offlineEventTaken = false;

    @Override
    public Object takeCachedEvent(String intent) {
        // 拿起syncChannelListKey的事件
        if (syncChannelListKey.equals(intent) && !syncChannelListTaken) {
            // The flag is set before the removal, so even when nothing was cached yet and null is
            // returned, later cacheSyncChannelList calls are dropped; for example cache A, cache
            // B, take gives B, then cache C is ignored and a second take gives null.
            syncChannelListTaken = true;
            Object event = cachedEvents.remove(syncChannelListKey);
            NimLog.info("SignallingInteract",
                    "observeSyncChannelListNotification and event = " + event);
            return event;
        }

        // 拿起offlineEventKey的事件
        if (offlineEventKey.equals(intent) && !offlineEventTaken) {
            offlineEventTaken = true;
            Object event = cachedEvents.remove(offlineEventKey);
            NimLog.info("SignallingInteract",
                    "observeOfflineNotification and event = " + event);
            return event;
        }

        return null;
    }

    public static void cacheSyncChannelList(ArrayList<SyncChannelListEvent> list) {
        if (syncChannelListTaken) {
            return;
        }
        // When the copy comes back null, nothing is stored and any earlier value under this key
        // stays.
        ArrayList<SyncChannelListEvent> copyList = (ArrayList) CopyUtils.deepCopy(list);
        if (copyList == null) {
            return;
        }
        cachedEvents.put(syncChannelListKey, copyList);
    }

    public static void cacheOfflineEvents(ArrayList<ChannelCommonEvent> list) {
        if (offlineEventTaken) {
            return;
        }
        ArrayList<ChannelCommonEvent> copyList = (ArrayList<ChannelCommonEvent>) CopyUtils.deepCopy(list);
        if (copyList == null) {
            return;
        }
        cachedEvents.put(offlineEventKey, copyList);
    }

    public static void clearCache() {
        cachedEvents.clear();
        syncChannelListTaken = false;
        offlineEventTaken = false;
    }
}
