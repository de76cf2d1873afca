/*
 * Keeps a static registry of chatroom clients keyed by an int id. Each client holds one chatroom
 * core at a time and shares it, through refreshChatroomCore, with an attachment cache and three
 * remote service objects. Entering a room builds a core if none exists and forwards login to it,
 * wrapping the caller's callbacks so the API reporter records the outcome. Exiting unregisters and
 * drops the core. A state machine callback reacts to core events: on a login-info change it
 * replaces the old core with a freshly logged-in one, and on logout it releases the core's helpers
 * and clears the field if it still points at that core.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom;

import android.content.Context;

import com.netease.nimlib.coexist.biz.BizManager;
import com.netease.nimlib.coexist.CoexistConfig;
import com.netease.nimlib.coexist.trace.TraceIdProvider;
import com.netease.nimlib.coexist.log.NimLogger;
import com.netease.nimlib.coexist.report.ApiReporter;
import com.netease.nimlib.coexist.sdk.v2.V2NIMError;
import com.netease.nimlib.coexist.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.coexist.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.coexist.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.coexist.v2.common.statemachine.ChatroomStateMachine;
import com.netease.nimlib.coexist.v2.chatroom.AttachmentCache;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.queue.ChatroomQueueServiceImpl;
import com.netease.nimlib.coexist.v2.chatroom.queue.ChatroomServiceImpl;
import com.netease.nimlib.coexist.v2.chatroom.queue.StorageServiceRemote;
import com.netease.nimlib.coexist.v2.data.RoomDataHelper;
import com.netease.nimlib.coexist.v2.error.ChatroomException;
import com.netease.nimlib.coexist.v2.media.RoomMediaHelper;
import com.netease.nimlib.coexist.v2.proxy.ProxyServiceFactory;
import com.netease.nimlib.coexist.v2.report.ChatroomStateReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多版本共存-聊天室独立客户端，每个实例管理各自的聊天室核心对象
 */
public final class V2NIMChatroomClient {
    /**
     * Used both as the log tag and as the class name passed to ApiReporter alongside each method
     * name.
     */
    private static final String TAG = "V2NIMChatroomClient";

    /**
     * A plain HashMap, so its reads and writes in the static methods rely on the class lock taken
     * by their synchronized modifier.
     */
    private static final Map<Integer, V2NIMChatroomClient> chatroomClientMap = new HashMap<>();

    /**
     * Fixed at construction; serves as the registry key and the attachment cache key, and is
     * passed to every core and to the proxy factory.
     */
    private final int instanceId;

    /**
     * Current core, or null after exit or logout; it is reassigned in the constructor, in enter
     * and in onLoginInfoChanged, and each assignment is followed by refreshChatroomCore.
     */
    private V2ChatroomCore chatroomCore;

    /**
     * 聊天室业务远程接口
     */
    private V2NIMChatroomService chatroomService;

    /**
     * Long-lived target behind the chatroom service proxy; only its core is swapped when the
     * client's core changes.
     */
    private final ChatroomServiceImpl chatroomServiceRemote = new ChatroomServiceImpl();


    /**
     * 聊天室队列 业务远程接口
     */
    private V2NIMChatroomQueueService chatroomQueueService;

    /**
     * Long-lived target behind the queue service proxy, updated with each new core like the other
     * remotes.
     */
    private final ChatroomQueueServiceImpl chatroomQueueServiceRemote = new ChatroomQueueServiceImpl();


    /**
     * Null until getStorageService first builds the proxy.
     */
    private V2NIMStorageService chatroomStorageService;

    private final StorageServiceRemote chatroomStorageServiceRemote = new StorageServiceRemote();

    /**
     * Every core this client creates gets this callback, and the state machine passes the core
     * back as tag, so each handler checks instanceof before casting.
     */
    private final ChatroomStateMachine.Callback<ChatroomLoginInfo> stateMachineCallback = new ChatroomStateMachine.Callback<ChatroomLoginInfo>() {
        public void onLogin(Object tag) {
            // A tag of any other type is ignored; the core that logged in is told of its own
            // success.
            if (tag instanceof V2ChatroomCore) {
                ((V2ChatroomCore) tag).onLoginSuccess();
            }
        }

        /**
         * 已登录的情况下重新登录
         */
        @Override
        public void onLoginInfoChanged(ChatroomLoginInfo oldInfo, ChatroomLoginInfo newInfo, ChatroomStateMachine<ChatroomLoginInfo> stateMachine, Object tag) {
            NimLogger.d(TAG, String.format("onLoginInfoChanged: %s -> %s", oldInfo, newInfo));

            // The old core leaves the room and shuts down before the replacement is built, so the
            // previous room is left before the new login starts.
            if (tag instanceof V2ChatroomCore) {
                ((V2ChatroomCore) tag).exitRoom();
                ((V2ChatroomCore) tag).shutdown();
            }

            // Inside the anonymous class, this is the callback itself, so the new core reports to
            // the same handlers.
            chatroomCore = new V2ChatroomCore(CoexistConfig.getContext(), instanceId, this);
            refreshChatroomCore(chatroomCore);
            // Room id, params and callbacks come from the new login info, so the result of the
            // re-entry reaches the callbacks supplied with it.
            chatroomCore.loginRoom(newInfo.getRoomId(), newInfo.getEnterParams(), newInfo.getSuccessCallback(), newInfo.getFailureCallback());

        }

        public void onLogout(Object tag) {
            if (tag instanceof V2ChatroomCore) {
                V2ChatroomCore core = (V2ChatroomCore) tag;
                NimLogger.d(TAG, "onLogout,roomClientId = " + core.getRoomClientId());
                RoomMediaHelper mediaHelper = core.getRoomMediaHelper();
                // Each helper is null-checked and released before the core shuts down.
                if (mediaHelper != null) {
                    mediaHelper.release();
                }
                RoomDataHelper dataHelper = core.getRoomDataHelper();
                if (dataHelper != null) {
                    dataHelper.release();
                }
                ChatroomLoginInfo info = core.getLoginInfo();
                // Logout is reported only when the core still carries login info, using its room
                // client id and app key.
                if (info != null) {
                    ChatroomStateReporter.reportLogout(core.getRoomClientId(), info.getAppKey());
                }
                core.shutdown();
                // The field is cleared only when the logging-out core is still current; if enter
                // or onLoginInfoChanged already installed another core, that one stays.
                if (tag == chatroomCore) {
                    chatroomCore = null;
                }
            }
        }
    };

    /**
     * 该方法用于创建另一个V2NIMChatroomClient实例
     *
     * @return 聊天室客户端
     */
    public static synchronized V2NIMChatroomClient newInstance() {
        // Public API calls take a fresh trace id and report a start and an end under the same id;
        // the methods below follow the same pattern.
        int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "newInstance");
        V2NIMChatroomClient v2NIMChatroomClient = new V2NIMChatroomClient();
        // The constructor skips ids already in the map, and put runs before the class lock is
        // released, so a concurrent newInstance cannot pick the same id.
        chatroomClientMap.put(v2NIMChatroomClient.getInstanceId(), v2NIMChatroomClient);
        ApiReporter.getInstance().report(apiId, true);
        return v2NIMChatroomClient;
    }

    /**
     * 该方法用于获取已有的V2NIMChatroomClient实例。
     *
     * @param instanceId 聊天室客户端的实例ID，在V2NIMChatroomClient创建时进行分配，用户可以通过 {@link V2NIMChatroomClient#getInstanceId()} 获取到它
     * @return V2NIMChatroomClient实例。
     */
    public synchronized static V2NIMChatroomClient getInstance(int instanceId) {
        int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getInstance");
        // Returns null for an id that was never created or has been destroyed.
        V2NIMChatroomClient v2NIMChatroomClient = chatroomClientMap.get(instanceId);
        ApiReporter.getInstance().report(apiId, true);
        return v2NIMChatroomClient;
    }

    /**
     * 该方法用于获取已创建的V2NIMChatroomClient实例列表。
     *
     * @return V2NIMChatroomClient实例列表。
     */
    public synchronized static List<V2NIMChatroomClient> getInstanceList() {
        int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getInstanceList");
        // Returns a copy, so callers such as destroyAll can iterate while destroyInstance removes
        // entries from the map.
        List<V2NIMChatroomClient> instanceList = new ArrayList<>(chatroomClientMap.values());
        ApiReporter.getInstance().report(apiId, true);
        return instanceList;
    }

    /**
     * 该方法用于获取V2NIMChatroomClient实例ID。
     *
     * @return int 实例ID。
     */
    public int getInstanceId() {
        // Reports on every call even though it only returns the field; newInstance also calls it,
        // which adds a getInstanceId report during creation.
        int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getInstanceId");
        ApiReporter.getInstance().report(apiId, true);
        return instanceId;
    }


    /**
     * 该方法用于进入聊天室
     *
     * @param roomId        房间号
     * @param enterParams   登录参数
     * @param successCallback 登录成功回调
     * @param failureCallback 登录失败回调
     */
    public void enter(String roomId, V2NIMChatroomEnterParams enterParams, V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback, V2NIMFailureCallback failureCallback) {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, false, TAG, "enter");
        // Null params fail at once through the failure callback with the invalid-parameter code,
        // the end report carries that code, and no core is created.
        if (enterParams == null) {
            V2NIMError error = new ChatroomException(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "enterParams is null");
            if (failureCallback != null) {
                failureCallback.onFailure(error);
            }
            ApiReporter.getInstance().report(apiId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), null);
            return;
        }
        // After exit or logout the core is null; a new one is built and passed to the remotes
        // before login.
        if (chatroomCore == null) {
            chatroomCore = new V2ChatroomCore(CoexistConfig.getContext(), instanceId, stateMachineCallback);
            refreshChatroomCore(chatroomCore);
        }
        // The wrapper callbacks report the final code under the enter trace id, then forward to
        // the caller's callbacks, either of which may be null.
        chatroomCore.loginRoom(roomId, enterParams, new V2NIMSuccessCallback<V2NIMChatroomEnterResult>() {
            @Override
            public void onSuccess(V2NIMChatroomEnterResult result) {
                ApiReporter.getInstance().report(apiId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
                if (successCallback != null) {
                    successCallback.onSuccess(result);
                }
            }
        }, new V2NIMFailureCallback() {
            @Override
            public void onFailure(V2NIMError error) {
                ApiReporter.getInstance().report(apiId, false, error.getCode(), null);
                if (failureCallback != null) {
                    failureCallback.onFailure(error);
                }
            }
        });
    }

    /**
     * 该方法用于退出房间
     */
    public void exit() {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, false, TAG, "exit");
        // The core is unregistered from the chatroom biz before exitRoom and then dropped, so a
        // later enter builds a new one; with no core, exit still reports success.
        if (chatroomCore != null) {
            BizManager.getInstance().getChatroomBiz().unregister(chatroomCore);
            chatroomCore.exitRoom();
            chatroomCore = null;
        }
        ApiReporter.getInstance().report(apiId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
    }

    /**
     * 获取当前聊天室信息
     *
     * @return （{@link V2NIMChatroomInfo} 聊天室信息）
     */
    public V2NIMChatroomInfo getChatroomInfo() {
        int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getChatroomInfo");
        // Stays null when there is no current core.
        V2NIMChatroomInfo roomInfo = null;
        if (chatroomCore != null) {
            roomInfo = chatroomCore.getRoomInfo();
        }
        ApiReporter.getInstance().report(apiId, true);
        return roomInfo;
    }

    public static Context getContext() {
        return CoexistConfig.getContext();
    }

    public V2NIMChatroomService getChatroomService() {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getChatroomService");

        // The proxy is built once per client and kept across core changes, because its remote
        // target's core is swapped by refreshChatroomCore.
        if (chatroomService == null) {
            chatroomService = (V2NIMChatroomService) proxyServiceFactory.create(V2NIMChatroomService.class, chatroomServiceRemote);
        }
        ApiReporter.getInstance().report(apiId, true);
        return chatroomService;
    }


    public V2NIMChatroomQueueService getChatroomQueueService() {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getChatroomQueueService");
        if (chatroomQueueService == null) {
            chatroomQueueService = (V2NIMChatroomQueueService) proxyServiceFactory.create(V2NIMChatroomQueueService.class, chatroomQueueServiceRemote);
        }
        ApiReporter.getInstance().report(apiId, true);
        return chatroomQueueService;
    }

    public V2NIMStorageService getStorageService() {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "getStorageService");
        if (chatroomStorageService == null) {
            chatroomStorageService = (V2NIMStorageService) proxyServiceFactory.create(V2NIMStorageService.class, chatroomStorageServiceRemote);
        }
        ApiReporter.getInstance().report(apiId, true);
        return chatroomStorageService;
    }


    /**
     * 添加聊天室客户端通知接口，通过这个接口用户可以收到相应的聊天室通知。
     * {@link V2NIMChatroomClient#addChatroomClientListener(V2NIMChatroomClientListener)}
     * {@link V2NIMChatroomClient#removeChatroomClientListener(V2NIMChatroomClientListener)}
     *
     * @param listener 聊天室客户端通知接口
     */
    public void addChatroomClientListener(V2NIMChatroomClientListener listener) {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "addChatroomClientListener");
        addChatroomClientListenerPri(listener);
        ApiReporter.getInstance().report(apiId, true);
    }

    private void addChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        // With the chatroom disabled, or with no core, nothing is registered, and only the
        // missing-core case is logged.
        if (!CoexistConfig.isChatroomEnabled()) {
            return;
        }
        if (chatroomCore == null) {
            NimLogger.e(TAG, "addChatroomClientListener when chatroomCore == null");
            return;
        }
        // Listeners are stored under the current core's room client id rather than under this
        // client's instance id.
        ChatroomNotificationCenter.addClientListener(chatroomCore.getRoomClientId(), listener);
    }

    /**
     * 移除聊天室客户端通知接口，通过这个接口用户可以移除相应的聊天室通知。
     * {@link V2NIMChatroomClient#addChatroomClientListener(V2NIMChatroomClientListener)}
     * {@link V2NIMChatroomClient#removeChatroomClientListener(V2NIMChatroomClientListener)}
     *
     * @param listener 聊天室客户端通知接口
     */
    public void removeChatroomClientListener(V2NIMChatroomClientListener listener) {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "removeChatroomClientListener");
        removeChatroomClientListenerPri(listener);
        ApiReporter.getInstance().report(apiId, true);
    }

    private void removeChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        // Mirrors the add path: the same guards, and removal is keyed by the current core's room
        // client id.
        if (!CoexistConfig.isChatroomEnabled()) {
            return;
        }
        if (chatroomCore == null) {
            NimLogger.e(TAG, "removeChatroomClientListener when chatroomCore == null");
            return;
        }
        ChatroomNotificationCenter.removeClientListener(chatroomCore.getRoomClientId(), listener);
    }

    /**
     * 该方法用于销毁指定的V2NIMChatroomClient实例
     *
     * @param instanceId 聊天室客户端的实例ID，在V2NIMChatroomClient创建时进行分配，用户可以通过 {@link V2NIMChatroomClient#getInstanceId()} 获取到它
     */
    public synchronized static void destroyInstance(int instanceId) {
        // Any Throwable is logged and swallowed, so destroyAll goes on to the next client; when
        // that happens, the end report for this call is skipped.
        try {
            final int apiId = TraceIdProvider.nextTraceId();
            ApiReporter.getInstance().report(apiId, true, TAG, "destroyInstance");
            V2NIMChatroomClient client = chatroomClientMap.get(instanceId);
            if (client != null) {
                // Listeners are cleared before exit, since exit sets chatroomCore to null and the
                // room client id could no longer be read.
                if (client.chatroomCore != null) {
                    int roomClientId = client.chatroomCore.getRoomClientId();
                    ChatroomNotificationCenter.clearClientListeners(roomClientId);
                    ChatroomNotificationCenter.clearListeners(roomClientId);
                }
                client.exit();
                // The entry is removed after exit, so getInstance returns null for this id from
                // then on.
                chatroomClientMap.remove(instanceId);
            }
            ApiReporter.getInstance().report(apiId, true);
        } catch (Throwable e) {
            NimLogger.e(TAG, "destroyInstance error", e);
        }
    }

    public synchronized static void destroyAll() {
        final int apiId = TraceIdProvider.nextTraceId();
        ApiReporter.getInstance().report(apiId, true, TAG, "destroyAll");
        // Iterates over the copy from getInstanceList because destroyInstance removes map entries;
        // calling other synchronized static methods here works because the thread already holds
        // the class lock.
        List<V2NIMChatroomClient> clientList = getInstanceList();
        for (V2NIMChatroomClient chatroomClient : clientList) {
            V2NIMChatroomClient.destroyInstance(chatroomClient.getInstanceId());
        }
        ApiReporter.getInstance().report(apiId, true);
    }

    private V2NIMChatroomClient() {
        // The id is the identity hash of this client, moved past any id already in
        // chatroomClientMap, and fixed for its lifetime. Only newInstance() calls this, holding the
        // class lock.
        int id = System.identityHashCode(this);
        // For example, if the hash is 1000 and ids 1000 and 1001 are already taken, the loop ends
        // with id 1002.
        while (chatroomClientMap.containsKey(id)) {
            id++;
        }
        this.instanceId = id;
        // Built after the id loop because the factory needs the final instanceId; the field is
        // declared below but assigned here once.
        proxyServiceFactory = new ProxyServiceFactory(CoexistConfig.getContext(), instanceId);
        // A core exists right after construction, so listeners can be added before the first
        // enter.
        chatroomCore = new V2ChatroomCore(CoexistConfig.getContext(), instanceId, stateMachineCallback);
        refreshChatroomCore(chatroomCore);
    }

    /**
     * Shared by the three lazy service getters, each of which creates its proxy with this factory.
     */
    private final ProxyServiceFactory proxyServiceFactory;

    private void refreshChatroomCore(V2ChatroomCore chatroomCore) {
        // Publishes the core under instanceId in the attachment cache and to all three remotes;
        // every core assignment calls this, so the services act on the current core.
        AttachmentCache.getInstance().putAttachment(instanceId, chatroomCore);
        chatroomServiceRemote.setChatroomCore(chatroomCore);
        chatroomQueueServiceRemote.setChatroomCore(chatroomCore);
        chatroomStorageServiceRemote.setChatroomCore(chatroomCore);
    }

}
