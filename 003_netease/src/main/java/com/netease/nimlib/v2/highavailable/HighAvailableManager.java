/*
 * Hands out one FCSManager per app key, choosing on every call between the FCSNext implementation
 * and the factory-made default by FCSNextSwitch.isEnabled(). The two kinds are cached in separate
 * maps, so after the switch changes both maps may hold a manager for the same key; this is only
 * logged. For FCSNext managers, the room client ids that requested them are counted in
 * roomClientIds. removeRoomClientId releases and drops such a manager once its last id is removed,
 * so the next getInstance builds a fresh one.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nimlib.biz.fcs.FCSManager;
import com.netease.nimlib.biz.fcs.FCSNextSwitch;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.PluginHub;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HighAvailableManager {

    private static final Map<String, FCSManager> defaultManagers = new ConcurrentHashMap<>();
    private static final Map<String, FCSManager> fcsNextManagers = new ConcurrentHashMap<>();
    private static final Map<String, Set<Integer>> roomClientIds = new ConcurrentHashMap<>();

    /**
     * Synchronized so two callers for the same key cannot both create a manager. The
     * chatroomClientId affects only a newly created manager and the recorded ids.
     */
    public synchronized static FCSManager getInstance(String appKey, int chatroomClientId) {
        boolean useFCSNext = FCSNextSwitch.isEnabled();
        Map<String, FCSManager> managerCache = useFCSNext ? fcsNextManagers : defaultManagers;
        FCSManager manager = managerCache.get(appKey);
        if (manager == null) {
            manager = createManager(appKey, chatroomClientId, useFCSNext);
            managerCache.put(appKey, manager);
            NimLog.debug("V2HighAvailableManager", "getInstance create manager, appKey=" + appKey
                    + ", chatroomClientId=" + chatroomClientId
                    + ", useFCSNext=" + useFCSNext
                    + ", manager=" + manager.getClass().getSimpleName());
        } else {
            NimLog.debug("V2HighAvailableManager", "getInstance reuse manager, appKey=" + appKey
                    + ", chatroomClientId=" + chatroomClientId
                    + ", useFCSNext=" + useFCSNext
                    + ", manager=" + manager.getClass().getSimpleName());
        }
        if (manager instanceof FCSNextManager) {
            // The id is recorded on reuse as well, so every room that obtained the manager must be
            // removed before the manager is released.
            recordRoomClientId(appKey, chatroomClientId);
        }
        if (useFCSNext && defaultManagers.containsKey(appKey)) {
            NimLog.debug("V2HighAvailableManager", "getInstance use FCSNext while default manager also cached, appKey=" + appKey);
        } else if (!useFCSNext && fcsNextManagers.containsKey(appKey)) {
            NimLog.debug("V2HighAvailableManager", "getInstance use default manager while FCSNext manager also cached, appKey=" + appKey);
        }
        return manager;
    }

    private static void recordRoomClientId(String appKey, int chatroomClientId) {
        Set<Integer> ids = roomClientIds.get(appKey);
        if (ids == null) {
            ids = new HashSet<>();
            roomClientIds.put(appKey, ids);
        }
        ids.add(chatroomClientId);
    }

    private static FCSManager createManager(String appKey, int chatroomClientId, boolean useFCSNext) {
        if (useFCSNext) {
            return new FCSNextManager(appKey, chatroomClientId);
        }
        return PluginHub.getInstance().getFCSManagerFactory().create(appKey, chatroomClientId);
    }

    /**
     * Example: ids {3, 5} are recorded for a key. Removing 3 leaves {5} and keeps the manager;
     * removing 5 empties the set, removes the key, releases the manager and evicts it. The default
     * manager, if cached, is told about the removal but is never evicted here.
     */
    public synchronized static void removeRoomClientId(int roomClientId, String appKey) {
        NimLog.debug("V2HighAvailableManager", "removeRoomClientId " + roomClientId + " " + appKey);
        FCSManager manager = fcsNextManagers.get(appKey);
        if (manager instanceof FCSNextManager) {
            manager.removeRoomClientId(roomClientId, appKey);
            Set<Integer> set = roomClientIds.get(appKey);
            if (set != null) {
                set.remove(roomClientId);
                if (set.isEmpty()) {
                    roomClientIds.remove(appKey);
                }
            }

            // This is also true when no set was ever recorded for the key, so the manager is
            // released in that case too.
            if (roomClientIds.get(appKey) == null) {
                NimLog.debug("V2HighAvailableManager", "unInit " + roomClientId + " " + appKey);
                ((FCSNextManager) manager).release(appKey);
                fcsNextManagers.remove(appKey);
            }
        }

        FCSManager defaultManager = defaultManagers.get(appKey);
        if (defaultManager != null) {
            defaultManager.removeRoomClientId(roomClientId, appKey);
        }
    }
}
