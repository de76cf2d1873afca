/*
 * Runs login as a chain of steps on the RequestDispatcher handler. startLogin closes any old link,
 * answers a pending login with 415, stores the new login info and opens a PushConnection.
 * LinkCallback sends a LoginRequest once connected, and onLoginResponse then either closes the
 * link and sets the status the error code maps to, or opens the databases and caches and sets
 * LOGINED. The static link field names the current connection; each posted step compares its
 * connection with it and quits on a mismatch, so events from a replaced link are ignored. Pending
 * V1 and V2 login transactions sit in static fields until finishLogin answers them.
 */
package com.netease.nimlib.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkState;
import com.netease.nimlib.TimeoutConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.auth.KickOtherClientRequest;
import com.netease.nimlib.biz.request.auth.LoginRequest;
import com.netease.nimlib.biz.request.auth.LogoutRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.v2.database.V2DatabaseManager;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.invocation.InvocationContext;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.v2.dispatch.StatisticsNotificationCenter;
import com.netease.nimlib.plugin.PluginRegistry;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.session.MsgServiceImpl;
import com.netease.nimlib.session.StickTopSessionManager;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.Collections;
import java.util.UUID;

/**
 * Login over the IM link. login opens a link to the address of SDKOptions.serverConfig.defaultLink
 * and sends the account and token; the status goes CONNECTING, LOGINING, then LOGINED or the state
 * the server's code means, and each change reaches AuthServiceObserver.observeOnlineStatus. All
 * link work runs on the dispatcher's thread.
 */
public class AuthServiceImpl extends InvocationContext implements AuthService {

    /**
     * The key observeOnlineStatus observers are notified under; setStatus publishes each change
     * through it.
     */
    private static final String STATUS_KEY = AuthServiceObserver.class.getSimpleName() + "/observeOnlineStatus";

    /**
     * The current connection. It is written on the handler thread and also read from the caller's
     * thread by disconnectForNetworkChange.
     */
    private static PushConnection link;

    /**
     * The app's pending V1 login, if any. finishLogin takes it and clears it, so each one is
     * answered once.
     */
    private static Transaction loginTransaction;

    private static TransactionImpl v2LoginTransaction;

    /**
     * Set by onKickout and returned by getKickedClientType. Nothing shown here resets it on a
     * later login.
     */
    private static int kickedClientType;

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo loginInfo) {
        // The work is posted to the dispatcher thread; the outcome reaches the caller through the
        // transaction from getTransaction.
        startLogin(loginInfo, getTransaction(), null);
        return null;
    }

    /**
     * The login NIMClient.init starts with the account and token the app stored.
     */
    public static void autoLogin(LoginInfo loginInfo) {
        // Passes no transaction, so this login's outcome is seen only as status changes.
        startLogin(loginInfo, null, null);
    }

    /**
     * The V2 login service's login: the V2 transaction is answered with the server's code.
     */
    public static void login(LoginInfo loginInfo, TransactionImpl v2Transaction) {
        startLogin(loginInfo, null, v2Transaction);
    }

    public static void setStatus(StatusCode status) {
        // An equal status is dropped, so observers and PushManager hear only real changes, for
        // example not a second NET_BROKEN in a row.
        if (SdkState.getStatus() != status) {
            SdkState.setStatus(status);
            NimLog.info("AuthService", "status " + status);
            TransactionManager.notifyObservers(STATUS_KEY, status);
            PushManager.getInstance().onStatusChanged();
        }
    }

    private static void startLogin(final LoginInfo loginInfo, final Transaction transaction, final TransactionImpl v2Transaction) {
        RequestDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The order matters: the old link is closed and its pending login answered with
                // 415 before the new transactions are stored, so that finishLogin cannot answer
                // the new ones.
                closeLink();
                finishLogin(415, null);
                NimConfig.setLoginInfo(loginInfo);
                loginTransaction = transaction;
                v2LoginTransaction = v2Transaction;
                // defaultLink must be "host:port" and is split at the last colon, so "host:8080"
                // connects to "host" on port 8080.
                String address = NimConfig.getServerAddresses() == null ? null : NimConfig.getServerAddresses().defaultLink;
                int colon = address == null ? -1 : address.lastIndexOf(':');
                // A null or invalid login info, or an address with no colon, sets UNLOGIN and
                // answers the login with 414 without opening a link.
                if (loginInfo == null || !loginInfo.valid() || colon < 0) {
                    NimLog.error("AuthService", "login without account, token or link address");
                    setStatus(StatusCode.UNLOGIN);
                    finishLogin(414, null);
                    return;
                }
                setStatus(StatusCode.CONNECTING);
                link = new PushConnection(new LinkCallback(loginInfo, address));
                link.connect(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)),
                        TimeoutConfig.getInstance().getConnectTimeoutMs());
            }
        });
    }

    /**
     * Each transaction is taken out of its field before it is answered, so a nested call sees none
     * and no transaction is answered twice.
     */
    private static void finishLogin(int code, LoginInfo result) {
        Transaction transaction = loginTransaction;
        loginTransaction = null;
        if (transaction != null) {
            // The V1 transaction gets the code and the LoginInfo, which is non-null only on 200;
            // the V2 transaction gets the code alone.
            transaction.setResultCode(code).setResult(result).submit();
        }
        TransactionImpl v2Transaction = v2LoginTransaction;
        v2LoginTransaction = null;
        if (v2Transaction != null) {
            v2Transaction.setCode(code).dispatch();
        }
    }

    /**
     * Ends the current link without reporting it as broken.
     */
    private static void closeLink() {
        // The field is cleared before closing, so this connection's own disconnect step fails its
        // connection != link check and does not set NET_BROKEN.
        PushConnection current = link;
        link = null;
        if (current != null) {
            current.close();
            RequestDispatcher.getInstance().onLinkDown(current);
        }
    }

    /**
     * The device moved to another network: a link that was up is ended and reported broken (as
     * its own end would be), so that it is made again; false when there was none.
     */
    public static boolean disconnectForNetworkChange() {
        // Runs on the caller's thread; link is read once into current so every later check uses
        // the same connection.
        final PushConnection current = link;
        if (current == null || !current.disconnectForNetworkChange()) {
            return false;
        }
        // The dispatcher is told at once, while the status change waits for the handler thread.
        RequestDispatcher.getInstance().onLinkDown(current);
        RequestDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Clears state only if no new login or logout has replaced the link meanwhile;
                // otherwise the newer link's status is left alone.
                if (current == link) {
                    link = null;
                    setStatus(StatusCode.NET_BROKEN);
                    finishLogin(415, null);
                }
            }
        });
        return true;
    }

    private static final class LinkCallback implements PushConnection.Callback {

        private final LoginInfo loginInfo;

        /**
         * The "host:port" the link connects to, told to the statistics listeners once connected.
         */
        private final String address;

        LinkCallback(LoginInfo loginInfo, String address) {
            this.loginInfo = loginInfo;
            this.address = address;
        }

        @Override
        public void onConnected(final PushConnection connection) {
            RequestDispatcher.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A connect that finishes after link was replaced is ignored, so no login
                    // request goes out on a stale connection.
                    if (connection != link) {
                        return;
                    }
                    // The connection is handed to the dispatcher before sending, so the
                    // LoginRequest goes over this link.
                    RequestDispatcher.getInstance().setConnection(connection);
                    StatisticsNotificationCenter.notifyConnectRecord(new LinkAddress(address));
                    setStatus(StatusCode.LOGINING);
                    LoginRequest request = new LoginRequest(loginInfo, NimConfig.getAppKey(), getDeviceId(),
                            NimConfig.getOptions().loginCustomTag);
                    RequestDispatcher.getInstance().send(new RequestTask(request) {
                        @Override
                        public void onResponse(Response response) {
                            // Checked again at response time, because the link can be replaced
                            // while the request is in flight.
                            if (connection == link) {
                                onLoginResponse(loginInfo, response);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void onPacket(PacketHeader header, PackReader body) {
            // Packets are passed on directly, without the link check or a post to the handler.
            RequestDispatcher.getInstance().onPacket(header, body);
        }

        @Override
        public void onDisconnected(final PushConnection connection) {
            // Called before the post and for any connection, even a replaced one. Only the posted
            // status change is limited to the current link.
            RequestDispatcher.getInstance().onLinkDown(connection);
            RequestDispatcher.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (connection != link) {
                        return;
                    }
                    link = null;
                    setStatus(StatusCode.NET_BROKEN);
                    finishLogin(415, null);
                }
            });
        }
    }

    private static void onLoginResponse(LoginInfo loginInfo, Response response) {
        // A refusal closes the link first, then sets the status statusOfResCode gives for the
        // server's code, and answers the pending logins with that same code.
        if (!response.isSuccess()) {
            NimLog.warn("AuthService", "login refused: " + response.getResCode());
            closeLink();
            PushManager.getInstance().onLoginFailed(response.getResCode());
            setStatus(StatusCode.statusOfResCode(response.getResCode()));
            finishLogin(response.getResCode(), null);
            return;
        }
        // The message database is closed and reopened for the account that just logged in, so
        // nothing of a previous account's store stays open.
        DatabaseManager.getInstance().close();
        DatabaseManager.getInstance().open(NimConfig.getContext(), loginInfo.getAccount());
        StickTopSessionManager.reset();
        StickTopSessionManager.loadFromDatabase();
        // The V2 stores open only when V2 is enabled. The team-join import reads the message
        // database, so it must follow the reopen above.
        if (NimConfig.isV2Enabled()) {
            V2DatabaseManager.getInstance().open(NimConfig.getContext(), loginInfo.getAccount());
            if (NimConfig.useTeamJoinActionTable()) {
                V2TeamHelper.importTeamJoinActions(DatabaseManager.getInstance().getMessageDatabase());
                V2TeamHelper.setSyncing(true);
            }
            if (NimConfig.isConversationEnabled()) {
                ConversationCacheHelper.getInstance().load();
            }
        }
        SearchIndexManager.getInstance().onReady();
        // The stores are ready before LOGINED is set and 200 is answered, so observers and callers
        // can use them at once.
        SdkState.setConnected(true);
        setStatus(StatusCode.LOGINED);
        finishLogin(200, loginInfo);
        // Follow-up work starts only after the login is reported: time sync, the antispam words,
        // and the user's own info when it is not stored yet.
        RequestDispatcher.getInstance().getTimeSyncManager().sync(null);
        MsgServiceImpl.fetchAntiSpamWords();
        if (UserInfoFetcher.isMissing(loginInfo.getAccount())) {
            UserInfoFetcher.fetch(Collections.singletonList(loginInfo.getAccount()));
        }
    }

    /**
     * The server logged this client out: 1 another client of the account logged in, 2 one of
     * them asked for it.
     */
    public static void onKickout(final int reason, final int clientType) {
        // Recorded before the status change, so observers can already read it through
        // getKickedClientType.
        kickedClientType = clientType;
        // closeLink clears link first, so the end of this connection is not also reported as
        // NET_BROKEN.
        closeLink();
        SdkState.setKickedOut(true);
        PushManager.getInstance().onKickedOut(reason, clientType);
        // Reason 1 maps to KICK_BY_OTHER_CLIENT, and every other value, 2 included, maps to
        // KICKOUT.
        setStatus(reason == 1 ? StatusCode.KICK_BY_OTHER_CLIENT : StatusCode.KICKOUT);
    }

    @Override
    public InvocationFuture<Void> kickOtherClient(OnlineClient onlineClient) {
        // The request carries only the client type; the result reaches the caller through the
        // transaction attached below.
        KickOtherClientRequest request = new KickOtherClientRequest(onlineClient.getClientType());
        request.setTransaction(getTransaction());
        RequestDispatcher.getInstance().send(request);
        return null;
    }

    @Override
    public void logout() {
        logout(null);
    }

    /**
     * Logs out; a V2 logout's transaction is answered once the link is closed.
     */
    public static void logout(final TransactionImpl v2Transaction) {
        // The logout request is handed to the dispatcher first, and the teardown below runs in a
        // later handler step.
        RequestDispatcher.getInstance().send(new LogoutRequest());
        RequestDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Teardown order: the link is closed and any pending login answered with 415, the
                // login info is cleared, the stores are closed and plugins stopped, and only then
                // is LOGOUT set and the V2 logout answered.
                closeLink();
                finishLogin(415, null);
                NimConfig.setLoginInfo(null);
                DatabaseManager.getInstance().close();
                ConversationCacheHelper.getInstance().unload();
                V2DatabaseManager.getInstance().close();
                PluginRegistry.getInstance().stop(NimConfig.getContext());
                setStatus(StatusCode.LOGOUT);
                if (v2Transaction != null) {
                    v2Transaction.setCode(200).dispatch();
                }
            }
        });
    }

    @Override
    public int getKickedClientType() {
        return kickedClientType;
    }

    @Override
    public int getKickedCustomClientType() {
        return 0;
    }

    @Override
    public boolean openLocalCache(String account) {
        // An empty or null account returns false without touching the database.
        return !TextUtils.isEmpty(account) && DatabaseManager.getInstance().open(NimConfig.getContext(), account);
    }

    @Override
    public String getDeviceID() {
        return getDeviceId();
    }

    /**
     * A random id made once per installation and kept in the SDK's preferences.
     */
    private static String getDeviceId() {
        // The id is made only when the preference holds none. apply writes it in the background
        // while the id is returned at once, and later calls read the stored value.
        SharedPreferences preferences = NimConfig.getContext().getSharedPreferences("nim_device", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
