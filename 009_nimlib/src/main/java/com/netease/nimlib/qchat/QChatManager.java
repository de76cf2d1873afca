/*
 * Runs the client side of a QChat session as a process-wide singleton: logging in and out over a
 * link connector, retrying failed enter attempts, replaying cached server and channel
 * subscriptions after an automatic login, and sending requests only while LOGINED. Link state
 * changes and failed requests arrive through the LinkListener and are moved onto a misc executor
 * before reaching QChatAuthManager, while incoming packets go straight to RequestDispatcher.
 * QChatLoginState holds the pending transactions, retry count and logout timeout, and QChatCache
 * holds the subscription sets that the auto-subscribe and unsubscribe methods read and trim. start
 * sets the handler that retries and the logout timeout are posted to, and stop clears it after
 * tearing the session down. NIM online-status events and, once started, a connectivity monitor
 * both lead to a link reconnect through onLogined.
 */
package com.netease.nimlib.qchat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.threading.TaskExecutor;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.connectivity.ConnectivityMonitor;
import com.netease.nimlib.qchat.event.QChatStatusChangeEventImpl;
import com.netease.nimlib.qchat.link.QChatLinkConnector;
import com.netease.nimlib.qchat.link.LinkMonitor;
import com.netease.nimlib.qchat.request.QChatUpdateAppBackgroundRequest;
import com.netease.nimlib.qchat.request.QChatEnterServerAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeChannelRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeAsVisitorRequest;
import com.netease.nimlib.qchat.request.QChatSubscribeServerRequest;
import com.netease.nimlib.qchat.response2.EnterServerAsVisitorResponse;
import com.netease.nimlib.qchat.response2.BeKickedNotify;
import com.netease.nimlib.qchat.response2.QChatLoginResponse;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.param.QChatEnterServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerAsVisitorParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerAsVisitorResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerResult;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class QChatManager {

    /**
     * Default handler from HandlerProvider, set by start and cleared by stop; login retries and
     * the logout timeout are posted to it, so both rely on start having run.
     */
    private Handler handler;

    /**
     * Created on the first observeForeground(true) and kept afterwards, so the same instance is
     * removed when observing stops.
     */
    private AppForegroundWatcherCompat.Watcher foregroundWatcher;

    /**
     * Created once and kept, so unregistering from AuthServiceObserver passes the very instance
     * that was registered.
     */
    private Observer<StatusCode> onlineStatusObserver;

    /**
     * Non-null only between startConnectivityWatcher and stopConnectivityWatcher; while it exists
     * isNetworkAvailable asks it instead of the system.
     */
    private ConnectivityMonitor connectivityWatcher;

    /**
     * Drives login, logout and the session on the link; start hands it the link connector and stop
     * destroys it.
     */
    private QChatAuthManager requestManager = new QChatAuthManager();

    /**
     * Runs link state changes and failed-request handling off the link's callback thread; started
     * in start and shut down in stop.
     */
    private TaskExecutor miscExecutor = new TaskExecutor("QChatCore-MISC", TaskExecutor.defaultConfig, false);

    /**
     * Owns the link; its listener turns link events into login steps and forwards incoming packets
     * for dispatch.
     */
    private QChatLinkConnector connectionManager = new QChatLinkConnector(new QChatLinkConnector.LinkListener() {

        @Override
        public void onStateChanged(int status) {
            // Handled on the misc executor, and any Throwable from the login flow is caught and
            // only logged, so it is not thrown back into the executor's task.
            miscExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // true marks the link itself as the source, which only changes the log
                        // line in onConnectionChange; the auth-manager step is the same.
                        onConnectionChange(status, true);
                    } catch (Throwable e) {
                        NimLog.info("handle connection change error, e=" + (e != null ? e.getMessage() : "null"));
                    }
                }
            });
        }

        @Override
        public void onPacketReceived(PacketHeader header, PackReader body) {
            // Packets that arrive after logout (no login cache) are dropped before the dispatcher
            // sees them.
            if (QChatManager.getInstance().isLoggedOut()) {
                return;
            }
            // The dispatcher pairs a reply with its request and hands each packet to its handler.
            dispatchPacket(header, body);
        }

        @Override
        public void onRequestFailed(final int id) {
            // The failed request id goes to the auth manager's onLoginFailed on the misc executor
            // rather than on the link's thread.
            miscExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestManager.onLoginFailed(id);
                }
            });
        }
    });

    public void start(Context context) {
        // Set before anything else, so the handler exists before login activity can post retries
        // or timeouts to it.
        handler = HandlerProvider.getInstance().getDefaultHandler();

        miscExecutor.start();
        // The auth manager gets the link connector here; the connector's listener was already
        // built from this manager's fields.
        requestManager.init(context, connectionManager);

        // Both system listeners are registered only after the executor and auth manager are ready
        // for the events they forward.
        observeForeground(true);
        observeOnlineStatus2(true);

        NimLog.info("qchat startup");
    }

    public void stop() {
        // The auth manager is destroyed first, then reset clears login state, cache and link and
        // stops the connectivity watcher, before the system listeners are removed.
        requestManager.destroy();
        // status
        reset();
        // sys listeners
        observeForeground(false);
        observeOnlineStatus2(false);

        // Cleared only after reset, because resetState may still remove a pending logout timeout
        // through this handler.
        handler = null;

        miscExecutor.shutdown();
        NimLog.info("qchat shutdown");
    }

    //------------------------ login ------------------------

    public void enter(Transaction callback, QChatLoginParam param) {
        // A null or invalid param is rejected before any state changes, so a failed call leaves an
        // existing session untouched.
        if (param == null || !param.isValid()) {
            throw new IllegalArgumentException("QChatLoginParam is invalid!");
        }

        // reset before request
        final boolean enterBefore = QChatLoginState.getInstance().hasLoginCache();
        // A previous login leaves a cache behind; it is torn down with reauth true, which keeps
        // the connectivity watcher running, before the new login starts.
        if (enterBefore) {
            NimLog.info("reset qchat before enter");
            resetState(true);
        }

        // The transaction is answered later, in onEnterResult, once the enter attempt finishes.
        requestManager.login(param, callback);
    }

    public void handlePush(Response push) {
        // Pushed responses take the same path as login responses in the auth manager.
        requestManager.onLoginResponse(push);
    }

    /**
     * Called when an enter attempt finishes. With no pending transaction the login was automatic,
     * so cached subscriptions and visitor entries are replayed; otherwise the transaction is
     * either retried or answered, and isReplied keeps an already answered one from being answered
     * again.
     */
    void onEnterResult(final int requestCode, final StatusCode status, final QChatLoginResponse result) {
        final Transaction callback = QChatLoginState.getInstance().getConnection();
        if (callback == null) {
            // 将自动登录情况下添加的订阅集合在登录完成后执行订阅
            autoSubscribeServers();
            autoSubscribeChannels();
            // Visitor entry is replayed last; visitor server and channel subscriptions follow only
            // from its response, in enterServersAsVisitor.
            autoEnterServers();
        } else if (!QChatLoginState.getInstance().isReplied()) {
            // && binds tighter than ||, so 415 or 408 retry only while the retry count is above
            // zero, while 399 or 398 retry at zero too. Example: a 408 with count 0 falls through
            // and is answered, but a 398 with count 0 is retried.
            if ((requestCode == 415 || requestCode == 408) && QChatLoginState.getInstance().getRetryCount() > 0
                    || (requestCode == 399 || requestCode == 398) && QChatLoginState.getInstance().getRetryCount() >= 0) {

                // Every retry code waits 100 ms except 398, which gets its own delay below.
                long delay = 100;
                if (requestCode == 398) {
                    // 398 waits 5000 ms plus a random 0 to 9999 ms, so between 5000 and 14999 ms,
                    // which keeps clients answered with the same code from retrying at the same
                    // moment.
                    delay = 5 * 1000 + new Random().nextInt(10 * 1000);
                    NimLog.warn(String.format("enter qchat with %s, reconnectDelay is %s", requestCode, delay));
                } else if (requestCode == 399) {
                    // 399 is reported to LinkMonitor before the retry is scheduled.
                    LinkMonitor.getInstance().onEnterRejected();
                }
                // The param is read before prepareRetry changes the login state, so the retry
                // reuses the same login param.
                final QChatLoginParam param = QChatLoginState.getInstance().getLoginParam();
                QChatLoginState.getInstance().prepareRetry();
                // The retry runs enter again with the same transaction, so its reset-before-enter
                // step applies to the retry as well.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NimLog.info("retry enter qchat");
                        try {
                            enter(callback, param);
                        } catch (Throwable e) {
                            // If enter throws, as it does for an invalid param, the exception goes
                            // to the caller's transaction and the stored callbacks are cleared, as
                            // after a normal reply.
                            callback.setException(e).submit();
                            QChatLoginState.getInstance().clearCallbacks();
                        }
                    }
                }, delay);
                // Returning skips the reply below: the transaction stays pending until a later
                // attempt answers it.
                return;
            }
            NimLog.info(String.format("reply enter qchat result, code %s status %s", requestCode, status));
            // Only 200 carries a result, built from the response's current and other clients;
            // every other code is replied with the code alone.
            if (requestCode == 200) {
                callback.setResultCode(requestCode).setResult(new QChatLoginResult(result.getCurrentClient(), result.getOtherClients())).submit();
            } else {
                callback.setResultCode(requestCode).submit();
            }
            // Clearing the callbacks ends the pending login after exactly one reply.
            QChatLoginState.getInstance().clearCallbacks();
        }
    }

    /**
     * Replays cached visitor server entries, at most 10 ids per request.
     */
    private void autoEnterServers() {
        List<Long> list = QChatCache.getInstance().getEnterServerAsVisitorIds();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        int max = 10;
        if (list.size() <= max) {
            NimLog.info("QChatCore auto start enterServerAsVisitor size < MAX_SUBSCRIBE_LIMIT");
            enterServersAsVisitor(list);
        } else {
            NimLog.info(String.format("QChatCore auto start enterServerAsVisitor size = %d", list.size()));
            // Example: 23 ids give pageCount 2 and lastNum 3, so pages [0,10), [10,20) and
            // [20,23); exactly 20 ids give lastNum 0 and no extra page, and 10 or fewer take the
            // single-request branch above.
            int pageCount = list.size() / max;
            int lastNum = list.size() % max;
            for (int i = 0; i < pageCount; i++) {
                List<Long> filterList = list.subList(i * max, i * max + max);
                enterServersAsVisitor(filterList);
            }
            if (lastNum > 0) {
                List<Long> filterList = list.subList(pageCount * max, pageCount * max + lastNum);
                enterServersAsVisitor(filterList);
            }
        }
    }

    /**
     * Subscribes cached visitor channels, but only those whose server id is among enterServerIds,
     * the servers just entered; null entries are skipped and pages hold up to 100.
     */
    private void autoSubscribeChannelsAsVisitor(List<Long> enterServerIds) {
        if (CollectionUtils.isEmpty(enterServerIds)) {
            return;
        }
        List<QChatChannelIdInfo> list = QChatCache.getInstance().getChannelAsVisitorInfos();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<QChatChannelIdInfo> filter = new ArrayList<>();
        for (QChatChannelIdInfo item : list) {
            if (item != null && enterServerIds.contains(item.getServerId())) {
                filter.add(item);
            }
        }
        if (CollectionUtils.isEmpty(filter)) {
            return;
        }
        int max = 100;
        if (filter.size() <= max) {
            NimLog.info("QChatCore auto start subscribeChannelAsVisitor size < MAX_SUBSCRIBE_LIMIT");
            subscribeChannelsAsVisitor(filter);
        } else {
            NimLog.info(String.format("QChatCore auto start subscribeChannelAsVisitor size = %d", filter.size()));
            // Example: 250 matching channels give two pages of 100 and a last page of 50.
            int pageCount = filter.size() / max;
            int lastNum = filter.size() % max;
            for (int i = 0; i < pageCount; i++) {
                List<QChatChannelIdInfo> filterList = filter.subList(i * max, i * max + max);
                subscribeChannelsAsVisitor(filterList);
            }
            if (lastNum > 0) {
                List<QChatChannelIdInfo> filterList = filter.subList(pageCount * max, pageCount * max + lastNum);
                subscribeChannelsAsVisitor(filterList);
            }
        }
    }

    /**
     * Same filtering for visitor server subscriptions: only cached ids also found in
     * enterServerIds are sent, up to 100 per request.
     */
    private void autoSubscribeServersAsVisitor(List<Long> enterServerIds) {
        if (CollectionUtils.isEmpty(enterServerIds)) {
            return;
        }
        List<Long> list = QChatCache.getInstance().getServerAsVisitorIds();
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        List<Long> filter = new ArrayList<>();
        for (Long item : list) {
            if (enterServerIds.contains(item)) {
                filter.add(item);
            }
        }
        if (CollectionUtils.isEmpty(filter)) {
            return;
        }
        int max = 100;
        if (filter.size() <= max) {
            NimLog.info("QChatCore auto start subscribeServerAsVisitor size < MAX_SUBSCRIBE_LIMIT");
            subscribeServersAsVisitor(filter);
        } else {
            NimLog.info(String.format("QChatCore auto start subscribeServerAsVisitor size = %d", filter.size()));
            int pageCount = filter.size() / max;
            int lastNum = filter.size() % max;
            for (int i = 0; i < pageCount; i++) {
                List<Long> filterList = filter.subList(i * max, i * max + max);
                subscribeServersAsVisitor(filterList);
            }
            if (lastNum > 0) {
                List<Long> filterList = filter.subList(pageCount * max, pageCount * max + lastNum);
                subscribeServersAsVisitor(filterList);
            }
        }
    }

    /**
     * Enters the servers as visitor with a RequestTask so the response can be inspected; visitor
     * subscriptions for these servers are sent only after a successful reply.
     */
    private void enterServersAsVisitor(final List<Long> serverIdList) {
        if (CollectionUtils.isEmpty(serverIdList)) {
            return;
        }
        NimLog.info(String.format("QChatCore auto enterServerAsVisitor size = %d", serverIdList.size()));
        final QChatEnterServerAsVisitorParam param = new QChatEnterServerAsVisitorParam(serverIdList);
        QChatEnterServerAsVisitorRequest request = new QChatEnterServerAsVisitorRequest(param.getServerIds());
        sendPacket(request, new RequestTask(request) {
            @Override
            public void onResponse(Response response) {
                // On failure nothing is subscribed and the cache is left as it is; the code is
                // only logged.
                if (!response.isSuccess()) {
                    NimLog.info(String.format("QChatCore auto enterServerAsVisitor failed,error code = %d", response.getResCode()));
                    return;
                }
                EnterServerAsVisitorResponse enterResult = (EnterServerAsVisitorResponse) response;
                List<Long> filterList;
                if (CollectionUtils.isEmpty(enterResult.getAccountIds())) {
                    // 没有跳过订阅的 serverid，订阅成功
                    filterList = serverIdList;
                } else {
                    // 过滤掉失败的 serverid，剩下的继续订阅
                    filterList = new ArrayList<>(serverIdList);
                    // The ids from getAccountIds are removed from a copy, leaving serverIdList
                    // unchanged. Example: sent [1,2,3] and returned [2] leave [1,3] to subscribe.
                    filterList.removeAll(enterResult.getAccountIds());
                }
                // Both calls get the same remaining ids, and each filters its own cached entries
                // against them.
                autoSubscribeServersAsVisitor(filterList);
                autoSubscribeChannelsAsVisitor(filterList);
            }
        });
    }

    /**
     * Sent through sendRequest with no task, so the reply is never inspected here and the returned
     * boolean is ignored.
     */
    private void subscribeServersAsVisitor(final List<Long> serverIds) {
        NimLog.info(String.format("QChatCore auto subscribeServerAsVisitor size = %d", serverIds.size()));
        final QChatSubscribeServerAsVisitorParam param = new QChatSubscribeServerAsVisitorParam(QChatSubscribeOperateType.SUB, serverIds);
        sendRequest(QChatSubscribeAsVisitorRequest.ofServers(param.getOperateType(), param.getServerIds()));
    }

    /**
     * Sends a visitor SUB for this page of channels, again without a task or result check.
     */
    private void subscribeChannelsAsVisitor(final List<QChatChannelIdInfo> channelIdInfos) {
        NimLog.info(String.format("QChatCore auto subscribeChannelAsVisitor size = %d", channelIdInfos.size()));
        final QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.SUB, channelIdInfos);
        sendRequest(QChatSubscribeAsVisitorRequest.ofChannels(param.getOperateType(), param.getChannelIdInfos()));
    }

    /**
     * Replays cached channel subscriptions after an automatic login, separately for each subscribe
     * type because each request carries one type. Null or empty sets are skipped, and each set is
     * copied into a list so it can be paged by 100.
     */
    private void autoSubscribeChannels() {
        for (Map.Entry<QChatSubscribeType, Set<QChatChannelIdInfo>> item : QChatCache.getInstance().getChannelSubscriptions().entrySet()) {
            if (item.getValue() == null) {
                continue;
            }
            List<QChatChannelIdInfo> list = new ArrayList<>(item.getValue());
            if (list.size() == 0) {
                continue;
            }
            int max = 100;
            if (list.size() <= max) {
                NimLog.info(String.format("QChatCore auto start subscribeChannel type = %s, size < MAX_SUBSCRIBE_LIMIT", item.getKey()));
                subscribeChannels(item.getKey(), list);
            } else {
                NimLog.info(String.format("QChatCore auto start subscribeChannel type = %s, size = %d", item.getKey(), list.size()));
                int pageCount = list.size() / max;
                int lastNum = list.size() % max;
                for (int i = 0; i < pageCount; i++) {
                    List<QChatChannelIdInfo> filterList = list.subList(i * max, i * max + max);
                    subscribeChannels(item.getKey(), filterList);
                }
                if (lastNum > 0) {
                    List<QChatChannelIdInfo> filterList = list.subList(pageCount * max, pageCount * max + lastNum);
                    subscribeChannels(item.getKey(), filterList);
                }
            }
        }
    }

    /**
     * Same replay for cached server subscriptions, grouped by type and paged by 100.
     */
    private void autoSubscribeServers() {
        for (Map.Entry<QChatSubscribeType, Set<Long>> item : QChatCache.getInstance().getServerSubscriptions().entrySet()) {
            if (item.getValue() == null) {
                continue;
            }
            List<Long> list = new ArrayList<>(item.getValue());
            if (list.size() == 0) {
                continue;
            }
            int max = 100;
            if (list.size() <= max) {
                NimLog.info(String.format("QChatCore auto subscribeServer type = %s, size < MAX_SUBSCRIBE_LIMIT", item.getKey()));
                subscribeServers(item.getKey(), list);
            } else {
                NimLog.info(String.format("QChatCore auto subscribeServer type = %s, size = %d", item.getKey(), list.size()));
                int pageCount = list.size() / max;
                int lastNum = list.size() % max;
                for (int i = 0; i < pageCount; i++) {
                    List<Long> filterList = list.subList(i * max, i * max + max);
                    subscribeServers(item.getKey(), filterList);
                }
                if (lastNum > 0) {
                    List<Long> filterList = list.subList(pageCount * max, pageCount * max + lastNum);
                    subscribeServers(item.getKey(), filterList);
                }
            }
        }
    }

    /**
     * One SUB request per call; the type from the cache entry is reused, so each server is
     * subscribed again under the type it had.
     */
    private void subscribeServers(final QChatSubscribeType type, final List<Long> serverIdList) {
        NimLog.info(String.format("QChatCore auto subscribeServer type = %s, size = %d", type, serverIdList.size()));
        final QChatSubscribeServerParam param = new QChatSubscribeServerParam(type, QChatSubscribeOperateType.SUB, serverIdList);
        sendRequest(new QChatSubscribeServerRequest(param.getType(), param.getOperateType(), param.getServerIds()));
    }

    /**
     * One SUB request per call for one type, mirroring subscribeServers for channels.
     */
    private void subscribeChannels(final QChatSubscribeType type, final List<QChatChannelIdInfo> channelIdInfos) {
        NimLog.info(String.format("QChatCore auto subscribeChannel type = %s, size = %d", type, channelIdInfos.size()));
        final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(type, QChatSubscribeOperateType.SUB, channelIdInfos);
        sendRequest(new QChatSubscribeChannelRequest(param.getType(), param.getOperateType(), param.getChannelIdInfos()));
    }

    /**
     * Removes the server's subscription and all its channel subscriptions from the cache, then
     * sends UN_SUB through the public service APIs; results are only logged.
     */
    public void unsubscribeServer(Long serverId) {
        // A null type means the server had no cached subscription, so no server UN_SUB is sent,
        // but the channel cleanup below still runs.
        QChatSubscribeType serverSubscribeType = QChatCache.getInstance().removeServerSubscription(serverId, true);
        NimLog.info("QChatCore auto unSub server: serverId = " + serverId + ",serverSubscribeType = " + serverSubscribeType);
        if (serverSubscribeType != null) {
            List<Long> serverIds = new ArrayList<>();
            serverIds.add(serverId);
            final QChatSubscribeServerParam param = new QChatSubscribeServerParam(serverSubscribeType, QChatSubscribeOperateType.UN_SUB, serverIds);
            QChatServerService service = NIMClient.getService(QChatServerService.class);
            service.subscribeServer(param).setCallback(new RequestCallbackWrapper<QChatSubscribeServerResult>() {
                @Override
                public void onResult(int code, QChatSubscribeServerResult result, Throwable exception) {
                    NimLog.info("QChatCore auto unSub server result = " + code);
                }
            });
        }

        // 解除频道订阅
        Map<QChatSubscribeType, List<QChatChannelIdInfo>> channelSubscribeList = QChatCache.getInstance().removeChannelSubscriptions(serverId, true);
        NimLog.info("QChatCore auto unSub channel = " + channelSubscribeList);
        QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
        // One group per subscribe type, each split into requests of at most 100 channels, as on
        // the subscribe path.
        for (Map.Entry<QChatSubscribeType, List<QChatChannelIdInfo>> item : channelSubscribeList.entrySet()) {
            List<QChatChannelIdInfo> unsubChannelList = new ArrayList<>(item.getValue());
            int max = 100;
            if (unsubChannelList.size() <= max) {
                NimLog.info(String.format("QChatCore auto unSub channel type = %s, size < MAX_SUBSCRIBE_LIMIT", item.getKey()));
                // This branch sends a fresh copy of the whole set, which holds the same entries as
                // unsubChannelList.
                final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(item.getKey(), QChatSubscribeOperateType.UN_SUB, new ArrayList<>(item.getValue()));
                channelService.subscribeChannel(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelResult>() {
                    @Override
                    public void onResult(int code, QChatSubscribeChannelResult result, Throwable exception) {
                        NimLog.info("QChatCore auto unSub channel "+ param.getChannelIdInfos() + ",subscribeType " + param.getType() +",result = " + code);
                    }
                });
            } else {
                NimLog.info(String.format("QChatCore auto unSub channel type = %s, size = %d", item.getKey(), unsubChannelList.size()));
                // Example: 130 channels of one type give one request of 100 and one of 30.
                int pageCount = unsubChannelList.size() / max;
                int lastNum = unsubChannelList.size() % max;
                for (int i = 0; i < pageCount; i++) {
                    List<QChatChannelIdInfo> filterList = unsubChannelList.subList(i * max, i * max + max);
                    final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(item.getKey(), QChatSubscribeOperateType.UN_SUB, filterList);
                    channelService.subscribeChannel(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelResult>() {
                        @Override
                        public void onResult(int code, QChatSubscribeChannelResult result, Throwable exception) {
                            NimLog.info("QChatCore auto unSub channel "+ param.getChannelIdInfos() + ",subscribeType " + param.getType() +",result = " + code);
                        }
                    });
                }
                if (lastNum > 0) {
                    List<QChatChannelIdInfo> filterList = unsubChannelList.subList(pageCount * max, pageCount * max + lastNum);
                    final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(item.getKey(), QChatSubscribeOperateType.UN_SUB, filterList);
                    channelService.subscribeChannel(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelResult>() {
                        @Override
                        public void onResult(int code, QChatSubscribeChannelResult result, Throwable exception) {
                            NimLog.info("QChatCore auto unSub channel "+ param.getChannelIdInfos() + ",subscribeType " + param.getType() +",result = " + code);
                        }
                    });
                }
            }
        }
    }

    public void unsubscribeChannel(Long serverId, Long channelId) {
        // Returns the channel together with every type it was subscribed under, or null when
        // nothing was cached for it.
        Pair<QChatChannelIdInfo, List<QChatSubscribeType>> unsubChannel = QChatCache.getInstance().removeChannelSubscription(serverId, channelId, true);
        NimLog.info("QChatCore auto unSub channel = " + unsubChannel);
        if (unsubChannel != null) {
            QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
            List<QChatChannelIdInfo> channelIdInfos = new ArrayList<>();
            channelIdInfos.add(unsubChannel.first);
            // One UN_SUB per type, all sharing the same one-element list.
            for (QChatSubscribeType type : unsubChannel.second) {
                final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(type, QChatSubscribeOperateType.UN_SUB, channelIdInfos);
                channelService.subscribeChannel(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelResult>() {
                    @Override
                    public void onResult(int code, QChatSubscribeChannelResult result, Throwable exception) {
                        NimLog.info("QChatCore auto unSub channel "+ param.getChannelIdInfos() + ",subscribeType " + param.getType() +",result = " + code);
                    }
                });
            }
        }
    }

    public void unsubscribeServersAsVisitor(List<Long> serverIds) {
        // Only ids the cache actually held come back, and they go out together in one UN_SUB
        // without paging.
        List<Long> serverIdList = QChatCache.getInstance().removeServersAsVisitor(serverIds);
        NimLog.info("QChatCore auto unSub server: serverIds = " + serverIds + ",subscribeServerAsVisitorCache = " + serverIdList);
        if (CollectionUtils.isNotEmpty(serverIdList)) {
            final QChatSubscribeServerAsVisitorParam param = new QChatSubscribeServerAsVisitorParam(QChatSubscribeOperateType.UN_SUB, serverIdList);
            QChatServerService service = NIMClient.getService(QChatServerService.class);
            service.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeServerAsVisitorResult>() {
                @Override
                public void onResult(int code, QChatSubscribeServerAsVisitorResult result, Throwable exception) {
                    NimLog.info("QChatCore auto unSub server as visitor result = " + code);
                }
            });
        }

        // Channels are removed for all requested serverIds, not only those returned above, so
        // channel cleanup runs even when no server was cached.
        Set<QChatChannelIdInfo> unsubChannelList = QChatCache.getInstance().removeChannelsAsVisitor(serverIds);
        NimLog.info("QChatCore auto unSub channel as visitor = " + unsubChannelList);
        if (CollectionUtils.isEmpty(unsubChannelList)) {
            return;
        }
        QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
        // Channel UN_SUB requests are paged by 100, like the subscribe path.
        int max = 100;
        List<QChatChannelIdInfo> unsubChannelIdInfos = new ArrayList<>(unsubChannelList);
        if (unsubChannelIdInfos.size() <= max) {
            NimLog.info("QChatCore auto unSub channel as visitor size < MAX_SUBSCRIBE_LIMIT");
            final QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, unsubChannelIdInfos);
            channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                @Override
                public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                    NimLog.info("QChatCore auto unSub channel as visitor"+ param.getChannelIdInfos() +",result = " + code);
                }
            });
        } else {
            NimLog.info(String.format("QChatCore auto unSub channel as visitor size = %d", unsubChannelIdInfos.size()));
            int pageCount = unsubChannelIdInfos.size() / max;
            int lastNum = unsubChannelIdInfos.size() % max;
            for (int i = 0; i < pageCount; i++) {
                List<QChatChannelIdInfo> filterList = unsubChannelIdInfos.subList(i * max, i * max + max);
                final QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, filterList);
                channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                    @Override
                    public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                        NimLog.info("QChatCore auto unSub channel "+ param.getChannelIdInfos() +",result = " + code);
                    }
                });
            }
            if (lastNum > 0) {
                List<QChatChannelIdInfo> filterList = unsubChannelIdInfos.subList(pageCount * max, pageCount * max + lastNum);
                final QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, filterList);
                channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
                    @Override
                    public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                        NimLog.info("QChatCore auto unSub channel "+ param.getChannelIdInfos() +",result = " + code);
                    }
                });
            }
        }
    }

    public void unsubscribeChannelAsVisitor(Long serverId, Long channelId) {
        // Null ids return early before the cache is touched.
        if (serverId == null || channelId == null) {
            return;
        }
        QChatChannelIdInfo channelIdInfo = new QChatChannelIdInfo(serverId, channelId);
        // Only a channel that was cached leads to an UN_SUB, so calling twice for the same channel
        // sends at most one request.
        boolean isSub = QChatCache.getInstance().removeChannelAsVisitor(channelIdInfo);
        if (!isSub) {
            return;
        }
        NimLog.info("QChatCore auto unSub channel as visitor = " + channelIdInfo);
        List<QChatChannelIdInfo> channelIdInfos = new ArrayList<>();
        channelIdInfos.add(channelIdInfo);
        final QChatSubscribeChannelAsVisitorParam param = new QChatSubscribeChannelAsVisitorParam(QChatSubscribeOperateType.UN_SUB, channelIdInfos);
        QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
        channelService.subscribeAsVisitor(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelAsVisitorResult>() {
            @Override
            public void onResult(int code, QChatSubscribeChannelAsVisitorResult result, Throwable exception) {
                NimLog.info("QChatCore auto unSub channel as visitor "+ param.getChannelIdInfos() +",result = " + code);
            }
        });
    }

    /**
     * A kick is handled like a full local reset: state, cache and link are cleared and the
     * connectivity watcher is stopped; no transaction is answered here.
     */
    public void onKickOut(BeKickedNotify kickOut) {
        reset();
        NimLog.warn(String.format("on qchat kick out: %s", kickOut));
    }

    public void logout(Transaction callback) {
        // Without a login cache there is nothing to log out from, so a non-null callback gets 200
        // at once and no request is sent.
        if (!QChatLoginState.getInstance().hasLoginCache()) {
            NimLog.info("logout qchat return, as cache is empty");
            if (callback != null) {
                callback.setResultCode(200).submit();
            }
            return;
        }
        NimLog.info("logout qchat");
        // An earlier logout's timeout is removed so only the newest one can fire.
        final Runnable timer = QChatLoginState.getInstance().getTimeoutTask();
        if (timer != null) {
            handler.removeCallbacks(timer);
        }
        // If the logout is not finished within 5000 ms, onLogout(408) completes it locally.
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                NimLog.info("on logout qchat timeout");
                onLogout(408);
            }
        };
        // The timeout and callback are stored before the request goes out, so onLogout and
        // resetState can find them when the logout completes.
        QChatLoginState.getInstance().setTimeoutTask(timeout);
        QChatLoginState.getInstance().setSecondaryConnection(callback);
        requestManager.sendLogoutRequest();
        handler.postDelayed(timeout, 5 * 1000);
    }

    /**
     * The timeout calls this with 408. State is reset without reauth, then the callback stored by
     * logout, if still present, receives reasonCode.
     */
    public void onLogout(int reasonCode) {
        NimLog.info("on logout qchat");
        resetState(false);
        Transaction callback = QChatLoginState.getInstance().getSecondaryConnection();
        if (callback != null) {
            callback.setResultCode(reasonCode).submit();
            QChatLoginState.getInstance().clearCallbacks();
            // LOGOUT is announced only when a callback was found, so this path sends no status
            // event without one.
            QChatObserverNotifier.notifyStatusChange(new QChatStatusChangeEventImpl(StatusCode.LOGOUT));
        }
    }

    /**
     * Full reset that also stops the connectivity watcher; enter uses resetState(true) instead to
     * keep it.
     */
    void reset() {
        resetState(false);
    }

    /**
     * Tear-down order: first stop NIM status events from calling onLogined and reconnecting, then
     * drop pending sessions and requests, cancel the logout timeout, and clear the stores. The
     * link is reset last, and the NIM status events are observed again afterwards.
     */
    private void resetState(boolean reauth) {
        observeOnlineStatus2(false);
        // Cancels the auth manager's own timeout; the logout timeout is a separate Runnable on the
        // handler, removed next.
        requestManager.cancelTimeout();
        // 清理超时
        Runnable timeout = QChatLoginState.getInstance().getTimeoutTask();
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
        QChatLoginState.getInstance().reset();
        QChatCache.getInstance().clear();
        // The param is read after the reset. closeDatabase runs when the cache is open
        // and the param is null or its account differs from the cached account.
        final QChatLoginParam param = QChatLoginState.getInstance().getLoginParam();
        if (QChatCache.getInstance().isOpen() && (param == null || !TextUtils.equals(param.getAccount(), QChatCache.getInstance().getAccount()))) {
            requestManager.closeDatabase();
        }
        // The link client is closed whether or not reauth is set.
        connectionManager.closeClient();

        // With reauth the connectivity watcher survives, so a NETWORK_AVAILABLE event can still
        // reconnect for the new login.
        if (!reauth) {
            NimLog.info("stopConnectivityWatcher");
            stopConnectivityWatcher();
        }
        // Re-registers the same observer instance, so later NIM status events reach the new
        // session.
        observeOnlineStatus2(true);
    }

    /**
     * Example: LOGINED to LOGINING or CONNECTING is suppressed, while NET_BROKEN to CONNECTING or
     * LOGINING to LOGINED is announced.
     */
    void onStatusChanged(StatusCode prevState, StatusCode state) {
        if ((state == StatusCode.CONNECTING || state == StatusCode.LOGINING) && prevState == StatusCode.LOGINED) {
            // nop, reconnecting from LOGINED is not notified
        } else {
            QChatObserverNotifier.notifyStatusChange(new QChatStatusChangeEventImpl(state));
        }
    }

    //------------------------ basics for requests ------------------------

    public boolean sendRequest(BaseRequest request) {
        return sendPacket(request, null);
    }

    /**
     * One link carries every server's requests here, so the server id picks nothing.
     */
    public boolean sendRequestToServer(long serverId, BaseRequest request) {
        return sendPacket(request, null);
    }

    /**
     * Skips the LOGINED check: the request is queued in any state, and only a dispatcher exception
     * makes it answer 1000 to the request's transaction.
     */
    public boolean trySendRequest(BaseRequest request) {
        boolean res = enqueueRequest(request);
        if (!res) {
            reply(request, null, (short) 1000);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Turns an exception from RequestDispatcher.send into a logged error and a false result
     * instead of letting it propagate.
     */
    boolean enqueueRequest(BaseRequest request) {
        try {
            RequestDispatcher.getInstance().send(request);
        } catch (Exception e) {
            NimLog.error("send qchat request exception " + e, e);
            return false;
        }
        return true;
    }

    /**
     * Sends the request, with its task when it has one, only when LOGINED. Not being LOGINED is
     * answered with 415, a failed send with 1000.
     */
    public boolean sendPacket(BaseRequest request, RequestTask task) {
        // A null request returns false with no reply, since reply needs its service and command
        // ids.
        if (request == null) {
            return false;
        }
        // try send
        boolean logined = (QChatLoginState.getInstance().getStatus() == StatusCode.LOGINED);
        // Example outcomes: not LOGINED gives false and a 415 reply; LOGINED with enqueue throwing
        // gives false and 1000; LOGINED otherwise gives true and no reply.
        boolean res = logined;
        // only sent while logged in; a failed send is answered at once
        if (logined && task != null) {
            // A task goes to the dispatcher directly, outside enqueueRequest's catch, and res
            // stays true.
            RequestDispatcher.getInstance().send(task);
        } else if (logined && !getInstance().enqueueRequest(request)) {
            res = false;
            reply(request, task, (short) 1000);
        }
        if (!logined) {
            reply(request, task, (short) 415);
        }
        return res;
    }

    /**
     * Answers a request that went nowhere with the code, as a reply would: its task, or else its
     * caller.
     */
    private void reply(BaseRequest request, RequestTask task, short code) {
        // The header carries the request's service and command ids, so the task or transaction
        // sees it like a real reply; with neither present the code goes nowhere.
        PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId());
        header.setResCode(code);
        if (task != null) {
            task.onResponse(new Response(header));
        } else if (request.getTransaction() != null) {
            request.getTransaction().setResultCode(code).submit();
        }
    }

    //------------------------ basics for responses ------------------------

    public BaseRequest findRequest(Response response) {
        // Lets response handlers look up the request a reply belongs to in RequestDispatcher.
        return RequestDispatcher.getInstance().findRequest(response);
    }

    private boolean isLoggedOut() {
        // True when QChatLoginState keeps no login cache; the link listener uses it to drop
        // packets before dispatch.
        boolean loggedOut = !QChatLoginState.getInstance().hasLoginCache();
        if (loggedOut) {
            return true;
        }
        return false;
    }

    public void dispatchPacket(PacketHeader header, PackReader body) {
        // The dispatcher pairs replies with pending requests and routes each packet.
        RequestDispatcher.getInstance().onPacket(header, body);
    }

    //------------------------ state watchers ------------------------

    private void observeOnlineStatus2(boolean enable) {
        // The observer is built once and kept, so disabling passes the same instance that was
        // registered; disabling before any enable does nothing.
        if (enable && onlineStatusObserver == null) {
            onlineStatusObserver = new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    // LOGINED reconnects the QChat link and NET_BROKEN pauses it; no other code
                    // leads to an action.
                    if (code == StatusCode.LOGINED) {
                        onLogined();
                    } else if (code == StatusCode.NET_BROKEN) {
                        onNetworkBroken();
                    } else if (code.wontAutoLogin()) {
                    }
                }
            };
        }
        if (onlineStatusObserver != null) {
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, enable);
        }
    }

    private void onNetworkBroken() {
        // Pauses the link and reports BROKEN with fromLink false, which runs the same auth-manager
        // step as a link drop but directly on the calling thread rather than the misc executor.
        connectionManager.pauseClient();
        onConnectionChange(0 /* BROKEN */, false);
    }

    private void onConnectionChange(int state, boolean fromLink) {
        // Only 0 and 2 are acted on; any other state value passes through the switch with no
        // effect.
        switch (state) {
            case 0: { // BROKEN
                if (fromLink) {
                    NimLog.info("on qchat connection broken as link DISCONNECTED");
                } else {
                    NimLog.info("on qchat connection broken as system network UNAVAILABLE");
                }
                requestManager.onConnectionBroken();
                break;
            }
            case 2: { // CONNECTED
                NimLog.info("on qchat link CONNECTED");
                // A connected link hands control back to the auth manager's resumeLogin.
                requestManager.resumeLogin();
                break;
            }
        }
    }

    private void onLogined() {
        // Flags the login state for reconnect before asking the link to reconnect; runs on NIM
        // LOGINED and on NETWORK_AVAILABLE from the connectivity watcher.
        QChatLoginState.getInstance().markNeedReconnect();
        connectionManager.reconnect();
    }

    private void observeForeground(boolean enable) {
        // Enabling adds the watcher on each call, building it only the first time; disabling
        // removes that same instance.
        if (enable) {
            if (foregroundWatcher == null) {
                foregroundWatcher = new AppForegroundWatcherCompat.Watcher() {
                    @Override
                    public void onForeground() {
                        QChatManager.getInstance().setForeground(true);
                    }

                    @Override
                    public void onBackground() {
                        QChatManager.getInstance().setForeground(false);
                    }
                };
            }
            AppForegroundWatcherCompat.addWatcher(foregroundWatcher);
        } else {
            AppForegroundWatcherCompat.removeWatcher(foregroundWatcher);
        }
    }

    void setForeground(boolean fg) {
        // Only a LOGINED session reports the change; the request carries !fg, so moving to the
        // background sends true. Outside LOGINED the change is neither sent nor queued.
        if (QChatLoginState.getInstance().getStatus() == StatusCode.LOGINED) {
            getInstance().sendRequest(new QChatUpdateAppBackgroundRequest(!fg, 0));
        }
    }

    void startConnectivityWatcher() {
        // Started once; later calls do nothing until stopConnectivityWatcher clears the field.
        if (connectivityWatcher == null) {
            connectivityWatcher = new ConnectivityMonitor(NimConfig.getContext(), state -> {
                // Only NETWORK_AVAILABLE acts, calling onLogined to reconnect the link; other
                // states are ignored.
                switch (state) {
                    case NETWORK_AVAILABLE: {
                        onLogined();
                        break;
                    }
                }
            });
            connectivityWatcher.start();
            NimLog.info("start connectivity watcher in INDEPENDENT mode");
        }
    }

    private void stopConnectivityWatcher() {
        if (connectivityWatcher != null) {
            connectivityWatcher.stop();
            // Nulled so a later startConnectivityWatcher builds and starts a fresh monitor.
            connectivityWatcher = null;
            NimLog.info("stop connectivity watcher in INDEPENDENT mode");
        }
    }

    public boolean isNetworkAvailable() {
        // Uses the running watcher's view when there is one, otherwise asks the system through
        // NetworkUtil.
        if (connectivityWatcher != null) {
            return connectivityWatcher.isConnected();
        }
        return NetworkUtil.isNetworkAvailable(NimConfig.getContext());
    }

    public void refreshSession() {
        // Reconnects the auth manager's session with the app key stored in QChatLoginState.
        requestManager.connect(QChatLoginState.getInstance().getAppKey());
    }

    //------------------------ instance ------------------------

    public static QChatManager getInstance() {
        // The holder class is initialized on the first call, which creates the one instance; the
        // JVM runs that class initialization only once.
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {

        public static final QChatManager instance = new QChatManager();
    }
}
