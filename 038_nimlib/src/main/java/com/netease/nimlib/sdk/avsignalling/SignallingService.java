package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.List;

/**
 * 信令服务 ,提供用户呼叫、接受、拒绝、加入、离开等信令操作
 */
@NIMService("信令服务")
public interface SignallingService {

    /**
     * 创建频道
     *
     * @param channelType 频道类型
     * @param channelName 频道名称
     * @param channelExt  频道扩展字段
     */

    InvocationFuture<ChannelBaseInfo> create(ChannelType channelType, String channelName, String channelExt);

    /**
     * 关闭频道
     *
     * @param channelId      频道id
     * @param offlineEnabled 是否离线
     * @param customInfo     自定义信息
     */
    InvocationFuture<Void> close(String channelId, boolean offlineEnabled, String customInfo);

    /**
     * 加入频道
     *
     * @param channelId      频道id
     * @param selfUid        自己的uid
     * @param customInfo     自定义信息
     * @param offlineEnabled 是否离线消息
     */
    InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnabled);

    /**
     * 离开频道
     *
     * @param channelId      频道id
     * @param offlineEnabled 是否离线消息
     * @param customInfo     自定义扩展字段
     */
    InvocationFuture<Void> leave(String channelId, boolean offlineEnabled, String customInfo);

    /**
     * 邀请接口
     *
     * @param inviteParam 邀请参数构建类
     */
    InvocationFuture<Void> invite(InviteParamBuilder inviteParam);

    /**
     * 取消邀请
     *
     * @param inviteParam 邀请参数构建类
     */
    InvocationFuture<Void> cancelInvite(InviteParamBuilder inviteParam);

    /**
     * 拒绝邀请
     *
     * @param inviteParam 邀请参数构建类
     */
    InvocationFuture<Void> rejectInvite(InviteParamBuilder inviteParam);

    /**
     * 接受邀请
     *
     * @param inviteParam 邀请请求参数
     */
    InvocationFuture<Void> acceptInvite(InviteParamBuilder inviteParam);

    /**
     * 接受邀请再加入
     *
     * @param inviteParam 邀请请求参数
     * @param selfUid     自己的uid
     */
    InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder inviteParam, long selfUid);

    /**
     * 指令控制
     *
     * @param channelId    频道id
     * @param toAccountId  对方账号id
     * @param controlParam 控制内容
     */
    InvocationFuture<Void> sendControl(String channelId, String toAccountId, String controlParam);

    /**
     * 呼叫接口
     *
     * @param callParamBuilder 呼叫参数构建类，{@link CallParamBuilder}
     */
    InvocationFuture<ChannelFullInfo> call(CallParamBuilder callParamBuilder);

    /**
     * 根据频道id查找频道信息
     *
     * @param channelId 频道id
     */
    InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelId);

    /**
     * 根据频道Id查找频道详细信息
     *
     * @param channelId 频道id
     */
    InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelId);

    /**
     * 根据频道id查找频道人数
     *
     * @param channelId 频道id
     */
    InvocationFuture<Integer> queryChannelMemberCount(String channelId);

    /**
     * 根据频道id查找频道人员列表
     *
     * @param channelId 频道id
     */
    InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelId);
}
