package com.netease.nimlib.sdk.v2.user;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.V2NIMSyncResult;
import com.netease.nimlib.sdk.v2.user.option.V2NIMUserSearchOption;
import com.netease.nimlib.sdk.v2.user.params.V2NIMUserUpdateParams;

import java.util.List;
import java.util.Map;

/**
 * 用户服务，提供用户相关的功能
 */
public interface V2NIMUserService {

    /**
     * 获取本地用户信息，若本地不存在，会从云端拉取
     *
     * @param accountId 用户id
     * @return 用户信息
     */
    V2NIMSyncResult<V2NIMUser> getUserInfo(String accountId);

    /**
     * 获取本地用户信息列表，若本地不存在，会从云端拉取
     *
     * @param accountIds        用户id列表
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void getUserList(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取本地用户信息列表
     *
     * @param accountIds    用户id列表
     * @return 用户信息列表
     */
    V2NIMSyncResult<List<V2NIMUser>> getUserList(List<String> accountIds);

    /**
     * 从云端拉取用户信息列表，并更新到本地数据库
     *
     * @param accountIds        用户id列表
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void getUserListFromCloud(List<String> accountIds, V2NIMSuccessCallback<List<V2NIMUser>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新当前用户信息，也就是自己的信息
     *
     * @param updateParams      更新参数
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void updateSelfUserProfile(V2NIMUserUpdateParams updateParams, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加用户到黑名单
     *
     * @param accountId 用户id
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void addUserToBlockList(String accountId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 从黑名单移除用户
     *
     * @param accountId 用户id
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void removeUserFromBlockList(String accountId, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取黑名单列表
     *
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void getBlockList(V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 检查用户是否在黑名单中或者被拉黑
     *
     * @param accountIds        用户id集合
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void checkBlock(List<String> accountIds, V2NIMSuccessCallback<Map<String,Boolean>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 搜索用户，异步接口
     *
     * @param searchOption      搜索条件
     * @param successCallback   成功回调
     * @param failureCallback   失败回调
     */
    void searchUserByOption(V2NIMUserSearchOption searchOption, V2NIMSuccessCallback<List<V2NIMUser>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加用户监听器
     *
     * **/
    void addUserListener(V2NIMUserListener listener);
    /**
     * 移除用户监听器
     *
     * **/
    void removeUserListener(V2NIMUserListener listener);
}
