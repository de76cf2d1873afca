package com.netease.nimlib.net.transfer.core.network;

import android.os.SystemClock;

import com.netease.nimlib.log.NimLog;

/**
 * Where the network keeper tells the file transfers that the device moved to another network. The
 * transfer core that would resume its tasks on it is not in this build; the switch is logged.
 */
public final class NetworkSwitch {

    private static volatile long lastChange;

    private NetworkSwitch() {
    }

    public static void notifyChanged() {
        lastChange = SystemClock.elapsedRealtime();
        NimLog.d("NetworkSwitch", "network switched at " + lastChange);
    }
}
