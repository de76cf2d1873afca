package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.service.ServiceObserver;

import java.util.ArrayList;

/**
 * The method names observeOfflineNotification and observeSyncChannelListNotification are part of
 * SignallingInteract's cache keys. Renaming either stops its cached events from being replayed.
 */
@ServiceObserver
@NIMService("音视频信令服务观察者")
public interface SignallingServiceObserver {

    /**
     * 监听在线通知事件
     *
     * @param observer     通知回调
     * @param register     true:注册;false:注销
     */
    void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register);

    /**
     * 监听离线事件同步通知
     *
     * @param observer     通知回调
     * @param register     true:注册;false:注销
     */
    void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> observer, boolean register);

    /**
     * 监听其它端对邀请的应答通知
     *
     * @param observer     通知回调
     * @param register     true:注册;false:注销
     */
    void observeOtherClientInviteAckNotification(Observer<InviteAckEvent> observer, boolean register);

    /**
     * 监听频道信息同步通知
     *
     * @param observer     通知回调
     * @param register     true:注册;false:注销
     */
    void observeSyncChannelListNotification(Observer<ArrayList<SyncChannelListEvent>> observer, boolean register);

    /**
     * 监听频道成员更新通知
     *
     * @param observer     通知回调
     * @param register     true:注册;false:注销
     */
    void observeMemberUpdateNotification(Observer<MemberUpdateEvent> observer, boolean register);

}
