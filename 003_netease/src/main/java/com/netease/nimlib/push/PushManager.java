package com.netease.nimlib.push;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkState;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.auth.AuthServiceImpl;
import com.netease.nimlib.coexist.v2.DataSyncManager;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.ipc.model.AppStatus;
import com.netease.nimlib.log.NimLog;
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
import com.netease.nimlib.v2.network.BackoffNetworkKeeper;
import com.netease.nimlib.v2.network.IMLoginInfo;
import com.netease.nimlib.v2.network.ReconnectNetworkKeeper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The V2 API's side of the IM link: a V2 login runs over the link that AuthServiceImpl opens, and
 * the V2 login and connection status are read from the link's status (SdkState), whose changes
 * reach the V2 login listeners. A V2 login's link that breaks is made again by a network keeper
 * (BackoffNetworkKeeper), after its backoff delay, until the login holds again or is ended.
 */
public class PushManager implements ConnectionStateSource<IMLoginInfo>, ReconnectNetworkKeeper.ReconnectCallback {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    private IMLoginInfo loginInfo;

    /**
     * The V2 login whose link the network keeper keeps; null when there is none.
     */
    private LoginInfo keptLogin;

    private ReconnectNetworkKeeper networkKeeper;

    /**
     * True from the break of a logged-in link until it is logged in again, logged out, kicked or refused.
     */
    private volatile boolean reconnecting;

    private final List<AppStatusListener> appStatusListeners = new CopyOnWriteArrayList<>();

    private final AppForegroundWatcherCompat.Watcher foregroundWatcher = new AppForegroundWatcherCompat.Watcher() {
        @Override
        public void onForeground() {
            notifyAppStatus(new AppStatus(true));
        }

        @Override
        public void onBackground() {
            notifyAppStatus(new AppStatus(false));
        }
    };

    private V2NIMLoginStatus lastLoginStatus = V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;

    /**
     * Logs in over the IM link; the transaction is answered with the server's code.
     */
    public void login(TransactionImpl transaction, LoginInfo info, V2NIMLoginOption option) {
        loginInfo = new IMLoginInfo(info.getAccount(), info.getToken(), option);
        stopNetworkKeeper();
        keptLogin = info;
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
        stopNetworkKeeper();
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
        keepLink(lastLoginStatus, SdkState.getStatus());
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

    /**
     * A V2 login that holds: the keeper stops retrying and watches network changes. Its link that
     * breaks: the keeper starts and reconnects after its delay. A login ended (logout, kick,
     * refusal) stops the keeper.
     */
    private synchronized void keepLink(V2NIMLoginStatus last, StatusCode status) {
        if (keptLogin == null) {
            return;
        }
        if (!NimConfig.isV2Enabled()) {
            stopNetworkKeeper();
        } else if (status == StatusCode.LOGINED) {
            reconnecting = false;
            ReconnectNetworkKeeper keeper = getNetworkKeeper();
            keeper.stopReconnect();
            keeper.observeNetworkChange(NimConfig.getContext());
        } else if (status == StatusCode.NET_BROKEN && (reconnecting || last == V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED)) {
            reconnecting = true;
            ReconnectNetworkKeeper keeper = getNetworkKeeper();
            keeper.start(NimConfig.getContext());
            keeper.reconnectLater();
        } else if (status != StatusCode.CONNECTING && status != StatusCode.LOGINING && status != StatusCode.NET_BROKEN) {
            stopNetworkKeeper();
        }
    }

    private ReconnectNetworkKeeper getNetworkKeeper() {
        if (networkKeeper == null) {
            networkKeeper = new BackoffNetworkKeeper(this);
        }
        return networkKeeper;
    }

    private synchronized void stopNetworkKeeper() {
        reconnecting = false;
        keptLogin = null;
        if (networkKeeper != null) {
            networkKeeper.stop();
        }
    }

    /**
     * The keeper's retry: the V2 login's account logs in again over a new link, unless the link
     * is up or on its way.
     */
    @Override
    public void onReconnect() {
        StatusCode status = SdkState.getStatus();
        LoginInfo info = keptLogin;
        if (!reconnecting || info == null || !NimConfig.isV2Enabled() || status == StatusCode.LOGINED || status == StatusCode.LOGINING
                || status == StatusCode.CONNECTING) {
            return;
        }
        NimLog.info("PushManager", "reconnect as " + info.getAccount());
        AuthServiceImpl.login(info, null);
    }

    /**
     * The IM link is TCP, with no QUIC path to move to another network.
     */
    @Override
    public boolean migrateQuic() {
        return false;
    }

    @Override
    public boolean shouldResetCounter() {
        IMLoginInfo current = loginInfo;
        return current != null && current.getOption() != null && current.getOption().isResetReconnectDelayAfterLogin();
    }

    @Override
    public int getFallbackDelaySeconds() {
        IMLoginInfo current = loginInfo;
        return current == null || current.getOption() == null ? -1 : current.getOption().getMaxWaitNetworkInterval();
    }

    /**
     * The device moved to another network while logged in: the link, on the old one, is ended and
     * reported broken, so that the keeper makes it again.
     */
    @Override
    public boolean disconnectForNetworkChange() {
        return AuthServiceImpl.disconnectForNetworkChange();
    }

    public synchronized void addAppStatusListener(AppStatusListener listener) {
        if (appStatusListeners.isEmpty()) {
            AppForegroundWatcherCompat.addWatcher(foregroundWatcher);
        }
        appStatusListeners.add(listener);
    }

    public synchronized void removeAppStatusListener(AppStatusListener listener) {
        appStatusListeners.remove(listener);
        if (appStatusListeners.isEmpty()) {
            AppForegroundWatcherCompat.removeWatcher(foregroundWatcher);
        }
    }

    private void notifyAppStatus(AppStatus status) {
        for (AppStatusListener listener : appStatusListeners) {
            listener.onAppStatusChanged(status);
        }
    }
}
