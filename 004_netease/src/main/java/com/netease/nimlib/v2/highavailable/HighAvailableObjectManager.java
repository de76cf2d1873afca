/*
 * Base for classes that start the shared high-availability environment once, then build their
 * HighAvailableObject through the subclass's createHighAvailableObject and may wire a network
 * communicator onto it. Callbacks are queued under the object's monitor until the environment
 * start reports back; after that they run immediately.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nim.highavailable.HighAvailableNetworkCallback;
import com.netease.nim.highavailable.HighAvailableNetworkCommunicator;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableVoidCallback;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.highavailable.HighAvailableEnvironment;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

abstract class HighAvailableObjectManager {
    private HighAvailableObject highAvailableObject;
    private HighAvailableNetworkCommunicator networkCommunicator;
    protected volatile boolean initialized = false;
    private volatile boolean communicatorReady = false;
    private final List<HighAvailableVoidCallback> pendingCallbacks = new ArrayList<>();
    /**
     * It is never cleared, so the environment start is requested at most once per instance.
     */
    private boolean starting = false;

    /**
     * Once initialized, the callback runs at once on the caller's thread. Before that, a call made
     * while a start is still pending waits for that start, and its callback runs when the start
     * callback fires.
     */
    protected synchronized void startEnvironment(final HighAvailableVoidCallback callback) {
        if (initialized) {
            callback.onCallBack();
            return;
        }
        pendingCallbacks.add(callback);
        if (starting) {
            return;
        }
        starting = true;
        // The callback takes the same monitor to create the object, set initialized and drain the
        // queue, so a concurrent startEnvironment either queues before the drain or sees
        // initialized.
        HighAvailableEnvironment.start(new HighAvailableVoidCallback() {
            @Override
            public void onCallBack() {
                List<HighAvailableVoidCallback> callbacks;
                synchronized (HighAvailableObjectManager.this) {
                    NimLog.info("V2HighAvailableObjectManager", "startHighAvailableEnvironment onCallBack,createHAvailableObject,SDKCache.getAppKey() = " + NimConfig.getAppKey());
                    highAvailableObject = createHighAvailableObject();
                    initialized = true;
                    callbacks = new ArrayList<>(pendingCallbacks);
                    pendingCallbacks.clear();
                }
                // Pending callbacks run from a copy after the lock is released, so they may call
                // back into this object without holding its monitor.
                for (HighAvailableVoidCallback pending : callbacks) {
                    if (pending != null) {
                        pending.onCallBack();
                    }
                }
            }
        });
    }

    protected abstract HighAvailableObject createHighAvailableObject();

    /**
     * Precondition: the start callback must already have created highAvailableObject; the
     * communicator is fetched and configured only the first time.
     */
    protected void initNetworkCommunicator() {
        if (networkCommunicator == null) {
            networkCommunicator = highAvailableObject.getHighAvailableNetworkCommunicator();
            networkCommunicator.setConnectionTypeQuery(new HighAvailableNetworkCallback() {
                @Override
                public int queryConnectionType() {
                    HighAvailableNetworkCommunicator.ConnectionType connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_UNKNOWN;
                    // Wi-Fi is checked before mobile; a connected network matching neither stays
                    // CONNECTION_UNKNOWN, and only no connection at all gives CONNECTION_NONE.
                    if (NetworkUtils.isWifi(NimConfig.getContext())) {
                        connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_WIFI;
                    } else if (NetworkUtils.isMobile(NimConfig.getContext())) {
                        connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_XG;
                    } else if (!NetworkUtils.isNetworkConnected(NimConfig.getContext())) {
                        connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_NONE;
                    }
                    // The enum's ordinal is returned, so reordering the ConnectionType constants
                    // changes the value the communicator receives.
                    return connectionType.ordinal();
                }
            });
        }
    }


}
