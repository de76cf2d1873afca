package com.netease.nimlib.push;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.coexist.v2.DataSyncManager;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.observer.V2ListenerManager;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.sdk.v2.auth.option.V2NIMLoginOption;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.v2.LoginStateHolder;
import com.netease.nimlib.v2.auth.impl.KickedOfflineDetailImpl;
import com.netease.nimlib.v2.auth.state.provider.ConnectionStateSource;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.network.IMLoginInfo;

/**
 * The V2 API's side of the IM link: a V2 login runs over the link that AuthServiceImpl opens, and
 * the V2 login and connection status are read from the link's status (SdkState), whose changes
 * reach the V2 login listeners.
 */
public class PushManager implements ConnectionStateSource<IMLoginInfo> {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    private IMLoginInfo loginInfo;

    private V2NIMLoginStatus lastLoginStatus = V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;

    /**
     * Logs in over the IM link; the transaction is answered with the server's code.
     */
    public void login(TransactionImpl transaction, LoginInfo info, V2NIMLoginOption option) {
        loginInfo = new IMLoginInfo(info.getAccount(), info.getToken(), option);
        LoginStateHolder.getInstance().setProvider(this);
        DataSyncManager.getDataSyncManager().setProvider(this);
        AuthServiceImpl.login(info, transaction);
    }

    public void logout(TransactionImpl transaction) {
        AuthServiceImpl.logout(transaction);
    }

    /**
     * The server logged this client out: the detail is kept for getKickedOfflineDetail and
     * reaches the V2 login listeners.
     */
    public void onKickedOut(int reason, int clientType) {
        KickedOfflineDetailImpl detail = new KickedOfflineDetailImpl(V2NIMKickedOfflineReason.typeOfValue(reason), "",
                V2NIMLoginClientType.typeOfValue(clientType), 0);
        DataSyncManager.getDataSyncManager().setKickedOfflineDetail(detail);
        EventDispatcher.onKickedOffline(detail);
    }

    /**
     * The server refused the login: its code reaches the V2 login listeners.
     */
    public void onLoginFailed(int code) {
        EventDispatcher.onLoginError(new V2NIMErrorImpl(code));
    }

    public V2NIMDataSyncLevel getDataSyncLevel() {
        IMLoginInfo current = loginInfo;
        if (current == null || current.getOption() == null) {
            return null;
        }
        return current.getOption().getSyncLevel();
    }

    @Override
    public V2NIMLoginStatus getLoginStatus() {
        StatusCode status = SdkState.getStatus();
        if (status == StatusCode.LOGINED) {
            return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED;
        }
        if (status == StatusCode.CONNECTING || status == StatusCode.LOGINING) {
            return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINING;
        }
        return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
    }

    @Override
    public V2NIMConnectStatus getConnectStatus() {
        StatusCode status = SdkState.getStatus();
        if (status == StatusCode.LOGINED || status == StatusCode.LOGINING) {
            return V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED;
        }
        if (status == StatusCode.CONNECTING) {
            return V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTING;
        }
        return V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED;
    }

    /**
     * Called on each change of the link's status: a change of the V2 login status reaches the
     * V2 login listeners.
     */
    public void onStatusChanged() {
        V2NIMLoginStatus status = getLoginStatus();
        if (status != lastLoginStatus) {
            lastLoginStatus = status;
            V2ListenerManager.notifyLoginStatus(status);
        }
    }

    /**
     * Whether the app is in the foreground, as the push side sees it: the SDK runs in the app's
     * own process here, so it is the app's own foreground state.
     */
    public boolean isAppForeground() {
        return com.netease.nimlib.app.AppForegroundWatcherCompat.isForeground();
    }
}
