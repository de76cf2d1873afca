package com.netease.nimlib.sdk.v2.chatroom;

import android.content.Context;

import com.netease.nimlib.biz.j;
import com.netease.nimlib.c_2;
import com.netease.nimlib.i.o;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.storage.V2NIMStorageService;
import com.netease.nimlib.v2.b.d.b_2;
import com.netease.nimlib.v2.chatroom.a_2;
import com.netease.nimlib.v2.chatroom.o.b;
import com.netease.nimlib.v2.chatroom.o.c;
import com.netease.nimlib.v2.chatroom.o.d;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One chatroom client. Instances are made only by newInstance() and stay in chatroomClientMap
 * until destroyInstance or destroyAll. Each holds at most one chatroomCore at a time, and a null
 * core means exited.
 */
public final class V2NIMChatroomClient {

    private static final String TAG = "V2NIMChatroomClient";
    /**
     * Only touched from static synchronized methods, so all access holds the class lock.
     */
    private static final Map<Integer, V2NIMChatroomClient> chatroomClientMap = new HashMap<>();

    private final int instanceId;
    private final com.netease.nimlib.v2.j.c proxyServiceFactory;
    /**
     * The three remotes are created once and re-pointed at each new core by refreshChatroomCore.
     * The service proxies cached below are built on these same objects, so they follow the current
     * core.
     */
    private final c chatroomServiceRemote = new c();
    private final b chatroomQueueServiceRemote = new b();
    private final d chatroomStorageServiceRemote = new d();
    private a_2 chatroomCore;
    private V2NIMChatroomService chatroomService;
    private V2NIMChatroomQueueService chatroomQueueService;
    private V2NIMStorageService chatroomStorageService;

    // 状态机回调
    private final b_2.a<com.netease.nimlib.v2.chatroom.b.d> stateMachineCallback = new b_2.a<com.netease.nimlib.v2.chatroom.b.d>() {
        public void onLogin(Object object) {
            if (object instanceof a_2) {
                ((a_2) object).q();
            }
        }

        // Discards the core passed in, then builds a fresh one on the same instanceId. The remotes
        // are re-pointed before the new core starts entering with newInfo.
        @Override
        public void onLoginInfoChanged(com.netease.nimlib.v2.chatroom.b.d oldInfo, com.netease.nimlib.v2.chatroom.b.d newInfo, b_2<com.netease.nimlib.v2.chatroom.b.d> fsm, Object object) {
            com.netease.nimlib.log.b_2.d(TAG, String.format("onLoginInfoChanged: %s -> %s", oldInfo, newInfo));
            if (object instanceof a_2) {
                ((a_2) object).c();
                ((a_2) object).b();
            }
            // Passing this callback, as the constructor and enter() do, routes the new core's
            // state changes back here.
            chatroomCore = new a_2(c_2.b(), instanceId, this);
            refreshChatroomCore(chatroomCore);
            chatroomCore.a(newInfo.c(), newInfo.g(), newInfo.h(), newInfo.i());
        }

        public void onLogout(Object object) {
            // The core that logged out may no longer be the current one.
            if (object instanceof a_2) {
                a_2 rc = (a_2) object;
                com.netease.nimlib.log.b_2.d(TAG, "onLogout,roomClientId = " + rc.a());
                com.netease.nimlib.v2.v.b vc = rc.i();
                if (vc != null) {
                    vc.a();
                }
                com.netease.nimlib.v2.e.c rv = rc.j();
                if (rv != null) {
                    rv.a();
                }
                com.netease.nimlib.v2.chatroom.b.d stateInfo = rc.d();
                if (stateInfo != null) {
                    com.netease.nimlib.v2.h.d.a(rc.a(), stateInfo.b());
                }
                rc.b();
                // Clear the field only if this core is still current, so a replaced core cannot
                // null out its successor.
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
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "newInstance");
        V2NIMChatroomClient instance = new V2NIMChatroomClient();
        // Keyed by instanceId, so getInstance finds this instance until destroyInstance removes
        // it.
        chatroomClientMap.put(instance.getInstanceId(), instance);
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return instance;
    }

    /**
     * 获取聊天室小客户端实例
     *
     * @param instanceId 小客户端实例 id
     */
    public static synchronized V2NIMChatroomClient getInstance(int instanceId) {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getInstance");
        V2NIMChatroomClient instance = chatroomClientMap.get(instanceId);
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return instance;
    }

    /**
     * 获取所有聊天室小客户端实例列表
     */
    public static synchronized List<V2NIMChatroomClient> getInstanceList() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getInstanceList");
        // Returns a copy, so callers such as destroyAll can remove instances while iterating.
        ArrayList<V2NIMChatroomClient> instanceList = new ArrayList<>(chatroomClientMap.values());
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return instanceList;
    }

    /**
     * 获取 instanceId
     */
    public int getInstanceId() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getInstanceId");
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return instanceId;
    }

    /**
     * 进入聊天室，结果通过回调返回。
     *
     * @param roomId      聊天室id
     * @param enterParams 进入聊天室时用户填写的信息
     */
    public void enter(String roomId, V2NIMChatroomEnterParams enterParams, V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback, V2NIMFailureCallback failureCallback) {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, false, TAG, "enter");
        // A null enterParams fails at once with INVALID_PARAMETER, through the failure callback if
        // given, and no core is created. roomId is not checked here.
        if (enterParams == null) {
            V2NIMError parameterError = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "enterParams is null");
            if (failureCallback != null) {
                failureCallback.onFailure(parameterError);
            }
            com.netease.nimlib.report.a_2.a().a(reportId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), null);
            return;
        }

        // After exit() the core is null, so a fresh one is built and the remotes re-pointed before
        // entering.
        if (chatroomCore == null) {
            chatroomCore = new a_2(getContext(), instanceId, stateMachineCallback);
            refreshChatroomCore(chatroomCore);
        }
        // Either callback may be null; the report is closed with the outcome code in both cases.
        chatroomCore.a(roomId, enterParams, (result) -> {
            com.netease.nimlib.report.a_2.a().a(reportId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
            if (successCallback != null) {
                successCallback.onSuccess(result);
            }
        }, (error) -> {
            com.netease.nimlib.report.a_2.a().a(reportId, false, error.getCode(), null);
            if (failureCallback != null) {
                failureCallback.onFailure(error);
            }
        });
    }

    /**
     * 退出聊天室
     */
    public void exit() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, false, TAG, "exit");
        // With no core this only reports success.
        if (chatroomCore != null) {
            j.a().b().b(chatroomCore);
            chatroomCore.c();
            // From here until the next enter(), getChatroomInfo returns null and listener add or
            // remove calls are dropped.
            chatroomCore = null;
        }
        com.netease.nimlib.report.a_2.a().a(reportId, false, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), null);
    }

    /**
     * 获取聊天室信息
     */
    public V2NIMChatroomInfo getChatroomInfo() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getChatroomInfo");
        V2NIMChatroomInfo result = chatroomCore == null ? null : chatroomCore.p();
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return result;
    }

    /**
     * 获取聊天室主服务类
     */
    public V2NIMChatroomService getChatroomService() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getChatroomService");
        // Built lazily once and reused; it routes through chatroomServiceRemote to whichever core
        // that currently points at.
        if (chatroomService == null) {
            chatroomService = (V2NIMChatroomService) proxyServiceFactory.a(V2NIMChatroomService.class, chatroomServiceRemote);
        }
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return chatroomService;
    }

    /**
     * 获取聊天室队列服务类
     */
    public V2NIMChatroomQueueService getChatroomQueueService() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getChatroomQueueService");
        if (chatroomQueueService == null) {
            chatroomQueueService = (V2NIMChatroomQueueService) proxyServiceFactory.a(V2NIMChatroomQueueService.class, chatroomQueueServiceRemote);
        }
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return chatroomQueueService;
    }

    /**
     * 获取文件存储服务类
     */
    public V2NIMStorageService getStorageService() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "getStorageService");
        if (chatroomStorageService == null) {
            chatroomStorageService = (V2NIMStorageService) proxyServiceFactory.a(V2NIMStorageService.class, chatroomStorageServiceRemote);
        }
        com.netease.nimlib.report.a_2.a().a(reportId, true);
        return chatroomStorageService;
    }


    /**
     * 注册聊天室客户端相关监听
     */
    public void addChatroomClientListener(V2NIMChatroomClientListener listener) {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "addChatroomClientListener");
        addChatroomClientListenerPri(listener);
        com.netease.nimlib.report.a_2.a().a(reportId, true);
    }

    private void addChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        // Returns without registering when c_2.r() is false.
        if (!c_2.r()) {
            return;
        }
        // Listeners are keyed by the core's room client id, so a core must exist. Between exit()
        // and the next enter() this only logs.
        if (chatroomCore == null) {
            com.netease.nimlib.log.b_2.e(TAG, "addChatroomClientListener when chatroomCore == null");
            return;
        }
        com.netease.nimlib.v2.chatroom.j.a.a(chatroomCore.a(), listener);
    }

    /**
     * 移除聊天室客户端相关监听
     */
    public void removeChatroomClientListener(V2NIMChatroomClientListener listener) {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "removeChatroomClientListener");
        removeChatroomClientListenerPri(listener);
        com.netease.nimlib.report.a_2.a().a(reportId, true);
    }

    private void removeChatroomClientListenerPri(V2NIMChatroomClientListener listener) {
        if (!c_2.r()) {
            return;
        }
        if (chatroomCore == null) {
            com.netease.nimlib.log.b_2.e(TAG, "removeChatroomClientListener when chatroomCore == null");
            return;
        }
        com.netease.nimlib.v2.chatroom.j.a.b(chatroomCore.a(), listener);
    }


    /**
     * 销毁指定 instanceId
     *
     * @param instanceId 小客户端实例 id
     */
    public static synchronized void destroyInstance(int instanceId) {
        // Any Throwable is logged and swallowed, so destroyAll goes on with the next instance; the
        // closing report is skipped in that case.
        try {
            int reportId = o.a();
            com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "destroyInstance");
            V2NIMChatroomClient instance = chatroomClientMap.get(instanceId);
            if (instance != null) {
                // Read the core before exit() nulls it; its room client id is needed to drop the
                // listeners registered for it.
                a_2 chatroomCore = instance.chatroomCore;
                if (chatroomCore != null) {
                    int roomClientId = chatroomCore.a();
                    com.netease.nimlib.v2.chatroom.j.a.a(roomClientId);
                    com.netease.nimlib.v2.chatroom.j.a.b(roomClientId);
                }
                instance.exit();
                chatroomClientMap.remove(instanceId);
            }
            com.netease.nimlib.report.a_2.a().a(reportId, true);
        } catch (Throwable t) {
            com.netease.nimlib.log.b_2.e(TAG, "destroyInstance error", t);
        }
    }

    /**
     * 销毁所有实例
     */
    public static synchronized void destroyAll() {
        int reportId = o.a();
        com.netease.nimlib.report.a_2.a().a(reportId, true, TAG, "destroyAll");
        // Iterates a copy, so destroyInstance may remove map entries. The nested synchronized
        // calls re-enter the class lock already held here.
        for (V2NIMChatroomClient instance : getInstanceList()) {
            destroyInstance(instance.getInstanceId());
        }
        com.netease.nimlib.report.a_2.a().a(reportId, true);
    }

    private V2NIMChatroomClient() {
        // Identity hash of this object, also used as its key in chatroomClientMap.
        this.instanceId = System.identityHashCode(this);
        this.proxyServiceFactory = new com.netease.nimlib.v2.j.c(getContext(), instanceId);
        // A core exists from construction, so listeners can be added before the first enter().
        this.chatroomCore = new a_2(getContext(), instanceId, stateMachineCallback);
        refreshChatroomCore(chatroomCore);
    }

    public static Context getContext() {
        return c_2.b();
    }

    private void refreshChatroomCore(a_2 chatroomCore) {
        // Registers the core under instanceId, then points all three remotes at it. Every core
        // replacement must go through here.
        com.netease.nimlib.v2.chatroom.c_2.a().a(instanceId, chatroomCore);
        chatroomServiceRemote.a(chatroomCore);
        chatroomQueueServiceRemote.a(chatroomCore);
        chatroomStorageServiceRemote.a(chatroomCore);
    }
}
