package com.netease.nimlib.sdk.superteam;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.antispam.model.AntiSpamConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MsgSendOption;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.sdk.superteam.model.NIMSuperTeamMemberSearchResult;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.NIMTeamMemberKeywordSearchOption;
import com.netease.nimlib.sdk.team.model.NIMTeamMemberRoleTypeSearchOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 超大群api接口
 */
@NIMService("超大群服务")
public interface SuperTeamService {

	/**
	 * ----------------------------------- 消息相关 ------------------------------------------
	 */

	/**
	 * 发送消息
	 *
	 * @param msg    待发送的消息，参见{@link IMMessage}
	 * @param resend 如果是第一次发送，resend为false，如果是重发，resend为true。
	 */
	InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

	/**
	 * 发送消息
	 *
	 * @param msg    待发送的消息，参见{@link IMMessage}
	 * @param resend 如果是第一次发送，resend为false，如果是重发，resend为true。
	 * @param option 发送消息的选项设置。 详见{@link MsgSendOption}。
	 */
	InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend, MsgSendOption option);

	/**
	 * 回复消息
	 */
	InvocationFuture<Void> replyMessage(IMMessage message, IMMessage repliedMsg, boolean updateConvers);

	/**
	 * 回复消息
	 *
	 * @param option 发送消息的选项设置
	 */
	InvocationFuture<Void> replyMessage(IMMessage message, IMMessage repliedMsg, boolean updateConvers, MsgSendOption option);

	/**
	 * ----------------------------------- 群资料查询和列表查询相关 ------------------------------------------
	 */

	/**
	 * 添加群成员
	 *
	 * @param teamId   群id
	 * @param accounts 群成员
	 */
	InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts, String mobile);

	/**
	 * 踢人出群
	 *
	 * @param teamId  群id
	 * @param account 群成员id
	 */
	InvocationFuture<Void> removeMember(String teamId, String account);

	/**
	 * 批量踢人出群
	 *
	 * @param teamId   群ID
	 * @param accounts 群成员id
	 */
	InvocationFuture<Void> removeMembers(String teamId, List<String> accounts);

	/**
	 * 主动退群
	 *
	 * @param teamId 群ID
	 */
	InvocationFuture<Void> quitTeam(String teamId);

	/**
	 * 清空超级群指定会话ID列表的未读数
	 *
	 * @param sessionIds 会话Id（群ID）列表
	 */
	InvocationFuture<List<SessionAckInfo>> clearUnreadCount(List<String> sessionIds);

	/**
	 * 超级群群更新
	 *
	 * @param teamId 群id
	 * @param field  群更新字段
	 * @param value  字段的新值
	 */
	InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);

	/**
	 * 超级群群资料批量更新
	 *
	 * @param teamId 群id
	 * @param field2 群更新字段
	 */
	InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> field2);

	/**
	 * 超级群群资料批量更新
	 *
	 * @param teamId         群id
	 * @param teamFields     群更新字段
	 * @param antiSpamConfig 关键词检测配置
	 */
	InvocationFuture<Void> updateTeamFields(String teamId, Map<TeamFieldEnum, Serializable> teamFields, AntiSpamConfig antiSpamConfig);

	/**
	 * 查询所有的群
	 *
	 * @return 当前登陆账号所在的所有群列表
	 */
	InvocationFuture<List<SuperTeam>> queryTeamList();

	/**
	 * 查询所有的群（同步）
	 *
	 * @return 当前登陆账号所在的所有群列表
	 * @remark 相比queryTeamList，该接口为同步接口。
	 */
	List<SuperTeam> queryTeamListBlock();

	/**
	 * 获取群
	 *
	 * @param teamIds 群ID列表
	 * @return 指定群ID的群列表
	 */
	InvocationFuture<List<SuperTeam>> queryTeamListById(List<String> teamIds);

	/**
	 * 获取群（同步）
	 *
	 * @param teamIds 群ID列表
	 * @return 指定群ID的群列表
	 * @remark 相比queryTeamListById，该接口为同步接口。
	 */
	List<SuperTeam> queryTeamListByIdBlock(List<String> teamIds);

	/**
	 * 获取群
	 *
	 * @param teamId 群ID
	 */
	InvocationFuture<SuperTeam> queryTeam(String teamId);

	/**
	 * 获取群（同步）
	 *
	 * @param teamId 群ID
	 * @return 群信息{@link SuperTeam}
	 * @remark 相比queryTeam，该接口为同步接口。
	 */
	SuperTeam queryTeamBlock(String teamId);

	/**
	 * 查找群
	 *
	 * @param keyword 关键字
	 */
	InvocationFuture<SuperTeam> searchTeam(String keyword);

	/**
	 * 获取群成员列表
	 *
	 * @param teamId 群ID
	 * @return 当前群ID的群成员列表{@link SuperTeamMember}
	 */
	InvocationFuture<List<SuperTeamMember>> queryMemberList(final String teamId);

	/**
	 * 分页获得群成员列表
	 *
	 * @param teamId       群ID
	 * @param offset       分页偏移
	 * @param countPerPage 每页最大长度
	 * @return 当前页的群成员列表{@link SuperTeamMember}
	 */
	InvocationFuture<List<SuperTeamMember>> queryMemberListByPage(String teamId, int offset, int countPerPage);

	/**
	 * 获取群成员信息
	 *
	 * @param teamId  群ID
	 * @param account 群成员ID
	 * @return 群成员信息{@link SuperTeamMember}
	 */
	InvocationFuture<SuperTeamMember> queryTeamMember(String teamId, String account);

	/**
	 * 获取群成员信息（同步）
	 *
	 * @param teamId  群ID
	 * @param account 群成员ID
	 * @return 群成员信息{@link SuperTeamMember}
	 * @remark 相比queryTeamMember，该接口为同步接口。
	 */
	SuperTeamMember queryTeamMemberBlock(String teamId, String account);

	/**
	 * 获取群的禁言列表
	 *
	 * @param teamId 群ID
	 * @return 被禁言成员{@link SuperTeamMember}列表
	 */
	List<SuperTeamMember> queryMutedTeamMembers(String teamId);

	/**
	 * 修改自己的群成员名片
	 *
	 * @param teamId   群ID
	 * @param nickname 群昵称
	 */
	InvocationFuture<Void> updateMyTeamNick(String teamId, String nickname);

	/**
	 * 修改自己的群成员扩展字段
	 *
	 * @param teamId    群ID
	 * @param extServer 服务器扩展字段
	 */
	InvocationFuture<Void> updateMyMemberExtension(String teamId, String extServer);

	/**
	 * 设置群消息提醒类型
	 *
	 * @param teamId            群id
	 * @param messageNotifyType 消息提示类型
	 */
	InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum messageNotifyType);


	/**
	 * ----------------------- 消息撤回 ----------------------
	 */

	/**
	 * 消息撤回
	 *
	 * @param message 撤回消息体{@link IMMessage}
	 */
	InvocationFuture<Void> revokeMessage(IMMessage message);

	/**
	 * 消息撤回
	 *
	 * @param message        撤回消息体{@link IMMessage}
	 * @param customSubtitle 希望通知的文字提示
	 * @param attach         撤回消息时携带的自定义扩展字段
	 */
	InvocationFuture<Void> revokeMessage(IMMessage message, String customSubtitle, Map<String, Object> attach);

	/**
	 * 消息撤回
	 *
	 * @param message        撤回消息体{@link IMMessage}
	 * @param customSubtitle 希望通知的文字提示
	 * @param attach         撤回消息时携带的自定义扩展字段
	 */
	InvocationFuture<Void> revokeMessage(IMMessage message, String customSubtitle, Map<String, Object> attach, boolean bodyOnly);

	/**
	 * 消息撤回
	 *
	 * @param message        撤回消息体{@link IMMessage}
	 * @param customSubtitle 希望通知的文字提示
	 * @param attach         撤回消息时携带的自定义扩展字段
	 */
	InvocationFuture<Void> revokeMessage(IMMessage message, String customSubtitle, Map<String, Object> attach, boolean bodyOnly, String pushContent);

	/**
	 * 查找群组
	 *
	 * @param keyword 关键字
	 * @return 满足条件的群组列表
	 */
	InvocationFuture<List<SuperTeam>> searchTeamsByKeyword(String keyword);

	/**
	 * 申请加入群
	 *
	 * @param teamId     群组id
	 * @param postscript 附言
	 */
	InvocationFuture<SuperTeam> applyJoinTeam(String teamId, String postscript);

	/**
	 * 通过某人的入群申请
	 *
	 * @param teamId  群ID
	 * @param account 申请者的帐号ID
	 */
	InvocationFuture<Void> passApply(String teamId, String account);

	/**
	 * 拒绝某人的入群申请
	 *
	 * @param teamId  群ID
	 * @param account 申请者的帐号ID
	 * @param reason  拒绝理由
	 */
	InvocationFuture<Void> rejectApply(String teamId, String account, String reason);


	/**
	 * 同意群邀请
	 *
	 * @param teamId  群ID
	 * @param account 邀请者的用户帐号ID
	 */
	InvocationFuture<Void> acceptInvite(String teamId, String account);


	/**
	 * 拒绝群邀请
	 *
	 * @param teamId  群ID
	 * @param account 邀请者的用户帐号ID
	 * @param reason  拒绝理由
	 */
	InvocationFuture<Void> declineInvite(String teamId, String account, String reason);

	/**
	 * 发送会话已读回执
	 *
	 * @param sessionId     会话id（群ID）
	 * @param msgCreateTime 该会话需要更新服务器已读的消息时间戳
	 */
	InvocationFuture<Void> sendAckSession(String sessionId, long msgCreateTime);

	/**
	 * 添加超级群管理员
	 *
	 * @param teamId   群ID
	 * @param accounts 帐号集合
	 */
	InvocationFuture<List<SuperTeamMember>> addManagers(String teamId, List<String> accounts);


	/**
	 * 移除超级群管理员
	 *
	 * @param teamId   群ID
	 * @param accounts 帐号集合
	 */
	InvocationFuture<List<SuperTeamMember>> removeManagers(String teamId, List<String> accounts);


	/**
	 * 修改群全体禁言
	 *
	 * @param teamId 群ID
	 * @param mute   true为全体禁言,false为解除禁言
	 */
	InvocationFuture<Void> muteAllTeamMember(String teamId, boolean mute);


	/**
	 * 禁言群成员
	 *
	 * @param teamId  群ID
	 * @param account 帐号
	 * @param mute    true为禁言,false为解除禁言
	 */
	InvocationFuture<Void> muteTeamMembers(String teamId, ArrayList<String> account, boolean mute);

	/**
	 * 修改群成员昵称
	 *
	 * @param teamId  群ID
	 * @param account 帐号
	 * @param nick    群成员昵称
	 */
	InvocationFuture<Void> updateMemberNick(String teamId, String account, String nick);


	/**
	 * 移交群主
	 *
	 * @param teamId  群ID
	 * @param account 想要移交的群主帐号
	 * @param leave   在移交后是否离开群组
	 */
	InvocationFuture<List<SuperTeamMember>> transferTeam(String teamId, String account, boolean leave);

	/**
	 * 根据群名称搜索群
	 *
	 * @param name 搜索内容（群名称）
	 */
	InvocationFuture<List<String>> searchTeamIdByName(String name);

	/**
	 * 按关键字搜索群成员
	 *
	 * @param option 搜索条件
	 */
	InvocationFuture<NIMSuperTeamMemberSearchResult> searchTeamMembers(NIMTeamMemberKeywordSearchOption option);

	/**
	 * 按成员类型查询群成员
	 *
	 * @param teamId 群id
	 * @param option 搜索条件
	 */
	InvocationFuture<NIMSuperTeamMemberSearchResult> getTeamMemberList(String teamId, NIMTeamMemberRoleTypeSearchOption option);


	/**
	 * 增加超级群成员follow
	 *
	 * @param teamId  群id
	 * @param account 群成员id
	 */
	InvocationFuture<Void> addTeamMembersFollow(String teamId, List<String> account);


	/**
	 * 移除超级群成员follow
	 *
	 * @param teamId  群id
	 * @param account 群成员id
	 */
	InvocationFuture<Void> removeTeamMembersFollow(String teamId, List<String> account);


}
