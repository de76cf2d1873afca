package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.avsignalling.builder.CallParamBuilder;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.CallExParam;
import com.netease.nimlib.sdk.avsignalling.model.CallExResult;
import com.netease.nimlib.sdk.avsignalling.model.ChannelBaseInfo;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptParam;
import com.netease.nimlib.sdk.avsignalling.model.JoinAndAcceptResult;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.List;

/**
 * Signalling operations; Plugin binds this interface to SignallingServiceImpl. Each call returns
 * an InvocationFuture rather than a direct result. The join overloads differ only in which token
 * TTL and NERTC channel name they pass, and the four-argument join passes neither. call and
 * acceptInviteAndJoin are deprecated. callEx and joinAndAccept take one parameter object and
 * return a result that also carries a call status. Full channel info with members is described as
 * returned only for invite-type channels.
 */
@NIMService("信令服务")
public interface SignallingService {

    /**
     * 创建房间
     *
     * @param channelType 房间类型
     * @param channelName 房间名称
     * @param channelExt  扩展字段
     * @return 房间信息
     */
    InvocationFuture<ChannelBaseInfo> create(ChannelType channelType, String channelName, String channelExt);

    /**
     * 关闭房间
     *
     * @param channelId     房间ID
     * @param offlineEnable 离线是否可见
     * @param ackInfo       确认字段 用户自定义
     * @return 无
     */
    InvocationFuture<Void> close(String channelId, boolean offlineEnable, String ackInfo);


    /**
     * 加入房间
     *
     * @param channelId     房间ID
     * @param selfUid       本地用户uid
     * @param customInfo    通过offlineAckEnable=true&selfUIDinChannel=true发送控制指令发在此处
     * @param offlineEnable 离线是否可见
     * @param ackInfo       确认字段 用户自定义
     * @return 房间信息 （邀请类才返回）
     */
    InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnable, String ackInfo, Long nertcTokenTtl);


    /**
     * 加入房间
     *
     * @param channelId     房间ID
     * @param selfUid       本地用户uid
     * @param customInfo    通过offlineAckEnable=true&selfUIDinChannel=true发送控制指令发在此处
     * @param offlineEnable 离线是否可见
     * @param ackInfo       确认字段 用户自定义
     * @return 房间信息 （邀请类才返回）
     */
    InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnable, String ackInfo, Long tokenTtl, String nrtcChannelName);

    /**
     * 加入房间
     *
     * @param channelId     房间ID
     * @param selfUid       本地用户uid
     * @param customInfo    通过offlineAckEnable=true&selfUIDinChannel=true发送控制指令发在此处
     * @param offlineEnable 离线是否可见
     * @return 房间信息 （邀请类才返回）
     */
    InvocationFuture<ChannelFullInfo> join(String channelId, long selfUid, String customInfo, boolean offlineEnable);

    /**
     * 离开房间
     *
     * @param channelId     房间ID
     * @param offlineEnable 离线是否可见
     * @param ackInfo       确认字段 用户自定义
     * @return 无
     */
    InvocationFuture<Void> leave(String channelId, boolean offlineEnable, String ackInfo);

    /**
     * 邀请加入房间
     *
     * @param inviteParam 邀请加入房间的参数
     * @return 无
     */
    InvocationFuture<Void> invite(InviteParamBuilder inviteParam);

    /**
     * 取消邀请
     *
     * @param inviteParam 取消邀请的参数
     */
    InvocationFuture<Void> cancelInvite(InviteParamBuilder inviteParam);

    /**
     * 拒绝邀请
     *
     * @param inviteParam 拒绝邀请的参数
     */
    InvocationFuture<Void> rejectInvite(InviteParamBuilder inviteParam);

    /**
     * 接收邀请 不申请token
     *
     * @param inviteParam 接收邀请的参数
     */
    InvocationFuture<Void> acceptInvite(InviteParamBuilder inviteParam);

    /**
     * 接受邀请并加入房间
     *
     * @param inviteParam   接受邀请的参数
     * @param selfUid       加入房间申请token传的uid
     * @param customInfo    通过offlineAckEnable=true&selfUIDinChannel=true发送控制指令发在此处
     * @param nertcTokenTtl token的有效期
     * @return 房间信息
     */
    @Deprecated
    InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder inviteParam, long selfUid, String customInfo, Long nertcTokenTtl);

    /**
     * 接受邀请并加入房间
     *
     * @param inviteParam 接受邀请的参数
     * @param selfUid     加入房间申请token传的uid
     * @return 房间信息
     */
    @Deprecated
    InvocationFuture<ChannelFullInfo> acceptInviteAndJoin(InviteParamBuilder inviteParam, long selfUid);

    /**
     * 接受邀请并加入房间
     *
     * @param joinAndAccept 接受邀请并加入房间的参数
     * @return 房间信息
     */
    InvocationFuture<JoinAndAcceptResult> joinAndAccept(JoinAndAcceptParam joinAndAccept);

    /**
     * 通知同信道其它成员
     *
     * @param channelId 房间ID
     * @param accountId 成员 accountId
     * @param ackInfo   确认字段 用户自定义
     * @return 无
     */
    InvocationFuture<Void> sendControl(String channelId, String accountId, String ackInfo);

    /**
     * 呼叫：一次性完成创建房间、发送邀请、加入频道
     *
     * @param callParam 呼叫参数
     * @see com.netease.nimlib.avsignalling.param.CallParam
     */
    @Deprecated
    InvocationFuture<ChannelFullInfo> call(CallParamBuilder callParam);

    /**
     * 呼叫：一次性完成创建房间、发送邀请、加入房间
     *
     * @param callExParam 呼叫参数
     * @return 回包参数
     */
    InvocationFuture<CallExResult> callEx(CallExParam callExParam);

    /**
     * 查询房间基础信息
     *
     * @param channelId 房间ID
     * @return 房间基础信息
     */
    InvocationFuture<ChannelBaseInfo> queryChannelInfo(String channelId);

    /**
     * 查询房间完整信息
     *
     * @param channelId 房间ID
     * @return 房间完整信息（邀请类才返回）
     */
    InvocationFuture<ChannelFullInfo> queryChannelFullInfo(String channelId);

    /**
     * 查询房间成员数
     *
     * @param channelId 房间ID
     * @return 房间人数
     */
    InvocationFuture<Integer> queryChannelMemberCount(String channelId);

    /**
     * 查询房间成员列表
     *
     * @param channelId 房间ID
     * @return 房间成员列表
     */
    InvocationFuture<List<MemberInfo>> queryChannelMemberList(String channelId);

}
