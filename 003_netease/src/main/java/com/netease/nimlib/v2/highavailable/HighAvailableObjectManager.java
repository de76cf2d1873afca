/*
 * Base for objects that own one native HighAvailableObject. initHighAvailable asks
 * HighAvailableInitializer to initialise the shared layer, and its result callback then does three
 * things: it creates the object through the subclass's createHighAvailableObject, registers an
 * HTTP-request tracker that forwards reports to ReportManager, and marks the manager initialized.
 * Any failure resets all fields. The caller's callback receives exactly one true or false per
 * call. setupNetworkCommunicator may be used only after a successful init, since it reads the
 * object without a null check.
 */
package com.netease.nimlib.v2.highavailable;

import com.netease.nim.highavailable.HighAvailableLBSService;
import com.netease.nim.highavailable.HighAvailableNetworkCallback;
import com.netease.nim.highavailable.HighAvailableNetworkCommunicator;
import com.netease.nim.highavailable.HighAvailableObject;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nim.highavailable.HighAvailableTrackerCallback;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.highavailable.HighAvailableInitializer;
import com.netease.nimlib.highavailable.HighAvailableTrackerState;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.util.NetworkUtils;

import org.json.JSONObject;

/**
 * V2 高可用对象管理的公共抽象
 */
public abstract class HighAvailableObjectManager {

    private volatile HighAvailableObject highAvailableObject;
    private HighAvailableNetworkCommunicator communicator;
    private HighAvailableLBSService lbsService;

    protected volatile boolean initialized = false;
    private volatile boolean ready = false;

    /**
     * The unsynchronized check is only a fast path. The synchronized block in the result callback
     * checks initialized again, so concurrent calls create the object at most once and the later
     * calls report true.
     */
    protected void initHighAvailable(String triggerSource, HighAvailableInitializer.InitCallback callback) {
        if (initialized) {
            notifyInitResult(callback, true);
            return;
        }

        HighAvailableInitializer.requestInit(triggerSource, initSuccess -> {
            if (!initSuccess) {
                NimLog.warn("V2HighAvailableObjectManager", "V2 HighAvailable Initor failed, skip native object creation, source=" + triggerSource);
                // Resets only if no other call has initialized in the meantime, so a failed
                // request cannot clear a working object.
                resetIfUninitialized();
                notifyInitResult(callback, false);
                return;
            }

            boolean success;
            synchronized (HighAvailableObjectManager.this) {
                NimLog.info("V2HighAvailableObjectManager", "HighAvailable init result, source=" + triggerSource + ", appKey=" + NimConfig.getAppKey() + ", isInit=" + initialized);
                if (initialized) {
                    NimLog.info("V2HighAvailableObjectManager", "V2 HighAvailable already init, skip createHAvailableObject");
                    success = true;
                } else {
                    try {
                        HighAvailableObject obj = createHighAvailableObject();
                        if (obj == null) {
                            // A null result is turned into an exception so it takes the same
                            // reset-and-report-false path as a thrown error.
                            throw new IllegalStateException("createHAvailableObject returned null");
                        }
                        highAvailableObject = obj;
                        // The tracker is registered before initialized is set. Its own errors are
                        // logged inside it and do not make init fail.
                        registerHavHttpTracker();
                        success = true;
                        initialized = true;
                    } catch (Throwable e) {
                        NimLog.error("V2HighAvailableObjectManager", "create V2 HighAvailableObject error, source=" + triggerSource, e);
                        success = false;
                        reset();
                    }
                }
            }
            notifyInitResult(callback, success);
        });
    }

    private synchronized void resetIfUninitialized() {
        if (!initialized) {
            reset();
        }
    }

    private synchronized void reset() {
        highAvailableObject = null;
        communicator = null;
        lbsService = null;
        ready = false;
        initialized = false;
    }

    /**
     * Exceptions from the caller's callback are logged and swallowed, so they cannot escape the
     * initializer's callback.
     */
    private void notifyInitResult(HighAvailableInitializer.InitCallback callback, boolean success) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(success);
        } catch (Throwable e) {
            NimLog.error("V2HighAvailableObjectManager", "V2 HighAvailable manager callback error, success=" + success, e);
        }
    }

    protected abstract HighAvailableObject createHighAvailableObject();

    /**
     * The object's tool; null until an init has made the object.
     */
    public HighAvailableTool getTool() {
        HighAvailableObject object = highAvailableObject;
        return object == null ? null : object.getHighAvailableTool();
    }

    private void registerHavHttpTracker() {
        try {
            if (highAvailableObject == null) {
                return;
            }
            highAvailableObject.getHighAvailableTracker().setHavHttpRequestTracker(new HighAvailableTrackerCallback() {
                @Override
                public void onHavHttpRequestTrackerReport(String report) {
                    // Empty reports are skipped. A report that is not valid JSON fails in the
                    // JSONObject constructor and is only logged.
                    if (JsonUtils.isEmpty((CharSequence) report)) {
                        return;
                    }
                    try {
                        ReportManager.getInstance().report(new JSONObject(report));
                    } catch (Throwable e) {
                        NimLog.error("V2HighAvailableObjectManager", "onHavHttpRequestTrackerReport error", e);
                    }
                }
            });

            HighAvailableTrackerState.setHttpTrackerRegistered(true);
            NimLog.debug("V2HighAvailableObjectManager", "registerHavHttpRequestTracker success");
        } catch (Throwable e) {
            NimLog.error("V2HighAvailableObjectManager", "registerHavHttpRequestTracker error", e);
        }
    }

    /**
     * Sets up the connection-type query only once per communicator. reset clears the communicator,
     * so it is set up again after a new init.
     */
    protected void setupNetworkCommunicator() {
        if (communicator == null) {
            communicator = highAvailableObject.getHighAvailableNetworkCommunicator();
            communicator.setConnectionTypeQuery(new HighAvailableNetworkCallback() {
                @Override
                public int queryConnectionType() {
                    // The checks run in the order wifi, mobile, not connected, so a network that
                    // is connected but neither wifi nor mobile stays CONNECTION_UNKNOWN. The
                    // enum's ordinal is returned, so reordering the enum constants changes the
                    // returned numbers.
                    HighAvailableNetworkCommunicator.ConnectionType connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_UNKNOWN;
                    if (NetworkUtils.isWifi(NimConfig.getContext())) {
                        connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_WIFI;
                    } else if (NetworkUtils.isMobile(NimConfig.getContext())) {
                        connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_XG;
                    } else if (!NetworkUtils.isNetworkConnected(NimConfig.getContext())){
                        connectionType = HighAvailableNetworkCommunicator.ConnectionType.CONNECTION_NONE;
                    }
                    return connectionType.ordinal();
                }
            });
        }
    }
}
