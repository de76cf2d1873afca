/*
 * Lifecycle and reconnect contract for network keepers; the three state constants are the values
 * BaseNetworkKeeper stores.
 */
package com.netease.nimlib.v2.network;

import android.content.Context;

public interface NetworkKeeper {

    int STATE_STOP = 0;
    int STATE_ACTIVE = 1;
    int STATE_TRACKING = 2;

    void start(Context context);

    void observeNetworkChange(Context context);

    void stop();

    void reconnectNow();

    void reconnectLater();

    void stopReconnect();
}
