package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Super team operations. Methods returning InvocationFuture deliver their result asynchronously
 * through the future. Methods with the Block suffix, and queryMutedTeamMembers, return the result
 * directly to the calling thread. updateTeam changes one field, and updateTeamFields applies a map
 * of fields in one call. removeMember takes one account, and removeMembers takes a list. The three
 * revokeMessage overloads add, in turn, a postscript with an APNs payload, and then an explicit
 * push switch. queryMemberListByPage reads at most maxCountEachPage members, starting at offset.
 * sendAckSession reports a read position for one session as a timetag. muteTeamMembers requires an
 * ArrayList rather than any List. addMembers, addManagers, removeManagers and transferTeam return
 * lists in their futures. searchTeamIdByName documents its teamId parameter as a team name. The
 * same TeamFieldEnum and TeamMessageNotifyTypeEnum used by ordinary teams describe super team
 * fields and notify settings.
 */
@NIMService("超大群服务")
public interface SuperTeamService {

    /**
     * 发送消息
     * @param message 消息
     * @param resend 是否为重发消息
     * @return void
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * 邀请群成员
     * @param teamId 群Id
     * @param members 成员list
     * @param postScript 附言
     * @return List<String>
     */
    InvocationFuture<List<String>> addMembers(String teamId, List<String> members, String postScript);

    /**
     * 踢群成员
     * @param teamId 群Id
     * @param account 成员Id
     * @return void
     */
    InvocationFuture<Void> removeMember(final String teamId, final String account);

    /**
     * 踢群成员
     * @param teamId 群Id
     * @param members 成员list
     * @return void
     */
    InvocationFuture<Void> removeMembers(final String teamId, final List<String> members);

    /**
     * 退群
     * @param teamId 群Id
     * @return void
     */
    InvocationFuture<Void> quitTeam(String teamId);

    /**
     * 更新超大群信息
     * @param teamId 群Id
     * @param field 属性
     * @param value 值
     * @return void
     */
    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

    /**
     * 更新超大群信息
     * @param teamId 群Id
     * @param v 队伍域值
     * @return  void
     */
    InvocationFuture<Void>  updateTeamFields(String teamId, Map<TeamFieldEnum,Serializable> v);

    /**
     * 查询超大群
     * @return List<SuperTeam>
     */
    InvocationFuture<List<SuperTeam>> queryTeamList();

    /**
     * 阻塞式查询超大群
     * @return List<SuperTeam>
     */
    List<SuperTeam> queryTeamListBlock();

    /**
     * 查询超大群
     * @param teamIds 群Id列表
     * @return List<SuperTeam>
     */
    InvocationFuture<List<SuperTeam>> queryTeamListById(List<String> teamIds);

    /**
     * 阻塞式查询超大群
     * @param teamIds 群Id列表
     * @return List<SuperTeam>
     */
    List<SuperTeam> queryTeamListByIdBlock(List<String> teamIds);

    /**
     * 查询超大群
     * @param teamId 群Id
     * @return SuperTeam
     */
    InvocationFuture<SuperTeam> queryTeam(String teamId);

    /**
     * 阻塞式查询超大群
     * @param teamId 群Id
     * @return SuperTeam
     */
    SuperTeam queryTeamBlock(String teamId);

    /**
     * 搜索超大群信息
     * @param teamId 群Id
     * @return SuperTeam
     */
    InvocationFuture<SuperTeam> searchTeam(String teamId);

    /**
     * 查询超大群成员信息
     * @param teamId 群Id
     * @return List<SuperTeamMember>
     */
    InvocationFuture<List<SuperTeamMember>> queryMemberList(String teamId);

    /**
     * 分页查询群成员
     * @param teamId 群ID
     * @param offset 偏移量
     * @param maxCountEachPage 每页大小
     * @return 分页后的群成员
     */
    InvocationFuture<List<SuperTeamMember>> queryMemberListByPage(String teamId, int offset, int maxCountEachPage);

    /**
     * 获取群成员信息
     * @param teamId 群Id
     * @param account 群成员Id
     * @return SuperTeamMember
     */
    InvocationFuture<SuperTeamMember> queryTeamMember(String teamId, String account);

    /**
     * 查询群成员信息
     * @param teamId 群Id
     * @param account 群成员id
     * @return SuperTeamMember
     */
    SuperTeamMember queryTeamMemberBlock(String teamId, String account);

    /**
     * 查询群中被禁言的群成员
     * @param teamId 群Id
     * @return 被禁言的群成员列表
     */
    List<SuperTeamMember> queryMutedTeamMembers(String teamId);

    /**
     * 修改群成员昵称
     * @param teamId 群Id
     * @param nick 群昵称
     * @return void
     */
    InvocationFuture<Void> updateMyTeamNick(String teamId, String nick);

    /**
     * 设置群成员扩展字段
     * @param teamId 群Id
     * @param ext 扩展字段
     * @return void
     */
    InvocationFuture<Void> updateMyMemberExtension(String teamId, String ext);

    /**
     * 修改群消息提醒配置
     * @param teamId 群Id
     * @param notifyType 群消息提醒类型
     * @return void
     */
    InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType);

    /**
     * 撤回消息
     * @param message 待撤回的消息
     * @return void
     */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    /**
     * 撤回消息
     * @param message 待撤回的消息
     * @param postscript 附言
     * @param apnsPayload apns payload
     * @return void
     */
    InvocationFuture<Void> revokeMessage(IMMessage message, String postscript, Map<String, Object> apnsPayload);

    /**
     * 撤回消息
     * @param message 待撤回的消息
     * @param postscript 附言
     * @param apnsPayload apns payload
     * @param bNeedApnsPush 推送开关
     * @return void
     */
    InvocationFuture<Void> revokeMessage(IMMessage message, String postscript, Map<String, Object> apnsPayload, boolean bNeedApnsPush);

    /**
     * 根据关键字搜索超大群
     * @param keyword 关键字
     * @return List<SuperTeam>
     */
    InvocationFuture<List<SuperTeam>> searchTeamsByKeyword(String keyword);

    /** 申请入群
     * @param teamId 群Id
     * @param message 附言
     * @return SuperTeam
     */
    InvocationFuture<SuperTeam> applyJoinTeam(String teamId, String message);

    /**
     * 通过加群申请
     * @param teamId 群Id
     * @param account 申请者Id
     * @return void
     */
    InvocationFuture<Void> passApply(String teamId, String account);

    /**
     * 拒绝加群申请
     * @param teamId 群Id
     * @param account 申请者Id
     * @param postScript 附言
     * @return void
     */
    InvocationFuture<Void> rejectApply(String teamId, String account, String postScript);

    /**
     * 接受邀请加群
     * @param teamId 群Id
     * @param invitor 邀请者
     * @return void
     */
    InvocationFuture<Void> acceptInvite(String teamId, String invitor);

    /**
     * 拒绝邀请
     * @param teamId 群Id
     * @param invitor 邀请者
     * @param postScript 附言
     * @return void
     */
    InvocationFuture<Void> declineInvite(String teamId, String invitor, String postScript);

    /**
     * 发送会话已读回执
     * @param account 会话id
     * @param timetag 时间戳
     * @return void
     */
    InvocationFuture<Void> sendAckSession(String account, long timetag);

    /**
     * 设置管理员
     * @param teamId 群Id
     * @param accounts 群成员列表
     * @return List<SuperTeamMember>
     */
    InvocationFuture<List<SuperTeamMember>> addManagers(String teamId, List<String> accounts);

    /**
     * 移除管理员
     * @param teamId 群Id
     * @param accounts 群成员列表
     * @return List<SuperTeamMember>
     */
    InvocationFuture<List<SuperTeamMember>> removeManagers(String teamId, List<String> accounts);

    /**
     * 全员禁言
     * @param teamId 群Id
     * @param mute 禁言
     * @return void
     */
    InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute);

    /**
     * 禁言群成员
     * @param teamId 群Id
     * @param accounts 群成员列表
     * @param mute 禁言
     * @return void
     */
    InvocationFuture<Void> muteTeamMembers(String teamId, ArrayList<String> accounts, boolean mute);

    /**
     * 更新群成员昵称
     * @param teamId 群Id
     * @param account 群成员Id
     * @param nick 名字
     * @return void
     */
    InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick);

    /**
     * 转让群
     * @param teamId 群Id
     * @param newManager 转让对象
     * @param leave 是否离开
     * @return List<SuperTeamMember>
     */
    InvocationFuture<List<SuperTeamMember>> transferTeam(String teamId, String newManager, boolean leave);

    /**
     * 根据群名称搜索群Id
     * @param teamId 群名称
     * @return List<String>
     */
    InvocationFuture<List<String>> searchTeamIdByName(String teamId);

}
