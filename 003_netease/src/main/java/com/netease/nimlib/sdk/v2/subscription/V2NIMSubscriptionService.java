package com.netease.nimlib.sdk.v2.subscription;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMSubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.option.V2NIMUnsubscribeUserStatusOption;
import com.netease.nimlib.sdk.v2.subscription.params.V2NIMCustomUserStatusParams;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMCustomUserStatusPublishResult;
import com.netease.nimlib.sdk.v2.subscription.result.V2NIMUserStatusSubscribeResult;

import java.util.List;

/**
 * <p>订阅相关接口。</p>
 * <p>该模块主要用于管理订阅逻辑，主要包含用户订阅状态变更订阅等功能。</p>
 *
 */

public interface V2NIMSubscriptionService {

    /**
     * 添加用户状态订阅
     * <p>可通过 {@link #addSubscribeListener(V2NIMSubscribeListener)} 监听用户状态变更通知</p>
     *
     * @param option          订阅参数
     * @param successCallback 成功回调，返回accountId列表
     * @param failureCallback 失败回调
     * @see V2NIMSubscribeUserStatusOption
     */
    void subscribeUserStatus(V2NIMSubscribeUserStatusOption option,
                             V2NIMSuccessCallback<List<String>> successCallback,
                             V2NIMFailureCallback failureCallback);

    /**
     * 取消用户状态订阅
     *
     * @param option          取消订阅参数
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     * @see V2NIMUnsubscribeUserStatusOption
     */
    void unsubscribeUserStatus(V2NIMUnsubscribeUserStatusOption option,
                               V2NIMSuccessCallback<List<String>> successCallback,
                               V2NIMFailureCallback failureCallback);

    /**
     * 发布自定义用户状态
     *
     * @param param 发布的用户状态参数
     * @param successCallback 成功回调, 返回 发布结果
     * @param failureCallback 失败回调
     * @see V2NIMCustomUserStatusParams
     * @see V2NIMCustomUserStatusPublishResult
     */
    void publishCustomUserStatus(V2NIMCustomUserStatusParams param,
                                 V2NIMSuccessCallback<V2NIMCustomUserStatusPublishResult> successCallback,
                                 V2NIMFailureCallback failureCallback);


    /**
     * 查询用户状态订阅
     *
     * @param accountIds      账号Id列表
     * @param successCallback 成功回调 {@link List<V2NIMUserStatusSubscribeResult>}
     * @param failureCallback 失败回调
     * @see V2NIMUserStatusSubscribeResult
     */
    void queryUserStatusSubscriptions(List<String> accountIds,
                                      V2NIMSuccessCallback<List<V2NIMUserStatusSubscribeResult>> successCallback,
                                      V2NIMFailureCallback failureCallback);

    /**
     * 添加订阅监听器
     *
     * @param listener 监听器
     * @see V2NIMSubscribeListener
     */
    void addSubscribeListener(V2NIMSubscribeListener listener);

    /**
     * 移除订阅监听器
     *
     * @param listener 监听器
     * @see V2NIMSubscribeListener
     */
    void removeSubscribeListener(V2NIMSubscribeListener listener);

}
