package com.netease.nimlib.coexist.v2.remote;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.RequestExecutor;
import com.netease.nimlib.coexist.biz.callback.RequestCallback2;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.invocation.RequestContext;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.protocol.request.ChatroomLinkAddressRequest;
import com.netease.nimlib.coexist.push.protocol.response.ChatroomLinkAddressResponse;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginDetailListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginListener;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.auth.V2NIMReconnectDelayProvider;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMDataSyncDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMKickedOfflineDetail;
import com.netease.nimlib.sdk.v2.auth.model.V2NIMLoginClient;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.coexist.v2.DataSyncManager;
import com.netease.nimlib.v2.LoginClientCache;
import com.netease.nimlib.v2.auth.impl.LoginClientImpl;
import com.netease.nimlib.coexist.v2.request.KickOfflineRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录服务接口实现
 */
public class LoginServiceImpl extends BaseService implements V2NIMLoginService {

    private static final String TAG = "V2NIMLoginServiceRemote";

    @Override
    public void addLoginListener(V2NIMLoginListener listener) {
    }

    @Override
    public void removeLoginListener(V2NIMLoginListener listener) {
    }

    @Override
    public void addLoginDetailListener(V2NIMLoginDetailListener listener) {

    }

    @Override
    public void removeLoginDetailListener(V2NIMLoginDetailListener listener) {

    }

    /**
     * Only the account is validated. token and loginOption go to the executor as given, null
     * included.
     */
    @Override
    public void login(String account, String token, V2NIMLoginOption loginOption, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (TextUtils.isEmpty(account )) {
            NimLog.warn(TAG, "login failed, account is empty" );
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        LoginInfo loginInfo = new LoginInfo(account, token);
        RequestExecutor.getInstance().login(createContext(), loginInfo, loginOption);
    }

    /**
     * A null account is treated as not logged in and fails with the illegal state code.
     */
    @Override
    public void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (NimConfig.getAccount() == null) {
            NimLog.warn(TAG, "logout failed, not login yet");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getDescription());
            return;
        }

        RequestExecutor.getInstance().logout(createContext());
    }

    @Nullable
    @Override
    public String getLoginUser() {
        String account = NimConfig.getAccount();
        return account;
    }

    @Override
    public V2NIMLoginStatus getLoginStatus() {
        V2NIMLoginStatus loginStatus = DataSyncManager.getDataSyncManager().getLoginStatus();
        NimLog.debug(TAG, "getLoginStatus:" + loginStatus);
        return loginStatus;
    }

    @Override
    public V2NIMLoginClient getCurrentLoginClient() {
        return LoginClientCache.getInstance().getCurrentClient();
    }

    /**
     * Returns a new list, so adding or removing entries never touches the cache's list. The client
     * objects themselves are shared.
     */
    @Override
    public List<V2NIMLoginClient> getLoginClients() {
        return new ArrayList<>(LoginClientCache.getInstance().getClients());
    }

    /**
     * Only LoginClientImpl instances are accepted, since the request is built from that type. A
     * null client also fails the instanceof test.
     */
    @Override
    public void kickOffline(V2NIMLoginClient client, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        if (!(client instanceof LoginClientImpl)) {
            NimLog.warn(TAG, "kickOffline failed, client is invalid");
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        KickOfflineRequest request = new KickOfflineRequest((LoginClientImpl) client);
        request.setContext(createContext());
        RequestExecutor.getInstance().execute(request);
    }

    @Nullable
    @Override
    public V2NIMKickedOfflineDetail getKickedOfflineDetail() {
        return DataSyncManager.getDataSyncManager().getKickedOfflineDetail();
    }

    @Override
    public V2NIMConnectStatus getConnectStatus() {
        V2NIMConnectStatus connectStatus = DataSyncManager.getDataSyncManager().getConnectStatus();
        NimLog.debug(TAG, "getGetConnectStatus:" + connectStatus);
        return connectStatus;
    }

    @Override
    public List<V2NIMDataSyncDetail> getDataSync() {
        List<V2NIMDataSyncDetail> dataSyncDetails = DataSyncManager.getDataSyncManager().getDataSyncDetails();
        NimLog.debug(TAG, "getDataSync:" + CollectionUtils.format(dataSyncDetails));
        return dataSyncDetails;
    }

    /**
     * This method uses checkEnabled, returning when the scope is not enabled. An empty
     * conversationId fails with invalid parameter.
     */
    @Override
    public void getChatroomLinkAddress(final String conversationId, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        final String scope = "getChatroomLinkAddress";
        if (!checkEnabled(scope)) {
			return;
		}
        if (TextUtils.isEmpty(conversationId)) {
            callFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // Held as final so the anonymous callback answers through the same context the caller's
        // request was created with.
        final RequestContext context = createContext();
        ChatroomLinkAddressRequest request = new ChatroomLinkAddressRequest(conversationId);
        request.setContext(context);
        request.setFlag(true);
        RequestCallback2 callback = new RequestCallback2(request) {

            @Override
            public void onResponse(AIResponse response) {
                // A successful response of another type is answered as an error with that
                // response's code. The message is always "" on this path.
                if (response instanceof ChatroomLinkAddressResponse && response.isSuccess()) {
                    ChatroomLinkAddressResponse chatlinkAddressRes = (ChatroomLinkAddressResponse) response;
                    LoginServiceImpl.this.respond(context, chatlinkAddressRes.getAddresses());
                } else {
                    LoginServiceImpl.this.respond(context, response.getErrorCode(), "");
                }
            }
        };

        RequestExecutor.getInstance().execute(callback);
    }

    /**
     * Stored on the shared executor instance, replacing any earlier provider. null is stored as
     * is.
     */
    @Override
    public void setReconnectDelayProvider(V2NIMReconnectDelayProvider provider) {
        RequestExecutor.getInstance().reconnectDelayProvider = provider;
    }
}
