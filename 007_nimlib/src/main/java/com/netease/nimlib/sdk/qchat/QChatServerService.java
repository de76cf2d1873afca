package com.netease.nimlib.sdk.qchat;

import androidx.annotation.NonNull;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatAcceptServerApplyParam;
import com.netease.nimlib.sdk.qchat.param.QChatAcceptServerInviteParam;
import com.netease.nimlib.sdk.qchat.param.QChatApplyServerJoinParam;
import com.netease.nimlib.sdk.qchat.param.QChatBanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatEnterServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatGenerateInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetBannedServerMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfSelfParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetInviteApplyRecordOfServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserServerPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatInviteServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatJoinByInviteCodeParam;
import com.netease.nimlib.sdk.qchat.param.QChatKickServerMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatLeaveServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatLeaveServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatRejectServerApplyParam;
import com.netease.nimlib.sdk.qchat.param.QChatRejectServerInviteParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchServerMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatServerMarkReadParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeAllChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUnbanServerMemberParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMyMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerMemberInfoParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserServerPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatApplyServerJoinResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatEnterServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatGenerateInviteCodeResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetBannedServerMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfSelfResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatInviteServerMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatLeaveServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchServerMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatServerMarkReadResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeAllChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMyMemberInfoResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerMemberInfoResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerResult;

/**
 * <h3>圈组服务器服务</h3>
 * {@link QChatServerService}
 */
@NIMService("圈组服务器服务")
public interface QChatServerService {
    /**
     * 接受入群申请
     *
     * @param param {@link QChatAcceptServerApplyParam}
     */
    InvocationFuture<Void> acceptServerApply(QChatAcceptServerApplyParam param);

    /**
     * 接受入群邀请
     *
     * @param param {@link QChatAcceptServerInviteParam}
     */
    InvocationFuture<Void> acceptServerInvite(QChatAcceptServerInviteParam param);

    /**
     * 申请加入服务器
     *
     * @param param {@link QChatApplyServerJoinParam}
     */
    InvocationFuture<QChatApplyServerJoinResult> applyServerJoin(QChatApplyServerJoinParam param);

    /**
     * 创建服务器
     *
     * @param param {@link QChatCreateServerParam}
     */
    InvocationFuture<QChatCreateServerResult> createServer(QChatCreateServerParam param);

    /**
     * 删除服务器
     *
     * @param param {@link QChatDeleteServerParam}
     */
    InvocationFuture<Void> deleteServer(QChatDeleteServerParam param);

    /**
     * 获取服务器用户
     *
     * @param param {@link QChatGetServerMembersParam}
     */
    InvocationFuture<QChatGetServerMembersResult> getServerMembers(QChatGetServerMembersParam param);

    /**
     * 分页查询指定群的所有群成员列表
     *
     * @param param {@link QChatGetServerMembersByPageParam}
     */
    InvocationFuture<QChatGetServerMembersByPageResult> getServerMembersByPage(QChatGetServerMembersByPageParam param);

    /**
     * 获取服务器
     *
     * @param param {@link QChatGetServersParam}
     */
    InvocationFuture<QChatGetServersResult> getServers(QChatGetServersParam param);

    /**
     * 分页查询加入的服务器列表
     *
     * @param param {@link QChatGetServersByPageParam}
     */
    InvocationFuture<QChatGetServersByPageResult> getServersByPage(QChatGetServersByPageParam param);

    /**
     * 邀请入群
     *
     * @param param {@link QChatInviteServerMembersParam}
     */
    InvocationFuture<QChatInviteServerMembersResult> inviteServerMembers(QChatInviteServerMembersParam param);

    /**
     * 踢出圈组成员
     *
     * @param param {@link QChatKickServerMembersParam}
     */
    InvocationFuture<Void> kickServerMembers(QChatKickServerMembersParam param);

    /**
     * 离开圈组
     *
     * @param param {@link QChatLeaveServerParam}
     */
    InvocationFuture<Void> leaveServer(QChatLeaveServerParam param);

    /**
     * 拒绝入群申请
     *
     * @param param {@link QChatRejectServerApplyParam}
     */
    InvocationFuture<Void> rejectServerApply(QChatRejectServerApplyParam param);

    /**
     * 拒绝入群邀请
     *
     * @param param {@link QChatRejectServerInviteParam}
     */
    InvocationFuture<Void> rejectServerInvite(QChatRejectServerInviteParam param);

    /**
     * 更新服务器信息
     *
     * @param param {@link QChatUpdateServerParam}
     */
    InvocationFuture<QChatUpdateServerResult> updateServer(QChatUpdateServerParam param);

    /**
     * 更新服务器成员信息
     *
     * @param param {@link QChatUpdateServerMemberInfoParam}
     */
    InvocationFuture<QChatUpdateServerMemberInfoResult> updateServerMemberInfo(QChatUpdateServerMemberInfoParam param);

    /**
     * 更新我的服务器用户信息
     *
     * @param param {@link QChatUpdateMyMemberInfoParam}
     */
    InvocationFuture<QChatUpdateMyMemberInfoResult> updateMyMemberInfo(QChatUpdateMyMemberInfoParam param);

    /**
     * 管理订阅/取消订阅服务器
     *
     * @param param {@link QChatSubscribeServerParam}
     */
    InvocationFuture<QChatSubscribeServerResult> subscribeServer(QChatSubscribeServerParam param);

    /**
     * 禁言服务器用户
     *
     * @param param {@link QChatBanServerMemberParam}
     */
    InvocationFuture<Void> banServerMember(QChatBanServerMemberParam param);

    /**
     * 取消禁言服务器用户
     *
     * @param param {@link QChatUnbanServerMemberParam}
     */
    InvocationFuture<Void> unbanServerMember(QChatUnbanServerMemberParam param);

    /**
     * 分页获取被禁言服务器用户
     *
     * @param param {@link QChatGetBannedServerMembersByPageParam}
     */
    InvocationFuture<QChatGetBannedServerMembersByPageResult> getBannedServerMembersByPage(QChatGetBannedServerMembersByPageParam param);

    /**
     * 设置用户的免打扰
     *
     * @param param {@link QChatUpdateUserServerPushConfigParam}
     */
    InvocationFuture<Void> updateUserServerPushConfig(QChatUpdateUserServerPushConfigParam param);

    /**
     * 查询用户服务器/子频道的免打扰配置
     *
     * @param param {@link QChatGetUserServerPushConfigsParam}
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserServerPushConfigs(QChatGetUserServerPushConfigsParam param);

    /**
     * 分页搜索服务器
     *
     * @param param {@link QChatSearchServerByPageParam}
     */
    InvocationFuture<QChatSearchServerByPageResult> searchServerByPage(@NonNull QChatSearchServerByPageParam param);

    /**
     * 分页搜索服务器成员
     *
     * @param param {@link QChatSearchServerMemberByPageParam}
     */
    InvocationFuture<QChatSearchServerMemberByPageResult> searchServerMemberByPage(@NonNull QChatSearchServerMemberByPageParam param);

    /**
     * 生成邀请码
     *
     * @param param {@link QChatGenerateInviteCodeParam}
     */
    InvocationFuture<QChatGenerateInviteCodeResult> generateInviteCode(@NonNull QChatGenerateInviteCodeParam param);

    /**
     * 通过邀请码加入服务器
     *
     * @param param {@link QChatJoinByInviteCodeParam}
     */
    InvocationFuture<Void> joinByInviteCode(@NonNull QChatJoinByInviteCodeParam param);

    /**
     * 获取某一个服务器的邀请申请记录
     *
     * @param param {@link QChatGetInviteApplyRecordOfServerParam}
     */
    InvocationFuture<QChatGetInviteApplyRecordOfServerResult> getInviteApplyRecordOfServer(@NonNull QChatGetInviteApplyRecordOfServerParam param);

    /**
     * 获取自己的邀请申请记录
     *
     * @param param {@link QChatGetInviteApplyRecordOfSelfParam}
     */
    InvocationFuture<QChatGetInviteApplyRecordOfSelfResult> getInviteApplyRecordOfSelf(@NonNull QChatGetInviteApplyRecordOfSelfParam param);

    /**
     * 标记服务器已读
     *
     * @param param {@link QChatServerMarkReadParam}
     */
    InvocationFuture<QChatServerMarkReadResult> markRead(@NonNull QChatServerMarkReadParam param);

    /**
     * 一键订阅所有频道未读
     *
     * @param param {@link QChatSubscribeAllChannelParam}
     */
    InvocationFuture<QChatSubscribeAllChannelResult> subscribeAllChannel(@NonNull QChatSubscribeAllChannelParam param);

    /**
     * Subscribes to servers as a visitor, or ends that subscription.
     *
     * @param param {@link QChatSubscribeServerAsVisitorParam}
     */
    InvocationFuture<QChatSubscribeServerAsVisitorResult> subscribeAsVisitor(@NonNull QChatSubscribeServerAsVisitorParam param);

    /**
     * Enters servers as a visitor.
     *
     * @param param {@link QChatEnterServerAsVisitorParam}
     */
    InvocationFuture<QChatEnterServerAsVisitorResult> enterAsVisitor(@NonNull QChatEnterServerAsVisitorParam param);

    /**
     * Leaves servers entered as a visitor.
     *
     * @param param {@link QChatLeaveServerAsVisitorParam}
     */
    InvocationFuture<QChatLeaveServerAsVisitorResult> leaveAsVisitor(@NonNull QChatLeaveServerAsVisitorParam param);
}
