/*
 * Forwards changes to mute modes and to desktop-online push settings to every registered
 * V2NIMSettingListener. Each notify method logs the event name and posts a Runnable via
 * CallbackPoster that calls the matching listener method with the arguments unchanged. The
 * listener set is a static CopyOnWriteArraySet shared by all callers.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;

import java.util.concurrent.CopyOnWriteArraySet;

public class SettingNotificationCenter {


    private static final CopyOnWriteArraySet<V2NIMSettingListener> settingListeners = new CopyOnWriteArraySet<>();

    public static boolean addListener(V2NIMSettingListener listener) {
        return settingListeners.add(listener);
    }

    public static boolean removeListener(V2NIMSettingListener listener) {
        return settingListeners.remove(listener);
    }


    /**
     * No argument is null-checked. The log line omits teamId, teamType and muteMode, so the log
     * shows only that the event happened.
     */
    public static void notifyTeamMessageMuteModeChanged(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode) {
        NimLog.info("V2NIMSettingNotificationCenter", "onTeamMessageMuteModeChanged");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMSettingListener listener : settingListeners) {
                    listener.onTeamMessageMuteModeChanged(teamId, teamType, muteMode);
                }
            }
        });
    }

    /**
     * Same shape as the team variant: accountId and muteMode reach listeners as given, null
     * included.
     */
    public static void notifyP2PMessageMuteModeChanged(String accountId, V2NIMP2PMessageMuteMode muteMode) {
        NimLog.info("V2NIMSettingNotificationCenter", "onP2PMessageMuteModeChanged");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMSettingListener listener : settingListeners) {
                    listener.onP2PMessageMuteModeChanged(accountId, muteMode);
                }
            }
        });
    }


    /**
     * Listeners receive this through onPushMobileOnDesktopOnline. Unlike the mute events, the
     * boolean value is written into the log.
     */
    public static void notifyPushMobileOnDesktopOnlineChanged(boolean needPush) {

        NimLog.info("V2NIMSettingNotificationCenter", "onPushMobileOnDesktopOnlineChanged,need = " + needPush);
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMSettingListener listener : settingListeners) {
                    listener.onPushMobileOnDesktopOnline(needPush);
                }
            }
        });
    }

}
