package com.netease.nimlib.sdk.qchat;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddChannelRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatAddMembersToServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionParam;
import com.netease.nimlib.sdk.qchat.param.QChatCheckPermissionsParam;
import com.netease.nimlib.sdk.qchat.param.QChatCreateServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelCategoryRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingAccidsInServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingAccidsOfMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingChannelRolesByServerRoleIdsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetExistingServerRolesByAccidsParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMemberRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetMembersFromServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesByAccidParam;
import com.netease.nimlib.sdk.qchat.param.QChatGetServerRolesParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMembersFromServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelCategoryRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateMemberRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRoleParam;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateServerRolePrioritiesParam;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatAddMembersToServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionResult;
import com.netease.nimlib.sdk.qchat.result.QChatCheckPermissionsResult;
import com.netease.nimlib.sdk.qchat.result.QChatCreateServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryMemberRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelCategoryRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsInServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsOfMemberRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelRolesByServerRoleIdsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingServerRolesByAccidsResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMemberRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetMembersFromServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesByAccidResult;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesResult;
import com.netease.nimlib.sdk.qchat.result.QChatRemoveMembersFromServerRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelCategoryRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateChannelRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateMemberRoleResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRolePrioritiesResult;
import com.netease.nimlib.sdk.qchat.result.QChatUpdateServerRoleResult;

/**
 * <h3>身份组服务</h3>
 * {@link QChatRoleService}
 */
@NIMService("圈组身份组服务")
public interface QChatRoleService {

    /**
     * 创建身份组
     *
     * @param param {@link QChatCreateServerRoleParam}
     */
    InvocationFuture<QChatCreateServerRoleResult> createServerRole(QChatCreateServerRoleParam param);

    /**
     * 删除身份组
     *
     * @param param {@link QChatDeleteServerRoleParam}
     */
    InvocationFuture<Void> deleteServerRole(QChatDeleteServerRoleParam param);

    /**
     * 修改身份组信息
     *
     * @param param {@link QChatUpdateServerRoleParam}
     */
    InvocationFuture<QChatUpdateServerRoleResult> updateServerRole(QChatUpdateServerRoleParam param);

    /**
     * 批量修改身份组层级
     *
     * @param param {@link QChatUpdateServerRolePrioritiesParam}
     */
    InvocationFuture<QChatUpdateServerRolePrioritiesResult> updateServerRolePriorities(QChatUpdateServerRolePrioritiesParam param);

    /**
     * 拉取服务器下所有身份组
     *
     * @param param {@link QChatGetServerRolesParam}
     */
    InvocationFuture<QChatGetServerRolesResult> getServerRoles(QChatGetServerRolesParam param);

    /**
     * 配置子区身份组
     *
     * @param param {@link QChatAddChannelRoleParam}
     */
    InvocationFuture<QChatAddChannelRoleResult> addChannelRole(QChatAddChannelRoleParam param);

    /**
     * 清除子区身份组的配置
     *
     * @param param {@link QChatRemoveChannelRoleParam}
     */
    InvocationFuture<Void> removeChannelRole(QChatRemoveChannelRoleParam param);

    /**
     * 修改子频道身份组的配置
     *
     * @param param {@link QChatUpdateChannelRoleParam}
     */
    InvocationFuture<QChatUpdateChannelRoleResult> updateChannelRole(QChatUpdateChannelRoleParam param);

    /**
     * 查询子区身份组的配置
     *
     * @param param {@link QChatGetChannelRolesParam}
     */
    InvocationFuture<QChatGetChannelRolesResult> getChannelRoles(QChatGetChannelRolesParam param);

    /**
     * 配置成员身份组
     *
     * @param param {@link QChatAddMemberRoleParam}
     */
    InvocationFuture<QChatAddMemberRoleResult> addMemberRole(QChatAddMemberRoleParam param);

    /**
     * 清除成员身份组的配置
     *
     * @param param {@link QChatRemoveMemberRoleParam}
     */
    InvocationFuture<Void> removeMemberRole(QChatRemoveMemberRoleParam param);

    /**
     * 修改成员身份组的配置
     *
     * @param param {@link QChatUpdateMemberRoleParam}
     */
    InvocationFuture<QChatUpdateMemberRoleResult> updateMemberRole(QChatUpdateMemberRoleParam param);

    /**
     * 获取成员身份组的配置
     *
     * @param param {@link QChatGetMemberRolesParam}
     */
    InvocationFuture<QChatGetMemberRolesResult> getMemberRoles(QChatGetMemberRolesParam param);

    /**
     * 批量给成员添加身份组
     *
     * @param param {@link QChatAddMembersToServerRoleParam}
     */
    InvocationFuture<QChatAddMembersToServerRoleResult> addMembersToServerRole(QChatAddMembersToServerRoleParam param);

    /**
     * 批量移除身份组下的用户
     *
     * @param param {@link QChatRemoveMembersFromServerRoleParam}
     */
    InvocationFuture<QChatRemoveMembersFromServerRoleResult> removeMembersFromServerRole(QChatRemoveMembersFromServerRoleParam param);

    /**
     * 批量获取身份组下的用户
     *
     * @param param {@link QChatGetMembersFromServerRoleParam}
     */
    InvocationFuture<QChatGetMembersFromServerRoleResult> getMembersFromServerRole(QChatGetMembersFromServerRoleParam param);

    /**
     * 获取用户所在服务器身份组信息
     *
     * @param param {@link QChatGetServerRolesByAccidParam}
     */
    InvocationFuture<QChatGetServerRolesByAccidResult> getServerRolesByAccid(QChatGetServerRolesByAccidParam param);

    /**
     * 批量获取用户身份组信息
     *
     * @param param {@link QChatGetExistingServerRolesByAccidsParam}
     */
    InvocationFuture<QChatGetExistingServerRolesByAccidsResult> getExistingServerRolesByAccids(QChatGetExistingServerRolesByAccidsParam param);

    /**
     * 批量获取身份组下的成员列表
     *
     * @param param {@link QChatGetExistingAccidsInServerRoleParam}
     */
    InvocationFuture<QChatGetExistingAccidsInServerRoleResult> getExistingAccidsInServerRole(QChatGetExistingAccidsInServerRoleParam param);

    /**
     * 批量获取服务器身份组对应的子频道身份组配置信息
     *
     * @param param {@link QChatGetExistingChannelRolesByServerRoleIdsParam}
     */
    InvocationFuture<QChatGetExistingChannelRolesByServerRoleIdsResult> getExistingChannelRolesByServerRoleIds(QChatGetExistingChannelRolesByServerRoleIdsParam param);

    /**
     * 批量获取满足条件的成员角色信息
     *
     * @param param {@link QChatGetExistingAccidsOfMemberRolesParam}
     */
    InvocationFuture<QChatGetExistingAccidsOfMemberRolesResult> getExistingAccidsOfMemberRoles(QChatGetExistingAccidsOfMemberRolesParam param);

    /**
     * 查询成员是否对某一权限点有权限
     *
     * @param param {@link QChatCheckPermissionParam}
     */
    InvocationFuture<QChatCheckPermissionResult> checkPermission(QChatCheckPermissionParam param);

    /**
     * 给分组配置身份组
     *
     * @param param {@link QChatAddChannelCategoryRoleParam}
     */
    InvocationFuture<QChatAddChannelCategoryRoleResult> addChannelCategoryRole(QChatAddChannelCategoryRoleParam param);

    /**
     * 清除分组身份组的配置
     *
     * @param param {@link QChatRemoveChannelCategoryRoleParam}
     */
    InvocationFuture<Void> removeChannelCategoryRole(QChatRemoveChannelCategoryRoleParam param);

    /**
     * 修改分组身份组的配置
     *
     * @param param {@link QChatUpdateChannelCategoryRoleParam}
     */
    InvocationFuture<QChatUpdateChannelCategoryRoleResult> updateChannelCategoryRole(QChatUpdateChannelCategoryRoleParam param);

    /**
     * 获取分组身份组的配置
     *
     * @param param {@link QChatGetChannelCategoryRolesParam}
     */
    InvocationFuture<QChatGetChannelCategoryRolesResult> getChannelCategoryRoles(QChatGetChannelCategoryRolesParam param);

    /**
     * 给分组配置成员身份组
     *
     * @param param {@link QChatAddChannelCategoryMemberRoleParam}
     */
    InvocationFuture<QChatAddChannelCategoryMemberRoleResult> addChannelCategoryMemberRole(QChatAddChannelCategoryMemberRoleParam param);

    /**
     * 清除分组成员身份组的配置
     *
     * @param param {@link QChatRemoveChannelCategoryMemberRoleParam}
     */
    InvocationFuture<Void> removeChannelCategoryMemberRole(QChatRemoveChannelCategoryMemberRoleParam param);

    /**
     * 修改分组成员身份组的配置
     *
     * @param param {@link QChatUpdateChannelCategoryMemberRoleParam}
     */
    InvocationFuture<QChatUpdateChannelCategoryMemberRoleResult> updateChannelCategoryMemberRole(QChatUpdateChannelCategoryMemberRoleParam param);

    /**
     * 获取分组成员身份组的配置
     *
     * @param param {@link QChatGetChannelCategoryMemberRolesParam}
     */
    InvocationFuture<QChatGetChannelCategoryMemberRolesResult> getChannelCategoryMemberRoles(QChatGetChannelCategoryMemberRolesParam param);

    /**
     * 查询成员是否对多个权限点有权限
     *
     * @param param {@link QChatCheckPermissionsParam}
     */
    InvocationFuture<QChatCheckPermissionsResult> checkPermissions(QChatCheckPermissionsParam param);
}
