/*
 * Runs one chatroom client session. It owns a room link, a table of pending requests, a response
 * thread and a login state machine, and carries data between them. Link state changes are moved to
 * the main thread and passed to the login state machine. Incoming packets are stamped and handed
 * to the response dispatcher, which settles pending tasks through the request callback. Outgoing
 * requests enter through addSendTask, which tags them, queues those with a timeout, and sends them
 * at once when logged in or forced. loginRoom checks the enter parameters before starting the
 * state machine, and onLoginSuccess then builds the per-account helpers and reports the session.
 */
package com.netease.nimlib.coexist.v2.chatroom;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.apm.ApmManager;
import com.netease.nimlib.coexist.biz.BizManager;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.upload.HighAvailableManager;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.coexist.biz.callback.ResponseHandler;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.biz.protocol.request.SessionReportRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.room.RoomConnection;
import com.netease.nimlib.coexist.biz.task.PendingTaskManager;
import com.netease.nimlib.coexist.biz.task.SendTask;
import com.netease.nimlib.coexist.chatroom.ChatroomRequestMarker;
import com.netease.nimlib.coexist.chatroom.d.ChatRoomInfoNotice;
import com.netease.nimlib.coexist.chatroom.d.KickOutRoomNotify;
import com.netease.nimlib.coexist.chatroom.d.LoginResponse;
import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.coexist.ipc.IpcHelper;
import com.netease.nimlib.coexist.ipc.request.ProtocolRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.net.LinkClient;
import com.netease.nimlib.coexist.sdk.util.NIMUtil;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomLocationConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomInfo;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomUpdateParams;
import com.netease.nimlib.sdk.v2.chatroom.provider.V2NIMChatroomLinkProvider;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCustomAttachmentParser;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.coexist.session.SessionInfo;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.coexist.thread.handler.NamedHandlerThread;
import com.netease.nimlib.coexist.v2.chatroom.graygate.GrayConfigManager;
import com.netease.nimlib.coexist.v2.chatroom.track.MessageSendEventManager;
import com.netease.nimlib.coexist.v2.chatroom.attachment2.AttachmentFactory;
import com.netease.nimlib.coexist.v2.chatroom.helper.ChatroomHistoryHelper;
import com.netease.nimlib.coexist.v2.chatroom.attachment2.ChatroomMessageSender;
import com.netease.nimlib.coexist.v2.chatroom.link.AnonymousAccountId;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginInfo;
import com.netease.nimlib.coexist.v2.chatroom.link.ChatroomLoginStateMachine;
import com.netease.nimlib.coexist.v2.chatroom.message.ChatroomInfo;
import com.netease.nimlib.coexist.v2.chatroom.config2.ChatRoomPrefs;
import com.netease.nimlib.coexist.v2.chatroom.handler.ResponseBuilder;
import com.netease.nimlib.coexist.v2.chatroom.task.RoomTask;
import com.netease.nimlib.coexist.v2.connection.RoomConnectionCache;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggedInState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoginEvent;
import com.netease.nimlib.coexist.v2.media.RoomMediaHelper;
import com.netease.nimlib.coexist.v2.session.RoomSession;
import com.netease.nimlib.coexist.v2.storage.RoomDataHelper;

import java.util.Deque;
import java.util.Iterator;

/**
 * Lifecycle, login and request entry points are synchronized on the instance, while the lazy
 * helper getters and the room-info setters are not; the constructor registers the core with the
 * core registry and shutdown unregisters it.
 */
public class V2ChatroomCore implements V2ChatroomCoreApi {

    /**
     * Client-side room key; it is passed to the request dispatcher as a string, used to clear the
     * attachment cache, and given to the connection cache and helpers.
     */
    private final int roomClientId;

    private final Context context;

    /**
     * Set from a successful enter response, then merged by setRoomInfo and updateRoomInfo;
     * getRoomInfo hides it until the core is started and has login info.
     */
    private V2NIMChatroomInfo roomInfo;

    /**
     * Built by loginRoom only after every parameter check passes, and not reset to null anywhere
     * in this class; its tag is stamped on incoming packet headers and outgoing requests, and most
     * getters return null or "" while it is null.
     */
    @Nullable
    private ChatroomLoginInfo loginInfo;

    /**
     * Receives both raw link packets and the responses the request dispatcher routes back; it runs
     * on responseThread and answers pending tasks through requestCallback.
     */
    private final ResponseBuilder eventDispatcher;
    private ChatroomMessageSender messageHelper;
    private ChatroomHistoryHelper historyHelper;
    private RoomSession roomSession;

    /**
     * Created here but started only in startup and quit in shutdown.
     */
    private final NamedHandlerThread responseThread;

    private final LinkClient linkClient;

    /**
     * Holds only tasks with a positive timeout; cleared in startup.
     */
    private final PendingTaskManager requestManager;

    /**
     * Replaced in startup and stopped and nulled in shutdown, so every caller null-checks it to
     * survive events that arrive after shutdown.
     */
    private LoginStateMachine<ChatroomLoginInfo> loginStateMachine;

    /**
     * Handed to each new ChatroomLoginStateMachine created in startup.
     */
    private final LoginStateMachine.Callback<ChatroomLoginInfo> stateMachineFactory;

    /**
     * Null until onLoginSuccess, so isLinkConnected reports false before the first successful
     * enter.
     */
    private GrayConfigManager linkMonitor;

    private ChatRoomPrefs roomProvider;

    private RoomDataHelper roomDataHelper;

    private RoomMediaHelper roomMediaHelper;

    private final AnonymousAccountId anonymousIdGenerator;

    /**
     * Tried in the deque's iteration order before the built-in attachment factory; null means only
     * the factory is used.
     */
    private Deque<V2NIMMessageCustomAttachmentParser> attachmentParsers;

    /**
     * True from startup until shutdown; most methods do nothing or return null while it is false.
     */
    private boolean started;

    /**
     * Set in onLoginSuccess and cleared by exitRoom, startup and shutdown.
     */
    private boolean entered = false;

    /**
     * Field order matters here: requestCallback must exist before the ResponseBuilder is built
     * from it, and startup needs requestManager and responseThread, so startup runs near the end
     * and registration with the core registry comes last.
     */
    public V2ChatroomCore(Context context, int roomId, LoginStateMachine.Callback<ChatroomLoginInfo> factory) {
        this.linkClient = new LinkClient(new LinkClient.Callback() {
            @Override
            public void onStateChanged(int state, Throwable cause) {
                // Link callbacks may arrive on any thread; state handling is moved to the main
                // handler so the login state machine sees link events in order on one thread, and
                // the event is dropped with a log if no context is set.
                if (NIMUtil.isMainThread()) {
                    doOnState(state, cause);
                } else {
                    Context context = NimConfig.getContext();
                    if (context == null) {
                        NimLog.e("V2ChatroomCore", "LinkCallback onState context is null");
                        return;
                    }
                    HandlerProvider.getMainHandler(context).post(new Runnable() {
                        @Override
                        public void run() {
                            doOnState(state, cause);
                        }
                    });
                }
            }

            private void doOnState(int state, Throwable cause) {
                try {
                    // After shutdown the state machine is null, so late link events are only
                    // logged.
                    if (loginStateMachine == null) {
                        NimLog.e("V2ChatroomCore", String.format("doOnState %s %s when v2LoginStateMachine is null", state, cause));
                        return;
                    }
                    // Only states 2 (connected) and 0 (disconnected) drive the state machine; any
                    // other value is logged and ignored.
                    switch (state) {
                        case 2:
                            NimLog.d("V2ChatroomCore", "on connection changed to CONNECTED");
                            loginStateMachine.onLinkConnected();
                            break;
                        case 0:
                            NimLog.d("V2ChatroomCore", "on connection changed to DISCONNECTED");
                            loginStateMachine.onLinkDisconnected(new LoginEvent.Link.Disconnected(cause), linkClient.getLinkInfo());
                            break;
                        default:
                            NimLog.e("V2ChatroomCore", "on connection changed to " + state);
                            break;
                    }
                } catch (Throwable t) {
                    NimLog.e("core", "handle connection change error", t);
                }
            }

            @Override
            public void onReceive(Response.Packet response) {
                // Runs on the link's thread; the header gets an elapsedRealtime stamp, which does
                // not jump when the wall clock is changed, plus the v2 flag and the current
                // login's tag, and packets that arrive before any login carry no tag.
                if (response != null) {
                    // 更新一下时间戳
                    if (response.header != null) {
                        response.header.setTime(SystemClock.elapsedRealtime());
                        // 标记为v2
                        response.header.setV2(true);
                        if (loginInfo != null) {
                            response.header.setTag(loginInfo.getTag());
                        }
                    }
                    eventDispatcher.dispatch(response);
                }
            }

            @Override
            public void onOpen() {

            }

            @Override
            public void onClose() {

            }
        }, LinkClient.LinkType.ROOM, null);
        this.requestManager = new PendingTaskManager();
        this.responseThread = new NamedHandlerThread("Response-Room-V2", NamedHandlerThread.DEFAULT_PRIORITY, false);

        // Responses and notifications both go to the pending-task table, and the returned flag
        // says whether a task took the event.
        this.requestCallback = new ResponseHandler() {
            @Override
            public boolean handleResponse(Response event) {
                return requestManager.handleResponse(event);
            }

            @Override
            public boolean handleNotification(Response event) {
                return requestManager.handleNotification(event);
            }
        };
        this.context = context;
        this.started = false;
        this.roomClientId = roomId;
        this.stateMachineFactory = factory;
        this.anonymousIdGenerator = new AnonymousAccountId();
        this.eventDispatcher = new ResponseBuilder(this, responseThread, requestCallback);
        // startup runs from the constructor, so a new core counts as started at once.
        startup();
        BizManager.getInstance().getCoreRegistry().register(this);
    }

    public synchronized int getRoomClientId() {
        return roomClientId;
    }

    private final ResponseHandler requestCallback;

    /**
     * Resets the flags and the pending tasks, starts the response thread, and replaces any
     * previous state machine so that two machines never drive the same link.
     */
    private synchronized void startup() {
        NimLog.d("V2ChatroomCore", "startup");
        this.started = true;
        this.entered = false;
        this.requestManager.reset();
        this.responseThread.start();

        if (loginStateMachine != null) {
            NimLog.e("V2ChatroomCore", "v2 startup but " + loginStateMachine);
            loginStateMachine.stop();
            loginStateMachine = null;
        }

        this.loginStateMachine = new ChatroomLoginStateMachine(context, this, stateMachineFactory);
        this.loginStateMachine.setLinkClient(linkClient);
    }

    /**
     * Order: release history, drop cached attachments for this room key, unregister, close the
     * link, quit the response thread, then stop the state machine; the log is flushed only if a
     * machine existed.
     */
    public synchronized void shutdown() {
        NimLog.d("V2ChatroomCore", "shutdown");
        if (this.historyHelper != null) {
            this.historyHelper.release();
        }

        AttachmentCache.getInstance().remove(getRoomClientId());
        BizManager.getInstance().getCoreRegistry().unregister(this);
        this.linkClient.shutdown();
        this.responseThread.quit();
        if (loginStateMachine != null) {
            loginStateMachine.stop();
            loginStateMachine = null;
            com.netease.nimlib.log.NimLog.flush();
        }
        this.started = false;
        this.entered = false;
    }

    /**
     * Each failed check posts the failure callback and returns without touching the state machine;
     * if the machine is null the call returns with no callback at all.
     */
    public synchronized void loginRoom(String roomId, V2NIMChatroomEnterParams enterParams, V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback, V2NIMFailureCallback failureCallback) {
        if (loginStateMachine == null) {
            com.netease.nimlib.log.NimLog.e("V2ChatroomCore", "loginV2 when v2LoginStateMachine is null");
            return;
        }
        // 参数校验
        if (TextUtils.isEmpty(roomId)) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("roomId isEmpty: %s", enterParams)), failureCallback);
            return;
        }
        // The link's room id is set before the remaining checks, so it changes even when a later
        // check rejects the call.
        linkClient.setRoomId(roomId);

        if (enterParams == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("enterParams is null: %s", enterParams)), failureCallback);
            return;
        }

        V2NIMChatroomLoginOption loginOption = enterParams.getLoginOption();
        if (loginOption == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("loginOption is null: %s", enterParams)), failureCallback);
            return;
        }

        V2NIMLoginAuthType authType = loginOption.getAuthType();
        if (authType == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("getAuthType is null: %s", enterParams)), failureCallback);
            return;
        }

        V2NIMChatroomLinkProvider linkProvider = enterParams.getLinkProvider();
        // With LBS disabled, the caller must supply a link provider.
        if (!enterParams.isEnableLbs() && linkProvider == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("linkProvider is null when isEnableLbs false: %s", enterParams)), failureCallback);
            return;
        }

        V2NIMLoginAuthType loginAuthType = enterParams.getLoginOption().getAuthType();
        if (loginAuthType == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("loginAuthType is null: %s", enterParams)), failureCallback);
            return;
        } else if (loginAuthType == V2NIMLoginAuthType.V2NIM_LOGIN_AUTH_TYPE_DEFAULT && !enterParams.isAnonymousMode() && enterParams.getToken() == null) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("loginAuthType is default && !isAnonymousMode && getToken null: %s", enterParams)), failureCallback);
            return;
        }

        String account = enterParams.getAccountId();
        // An anonymous enter without an account gets a generated id; a given account is kept as it
        // is.
        if (enterParams.isAnonymousMode() && TextUtils.isEmpty(account)) {
            account = anonymousIdGenerator.getAnonymousId();
        }
        if (TextUtils.isEmpty(account)) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("accountId isEmpty: %s", enterParams)), failureCallback);
            return;
        }

        String roomNick = enterParams.getRoomNick();
        // An empty nick is rejected but a null nick is allowed; for example, an anonymous enter
        // with no account and no nick uses the generated id as both account and nick.
        if (TextUtils.equals(roomNick, "")) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("roomNick isEmpty: %s", roomNick)), failureCallback);
            return;
        }
        if (roomNick == null && enterParams.isAnonymousMode()) {
            roomNick = account;
        }

        V2NIMChatroomLocationConfig locationConfig = enterParams.getLocationConfig();
        // The location config is optional, but if present it must be valid.
        if (locationConfig != null && !locationConfig.isValid()) {
            notifyFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), String.format("locationConfig is invalid: %s", enterParams)), failureCallback);
            return;
        }

        // The success and failure callbacks travel inside the login info to the state machine,
        // which completes the enter.
        this.loginInfo = new ChatroomLoginInfo(roomId, account, roomNick, enterParams, successCallback, failureCallback);
        this.loginStateMachine.login(loginInfo);
    }

    /**
     * entered is cleared before the machine exits, and loginInfo is kept, so getters that only
     * check loginInfo keep working after exit.
     */
    public synchronized void exitRoom() {
        if (loginStateMachine == null) {
            com.netease.nimlib.log.NimLog.e("V2ChatroomCore", "exit when v2LoginStateMachine is null");
            return;
        }
        this.entered = false;
        loginStateMachine.exit();
    }

    @Nullable
    public synchronized ChatroomLoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * Whether the room's login state machine is logged in.
     */
    public synchronized boolean isLoggedIn() {
        return loginStateMachine != null && loginStateMachine.getCurrentState() instanceof LoggedInState;
    }

    /**
     * The account the room was entered with, or null before an enter.
     */
    public synchronized String getAccountId() {
        return loginInfo == null ? null : loginInfo.getAccount();
    }

    /**
     * The room's file transfers go through the SDK's: its uploads, its download queue and the
     * file storage's URL builder.
     */
    public UploadKeyBuilder getUploadManager() {
        return UploadKeyBuilder.getInstance();
    }

    public DownloadTaskManager getDownloadManager() {
        return DownloadTaskManager.getInstance();
    }

    public HighAvailableManager getHighAvailableManager() {
        return HighAvailableManager.getInstance();
    }

    public synchronized boolean isNotStarted() {
        return !this.started;
    }

    public synchronized boolean isNotEntered() {
        return !entered;
    }

    /**
     * A task that is not already a RoomTask is wrapped so that it fails and times out through this
     * core; every rejection fails the task and returns false.
     */
    public synchronized boolean addSendTask(SendTask task) {
        if (task == null) {
            return false;
        }
        SendTask wrappedTask = task;
        if (!(task instanceof RoomTask)) {
            wrappedTask = new RoomTask(this, task);
        }
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("addSendTask checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
            wrappedTask.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
            return false;
        } else {
            if (loginInfo == null) {
                com.netease.nimlib.log.NimLog.logChatroom("addSendTask loginInfo is null");
                wrappedTask.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
                return false;
            }
            // Outgoing requests carry the current login's tag, and the protocol serial id is
            // recorded for send tracking.
            Request event = wrappedTask.getRequest();
            event.getHeader().setTag(ChatroomRequestMarker.get());
            event.getHeader().setTag(loginInfo.getTag());
            MessageSendEventManager.getInstance().recordSerialIdOfProtocol(event);

            com.netease.nimlib.log.NimLog.info("V2ChatroomCore", "addSendTask roomClientId:" + getRoomClientId() + " request:" + event);

            // sent right away only when the state machine is in the logged-in state, or, for a
            // request forced out (the enter request), whenever there is a state machine
            boolean connected = loginStateMachine != null && (loginStateMachine.getCurrentState() instanceof LoggedInState || event.isForceSend());
            // Examples: logged in with timeout 0 means sent at once and true; not logged in with
            // timeout 5000 means queued but not sent, and true if addTask accepts it; not logged
            // in with timeout 0 and not forced means failed with illegal state.
            boolean result = connected;
            if (wrappedTask.getTimeout() > 0) {
                result = this.requestManager.addTask(wrappedTask);
            }
            if (connected) {
                // A send that fails after queuing fails the task, so it does not stay in the
                // pending table waiting for a timeout.
                if (!sendRequest(event)) {
                    wrappedTask.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode());
                    return false;
                }
            }
            if (!result) {
                wrappedTask.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode());
                return false;
            }
            return true;
        }
    }

    /**
     * Not synchronized; it registers a one-off response route in the dispatcher, keyed by this
     * room key, so the answer comes back through onResponse, and an exception from the link
     * returns false.
     */
    public boolean sendRequest(Request event) {
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("sendRequest checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
            return false;
        } else {
            if (RequestDispatcher.getInstance().register(event, String.valueOf(roomClientId), new RequestDispatcher.ResponseCallback() {
                @Override
                public void onResponse(Response.Packet response) {
                    V2ChatroomCore.this.onResponse(response);
                }
            })) {
                try {
                    ProtocolRequest request = new ProtocolRequest(event);
                    MessageSendEventManager.getInstance().recordSendProtocolUi(request);
                    linkClient.send(request);
                } catch (Exception e) {
                    com.netease.nimlib.log.NimLog.logError("send room request exception" + e);
                    return false;
                }
            }
        }
        return true;
    }

    public synchronized boolean addRequest(Request event) {
        return addSendTask(new RoomTask(this, event));
    }

    /**
     * Responses that arrive after shutdown are only logged and never reach the dispatcher.
     */
    public synchronized void onResponse(Response.Packet response) {
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
        } else {
            eventDispatcher.dispatch(response);
        }
    }

    /**
     * Finds the pending request that matches a response; null while the core is not started.
     */
    public synchronized Request findRequest(Response event) {
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
            return null;
        } else {
            return this.requestManager.findRequest(event);
        }
    }

    /**
     * Room info is stored only on success, but IPC is told about the enter and the state machine
     * gets the response in every case, with the current link info.
     */
    public synchronized void onEnterChatRoomResponse(LoginResponse prev) {
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
            return;
        }
        if (loginInfo == null) {
            com.netease.nimlib.log.NimLog.logChatroom("onEnterChatRoomResponse loginInfo is null");
            return;
        }
        if (prev.isSuccess()) {
            this.roomInfo = prev.getEnterResult().getChatroom();
        }
        IpcHelper.onChatroomEntered();
        if (loginStateMachine != null) {
            loginStateMachine.onLoginResponse(prev, linkClient.getLinkInfo());
        }
    }

    public synchronized void onChatRoomKickOut(KickOutRoomNotify notify) {
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
            return;
        }
        com.netease.nimlib.log.NimLog.logChatroom("onChatRoomKickOut... ,reason = " + notify.getReasonCode() + ",extension = " + notify.getExtension());
        if (loginStateMachine != null) {
            loginStateMachine.onKickOut(notify);
        }
    }

    /**
     * The room's new fields (a room-info notice) are merged into the room info.
     */
    public void onChatRoomInfo(ChatRoomInfoNotice notice) {
        // Not synchronized, and it does not check whether the core is started.
        setRoomInfo(ChatroomInfo.fromProperty(notice.getProperty()));
    }

    public synchronized void onCloseChatRoom(Response event) {
        if (isNotStarted()) {
            com.netease.nimlib.log.NimLog.logChatroom(String.format("onCloseChatRoom checkLoginInfoInvalid false %s %s", getLoginInfo(), loginInfo));
            return;
        }
        com.netease.nimlib.log.NimLog.logChatroom(String.format("onCloseChatRoom... %s %s", loginInfo, event));
        if (loginStateMachine != null) {
            loginStateMachine.onClose(event);
        }
    }

    /**
     * Created once and reused, only after start and a valid enter; later calls return the same
     * sender.
     */
    public ChatroomMessageSender getMessageHelper() {
        if (isNotStarted()) {
            return null;
        }

        if (loginInfo == null) {
            return null;
        }

        if (messageHelper == null) {
            messageHelper = new ChatroomMessageSender(this);
        }

        return messageHelper;
    }

    /**
     * Created once per core; shutdown releases it.
     */
    public ChatroomHistoryHelper getHistoryHelper() {
        if (isNotStarted()) {
            return null;
        }

        if (loginInfo == null) {
            return null;
        }

        if (historyHelper == null) {
            historyHelper = new ChatroomHistoryHelper(roomClientId);
        }

        return historyHelper;
    }

    /**
     * Built once with the first account; later enters go through update in onLoginSuccess rather
     * than a new helper.
     */
    public RoomMediaHelper getRoomMediaHelper() {
        if (isNotStarted()) {
            return null;
        }

        if (loginInfo == null) {
            return null;
        }

        String accountId = loginInfo.getAccount();
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }

        if (roomMediaHelper == null) {
            roomMediaHelper = new RoomMediaHelper(NimConfig.getContext(), accountId, roomClientId);
        }

        return roomMediaHelper;
    }

    /**
     * Built once with the connection the cache holds for this account and room key at that moment.
     */
    public RoomDataHelper getRoomDataHelper() {
        if (isNotStarted()) {
            return null;
        }

        if (loginInfo == null) {
            return null;
        }

        String accountId = loginInfo.getAccount();
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }

        if (roomDataHelper == null) {
            roomDataHelper = new RoomDataHelper(roomClientId, RoomConnectionCache.get(accountId, roomClientId));
        }

        return roomDataHelper;
    }

    /**
     * Looked up in the cache on each call, so it reflects the latest account in loginInfo.
     */
    public RoomConnection getRoomConnection() {
        if (isNotStarted()) {
            return null;
        }

        if (this.loginInfo == null) {
            return null;
        }

        return RoomConnectionCache.get(loginInfo.getAccount(), roomClientId);
    }

    /**
     * True only after onLoginSuccess built the gray config manager and it reports mix store
     * enabled.
     */
    public boolean isLinkConnected() {
        return linkMonitor != null && linkMonitor.isMixStoreEnabled();
    }

    /**
     * Null until the first onLoginSuccess, which replaces it on each successful enter.
     */
    public RoomSession getRoomSession() {
        return roomSession;
    }

    /**
     * Returns "" rather than null when not started or not yet entered.
     */
    public String getRoomId() {
        if (isNotStarted()) {
            return "";
        }
        if (loginInfo == null) {
            return "";
        }
        return loginInfo.getRoomId();
    }

    /**
     * Read from the login state machine's last enter response, not from roomInfo; null if no
     * response is stored.
     */
    public V2NIMChatroomEnterResult getEnterResult() {
        if (isNotStarted()) {
            return null;
        }

        if (loginStateMachine instanceof ChatroomLoginStateMachine) {
            ChatroomLoginStateMachine machine = (ChatroomLoginStateMachine) loginStateMachine;
            LoginResponse response = machine.getLoginResponse();
            if (response != null) {
                return response.getEnterResult();
            }
        }
        return null;
    }

    public V2NIMChatroomInfo getRoomInfo() {
        if (isNotStarted()) {
            return null;
        }
        if (loginInfo == null) {
            return null;
        }
        return this.roomInfo;
    }

    /**
     * The first info is stored as it is; after that only non-null fields are copied onto the
     * stored ChatroomInfo, for example a notice that carries only an announcement changes just the
     * announcement.
     */
    public void setRoomInfo(V2NIMChatroomInfo info) {
        if (info == null) {
            return;
        }

        if (roomInfo == null) {
            this.roomInfo = info;
        } else {
            ChatroomInfo target = (ChatroomInfo) roomInfo;
            if (info.getRoomName() != null) {
                target.setRoomName(info.getRoomName());
            }
            if (info.getAnnouncement() != null) {
                target.setAnnouncement(info.getAnnouncement());
            }
            if (info.getLiveUrl() != null) {
                target.setLiveUrl(info.getLiveUrl());
            }
            if (info.getServerExtension() != null) {
                target.setServerExtension(info.getServerExtension());
            }
            if (info.getQueueLevelMode() != null) {
                target.setQueueLevelMode(info.getQueueLevelMode());
            }
        }
    }

    /**
     * Room name is applied only when non-empty, while the other fields are applied whenever
     * non-null, so an update with name "" and announcement "" keeps the name but clears the
     * announcement.
     */
    public void updateRoomInfo(V2NIMChatroomUpdateParams params) {
        if (roomInfo == null) {
            return;
        }

        if (roomInfo instanceof ChatroomInfo) {
            ChatroomInfo target = (ChatroomInfo) roomInfo;
            if (!TextUtils.isEmpty(params.getRoomName())) {
                target.setRoomName(params.getRoomName());
            }
            if (params.getAnnouncement() != null) {
                target.setAnnouncement(params.getAnnouncement());
            }
            if (params.getLiveUrl() != null) {
                target.setLiveUrl(params.getLiveUrl());
            }
            if (params.getServerExtension() != null) {
                target.setServerExtension(params.getServerExtension());
            }
        }
    }

    /**
     * Writes the flag into the room info's chat-banned field; does nothing before any room info
     * exists.
     */
    public void setOnline(boolean online) {
        if (roomInfo == null) {
            return;
        }
        if (roomInfo instanceof ChatroomInfo) {
            ChatroomInfo target = (ChatroomInfo) roomInfo;
            target.setChatBanned(online);
        }
    }

    /**
     * Failures are always delivered on the main thread through CallbackPoster.
     */
    private void notifyFailure(final V2NIMError error, final V2NIMFailureCallback callback) {
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Called once the enter succeeds; it rebinds the per-account helpers, builds prefs and gray
     * config for the account, and starts a new session. It is not synchronized.
     */
    public void onLoginSuccess() {

        if (loginInfo == null) {
            return;
        }

        // 标记为已登录
        this.entered = true;

        // Both lookups go through the getters, so they return null and are skipped when the core
        // is not started.
        RoomConnection link = getRoomConnection();
        if (link != null) link.refresh(roomClientId, loginInfo.getAccount(), loginInfo.getRoomId());
        RoomMediaHelper helper = getRoomMediaHelper();
        if (helper != null) helper.update(loginInfo.getAccount(), roomClientId);

        this.roomProvider = new ChatRoomPrefs(context, loginInfo.getAccount());
        this.linkMonitor = new GrayConfigManager(this.roomProvider);
        this.linkMonitor.refreshGrayConfig(this);

        roomSession = new RoomSession(context, loginInfo.getAccount());

        SessionInfo sessionEntity = roomSession.getSessionInfo();
        // The session report goes through addRequest, so it is sent or queued under the same rules
        // as any other request.
        addRequest(new SessionReportRequest(sessionEntity.getSessionId(), sessionEntity.getDeviceId(), sessionEntity.getCreateTime()));

        ApmManager.getInstance().onChatroomLogin();

    }

    /**
     * -------- 以下方法用户辅助自定义附件能力
     */

    public void setAttachmentParsers(Deque<V2NIMMessageCustomAttachmentParser> customAttachmentParsers) {
        // The deque is kept by reference, so later changes the caller makes to it affect parsing.
        this.attachmentParsers = customAttachmentParsers;
    }

    /**
     * 解析附件
     *
     * @param roomId               房间ID
     * @param messageType          消息类型
     * @param subType              消息子类型
     * @param customMessageContent 原始消息json内容
     * @return V2NIMMessageAttachment
     */
    public V2NIMMessageAttachment parseAttachment(String roomId, V2NIMMessageType messageType, int subType, String customMessageContent) {
        V2NIMMessageAttachment attachment = null;
        try {
            // Custom parsers are consulted only for custom messages, and the first non-null result
            // wins; anything thrown by a parser or the factory makes the result null.
            if (messageType == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM && this.attachmentParsers != null) {
                Iterator<V2NIMMessageCustomAttachmentParser> it = this.attachmentParsers.iterator();
                while (it.hasNext()) {
                    V2NIMMessageCustomAttachmentParser parser = it.next();
                    attachment = parser.parse(subType, customMessageContent);
                    if (attachment != null) {
                        break;
                    }
                }
            }
            if (attachment == null) {
                // 内部解析
                attachment = AttachmentFactory.createAttachment(roomId, messageType, subType, customMessageContent);
            }
        } catch (Throwable t) {
            attachment = null;
            NimLog.e("V2ChatroomCore", "parse attachment error, roomId=" + roomId + ", type=" + messageType + ", attachment=" + customMessageContent, t);
        }
        return attachment;
    }

}
