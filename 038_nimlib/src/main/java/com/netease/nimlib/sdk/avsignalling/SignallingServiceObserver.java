package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.i.d;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InviteAckEvent;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;

import java.util.ArrayList;

/**
 * 信令观察者
 */
@d
@NIMService("音视频信令服务观察者")
public interface SignallingServiceObserver {

    /**
     * 在线消息通知
     *
     * @param observer callback {@link ChannelCommonEvent}
     * @param register  true ,false
     */
    void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register);

    /**
     * 离线消息通知
     *
     * @param observer callback {@link ChannelCommonEvent}
     * @param register true ,false
     */
    void observeOfflineNotification(Observer<ArrayList<ChannelCommonEvent>> observer, boolean register);

    /**
     * 邀请Ack通知，被邀请方在其他端接受与否时的回调
     *
     * @param observer callback {@link InviteAckEvent}
     * @param register true ,false
     */
    void observeOtherClientInviteAckNotification(Observer<InviteAckEvent> observer, boolean register);

    /**
     * 同步频道列表通知
     *
     * @param observer callback {@link SyncChannelListEvent}
     * @param register true ,false
     */
    void observeSyncChannelListNotification(Observer<ArrayList<SyncChannelListEvent>> observer, boolean register);

    /**
     * 成员本地数据更新通知
     *
     * @param observer callback {@link MemberUpdateEvent}
     * @param register true ,false
     */
    void observeMemberUpdateNotification(Observer<MemberUpdateEvent> observer, boolean register);
}
