package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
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
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelUnreadInfosParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsInCategoryByPageParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteMembersParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelCategoryBlackWhiteRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelCategoryPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetUserChannelPushConfigsParam;
import com.netease.nimlib.sdk.qchat.param.QChatSearchChannelByPageParam;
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
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;
import com.netease.nimlib.sdk.qchat.result.QChatSearchChannelByPageResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateCategoryInfoOfChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelResult;

/**
 * 频道相关内容
 *
 */
@NIMService("圈组频道服务")
public interface QChatChannelService {

    /**
     * 创建频道。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的增删改操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均可以查询文字讨论频道信息。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 创建频道参数
     *
     * @return 频道信息
     */

    InvocationFuture<QChatCreateChannelResult> createChannel(QChatCreateChannelParam param);

    /**
     * 删除频道。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的增删改操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均可以查询文字讨论频道信息。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 删除频道参数
     *
     * @return 操作结果
     */
    InvocationFuture<Void> deleteChannel(QChatDeleteChannelParam param);


    /**
     * 更新频道信息。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的增删改操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均可以查询文字讨论频道信息。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 更新频道参数
     *
     * @return 频道信息
     */
    InvocationFuture<QChatUpdateChannelResult> updateChannel(QChatUpdateChannelParam param);


    /**
     * 按照传入的频道 ID 查询频道信息。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的增删改操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均可以查询文字讨论频道信息。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询频道参数
     *
     * @return 频道列表
     */
    InvocationFuture<QChatGetChannelsResult> getChannels(QChatGetChannelsParam param);


    /**
     * 按照时间正序排序分页获取频道列表。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的增删改操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均可以查询文字讨论频道信息。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询频道参数
     *
     * @return 频道列表
     */
    InvocationFuture<QChatGetChannelsByPageResult> getChannelsByPage(QChatGetChannelsByPageParam param);


    /**
     * 分页获取频道成员列表。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的增删改操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均可以查询文字讨论频道信息。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询频道成员参数
     *
     * @return 频道成员列表
     */
    InvocationFuture<QChatGetChannelMembersByPageResult> getChannelMembersByPage(QChatGetChannelMembersByPageParam param);


    /**
     * 更新频道的黑白名单角色。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备服务器成员以及自己的角色的操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})具备服务器成员的查询以及自己的角色信息查询操作权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 更新频道黑白名单角色参数
     *
     * @return 操作结果，为NULL跟随返回
     */
    InvocationFuture<Void> updateChannelBlackWhiteRoles(QChatUpdateChannelBlackWhiteRolesParam param);


    /**
     * 按照时间正序排序分页获取频道的黑白名单角色列表。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备服务器成员以及自己的角色的操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})具备服务器成员的查询以及自己的角色信息查询操作权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询频道黑白名单角色参数
     *
     * @return 黑白名单角色信息列表
     */
    InvocationFuture<QChatGetChannelBlackWhiteRolesByPageResult> getChannelBlackWhiteRolesByPage(QChatGetChannelBlackWhiteRolesByPageParam param);


    /**
     * 获取频道黑白名单中已配置的角色列表。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备服务器成员以及自己的角色的操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})具备服务器成员的查询以及自己的角色信息查询操作权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询已被使用的频道黑白名单角色参数
     *
     * @return 角色身份信息
     */
    InvocationFuture<QChatGetExistingChannelBlackWhiteRolesResult> getExistingChannelBlackWhiteRoles(QChatGetExistingChannelBlackWhiteRolesParam param);


    /**
     * 更新频道的黑白名单成员。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备服务器成员以及自己的角色的操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})具备服务器成员的查询以及自己的角色信息查询操作权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 更新频道黑白名单账号参数
     *
     * @return 操作结果
     */
    InvocationFuture<Void> updateChannelBlackWhiteMembers(QChatUpdateChannelBlackWhiteMembersParam param);


    /**
     * 按照时间正序排序分页获取频道的黑白名单用户列表。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备服务器成员以及自己的角色的操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})具备服务器成员的查询以及自己的角色信息查询操作权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询频道黑白名单账号参数
     *
     * @return 用户身份列表分页数据
     */
    InvocationFuture<QChatGetChannelBlackWhiteMembersByPageResult> getChannelBlackWhiteMembersByPage(QChatGetChannelBlackWhiteMembersByPageParam param);


    /**
     * 获取已经被配置的频道的黑白名单用户列表。同一服务器不同频道类型，权限有差异。<br>
     * 文字讨论频道权限：<br>
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备服务器成员以及自己的角色的操作权限，其他用户无此权限。<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})具备服务器成员的查询以及自己的角色信息查询操作权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无查询文字讨论频道的权限。<br>
     *
     * @param param
     * 查询已配置的频道黑白名单成员参数
     *
     * @return  指定状态的用户成员信息列表
     */
    InvocationFuture<QChatGetExistingChannelBlackWhiteMembersResult> getExistingChannelBlackWhiteMembers(QChatGetExistingChannelBlackWhiteMembersParam param);


    /**
     * 获取当前用户的频道未读信息：最后一条消息ID，频道/分组内的全部未读数，@自己的消息ID列表。<br>
     * 无权限控制。
     *
     * @param param
     * 查询频道未读信息参数
     *
     * @return  频道的未读信息
     */
    InvocationFuture<QChatGetChannelUnreadInfosResult> getChannelUnreadInfos(QChatGetChannelUnreadInfosParam param);


    /**
     * 订阅频道。将监听该频道的用户和消息通知。<br>
     * 系统通知频道，即系统私信频道，默认为自己订阅；<br>
     * 系统通知频道订阅权限：<br>
     * 群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})、普通成员(见{@link QChatRole#roleType})均具备订阅操作权限。<br>
     * 文字频道订阅权限：
     * 仅群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})具备文字讨论频道的订阅权限。<br>
     * 非服务器成员(即未加入此群组，或者已经被直接移出群组的用户)无订阅文字讨论频道的权限。<br>
     *
     * @param param
     * 订阅频道参数
     *
     * @return  订阅的频道及其类型、最后一条消息的延迟响应 ACK 内容。
     */
    InvocationFuture<QChatSubscribeChannelResult> subscribeChannel(QChatSubscribeChannelParam param);


    /**
     * 更新用户在频道下的推送配置
     *
     * @param param
     * 更新用户频道的属性的请求参数
     *
     * @return 操作结果
     */
    InvocationFuture<Void> updateUserChannelPushConfig(QChatUpdateUserChannelPushConfigParam param);


    /**
     * 按照频道 ID 批量获取用户推送配置
     *
     * @param param
     * 获取用户频道推送配置参数
     *
     * @return  推送配置结果信息
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelPushConfigs(QChatGetUserChannelPushConfigsParam param);


    /**
     * 更新用户在频道分组下的属性
     *
     * @param param
     * 更新用户频道分组的属性的请求参数
     *
     * @return  操作结果
     */
    InvocationFuture<Void> updateUserChannelCategoryPushConfig(QChatUpdateUserChannelCategoryPushConfigParam param);


    /**
     * 批量获取用户的频道分组推送配置
     *
     * @param param
     * 获取用户频道分组推送配置参数
     *
     * @return  推送配置结果
     */
    InvocationFuture<QChatGetUserPushConfigsResult> getUserChannelCategoryPushConfigs(QChatGetUserChannelCategoryPushConfigsParam param);


    /**
     * 创建频道分类。<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 创建分类参数
     *
     * @return 分类信息
     */
    InvocationFuture<QChatCreateChannelCategoryResult> createChannelCategory(QChatCreateChannelCategoryParam param);


    /**
     * 删除频道分类。<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 删除分类参数
     *
     * @return 操作结果
     */
    InvocationFuture<Void> deleteChannelCategory(QChatDeleteChannelCategoryParam param);


    /**
     * 更新频道分类名称。<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 更新频道分类参数
     *
     * @return 分类信息
     */
    InvocationFuture<QChatUpdateChannelCategoryResult> updateChannelCategory(QChatUpdateChannelCategoryParam param);


    /**
     * 查询频道的分类信息。<br>
     * 权限：无控制；<br>
     *
     * @param param
     * 查询频道分类参数
     *
     * @return 分类信息结果
     */
    InvocationFuture<QChatGetChannelCategoriesResult> getChannelCategories(QChatGetChannelCategoriesParam param);


    /**
     * 更新频道的分类信息。<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 更新频道的分类信息参数
     *
     * @return 分类信息
     */
    InvocationFuture<QChatUpdateCategoryInfoOfChannelResult> updateCategoryInfoOfChannel(QChatUpdateCategoryInfoOfChannelParam param);


    /**
     * 更新指定分类配置的黑白名单角色。<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 更新分类黑白名单角色参数
     *
     * @return 操作结果
     */
    InvocationFuture<Void> updateChannelCategoryBlackWhiteRoles(QChatUpdateChannelCategoryBlackWhiteRolesParam param);


    /**
     * 获取指定分类的黑白名单角色列表<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 获取黑白名单角色参数
     *
     * @return 角色黑白名单列表
     */
    InvocationFuture<QChatGetChannelCategoryBlackWhiteRolesByPageResult> getChannelCategoryBlackWhiteRolesByPage(QChatGetChannelCategoryBlackWhiteRolesByPageParam param);


    /**
     * 获取指定分类的已配置的黑白名单角色列表<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 获取分类的黑白名单角色列表参数
     *
     * @return 角色列表
     */
    InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteRolesResult> getExistingChannelCategoryBlackWhiteRoles(QChatGetExistingChannelCategoryBlackWhiteRolesParam param);


    /**
     * 更新指定分类配置的黑白名单用户列表<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 分类配置黑白名单用户列表参数
     *
     * @return 操作结果
     */
    InvocationFuture<Void> updateChannelCategoryBlackWhiteMembers(QChatUpdateChannelCategoryBlackWhiteMembersParam param);


    /**
     * 获取指定分类的黑白名单用户列表<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 获取分类的用户黑白名单列表参数
     *
     * @return 用户列表信息
     */
    InvocationFuture<QChatGetChannelCategoryBlackWhiteMembersByPageResult> getChannelCategoryBlackWhiteMembersByPage(QChatGetChannelCategoryBlackWhiteMembersByPageParam param);


    /**
     * 获取指定分类已配置的黑白名单用户列表<br>
     * 权限：群主(见{@link QChatServer#ownerAccId})、管理员(见{@link QChatRole#roleType})，其他用户无此权限。<br>
     *
     * @param param
     * 获取分类已配置的黑白名单用户参数
     *
     * @return 用户列表
     */
    InvocationFuture<QChatGetExistingChannelCategoryBlackWhiteMembersResult> getExistingChannelCategoryBlackWhiteMembers(QChatGetExistingChannelCategoryBlackWhiteMembersParam param);


    /**
     * 分页获取频道分类列表<br>
     *
     * @param param
     * 获取分类列表
     *
     * @return 频道分类结果
     */
    InvocationFuture<QChatGetChannelCategoriesByPageResult> getChannelCategoriesByPage(QChatGetChannelCategoriesByPageParam param);


    /**
     * 分页获取分类下的频道列表<br>
     * 权限：频道无控制。<br>
     *
     * @param param
     * 获取频道列表参数
     *
     * @return 频道的列表数据
     */
    InvocationFuture<QChatGetChannelsInCategoryByPageResult> getChannelsInCategoryByPage(QChatGetChannelsInCategoryByPageParam param);


    /**
     * 全局公开频道搜索接口<br>
     * 权限：无控制。<br>
     *
     * @param param
     * 搜索频道参数
     *
     * @return 频道的列表数据
     */
    InvocationFuture<QChatSearchChannelByPageResult> searchChannelByPage(QChatSearchChannelByPageParam param);

}
