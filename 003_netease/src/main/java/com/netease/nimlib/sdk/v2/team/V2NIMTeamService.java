package com.netease.nimlib.sdk.v2.team;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.common.V2NIMAntispamConfig;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamChatBannedMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamClearJoinActionInfoOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamJoinActionInfoQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberQueryOption;
import com.netease.nimlib.sdk.v2.team.option.V2NIMTeamMemberSearchOption;
import com.netease.nimlib.sdk.v2.team.params.V2NIMCreateTeamParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamInviteParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateMemberNickParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateSelfMemberInfoParams;
import com.netease.nimlib.sdk.v2.team.params.V2NIMUpdateTeamInfoParams;
import com.netease.nimlib.sdk.v2.team.result.V2NIMCreateTeamResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamJoinActionInfoResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberListResult;
import com.netease.nimlib.sdk.v2.team.result.V2NIMTeamMemberSearchResult;

import java.util.List;
import java.util.Map;

/**
 * NIMLib IM SDK 群功能的接口。
 */
public interface V2NIMTeamService {
    /**
     * 创建群
     *
     * @param params           创建群参数
     * @param inviteeAccountIds 被邀请者账号列表
     * @param postscript       消息（通知）扩展字段
     * @param antispamConfig           反垃圾配置
     * @param successCallback 结果回调返回 {@link V2NIMCreateTeamResult} 函数详解
     * @param failureCallback 失败回调
     */
    void createTeam(V2NIMCreateTeamParams params, List<String> inviteeAccountIds, String postscript, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<V2NIMCreateTeamResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 修改群信息
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param params   修改群信息参数
     * @param antispamConfig 反垃圾配置
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void updateTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateTeamInfoParams params, V2NIMAntispamConfig antispamConfig, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 退出群聊
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void leaveTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取群信息
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param callback 结果回调返回 {@link V2NIMTeam} 函数详解
     * @param failureCallback 失败回调
     */
    void getTeamInfo(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback);


    /**
     * 获取群信息（同步）
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @return 返回 {@link V2NIMSyncResult}
     */
    V2NIMSyncResult<V2NIMTeam> getTeamInfo(String teamId, V2NIMTeamType teamType);

    /**
     * 从服务器拉取群信息
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param callback 结果回调返回 {@link V2NIMTeam} 函数详解
     * @param failureCallback 失败回调
     */
    void getTeamInfoFromCloud(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback);

    /**
     * 通过ID获取群资料信息
     *
     * @param teamIds 群ID列表
     * @param teamType 群类型
     * @param callback 结果回调返回 {@link List<V2NIMTeam>} 函数详解
     * @param failureCallback 失败回调
     */
    void getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取群信息（同步）
     *
     * @param teamIds 群ID列表
     * @param teamType 群类型
     * @return 返回 {@link V2NIMSyncResult}
     * **/
    V2NIMSyncResult<List<V2NIMTeam>> getTeamInfoByIds(List<String> teamIds, V2NIMTeamType teamType);

    /**
     * 解散群
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void dismissTeam(String teamId, V2NIMTeamType teamType, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 邀请成员加入群
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param inviteeAccountIds 被邀请者账号列表
     * @param postscript 消息（通知）扩展字段
     * @param callback 结果回调返回最终被邀请成功的account 列表
     * @param failureCallback 失败回调
     */
    void inviteMember(String teamId, V2NIMTeamType teamType, List<String> inviteeAccountIds, String postscript, V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 邀请成员加入群
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param params 邀请成员参数
     * @param callback 结果回调返回最终被邀请成功的account 列表
     * @param failureCallback 失败回调
     */
    void inviteMemberEx(String teamId, V2NIMTeamType teamType, V2NIMTeamInviteParams params, V2NIMSuccessCallback<List<String>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 接受加群邀请
     *
     * @param teamJoinActionInfo 群操作信息
     * @param callback           结果回调返回 {@link V2NIMTeam} 函数详解
     * @param failureCallback 失败回调
     */
    void acceptInvitation(V2NIMTeamJoinActionInfo teamJoinActionInfo, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback);

    /**
     * 拒绝加群邀请
     *
     * @param teamJoinActionInfo 群操作信息
     * @param reason             拒绝原因
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void rejectInvitation(V2NIMTeamJoinActionInfo teamJoinActionInfo, String reason, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 踢群成员
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param memberAccountIds 成员账号列表
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void kickMember(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 申请加入群聊
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param postscript 申请理由
     * @param callback 结果回调返回 {@link V2NIMTeam} 函数详解
     * @param failureCallback 失败回调
     */
    void applyJoinTeam(String teamId, V2NIMTeamType teamType, String postscript, V2NIMSuccessCallback<V2NIMTeam> callback, V2NIMFailureCallback failureCallback);

    /**
     * 同意申请加群请求
     *
     * @param joinActionInfo 群操作信息
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void acceptJoinApplication(V2NIMTeamJoinActionInfo joinActionInfo, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 拒绝申请加群请求
     *
     * @param joinActionInfo 群操作信息
     * @param reason             拒绝原因
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void rejectJoinApplication(V2NIMTeamJoinActionInfo joinActionInfo, String reason, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 更新群成员角色
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param memberAccountIds 成员账号列表
     * @param role 成员角色
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void updateTeamMemberRole(String teamId, V2NIMTeamType teamType, List<String> memberAccountIds, V2NIMTeamMemberRole role, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 转让群主，支持转让后离开群
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountId 账号ID
     * @param isLeave    是否离开群
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void transferTeamOwner(String teamId, V2NIMTeamType teamType, String accountId, boolean isLeave, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 更新自己的群成员资料
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param params 自己的群成员资料参数
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void updateSelfTeamMemberInfo(String teamId, V2NIMTeamType teamType, V2NIMUpdateSelfMemberInfoParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 更新群成员昵称
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param memberAccountId 成员账号ID
     * @param nick 成员昵称
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void updateTeamMemberNick(String teamId, V2NIMTeamType teamType, String memberAccountId, String nick, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 更新群成员昵称
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param params 群成员昵称参数
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void updateTeamMemberNickEx(String teamId, V2NIMTeamType teamType, V2NIMUpdateMemberNickParams params, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 设置群禁言模式
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param chatBannedMode 群禁言模式
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void setTeamChatBannedMode(String teamId, V2NIMTeamType teamType, V2NIMTeamChatBannedMode chatBannedMode, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 设置群成员禁言状态
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountId 账号ID
     * @param isBanned 是否禁言
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void setTeamMemberChatBannedStatus(String teamId, V2NIMTeamType teamType, String accountId, boolean isBanned, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取用户加入的群列表 异步接口
     *
     * @param teamTypes 群类型列表
     * @param callback 结果回调返回 {@link List<V2NIMTeam>} 函数详解
     * @param failureCallback 失败回调
     */
    void getJoinedTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取用户加入的群列表 同步接口
     *
     * @param teamTypes 群类型列表
     * @return 返回 {@link V2NIMSyncResult}
     * **/
    V2NIMSyncResult<List<V2NIMTeam>> getJoinedTeamList(List<V2NIMTeamType> teamTypes);

    /**
     * 获取自己创建的群列表 同步接口
     *
     * @param teamTypes 群类型列表
     * @return 返回 {@link V2NIMSyncResult}
     * **/
    V2NIMSyncResult<List<V2NIMTeam>> getOwnerTeamList(List<V2NIMTeamType> teamTypes);

    /**
     * 获取自己管理的群列表
     *
     * @param teamTypes 群类型列表
     * @param callback 结果回调返回 {@link List<V2NIMTeam>} 函数详解
     * @param failureCallback 失败回调
     */
    void getManagerTeamList(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取用户加入的群数量
     *
     * @param teamTypes 群类型列表
     * @return 群数量
     */
    int getJoinedTeamCount(List<V2NIMTeamType> teamTypes);

    /**
     * 获取群成员列表
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param queryOption 查询选项
     * @param callback 结果回调返回 {@link V2NIMTeamMemberListResult} 函数详解
     * @param failureCallback 失败回调
     */
    void getTeamMemberList(String teamId, V2NIMTeamType teamType, V2NIMTeamMemberQueryOption queryOption, V2NIMSuccessCallback<V2NIMTeamMemberListResult> callback, V2NIMFailureCallback failureCallback);

    /**
     * 根据AccountId获取群成员列表
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountIds 成员账号列表
     * @param callback 结果回调返回 {@link List<V2NIMTeamMember>} 函数详解
     * @param failureCallback 失败回调
     */
    void getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<List<V2NIMTeamMember>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 根据AccountId获取群成员列表（同步）
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountIds 成员账号列表
     * @return 返回 {@link V2NIMSyncResult}
     * **/
    V2NIMSyncResult<List<V2NIMTeamMember>> getTeamMemberListByIds(String teamId, V2NIMTeamType teamType, List<String> accountIds);

    /**
     * 获取使用者加入的所有群的成员列表
     *
     * @param teamTypes 群类型列表
     * @param callback 结果回调返回 {@link List<V2NIMTeamMember>} 函数详解
     * @param failureCallback 失败回调
     */
    void getJoinedTeamMembers(List<V2NIMTeamType> teamTypes, V2NIMSuccessCallback<List<V2NIMTeamMember>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取群成员的邀请人信息
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountIds 成员账号列表
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void getTeamMemberInvitor(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Map<String, String>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 获取收到的群通知列表
     *
     * @param queryOption 查询选项
     * @param successCallback 结果回调
     * @param failureCallback 失败回调
     */
    void getTeamJoinActionInfoList(V2NIMTeamJoinActionInfoQueryOption queryOption, V2NIMSuccessCallback<V2NIMTeamJoinActionInfoResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 通过关键字搜索群
     *
     * @param keyword 关键字
     * @param successCallback 结果回调 函数详解 {@link List<V2NIMTeam>} 函数详解
     * @param failureCallback 失败回调
     */
    void searchTeamByKeyword(String keyword, V2NIMSuccessCallback<List<V2NIMTeam>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 搜索群信息根据关键字
     *
     * @param params 搜索条件参数
     * @param callback 成功回调 回调函数详解 {@link List<V2NIMTeam>} 函数详解
     * @param failureCallback 失败回调
     */
    void searchTeams(V2NIMTeamSearchParams params, V2NIMSuccessCallback<List<V2NIMTeam>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 检索成员
     *
     * @param cond 搜索条件
     * @param callback 成功回调
     * @param failureCallback 失败回调
     */
    void searchTeamMembers(V2NIMTeamMemberSearchOption cond, V2NIMSuccessCallback<V2NIMTeamMemberSearchResult> callback, V2NIMFailureCallback failureCallback);

    /**
     * 添加特别关心群成员
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountIds 成员账号列表
     * @param callback        成功回调
     * @param failureCallback 失败回调
     */
    void addTeamMembersFollow(String teamId, V2NIMTeamType teamType, List<String> accountIds, V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 取消关心群成员
     *
     * @param teamId 群ID
     * @param teamType 群类型
     * @param accountIds 成员账号列表
     * @param callback        成功回调
     * @param failureCallback 失败回调
     */
    void removeTeamMembersFollow(String teamId, V2NIMTeamType teamType, List<String> accountIds,  V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    /**
     * 清空所有群邀请信息
     *
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearAllTeamJoinActionInfo(V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清空所有群邀请信息
     *
     * @param clearOption 清除选项
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void clearAllTeamJoinActionInfoEx(V2NIMTeamClearJoinActionInfoOption clearOption, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 删除群邀请/申请信息
     *
     * @param joinActionInfo 加群请求信息
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void deleteTeamJoinActionInfo(V2NIMTeamJoinActionInfo joinActionInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 将群系统通知已读
     *
     * @param joinActionInfo 加群请求信息
     * @param successCallback        成功回调
     * @param failureCallback 失败回调
     */
    void setTeamJoinActionInfoRead(V2NIMTeamJoinActionInfo joinActionInfo, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取未处理/读群系统通知的条数
     *
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getTeamJoinActionInfoUnreadCount(V2NIMSuccessCallback<Integer> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 全局搜索群成员
     *
     * @param params 搜索条件
     * @param callback 结果回调 回调函数详解 {@link Map<V2NIMTeamRefer, List<V2NIMTeamMember>>}
     * @param failureCallback 失败回调
     */
    void searchTeamMembersEx(V2NIMSearchTeamMemberParams params, V2NIMSuccessCallback<Map<V2NIMTeamRefer, List<V2NIMTeamMember>>> callback, V2NIMFailureCallback failureCallback);

    /**
     * 添加群聊监听器
     *
     * @param listener 群聊监听器接口
     */
    void addTeamListener(V2NIMTeamListener listener);

    /**
     * 移除群聊监听器
     *
     * @param listener 群聊监听器接口
     */
    void removeTeamListener(V2NIMTeamListener listener);
}
