/*
 * Keeps one file manager per app key, created on first request as an FcsNextManager when the A/B
 * flag allows it and otherwise from the plugin factory. For FcsNextManager it tracks which client
 * ids use each app key, and when the last one is removed it releases and drops the manager, so the
 * next getManager builds a fresh one.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nimlib.abtest.AbTestConfig;
import com.netease.nimlib.biz.upload.AbstractV2FCSManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.plugin.PluginManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HighAvailableManager {

    private static final String TAG = "V2HighAvailableManager";

    private static final Map<String, AbstractV2FCSManager> instances = new ConcurrentHashMap<>();
    /**
     * The sets are plain HashSets; they are only read and changed inside the two static
     * synchronized methods.
     */
    private static final Map<String, Set<Integer>> roomClientIds = new ConcurrentHashMap<>();

    public static synchronized AbstractV2FCSManager getManager(String appKey, int clientId) {
        AbstractV2FCSManager manager = instances.get(appKey);
        if (manager == null) {
            // Only the first caller's client id is passed to the new manager; later ids are only
            // recorded in the set.
            manager = createManager(appKey, clientId);
            instances.put(appKey, manager);
        }
        if (manager instanceof FcsNextManager) {
            Set<Integer> clientIds = roomClientIds.get(appKey);
            if (clientIds == null) {
                clientIds = new HashSet<>();
                roomClientIds.put(appKey, clientIds);
            }
            clientIds.add(clientId);
        }
        return manager;
    }

    private static AbstractV2FCSManager createManager(String appKey, int clientId) {
        if (AbTestConfig.isFcsNextEnabled()) {
            return new FcsNextManager(appKey, clientId);
        }
        return PluginManager.getInstance().getFcsManagerFactory().createManager(appKey, clientId);
    }

    public static synchronized void removeRoomClient(int clientId, String appKey) {

        NimLog.d(TAG, String.format("removeRoomClientId %s %s", clientId, appKey));
        AbstractV2FCSManager fcsManager = instances.get(appKey);
        if (fcsManager == null) {
            return;
        }

        if (fcsManager instanceof FcsNextManager) {
            Set<Integer> clientIds = roomClientIds.get(appKey);
            if (clientIds != null) {
                clientIds.remove(clientId);
                // Example: after getManager for ids 1 and 2, removing 1 leaves {2} and keeps the
                // manager; removing 2 empties the set, which releases the plugin and drops the
                // instance.
                if (clientIds.isEmpty()) {
                    roomClientIds.remove(appKey);
                }
            }

            if (roomClientIds.get(appKey) == null) {
                NimLog.d(TAG, String.format("unInit %s %s", clientId, appKey));
                ((FcsNextManager) fcsManager).release(appKey);
                instances.remove(appKey);
            }
        } else {
            fcsManager.onUploadFailed(clientId, appKey);
        }
    }
}
