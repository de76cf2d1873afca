package com.netease.nimlib.sdk.v2.friend;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendAddApplicationQueryOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendClearAddApplicationOption;
import com.netease.nimlib.sdk.v2.friend.option.V2NIMFriendSearchOption;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendAddParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendDeleteParams;
import com.netease.nimlib.sdk.v2.friend.param.V2NIMFriendSetParams;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.List;
import java.util.Map;

/**
 * 好友相关接口
 */
public interface V2NIMFriendService {

    /**
     * 添加好友，异步
     *
     * @param accountId     用户ID
     * @param addParams     添加好友参数
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void addFriend(String accountId, V2NIMFriendAddParams addParams,
                   V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 删除好友，异步
     *
     * @param accountId          待删除的用户ID
     * @param deleteParams       删除好友参数
     * @param successCallback    执行成功回调
     * @param failureCallback    执行失败回调
     */
    void deleteFriend(String accountId, V2NIMFriendDeleteParams deleteParams,
                      V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 接受添加好友申请，异步
     *
     * @param application 好友申请信息
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void acceptAddApplication(V2NIMFriendAddApplication application,
                              V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 拒绝添加好友申请，异步
     *
     * @param application 好友申请信息
     * @param postscript 拒绝理由
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void rejectAddApplication(V2NIMFriendAddApplication application,
                              String postscript,
                              V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新好友信息，异步
     *
     * @param accountId 好友accountId
     * @param friendSetParams 好友设置参数
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void setFriendInfo(String accountId, V2NIMFriendSetParams friendSetParams,
                         V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取好友列表，异步
     *
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void getFriendList(V2NIMSuccessCallback<List<V2NIMFriend>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 通过 accountId 列表批量获取好友信息，异步
     *
     * @param accountIds      好友ID列表
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void getFriendByIds(List<String> accountIds,
                        V2NIMSuccessCallback<List<V2NIMFriend>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 判断是否为好友，异步
     *
     * @param accountIds   用户ID列表
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void checkFriend(List<String> accountIds,
                     V2NIMSuccessCallback<Map<String, Boolean>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取好友申请列表，异步
     *
     * @param queryOption     查询选项，包括 offset、limit、status、type
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void getAddApplicationList(V2NIMFriendAddApplicationQueryOption queryOption,
                               V2NIMSuccessCallback<V2NIMFriendAddApplicationResult> successCallback,
                               V2NIMFailureCallback failureCallback);

    /**
     * 获取未读好友申请数量，异步
     *
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void getAddApplicationUnreadCount(V2NIMSuccessCallback<Integer> successCallback,
                                      V2NIMFailureCallback failureCallback);

    /**
     * 所有好友申请已读，异步
     *
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void setAddApplicationRead(V2NIMSuccessCallback<Void> successCallback,
                               V2NIMFailureCallback failureCallback);

    /**
     * 单条好友申请已读，异步
     *
     * @param application 好友申请
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void setAddApplicationReadEx(V2NIMFriendAddApplication application,
                                 V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 搜索好友，异步
     * 目前支持accountId和alias两个字段的查询
     *
     * @param searchOption    查询选项，包括 keyword、searchAlias、searchAccountId
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void searchFriendByOption(V2NIMFriendSearchOption searchOption,
                              V2NIMSuccessCallback<List<V2NIMFriend>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 清空好友申请（已读and未读），异步
     *
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void clearAllAddApplication(V2NIMSuccessCallback<Void> successCallback,
                                V2NIMFailureCallback failureCallback);

    /**
     * 按选项清空好友申请，异步
     *
     * @param clearOption     清空选项，包括 timestamp、type
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void clearAllAddApplicationEx(V2NIMFriendClearAddApplicationOption clearOption,
                                  V2NIMSuccessCallback<Void> successCallback,
                                  V2NIMFailureCallback failureCallback);

    /**
     * 删除好友申请（已读or未读），异步
     *
     * @param application 好友申请通知
     * @param successCallback 执行成功回调
     * @param failureCallback 执行失败回调
     */
    void deleteAddApplication(V2NIMFriendAddApplication application,
                              V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加好友状态改变监听器
     *
     * @param listener 监听器
     */
    void addFriendListener(V2NIMFriendListener listener);

    /**
     * 删除好友状态改变监听器
     *
     * @param listener 监听器
     */
    void removeFriendListener(V2NIMFriendListener listener);
}
