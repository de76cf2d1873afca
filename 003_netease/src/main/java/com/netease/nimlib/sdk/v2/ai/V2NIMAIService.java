package com.netease.nimlib.sdk.v2.ai;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMUserAIBot;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelStreamCallStopParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMBindUserAIBotToQrCodeParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMCreateUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMDeleteUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMGetUserAIBotListParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMGetUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMRefreshUserAIBotTokenParams;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMUpdateUserAIBotParams;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMCreateUserAIBotResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMGetUserAIBotListResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMRefreshUserAIBotTokenResult;

import java.util.List;

/**
 * AI服务
 * 提供AI用户查询、数字人管理、AI模型代理调用等功能。
 */
public interface V2NIMAIService {

    /**
     * 获取AI用户列表。
     * @see V2NIMAIUser
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void getAIUserList(V2NIMSuccessCallback<List<V2NIMAIUser>> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 创建数字人
     *
     * @see V2NIMCreateUserAIBotParams
     * @see V2NIMCreateUserAIBotResult
     * @param params          创建参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void createUserAIBot(V2NIMCreateUserAIBotParams params, V2NIMSuccessCallback<V2NIMCreateUserAIBotResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取数字人列表
     *
     * @see V2NIMGetUserAIBotListParams
     * @see V2NIMGetUserAIBotListResult
     * @param params          查询参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void getUserAIBotList(V2NIMGetUserAIBotListParams params, V2NIMSuccessCallback<V2NIMGetUserAIBotListResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 删除数字人
     *
     * @see V2NIMDeleteUserAIBotParams
     * @param params          删除参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void deleteUserAIBot(V2NIMDeleteUserAIBotParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 更新数字人
     *
     * @see V2NIMUpdateUserAIBotParams
     * @param params          更新参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void updateUserAIBot(V2NIMUpdateUserAIBotParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 获取数字人
     *
     * @see V2NIMGetUserAIBotParams
     * @see V2NIMUserAIBot
     * @param params          查询参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void getUserAIBot(V2NIMGetUserAIBotParams params, V2NIMSuccessCallback<V2NIMUserAIBot> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 刷新用户AI机器人Token
     *
     * @see V2NIMRefreshUserAIBotTokenParams
     * @see V2NIMRefreshUserAIBotTokenResult
     * @param params          刷新Token参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void refreshUserAIBotToken(V2NIMRefreshUserAIBotTokenParams params, V2NIMSuccessCallback<V2NIMRefreshUserAIBotTokenResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 设置用户AI机器人对应二维码AI帐号。
     * @see V2NIMBindUserAIBotToQrCodeParams
     * @param params          绑定二维码参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void bindUserAIBotToQrCode(V2NIMBindUserAIBotToQrCodeParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发起AI模型代理调用。
     * @see V2NIMProxyAIModelCallParams
     * @param params          代理调用参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void proxyAIModelCall(V2NIMProxyAIModelCallParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 停止模型流式调用。
     * @see V2NIMAIModelStreamCallStopParams
     * @param params          停止流调用参数
     * @param successCallback 操作成功回调
     * @param failureCallback 操作失败回调
     */
    void stopAIModelStreamCall(V2NIMAIModelStreamCallStopParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加AI事件监听器。
     * @see V2NIMAIListener
     * @param listener 监听器实例
     */
    void addAIListener(V2NIMAIListener listener);

    /**
     * 移除AI事件监听器。
     * @see V2NIMAIListener
     * @param listener 监听器实例
     */
    void removeAIListener(V2NIMAIListener listener);
}
