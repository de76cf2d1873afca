/*
 * Implements the V2 login service by delegating to shared singletons. Login and logout go to
 * PushManager; login status, connect status, kicked-offline detail and data-sync queries read from
 * DataSyncManager; client lists come from LoginClientCache; kick-offline and chatroom link address
 * requests go through RequestDispatcher. Methods that take success and failure callbacks do not
 * call them directly. Instead they pass currentTransaction() along with the work or report errors
 * through failWithCode, both inherited from BaseV2Service. Login listeners are kept in
 * V2ListenerManager, so this class holds no listener state of its own.
 */
package com.netease.nimlib.v2.conversation;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.biz.request.auth.KickOtherClientRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.observer.V2ListenerManager;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.protocol.request.ChatroomLinkAddressRequest;
import com.netease.nimlib.push.response.RoomTokenResponse;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 登录服务接口实现
 */
public class LoginServiceImpl extends BaseV2Service implements V2NIMLoginService {

    /**
     * This one tag marks every log line from this class.
     */
    private static final String TAG = "V2NIMLoginServiceRemote";

    @Override
    public void addLoginListener(V2NIMLoginListener listener) {
        // Registration is delegated entirely to V2ListenerManager, and removal below goes to the
        // same manager.
        V2ListenerManager.add(listener);
    }

    @Override
    public void removeLoginListener(V2NIMLoginListener listener) {
        V2ListenerManager.remove(listener);
    }

    @Override
    public void addLoginDetailListener(V2NIMLoginDetailListener listener) {

    }

    @Override
    public void removeLoginDetailListener(V2NIMLoginDetailListener listener) {

    }

    @Override
    public void login(String account, String token, V2NIMLoginOption loginOption, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // Only the account is validated: isEmpty rejects null and "". The token may be null or
        // empty and is passed into LoginInfo unchanged.
        if (TextUtils.isEmpty(account )) {
            NimLog.warn(TAG, "login failed, account is empty" );
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        LoginInfo loginInfo = new LoginInfo(account, token);
        // The current transaction goes to PushManager together with the credentials and the
        // unchecked loginOption, which may be null, and this method returns right after.
        PushManager.getInstance().login(currentTransaction(), loginInfo, loginOption);
    }

    @Override
    public void logout(V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // Logged-in state is judged only by NimConfig.getAccount() being non-null. A null account
        // fails with the illegal-state code and no logout is sent.
        if (NimConfig.getAccount() == null) {
            NimLog.warn(TAG, "logout failed, not login yet");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getDescription());
            return;
        }

        PushManager.getInstance().logout(currentTransaction());
    }

    @Nullable
    @Override
    public String getLoginUser() {
        // Returns whatever NimConfig holds, null when no account is set, which matches the
        // @Nullable annotation.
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

    @Override
    public List<V2NIMLoginClient> getLoginClients() {
        // A new ArrayList is returned, so callers can add or remove entries without changing the
        // cache's own collection.
        return new ArrayList<>(LoginClientCache.getInstance().getClients());
    }

    @Override
    public void kickOffline(V2NIMLoginClient client, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure) {
        // instanceof is false both for null and for any other V2NIMLoginClient implementation.
        // Both therefore fail with the invalid-parameter code before getType() could be called.
        if (!(client instanceof LoginClientImpl)) {
            NimLog.warn(TAG, "kickOffline failed, client is invalid");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }

        // The request carries only the numeric value of the client's type, no other field of the
        // client.
        KickOtherClientRequest request = new KickOtherClientRequest(client.getType().getValue());
        request.setTransaction(currentTransaction());
        RequestDispatcher.getInstance().send(request);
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
        // Unlike getLoginClients, the list from DataSyncManager is returned as-is, without a copy.
        List<V2NIMDataSyncDetail> dataSyncDetails = DataSyncManager.getDataSyncManager().getDataSyncDetails();
        NimLog.debug(TAG, "getDataSync:" + CollectionUtils.toLogString(dataSyncDetails));
        return dataSyncDetails;
    }

    /**
     * This method checks the V2 mode and the login first, returning when either fails. An empty
     * conversationId fails with invalid parameter.
     */
    @Override
    public void getChatroomLinkAddress(final String conversationId, V2NIMSuccessCallback<List<String>> success, V2NIMFailureCallback failure) {
        final String scope = "getChatroomLinkAddress";
        if (!checkV2ModeAndLogin(scope)) {
			return;
		}
        if (TextUtils.isEmpty(conversationId)) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
            return;
        }
        // The transaction is captured in a final local so the anonymous callback completes this
        // same transaction when the response arrives.
        final TransactionImpl context = currentTransaction();
        ChatroomLinkAddressRequest request = new ChatroomLinkAddressRequest(conversationId);
        request.setTransaction(context);
        RequestCallback2 callback = new RequestCallback2(request) {

            @Override
            public void onResponse(Response response) {
                // Success needs both the RoomTokenResponse type and isSuccess(). Any other
                // response fails the transaction with the response's result code and an empty
                // message.
                if (response instanceof RoomTokenResponse && response.isSuccess()) {
                    RoomTokenResponse chatlinkAddressRes = (RoomTokenResponse) response;
                    succeedOn(context, chatlinkAddressRes.getLinkList());
                } else {
                    failWithCodeOn(context, response.getResCode(), "");
                }
            }
        };

        RequestDispatcher.getInstance().send(callback);
    }

    @Override
    public void setReconnectDelayProvider(V2NIMReconnectDelayProvider provider) {
        // The provider is stored on the dispatcher singleton, replacing any earlier one for every
        // later use of that dispatcher; null is stored as given.
        RequestDispatcher.getInstance().reconnectDelayProvider = provider;
    }
}
