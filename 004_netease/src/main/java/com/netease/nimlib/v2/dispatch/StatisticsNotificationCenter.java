/*
 * Reports connection statistics to registered V2NIMStatisticsListener instances, but only while
 * SdkState.isStatisticsEnabled() is true. LBS request records are forwarded as strings. Connect
 * records are first converted from the internal LinkAddress into the public V2NIMLinkAddress
 * model. Both kinds are then posted through CallbackPoster to each listener in the static set.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsListener;
import com.netease.nimlib.sdk.v2.statistics.model.V2NIMLinkAddress;

import java.util.concurrent.CopyOnWriteArraySet;

public class StatisticsNotificationCenter {
    private static final CopyOnWriteArraySet<V2NIMStatisticsListener> statisticsListeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMStatisticsListener listener) {
        return statisticsListeners.add(listener);
    }

    public static boolean removeListener(V2NIMStatisticsListener listener) {
        return statisticsListeners.remove(listener);
    }


    public static void notifyLbsSingleRequestRecord(String record) {
        // The flag is checked on every call, so toggling statistics takes effect for the next
        // record without re-registering listeners.
        if (!SdkState.isStatisticsEnabled()) {
            return;
        }
        NimLog.info("V2NIMStatisticsNotificationCenter", "onLbsSingleRequestRecord");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMStatisticsListener listener : statisticsListeners) {
                    listener.onLbsSingleRequestRecord(record);
                }
            }
        });
    }


    public static void notifyConnectRecord(LinkAddress lbsAddress) {
        // The statistics gate is checked before the null check, so while statistics are disabled
        // the address is never examined.
        if (!SdkState.isStatisticsEnabled()) {
            return;
        }

        if (lbsAddress == null) {
            return;
        }
        // Built on the caller's thread before posting. It copies the host, the port, the IP
        // version, the transport type, the proxy, the address's toString form and the link mode's
        // operation type into a new object, and listeners receive that object instead of the
        // LinkAddress.
        V2NIMLinkAddress linkUrl = new V2NIMLinkAddress(lbsAddress.host, lbsAddress.port, lbsAddress.getIpVersion(), lbsAddress.getTransportType(), lbsAddress.getProxy(), lbsAddress.toString(),lbsAddress.getLinkMode().getOperationType());

        NimLog.info("V2NIMStatisticsNotificationCenter", "onConnectRecord");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMStatisticsListener listener : statisticsListeners) {
                    listener.onConnectRecord(linkUrl);
                }
            }
        });
    }
}
