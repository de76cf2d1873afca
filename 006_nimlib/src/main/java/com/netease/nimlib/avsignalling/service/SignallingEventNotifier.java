/*
 * Publishes signalling events by handing each one to TransactionManager.notifyObservers under a
 * string key. Each key is the simple name of SignallingServiceObserver, a slash and an observe
 * method name, so renaming that class changes every key. The methods keep no state and each makes
 * exactly one notification call.
 */
package com.netease.nimlib.avsignalling.service;

import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;

import java.util.ArrayList;

/**
 * 信令服务的事件管理类<br>
 * 事件名称规则：SignallingServiceObserver 类名 + "/" + 观察方法名<br>
 */

public final class SignallingEventNotifier {

    /**
     * Evaluated once at class load; getSimpleName drops the package, giving
     * SignallingServiceObserver, so a full key reads
     * SignallingServiceObserver/observeOnlineNotification.
     */
    private static final String TAG = SignallingServiceObserver.class.getSimpleName();

    // 通知在线信令事件
    public static void publishOnline(ChannelCommonEvent event) {
        TransactionManager.notifyObservers(
                TAG + "/observeOnlineNotification",
                event);
    }

    // 通知离线信令事件
    public static void publishOffline(ArrayList<ChannelCommonEvent> event) {
        // The whole list is published as one event object, not one notification per item;
        // publishSyncChannelList does the same.
        TransactionManager.notifyObservers(
                TAG + "/observeOfflineNotification",
                event);
    }

    // 通知其他端的邀请应答
    public static void publishOtherClientInviteAck(InviteAckEvent event) {
        TransactionManager.notifyObservers(
                TAG + "/observeOtherClientInviteAckNotification",
                event);
    }

    // 通知频道列表同步
    public static void publishSyncChannelList(ArrayList<SyncChannelListEvent> event) {
        TransactionManager.notifyObservers(
                TAG + "/observeSyncChannelListNotification",
                event);
    }

    // 通知成员变更
    public static void publishMemberUpdate(MemberUpdateEvent event) {
        TransactionManager.notifyObservers(
                TAG + "/observeMemberUpdateNotification",
                event);
    }
}
