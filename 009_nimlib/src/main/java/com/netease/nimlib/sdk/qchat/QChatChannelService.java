package com.netease.nimlib.sdk.qchat;

import androidx.annotation.NonNull;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatChannelMuteParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoriesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryBlackWhiteRolesByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMembersByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMuteMemberByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelUnreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsInCategoryByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUncategorizedChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelCategoryPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateCategoryInfoOfChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelCategoryPushConfigParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateUserChannelPushConfigParam;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoriesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryBlackWhiteRolesByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMuteMemberByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUncategorizedChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatMuteResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateCategoryInfoOfChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

/**
 * 圈组频道服务
 *
 */
@NIMService("圈组频道服务")
public interface QChatChannelService {

    /**
     * 创建圈组频道
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatCreateChannelResult> createChannel(QChatCreateChannelParam param);

    /**
     * 删除圈组频道
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> deleteChannel(QChatDeleteChannelParam param);

    /**
     * 更新圈组频道
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatUpdateChannelResult> updateChannel(QChatUpdateChannelParam param);

    /**
     * 获取圈组频道列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelsResult> getChannels(QChatGetChannelsParam param);

    /**
     * 获取圈组频道列表(分页)
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelsByPageResult> getChannelsByPage(QChatGetChannelsByPageParam param);

    /**
     * 获取圈组频道成员列表（分页）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelMembersByPageResult> getChannelMembersByPage(QChatGetChannelMembersByPageParam param);

    /**
     * 更新圈组频道黑白名单（角色）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> updateChannelBlackWhiteRoles(QChatUpdateChannelBlackWhiteRolesParam param);

    /**
     * 获取圈组频道黑白名单（角色）列表（分页）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelBlackWhiteRolesByPageResult> getChannelBlackWhiteRolesByPage(QChatGetChannelBlackWhiteRolesByPageParam param);

    /**
     * 获取现存圈组频道黑白名单（角色）列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetExistingChannelBlackWhiteRolesResult> getExistingChannelBlackWhiteRoles(QChatGetExistingChannelBlackWhiteRolesParam param);

    /**
     * 更新圈组频道黑白名单（用户）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> updateChannelBlackWhiteMembers(QChatUpdateChannelBlackWhiteMembersParam param);

    /**
     * 获取圈组频道黑白名单（用户）列表（分页）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelBlackWhiteMembersByPageResult> getChannelBlackWhiteMembersByPage(QChatGetChannelBlackWhiteMembersByPageParam param);

    /**
     * 获取现存圈组黑白名单（用户）列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetExistingChannelBlackWhiteMembersResult> getExistingChannelBlackWhiteMembers(QChatGetExistingChannelBlackWhiteMembersParam param);

    /**
     * 获取圈组频道未读信息
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelUnreadInfosResult> getChannelUnreadInfos(QChatGetChannelUnreadInfosParam param);

    /**
     * 订阅圈组频道
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatSubscribeChannelResult> subscribeChannel(QChatSubscribeChannelParam param);


    /**
     *  更新用户圈组频道推送配置
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> updateUserChannelPushConfig(QChatUpdateUserChannelPushConfigParam param);


    /**
     * 获取用户圈组频道推送配置
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelPushConfigs(QChatGetUserChannelPushConfigsParam param);

    /**
     * 更新用户频道分组推送配置
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> updateUserChannelCategoryPushConfig(QChatUpdateUserChannelCategoryPushConfigParam param);

    /**
     * 获取用户频道分组推送配置
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelCategoryPushConfigs(QChatGetUserChannelCategoryPushConfigsParam param);

    /**
     * 创建频道分组
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatCreateChannelCategoryResult> createChannelCategory(QChatCreateChannelCategoryParam param);

    /**
     * 删除频道分组
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> deleteChannelCategory(QChatDeleteChannelCategoryParam param);


    /**
     * 更新频道分组基本信息
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatUpdateChannelCategoryResult> updateChannelCategory(QChatUpdateChannelCategoryParam param);

    /**
     * 获取频道分组或批量获取频道分组
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelCategoriesResult> getChannelCategories(QChatGetChannelCategoriesParam param);

    /**
     * 更新频道的分组信息
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatUpdateCategoryInfoOfChannelResult> updateCategoryInfoOfChannel(QChatUpdateCategoryInfoOfChannelParam param);

    /**
     * 更新频道分组黑白名单（角色）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> updateChannelCategoryBlackWhiteRoles(QChatUpdateChannelCategoryBlackWhiteRolesParam param);

    /**
     *  获取频道分组黑白名单（角色）列表（分页）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelCategoryBlackWhiteRolesByPageResult> getChannelCategoryBlackWhiteRolesByPage(QChatGetChannelCategoryBlackWhiteRolesByPageParam param);

    /**
     *  批量获取现存频道分组黑白名单（角色）列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteRolesResult> getExistingChannelCategoryBlackWhiteRoles(QChatGetExistingChannelCategoryBlackWhiteRolesParam param);

    /**
     *  更新频道分组黑白名单（用户）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<Void> updateChannelCategoryBlackWhiteMembers(QChatUpdateChannelCategoryBlackWhiteMembersParam param);

    /**
     * 获取频道分组黑白名单（用户）列表（分页）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelCategoryBlackWhiteMembersByPageResult>getChannelCategoryBlackWhiteMembersByPage(QChatGetChannelCategoryBlackWhiteMembersByPageParam param);

    /**
     * 批量获取现存频道分组黑白名单（用户）列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteMembersResult>getExistingChannelCategoryBlackWhiteMembers(QChatGetExistingChannelCategoryBlackWhiteMembersParam param);

    /**
     *  获取频道分组列表（分页）
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelCategoriesByPageResult> getChannelCategoriesByPage(QChatGetChannelCategoriesByPageParam param);


    /**
     *  获取频道分组下频道列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelsInCategoryByPageResult> getChannelsInCategoryByPage(QChatGetChannelsInCategoryByPageParam param);

    /**
     *  搜索频道
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatSearchChannelByPageResult>searchChannelByPage(QChatSearchChannelByPageParam param);


    /**
     *  搜索频道成员
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatSearchChannelMembersResult>searchChannelMembers(@NonNull  QChatSearchChannelMembersParam param);


    /**
     *  用户游客身份订阅频道
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatSubscribeChannelAsVisitorResult>subscribeAsVisitor(QChatSubscribeChannelAsVisitorParam param);


    /**
     *  获取未在任何频道分组下的频道列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetUncategorizedChannelsByPageResult>getUncategorizedChannelsByPage(QChatGetUncategorizedChannelsByPageParam param);


    /**
     *  频道禁言
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatMuteResult> mute(QChatChannelMuteParam param);

    /**
     *  获取频道内禁言成员列表
     *
     * @param param 圈组参数
     * @return 调用结果
     */
    InvocationFuture<QChatGetChannelMuteMemberByPageResult>getMuteMemberByPage(QChatGetChannelMuteMemberByPageParam param);


}
