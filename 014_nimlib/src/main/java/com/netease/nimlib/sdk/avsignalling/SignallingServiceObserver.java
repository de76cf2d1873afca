package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.invocation.ObserveEvent;

import java.util.ArrayList;

/**
 * Each method registers the observer when eventSubscribeRequest is true and removes it when false.
 * Offline and channel-list sync events can arrive before registration. SignallingInteract caches
 * them under keys built from this interface's simple name and the method name, so renaming the
 * interface or those two methods stops cached events from being delivered.
 */
@ObserveEvent
@NIMService("音视频信令服务观察者")
public interface SignallingServiceObserver {

    /**
     * 在线通知
     *
     * @param eventSubscribeRequest true 设置监听 false 取消监听
     */
    void observeOnlineNotification(Observer<ChannelCommonEvent> notify, boolean eventSubscribeRequest);


    /**
     * [多端多设备同步] 离线通知
     *
     * @param eventSubscribeRequest true 设置监听 false 取消监听
     */
    void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> notify, boolean eventSubscribeRequest);

    /**
     * [多端多设备同步] 其他端邀请确认通知
     *
     * @param eventSubscribeRequest true 设置监听 false 取消监听
     */
    void observeOtherClientInviteAckNotification(Observer<InviteAckEvent> notify, boolean eventSubscribeRequest);

    /**
     * [多端多设备同步] 房间列表同步
     *
     * @param eventSubscribeRequest true 设置监听 false 取消监听
     */
    void observeSyncChannelListNotification(Observer<ArrayList<SyncChannelListEvent>> notify, boolean eventSubscribeRequest);


    /**
     * [多端多设备同步] 成员变更同步
     *
     * @param eventSubscribeRequest true 设置监听 false 取消监听
     */
    void observeMemberUpdateNotification(Observer<MemberUpdateEvent> notify, boolean eventSubscribeRequest);
}
