/*
 * Turns Android connectivity broadcasts into network events for one listener. The networkReceiver
 * field acts only once it is registered with a context for the connectivity action. On each
 * broadcast it compares the active network with the stored connected flag and type name, updates
 * both, and then calls notifyEvent. notifyEvent forwards the event and logs the new type.
 */
package com.netease.neliveplayer.proxy.gslb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.neliveplayer.util.PermissionChecker;
import com.netease.neliveplayer.util.log.Logger2;

public final class NEConnectivityWatcher
{
    Context            context;
    /**
     * Starts false, so the first broadcast that finds an available network reports
     * NETWORK_AVAILABLE.
     */
    boolean            connected;
    /**
     * Type name of the active network while connected; null after a disconnect.
     */
    String             networkTypeName;

    BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String typeName;
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Broadcasts with no manager, another action, or no network-state permission are
            // ignored and leave the stored state unchanged.
            if (manager != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && PermissionChecker.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE"))
            {
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                // A network counts as connected only if active info exists and is available, so
                // typeName is non-null exactly when conn is true.
                boolean     conn        = networkInfo != null && networkInfo.isAvailable();
                typeName = (conn) ? networkInfo.getTypeName() : null;

                // 网络状态不变
                if (connected == conn)
                {
                    // 网络类型变换
                    if (connected && !typeName.equals(networkTypeName))
                    {
                        networkTypeName = typeName;
                        notifyEvent(NENetworkEnums.Event.NETWORK_CHANGE);
                    }
                } else
                {
                    // Fields are set before notifying, so the listener and the log both see the
                    // new state.
                    connected = conn;
                    networkTypeName = typeName;
                    if (conn)
                    {
                        notifyEvent(NENetworkEnums.Event.NETWORK_AVAILABLE);
                    } else
                    {
                        notifyEvent(NENetworkEnums.Event.NETWORK_UNAVAILABLE);
                    }
                }
            }
        }
    };
    private ConnectivityListener listener;

    public NEConnectivityWatcher(Context context, ConnectivityListener connectivityListener)
    {
        this.context = context;
        this.listener = connectivityListener;
    }

    /**
     * The listener is optional; the log line is written only while connected, so an unavailable
     * event logs nothing.
     */
    final void notifyEvent(NENetworkEnums.Event event)
    {
        if (null != listener)
            listener.notifyEvent(event);

        if (connected)
            Logger2.log("NEConnectivityWatcher", "network type changed to: " + networkTypeName);
    }

    public interface ConnectivityListener
    {
        /**
         * 网络状态变化的事件通知回调
         *
         * @param event 事件类型
         */
        void notifyEvent(NENetworkEnums.Event event);
    }
}
