package com.netease.nimlib.transaction;

import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.sending.SendingStateStore;
import com.netease.nimlib.observer.V2ListenerManager;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.v2.auth.impl.LoginClientChangeEvent;

import java.util.List;

/**
 * Hands the SDK's events to the listeners the app added.
 */
public class EventDispatcher {

    public static void dispatch(LoginClientChangeEvent event) {
        V2ListenerManager.notifyLoginClientChanged(event.getChange(), event.getClients());
    }

    public static void onLoginError(V2NIMError error) {
        V2ListenerManager.notifyLoginFailed(error);
    }

    public static void onKickedOffline(V2NIMKickedOfflineDetail detail) {
        V2ListenerManager.notifyKickedOffline(detail);
    }

    /**
     * The sessions stuck on top after a sync changed them, to the message observers.
     */
    public static void onStickTopSessionChanged(List<?> sessions) {
        TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeSyncStickTopSession", sessions);
    }

    /**
     * The sessions whose roaming messages the server has more of, after a sync, to the message
     * observers.
     */
    /**
     * Team messages' read receipts, to the message observers.
     */
    public static void notifyTeamMessageReceipts(List<TeamMessageReceipt> receipts) {
        TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeTeamMessageReceipt", receipts);
    }

    /**
     * A sent message's sending state (kept by SendingStateStore), then the message, to the V2
     * message listeners; the error, if any, goes to the log.
     */
    public static void notifySendingState(MessageImpl message, V2NIMMessageSendingState state, V2NIMError error) {
        SendingStateStore.onFinished(message.getMessageClientId(), state);
        if (error != null) {
            NimLog.e("EventDispatcher", "send " + message.getMessageClientId() + " failed: " + error.getCode());
        }
        LocalTeamSync.notifySendMessage(message);
    }

    /**
     * The black list, mute list, profile and friend application setting changes, to the V1
     * observers (FriendServiceObserve's black and mute list observers and the application setting
     * are in no part's API, so none registers yet; profiles go to UserServiceObserve).
     */
    public static void notifyBlackListChanged(BlackListChangedNotify notify) {
        TransactionManager.notifyObservers("FriendServiceObserve/observeBlackListChangedNotify", notify);
    }

    public static void notifyMuteListChanged(MuteListChangedNotify notify) {
        TransactionManager.notifyObservers("FriendServiceObserve/observeMuteListChangedNotify", notify);
    }

    public static void notifyUserInfoUpdated(List<NimUserInfoImpl> users, boolean refreshConversation) {
        TransactionManager.notifyObservers(UserServiceObserve.class.getSimpleName() + "/observeUserInfoUpdate", users);
    }

    public static void notifyApplySettingChanged(boolean allowed) {
        TransactionManager.notifyObservers("FriendServiceObserve/observeApplySettingChanged", allowed);
    }

    public static void onRoamMsgHasMore(List<?> options) {
        TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeRoamMsgHasMore", options);
    }
}
