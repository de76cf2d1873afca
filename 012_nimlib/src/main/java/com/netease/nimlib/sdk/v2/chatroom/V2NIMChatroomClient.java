/*
 * Keeps a class-wide registry of chatroom clients keyed by an integer id, where each client drives
 * a V2ChatroomCore that performs the actual room login and exit. Three service objects are created
 * once per client, and refreshChatroomCore points them and the AttachmentCache entry at each new
 * core. The service getters lazily wrap those fixed objects in proxies from MultiProxyFactory, so
 * the proxies are never rebuilt when the core changes. Login state changes come back through
 * stateMachineCallback, which replaces the core when the login info changes and releases it on
 * logout. Most public methods report start and finish to ApiReporter under one trace id.
 */
package com.netease.nimlib.sdk.v2.chatroom;

import android.content.Context;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.BizManager;
import com.netease.nimlib.coexist.report.ApiReporter;
import com.netease.nimlib.coexist.trace.TraceIdProvider;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.coexist.v2.chatroom.AttachmentCache;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.queue.ChatroomQueueServiceImpl;
import com.netease.nimlib.coexist.v2.chatroom.queue.ChatroomServiceImpl;
import com.netease.nimlib.coexist.v2.chatroom.queue.ChatroomStorageService;
import com.netease.nimlib.coexist.v2.storage.RoomDataHelper;
import com.netease.nimlib.coexist.v2.invocation.MultiProxyFactory;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.media.RoomMediaHelper;
import com.netease.nimlib.coexist.v2.report.ChatroomStateReporter;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class V2NIMChatroomClient {

    private static final String TAG = "V2NIMChatroomClient";
    /**
     * Holds every live client by instanceId. Each static method that touches it is synchronized on
     * the class, and the constructor reads it only while newInstance holds that lock, so the id
     * check and the put cannot interleave.
     */
    private static final Map<Integer, V2NIMChatroomClient> chatroomClientMap = new HashMap<>();

    /**
     * Key in chatroomClientMap; it is also handed to the proxy factory, each core and
     * AttachmentCache.
     */
    private final int instanceId;
    private final MultiProxyFactory proxyServiceFactory;
    /**
     * These three objects live as long as the client; only the core they call is swapped, through
     * refreshChatroomCore.
     */
    private final ChatroomServiceImpl chatroomServiceRemote = new ChatroomServiceImpl();
    private final ChatroomQueueServiceImpl chatroomQueueServiceRemote = new ChatroomQueueServiceImpl();
    private final ChatroomStorageService chatroomStorageServiceRemote = new ChatroomStorageService();
    /**
     * Current core. It is set to null by exit and by a logout of this core, and enter builds a new
     * one when it finds null.
     */
    private V2ChatroomCore chatroomCore;
    /**
     * Proxies created on first request by the getters below and then reused.
     */
    private V2NIMChatroomService chatroomService;
    private V2NIMChatroomQueueService chatroomQueueService;
    private V2NIMStorageService chatroomStorageService;

    // 状态机回调
    private final LoginStateMachine.Callback<ChatroomLoginInfo> stateMachineCallback = new LoginStateMachine.Callback<ChatroomLoginInfo>() {
        // Only a V2ChatroomCore argument is acted on; any other object is ignored.
        public void onLogin(Object object) {
            if (object instanceof V2ChatroomCore) {
                ((V2ChatroomCore) object).onLoginSuccess();
            }
        }

        @Override
        public void onLoginInfoChanged(ChatroomLoginInfo oldInfo, ChatroomLoginInfo newInfo, LoginStateMachine<ChatroomLoginInfo> fsm, Object object) {
            NimLog.d(TAG, String.format("onLoginInfoChanged: %s -> %s", oldInfo, newInfo));
            if (object instanceof V2ChatroomCore) {
                ((V2ChatroomCore) object).exitRoom();
                ((V2ChatroomCore) object).shutdown();
            }
            // Inside the anonymous class, this is the callback itself, so the replacement core
            // reports back to the same stateMachineCallback.
            chatroomCore = new V2ChatroomCore(NimConfig.getContext(), instanceId, this);
            refreshChatroomCore(chatroomCore);
            chatroomCore.loginRoom(newInfo.getRoomId(), newInfo.getEnterParams(), newInfo.getSuccessCallback(), newInfo.getFailureCallback());
        }

        // Releases the core's media and data helpers when present, reports the logout only when
        // login info exists, then shuts the core down.
        public void onLogout(Object object) {
            if (object instanceof V2ChatroomCore) {
                V2ChatroomCore rc = (V2ChatroomCore) object;
                NimLog.d(TAG, "onLogout,roomClientId = " + rc.getRoomClientId());
                RoomMediaHelper vc = rc.getRoomMediaHelper();
                if (vc != null) {
                    vc.release();
                }
                RoomDataHelper rv = rc.getRoomDataHelper();
                if (rv != null) {
                    rv.release();
                }
                ChatroomLoginInfo stateInfo = rc.getLoginInfo();
                if (stateInfo != null) {
                    ChatroomStateReporter.reportLogout(rc.getRoomClientId(), stateInfo.getAppKey());
                }
                rc.shutdown();
                // Identity check, so a logout from a core that was already replaced does not clear
                // the newer core.
                if (object == chatroomCore) {
                    chatroomCore = null;
                }
            }
        }
    };

    /**
     * 新建聊天室小客户端实例
     */
    public static synchronized V2NIMChatroomClient newInstance() {
        // The constructor already builds a core, so a fresh instance can take listeners before
        // enter is called.
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "newInstance");
        V2NIMChatroomClient instance = new V2NIMChatroomClient();
        chatroomClientMap.put(instance.getInstanceId(), instance);
        ApiReporter.getInstance().report(reportId, true);
        return instance;
    }

    /**
     * 获取聊天室小客户端实例
     *
     * @param instanceId 小客户端实例 id
     */
    public static synchronized V2NIMChatroomClient getInstance(int instanceId) {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getInstance");
        // Returns null when no client has this id.
        V2NIMChatroomClient instance = chatroomClientMap.get(instanceId);
        ApiReporter.getInstance().report(reportId, true);
        return instance;
    }

    /**
     * 获取所有聊天室小客户端实例列表
     */
    public static synchronized List<V2NIMChatroomClient> getInstanceList() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getInstanceList");
        // A copy, so callers and destroyAll can iterate while entries are removed from the
        // registry.
        ArrayList<V2NIMChatroomClient> instanceList = new ArrayList<>(chatroomClientMap.values());
        ApiReporter.getInstance().report(reportId, true);
        return instanceList;
    }

    /**
     * 获取 instanceId
     */
    public int getInstanceId() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getInstanceId");
        ApiReporter.getInstance().report(reportId, true);
        return instanceId;
    }

    /**
     * 进入聊天室，结果通过回调返回。
     *
     * @param roomId      聊天室id
     * @param enterParams 进入聊天室时用户填写的信息
     */
    public void enter(String roomId, V2NIMChatroomEnterParams enterParams, V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback, V2NIMFailureCallback failureCallback) {
        // The finishing report is sent inside the success or failure lambda with the same
        // reportId, so it pairs with this start report even when the result arrives later.
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, false, TAG, "enter");
        // Only enterParams is checked here; a null value fails at once with INVALID_PARAMETER and
        // no core is touched.
        if (enterParams == null) {
            V2NIMError parameterError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "enterParams is null");
            if (failureCallback != null) {
                failureCallback.onFailure(parameterError);
            }
            ApiReporter.getInstance().report(reportId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), null);
            return;
        }

        // Happens after exit or logout cleared the field; the services are repointed before login
        // so calls through them reach the new core.
        if (chatroomCore == null) {
            chatroomCore = new V2ChatroomCore(getContext(), instanceId, stateMachineCallback);
            refreshChatroomCore(chatroomCore);
        }
        // User callbacks may be null; the report is always sent before the user callback runs.
        chatroomCore.loginRoom(roomId, enterParams, (result) -> {
            ApiReporter.getInstance().report(reportId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
            if (successCallback != null) {
                successCallback.onSuccess(result);
            }
        }, (error) -> {
            ApiReporter.getInstance().report(reportId, false, error.getCode(), null);
            if (failureCallback != null) {
                failureCallback.onFailure(error);
            }
        });
    }

    /**
     * 退出聊天室
     */
    public void exit() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, false, TAG, "exit");
        // The core is unregistered from the BizManager core registry before exitRoom. The field is
        // then cleared, so a later enter starts with a new core. With no core, exit still reports
        // success.
        if (chatroomCore != null) {
            BizManager.getInstance().getCoreRegistry().unregister(chatroomCore);
            chatroomCore.exitRoom();
            chatroomCore = null;
        }
        ApiReporter.getInstance().report(reportId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
    }

    /**
     * 获取聊天室信息
     */
    public V2NIMChatroomInfo getChatroomInfo() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getChatroomInfo");
        // Null when there is no current core.
        V2NIMChatroomInfo result = chatroomCore == null ? null : chatroomCore.getRoomInfo();
        ApiReporter.getInstance().report(reportId, true);
        return result;
    }

    /**
     * 获取聊天室主服务类
     */
    public V2NIMChatroomService getChatroomService() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getChatroomService");
        // The proxy wraps chatroomServiceRemote, whose core is swapped in place, so this cached
        // proxy stays valid across core changes.
        if (chatroomService == null) {
            chatroomService = proxyServiceFactory.createProxy(V2NIMChatroomService.class, chatroomServiceRemote);
        }
        ApiReporter.getInstance().report(reportId, true);
        return chatroomService;
    }

    /**
     * 获取聊天室队列服务类
     */
    public V2NIMChatroomQueueService getChatroomQueueService() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getChatroomQueueService");
        // Same lazy pattern as getChatroomService, over the queue service object.
        if (chatroomQueueService == null) {
            chatroomQueueService = proxyServiceFactory.createProxy(V2NIMChatroomQueueService.class, chatroomQueueServiceRemote);
        }
        ApiReporter.getInstance().report(reportId, true);
        return chatroomQueueService;
    }

    /**
     * 获取文件存储服务类
     */
    public V2NIMStorageService getStorageService() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "getStorageService");
        // Same lazy pattern, over the storage service object.
        if (chatroomStorageService == null) {
            chatroomStorageService = proxyServiceFactory.createProxy(V2NIMStorageService.class, chatroomStorageServiceRemote);
        }
        ApiReporter.getInstance().report(reportId, true);
        return chatroomStorageService;
    }


    /**
     * 注册聊天室客户端相关监听
     */
    public void addChatroomClientListener(V2NIMChatroomClientListener listener) {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "addChatroomClientListener");
        addChatroomClientListenerPri(listener);
        ApiReporter.getInstance().report(reportId, true);
    }

    /**
     * Listeners are stored in ChatroomNotificationCenter under the current core's room client id,
     * not under instanceId. A call with no core logs an error and registers nothing.
     */
    private void addChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        // Returns without registering when NimConfig.isV2Enabled() is false.
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (chatroomCore == null) {
            NimLog.e(TAG, "addChatroomClientListener when chatroomCore == null");
            return;
        }
        ChatroomNotificationCenter.addClientListener(chatroomCore.getRoomClientId(), listener);
    }

    /**
     * 移除聊天室客户端相关监听
     */
    public void removeChatroomClientListener(V2NIMChatroomClientListener listener) {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "removeChatroomClientListener");
        removeChatroomClientListenerPri(listener);
        ApiReporter.getInstance().report(reportId, true);
    }

    /**
     * Mirrors addChatroomClientListenerPri: it needs V2 enabled and a current core, and removes
     * the listener by that core's room client id.
     */
    private void removeChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (chatroomCore == null) {
            NimLog.e(TAG, "removeChatroomClientListener when chatroomCore == null");
            return;
        }
        ChatroomNotificationCenter.removeClientListener(chatroomCore.getRoomClientId(), listener);
    }


    /**
     * 销毁指定 instanceId
     *
     * @param instanceId 小客户端实例 id
     */
    public static synchronized void destroyInstance(int instanceId) {
        // Any Throwable is logged and swallowed; in that case the finishing report is skipped. An
        // unknown id does nothing beyond the two reports.
        try {
            int reportId = TraceIdProvider.nextTraceId();
            ApiReporter.getInstance().report(reportId, true, TAG, "destroyInstance");
            V2NIMChatroomClient instance = chatroomClientMap.get(instanceId);
            if (instance != null) {
                V2ChatroomCore chatroomCore = instance.chatroomCore;
                // Both listener sets for the core's room client id are cleared before exit,
                // because exit drops the core and with it the id they are keyed by.
                if (chatroomCore != null) {
                    int roomClientId = chatroomCore.getRoomClientId();
                    ChatroomNotificationCenter.clearClientListeners(roomClientId);
                    ChatroomNotificationCenter.clearListeners(roomClientId);
                }
                instance.exit();
                // Removed last, after exit has torn down the core.
                chatroomClientMap.remove(instanceId);
            }
            ApiReporter.getInstance().report(reportId, true);
        } catch (Throwable t) {
            NimLog.e(TAG, "destroyInstance error", t);
        }
    }

    /**
     * 销毁所有实例
     */
    public static synchronized void destroyAll() {
        int reportId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(reportId, true, TAG, "destroyAll");
        // Iterates over the copy from getInstanceList because destroyInstance removes entries from
        // the map. The nested synchronized calls re-enter the class lock this thread already
        // holds.
        for (V2NIMChatroomClient instance : getInstanceList()) {
            destroyInstance(instance.getInstanceId());
        }
        ApiReporter.getInstance().report(reportId, true);
    }

    private V2NIMChatroomClient() {
        // Identity hash of this object, moved past any id already in chatroomClientMap, and used as
        // its key there. Only newInstance() calls this, holding the class lock.
        int id = System.identityHashCode(this);
        // Probes upward until the id is free. For example, with identity hash 1000 and ids 1000
        // and 1001 already taken, the id becomes 1002.
        while (chatroomClientMap.containsKey(id)) {
            id++;
        }
        this.instanceId = id;
        this.proxyServiceFactory = new MultiProxyFactory(getContext(), instanceId);
        // Core is created eagerly and wired to the services, so getChatroomInfo and listener
        // registration work before enter.
        this.chatroomCore = new V2ChatroomCore(getContext(), instanceId, stateMachineCallback);
        refreshChatroomCore(chatroomCore);
    }

    public static Context getContext() {
        return NimConfig.getContext();
    }

    /**
     * Registers the core in AttachmentCache under instanceId and points all three service objects
     * at it. It is called from the constructor, from enter when the core was null, and from
     * onLoginInfoChanged.
     */
    private void refreshChatroomCore(V2ChatroomCore chatroomCore) {
        AttachmentCache.getInstance().putAttachment(instanceId, chatroomCore);
        chatroomServiceRemote.setChatroomCore(chatroomCore);
        chatroomQueueServiceRemote.setChatroomCore(chatroomCore);
        chatroomStorageServiceRemote.setChatroomCore(chatroomCore);
    }
}
