/*
 * Declares the super team operations exposed under @NIMService: sending and replying to messages,
 * adding and removing members and managers, updating team fields, querying teams and members,
 * revoking messages, handling join applications and invitations, muting, transferring the team and
 * sending read acks. Most methods return an InvocationFuture that carries the result or Void. The
 * methods ending in Block, and queryMutedTeamMembers, return their value directly instead. The
 * interface itself imposes no call order.
 */
package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.antispam.model.AntiSpamConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 超大群服务
 */
@NIMService("超大群服务")
public interface SuperTeamService {
    /**
     * 发送消息
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * 回复消息
     */
    InvocationFuture<Void> replyMessage(IMMessage replyMsg, IMMessage msg, boolean resend);

    // 管理群
    InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts, String postscript);

    /**
     * Takes one account, while removeMembers below takes a list. Both complete with Void rather
     * than returning the affected accounts as addMembers does.
     */
    InvocationFuture<Void> removeMember(String teamId, String account);

    InvocationFuture<Void> removeMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> quitTeam(String teamId);

    // 会话未读
    InvocationFuture<List<SessionAckInfo>> clearUnreadCount(List<String> msgs);

    // 群相关
    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    /**
     * Sends several fields in one call as a map keyed by TeamFieldEnum, where updateTeam sets a
     * single field. The next overload adds an AntiSpamConfig.
     */
    InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields);

    InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> fields, AntiSpamConfig antiSpamConfig);

    InvocationFuture<List<SuperTeam>> queryTeamList();

    /**
     * Gives the same List<SuperTeam> as queryTeamList but directly, not wrapped in an
     * InvocationFuture. The other Block variants pair with their async methods the same way.
     */
    List<SuperTeam> queryTeamListBlock();

    InvocationFuture<List<SuperTeam>> queryTeamListById(List<String> teamIds);

    List<SuperTeam> queryTeamListByIdBlock(List<String> teamIds);

    InvocationFuture<SuperTeam> queryTeam(String teamId);

    SuperTeam queryTeamBlock(String teamId);

    InvocationFuture<SuperTeam> searchTeam(String teamId);

    // 群成员
    InvocationFuture<List<SuperTeamMember>> queryMemberList(String teamId);

    /**
     * Pages through members with an int nextToken and a limit, unlike queryMemberList, which takes
     * only the team id.
     */
    InvocationFuture<List<SuperTeamMember>> queryMemberListByPage(String teamId, int nextToken, int limit);

    InvocationFuture<SuperTeamMember> queryTeamMember(String teamId, String account);

    SuperTeamMember queryTeamMemberBlock(String teamId, String account);

    List<SuperTeamMember> queryMutedTeamMembers(String teamId);

    InvocationFuture<Void> updateMyTeamNick(String teamId, String nick);

    InvocationFuture<Void> updateMyMemberExtension(String teamId, String memberExtension);

    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    // 消息撤回接口
    InvocationFuture<Void> revokeMessage(IMMessage message);

    /**
     * Each revokeMessage overload adds trailing parameters: first the postscript and extension
     * map, then the addFriend flag, then a reason string.
     */
    InvocationFuture<Void> revokeMessage(IMMessage message, String postscript, Map<String, Object> extension);

    InvocationFuture<Void> revokeMessage(IMMessage message, String postscript, Map<String, Object> extension, boolean addFriend);

    InvocationFuture<Void> revokeMessage(IMMessage message, String postscript, Map<String, Object> extension, boolean addFriend, String reason);

    InvocationFuture<List<SuperTeam>> searchTeamsByKeyword(String keyword);

    // 申请加入
    InvocationFuture<SuperTeam> applyJoinTeam(String teamId, String msg);

    InvocationFuture<Void> passApply(String teamId, String account);

    InvocationFuture<Void> rejectApply(String teamId, String account, String msg);

    // 接受邀请
    InvocationFuture<Void> acceptInvite(String teamId, String account);

    // 拒绝邀请
    InvocationFuture<Void> declineInvite(String teamId, String account, String msg);

    // 已读回执
    InvocationFuture<Void> sendAckSession(String account, long time);

    InvocationFuture<List<SuperTeamMember>> addManagers(String tid, List<String> accounts);

    InvocationFuture<List<SuperTeamMember>> removeManagers(String tid, List<String> accounts);

    InvocationFuture<Void> muteAllTeamMember(String tid, boolean mute);

    /**
     * Takes a concrete ArrayList of accounts, not a List, so a caller holding another List type
     * must copy it first.
     */
    InvocationFuture<Void> muteTeamMembers(String tid, ArrayList<String> accounts, boolean mute);

    InvocationFuture<Void> updateMemberNick(String tid, String account, String nick);

    InvocationFuture<List<SuperTeamMember>> transferTeam(String teamId, String account, boolean leave);

    InvocationFuture<List<String>> searchTeamIdByName(String keyword);

}
