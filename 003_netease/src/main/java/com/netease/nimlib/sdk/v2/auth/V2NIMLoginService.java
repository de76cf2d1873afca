/*
 * Entry point for account login and session control. login, logout and kickOffline report their
 * outcome through a separate success callback and failure callback. Current state is read through
 * getters: login status, connect status, the current client, all clients, kicked-offline detail
 * and data sync details. The same kinds of change are also pushed to listeners added with the add
 * and remove methods. setReconnectDelayProvider supplies the reconnect delay policy.
 */
package com.netease.nimlib.sdk.v2.auth;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;

import java.util.List;

public interface V2NIMLoginService {

    /**
     * Success and failure arrive through two separate callbacks, so a caller needs both to learn
     * the outcome. loginOption carries the retry, timeout, mode, sync and route settings.
     */
    void login(
            String accountId, 
            String token, 
            V2NIMLoginOption loginOption,
            V2NIMSuccessCallback<Void> callback,
            V2NIMFailureCallback failureCallback
    );

    void logout(V2NIMSuccessCallback<Void> callback, V2NIMFailureCallback failureCallback);

    @Nullable
    String getLoginUser();

    V2NIMLoginStatus getLoginStatus();

    V2NIMLoginClient getCurrentLoginClient();

    List<V2NIMLoginClient> getLoginClients();

    /**
     * Takes a client of the same type that getLoginClients returns and signs that client out. The
     * result goes to the callbacks.
     */
    void kickOffline(
            V2NIMLoginClient client,
            V2NIMSuccessCallback<Void> callback,
            V2NIMFailureCallback failureCallback
    );

    /**
     * Nullable. V2NIMLoginListener.onKickedOffline delivers the same detail type.
     */
    @Nullable
    V2NIMKickedOfflineDetail getKickedOfflineDetail();

    V2NIMConnectStatus getConnectStatus();

    List<V2NIMDataSyncDetail> getDataSync();

    /**
     * Delivers the addresses for the given chatroom asynchronously, as a list of strings, through
     * the success callback.
     */
    void getChatroomLinkAddress(
            String chatroomId,
            V2NIMSuccessCallback<List<String>> callback,
            V2NIMFailureCallback failureCallback
    );

    /**
     * 设置重连间隔
     */
    void setReconnectDelayProvider(V2NIMReconnectDelayProvider provider);

    /**
     * 添加登录状态监听器
     */
    void addLoginListener(V2NIMLoginListener listener);

    /**
     * 移除登录状态监听器
     */
    void removeLoginListener(V2NIMLoginListener listener);

    /**
     * 添加登录详细状态监听器
     */
    void addLoginDetailListener(V2NIMLoginDetailListener listener);

    /**
     * 移除登录详细状态监听器
     */
    void removeLoginDetailListener(V2NIMLoginDetailListener listener);
}
