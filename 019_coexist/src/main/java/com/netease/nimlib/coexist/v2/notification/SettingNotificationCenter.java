/*
 * Sends setting changes to registered setting listeners: team and one-to-one message mute modes,
 * and the option to push to mobile while desktop is online. No NimConfig gate and no argument
 * checks apply. Each method logs, then posts one loop over the listener set through
 * CallbackDispatcher.
 */
package com.netease.nimlib.coexist.v2.notification;

import com.netease.nimlib.coexist.dispatch.CallbackDispatcher;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.concurrent.CopyOnWriteArraySet;

public class SettingNotificationCenter {

    /**
     * Copy-on-write set: loops read a snapshot, and duplicate adds are rejected with false.
     */
    private static final CopyOnWriteArraySet<V2NIMSettingListener> listeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMSettingListener listener) {
        return listeners.add(listener);
    }

    public static boolean removeListener(V2NIMSettingListener listener) {
        return listeners.remove(listener);
    }

    public static void notifyTeamMessageMuteModeChanged(final String teamId,
                                                        final V2NIMTeamType teamType,
                                                        final V2NIMTeamMessageMuteMode teamMessageMuteMode) {
        // Only the event name is logged, not the team id, type or mode, so the log alone cannot
        // show which team changed.
        NimLog.d("V2NIMSettingNotificationCenter", "onTeamMessageMuteModeChanged");
        CallbackDispatcher.post(() -> {
            for (V2NIMSettingListener listener : listeners) {
                listener.onTeamMessageMuteModeChanged(teamId, teamType, teamMessageMuteMode);
            }
        });
    }

    public static void notifyP2PMessageMuteModeChanged(final String accountId,
                                                       final V2NIMP2PMessageMuteMode p2PMessageMuteMode) {
        // As in the team case, accountId and the mode are left out of the log line.
        NimLog.d("V2NIMSettingNotificationCenter", "onP2PMessageMuteModeChanged");
        CallbackDispatcher.post(() -> {
            for (V2NIMSettingListener listener : listeners) {
                listener.onP2PMessageMuteModeChanged(accountId, p2PMessageMuteMode);
            }
        });
    }

    public static void notifyPushMobileOnDesktopOnlineChanged(final boolean need) {
        NimLog.d("V2NIMSettingNotificationCenter", "onPushMobileOnDesktopOnlineChanged,need = " + need);
        CallbackDispatcher.post(() -> {
            for (V2NIMSettingListener listener : listeners) {
                // The boolean goes to onPushMobileOnDesktopOnline, whose name differs from this
                // method's. The value is also included in the log line above.
                listener.onPushMobileOnDesktopOnline(need);
            }
        });
    }

}
