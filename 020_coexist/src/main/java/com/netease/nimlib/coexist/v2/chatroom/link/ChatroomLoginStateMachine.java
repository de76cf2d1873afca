/*
 * Drives entering and leaving a chatroom on top of the generic login state machine. It turns state
 * transitions into chatroom status notifications, report events and the caller's one-shot success
 * or failure callbacks. Connecting takes an address from a RoomLinkLbs instance; when it has none,
 * addresses come from an asynchronous token request or a provider load, and the chosen link goes
 * to the service port. Once connected, sendLoginRequest resolves token and extension by auth type
 * and queues an enter request on the session. Local failures are fed back through a synthetic
 * LoginResponse, and the last successful LoginResponse is kept until the status turns logged-out.
 */
package com.netease.nimlib.coexist.v2.chatroom.link;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.coexist.abtest.ABTestConfig;
import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.chatroom.ChatroomLinkManager;
import com.netease.nimlib.coexist.chatroom.ChatroomLinkUtils;
import com.netease.nimlib.coexist.chatroom.ChatroomSerialId;
import com.netease.nimlib.coexist.chatroom.request.EnterChatRoomRequest;
import com.netease.nimlib.coexist.chatroom.request.ExitRoomRequest;
import com.netease.nimlib.coexist.chatroom.d.KickOutRoomNotify;
import com.netease.nimlib.coexist.chatroom.d.LoginResponse;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.monitor.LoginMonitor;
import com.netease.nimlib.coexist.net.trace.TraceRouteManager;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.report.ChatroomReportManager;
import com.netease.nimlib.coexist.report.model.LbsEventModel;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginAuthType;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomKickedReason;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomStatus;
import com.netease.nimlib.sdk.v2.chatroom.option.V2NIMChatroomLoginOption;
import com.netease.nimlib.sdk.v2.chatroom.params.V2NIMChatroomEnterParams;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;
import com.netease.nimlib.coexist.util.ConnectTracker;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.message.EnterResult;
import com.netease.nimlib.coexist.v2.chatroom.message.KickedInfo;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.coexist.v2.chatroom.sync.ChatroomSyncManager;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.ServicePort;
import com.netease.nimlib.coexist.v2.login.machine.LoginStateMachine;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;
import com.netease.nimlib.coexist.v2.login.machine.event.ServicePortEvent;
import com.netease.nimlib.coexist.v2.login.machine.state.ConnectingState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggedInState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggedOutState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggingInState;
import com.netease.nimlib.coexist.v2.login.machine.state.MachineState;
import com.netease.nimlib.coexist.v2.login.machine.state.WaitingState;
import com.netease.nimlib.coexist.v2.login.util.ConnectErrors;

/**
 * 聊天室登录
 */
public class ChatroomLoginStateMachine extends LoginStateMachine<ChatroomLoginInfo> {

	private static final String TAG = "V2ChatroomLoginStateMachine";

	/**
	 * Owning session: supplies the room client id for every notification, receives queued enter
	 * and exit requests, and gets synthetic failure responses through onEnterChatRoomResponse.
	 */
	private final V2ChatroomCore chatroomSession;
	/**
	 * Created lazily in preprocessLoginEvent from the login info current at that time, then reused
	 * for later logins. While it is null, doConnect fails with an INTERNAL code and
	 * getMaxRetryCount falls back to the superclass value.
	 */
	@Nullable
	private RoomLinkLbs roomLinkLbs;
	/**
	 * Set in onEnterLoggedIn and reset to null when onLoginStatusChanged reports not logged in, so
	 * it may be null before the first entry and after a logout.
	 */
	private LoginResponse loginResponse;

	public LoginResponse getLoginResponse() {
		return loginResponse;
	}

	public ChatroomLoginStateMachine(Context context, V2ChatroomCore chatroomSession, LoginStateMachine.Callback<ChatroomLoginInfo> callback) {
		super(context, callback);
		this.chatroomSession = chatroomSession;
	}

	protected Object getOwner() {
		return chatroomSession;
	}

	/**
	 * Each call builds a new ChatroomNetworkKeeper bound to the given listener; the machine stores
	 * and drives it as servicePort.
	 */
	public ServicePort createServicePort(ServicePort.Listener servicePortListener) {
		return new ChatroomNetworkKeeper(servicePortListener);
	}

	@Override
	public void destroy() {
		// Superclass teardown runs first; the link provider is then shut down but the field keeps
		// its reference.
		super.destroy();
		if (roomLinkLbs != null) {
			roomLinkLbs.shutdown();
		}
	}

	/**
	 * Left empty: chatroom status notifications are emitted from the individual onEnter hooks
	 * instead.
	 */
	protected void onStateChanged(@NonNull MachineState<ChatroomLoginInfo> oldState, @NonNull MachineState<ChatroomLoginInfo> newState, @NonNull LoginMachineEvent event) {
	}

	@Override
	protected boolean onLoginCalledWhenLoggedIn(LoggedInState<ChatroomLoginInfo> event, ChatroomLoginInfo currentMachineInfo) {
		// When a login arrives while already logged in, the new caller is answered from the stored
		// response without reconnecting.
		NimLog.d(TAG, String.format("preprocessLoginEvent V2LoginStateLoggedIn: %s %s", getLoginInfo(), currentMachineInfo));
		// Returning true only for a LoginResponse tells the superclass the request is handled; any
		// other response type is logged and false is returned so the superclass decides.
		if (event.getResponse() instanceof LoginResponse) {
			if (currentMachineInfo.getSuccessCallback() != null) {
				// Uses callbackEnterSuccess, which does not clear the stored callbacks, unlike
				// callbackSuccess.
				callbackEnterSuccess(currentMachineInfo.getSuccessCallback(), ((LoginResponse) event.getResponse()).getEnterResult());
			}
			return true;
		} else {
			NimLog.e(TAG, "onLoginCalledWhenLoggedIn but getLoginResponse: " + event.getResponse());
		}
		return false;
	}

	protected void resetLoginRequest(ChatroomLoginInfo loginInfo) {
		// Only the inherited request flag is cleared; login info and its callbacks are left
		// untouched.
		loginRequested = false;
	}

	@Override
	protected synchronized void onLoginStatusChanged(boolean loggedIn, boolean offline, Integer source) {
		super.onLoginStatusChanged(loggedIn, offline, source);
		// Only a logged-out change clears the response; a logged-in change keeps the old one until
		// onEnterLoggedIn replaces it.
		if (loggedIn == false) {
			loginResponse = null;
		}
	}

	@Override
	protected boolean preprocessLoginEvent(LoginMachineEvent.Login<ChatroomLoginInfo> event) {
		boolean preprocess = super.preprocessLoginEvent(event);
		// The link provider is built from the first login info accepted while none exists; a null
		// login info at that point leaves it null and is only logged.
		if (preprocess && roomLinkLbs == null) {
			ChatroomLoginInfo loginInfo = getLoginInfo();
			if (loginInfo == null) {
				NimLog.e(TAG, "preprocessLoginEvent true but loginInfo == null");
			} else {
				roomLinkLbs = new RoomLinkLbs(loginInfo);
			}
		}
		// A fresh user login that is not heartbeat-only drops cached addresses, so the next
		// doConnect cannot reuse links from an earlier session; reconnect logins keep them.
		if (event.isNewLogin() && !event.isOnlyHeartLogin()) {
			if (roomLinkLbs != null) {
				roomLinkLbs.clearLinks();
			}
		}
		return preprocess;
	}

	@Override
	public void onEnterConnecting(MachineState<ChatroomLoginInfo> state, LoginMachineEvent event, ConnectingState<ChatroomLoginInfo> login) {
		super.onEnterConnecting(state, event, login);
		// CONNECTING is emitted after the superclass has finished its own handling of the
		// transition.
		ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_CONNECTING, null);
	}

	@Override
	protected int getMaxRetryCount() {
		// Retries are bounded by the number of cached links: with four links the result is 3, and
		// with none it is -1.
		if (roomLinkLbs != null) {
			return roomLinkLbs.linkCount() - 1;
		} else {
			return super.getMaxRetryCount();
		}
	}

	@Override
	public void onEnterLoggedIn(MachineState<ChatroomLoginInfo> state, LoginMachineEvent event, LoggedInState<ChatroomLoginInfo> login) {
		super.onEnterLoggedIn(state, event, login);
		// Everything chatroom-specific, including the success callback, runs only for a
		// LoginResponse; LoginMonitor below is updated in every case.
		if (login.getResponse() instanceof LoginResponse) {
			LoginResponse loginResponse = (LoginResponse) login.getResponse();
			this.loginResponse = loginResponse;
			EnterResult enterResult = loginResponse.getEnterResult();
			// The entered notification is sent only for a reconnect-driven relogin that is not
			// heartbeat-only; a first entry reaches the caller through callbackSuccess instead.
			if (login.isReLogin() && !login.isOnlyHeartLogin()) {
				ChatroomNotificationCenter.notifyChatroomEntered(chatroomSession.getRoomClientId());
			}
			ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_ENTERED, null);
			// Both the connect and the enter report use the room id from the entry result and the
			// SUCCESS code; the connect report also carries the login time.
			ChatroomReportManager.getInstance().reportConnectResult(enterResult.getChatroom().getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), login.getTime(), "", true);
			ChatroomReportManager.getInstance().reportEnterResult(enterResult.getChatroom().getRoomId(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode());
			SparseValueMap packetData = loginResponse.getPacketData();
			// Sync data is handed over only when the response packet carries any.
			if (packetData != null) {
				ChatroomSyncManager.getInstance().onLoginData(chatroomSession, packetData);
			}
			// Delivers the stored success callback once and clears both callbacks.
			callbackSuccess(enterResult);
		}
		LoginMonitor.setLoggedIn(true);
	}

	@Override
	public void onEnterLoggingIn(MachineState<ChatroomLoginInfo> state, LoginMachineEvent event, LoggingInState<ChatroomLoginInfo> login) {
		super.onEnterLoggingIn(state, event, login);
		// Reaching logging-in means the transport is up, so CONNECTED is sent first and ENTERING
		// second.
		ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_CONNECTED, null);
		ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_ENTERING, null);
	}

	@Override
	public void onEnterLoggedOut(MachineState<ChatroomLoginInfo> state, LoginMachineEvent event, LoggedOutState<ChatroomLoginInfo> logout) {
		super.onEnterLoggedOut(state, event, logout);
	}

	@Override
	public void onEnterWaiting(MachineState<ChatroomLoginInfo> state, LoginMachineEvent event, WaitingState<ChatroomLoginInfo> connecting) {
		super.onEnterWaiting(state, event, connecting);
		// WAITING is emitted after the superclass has handled the transition.
		ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_WAITING, null);
	}

	@Override
	protected void onServicePacket(ServicePortEvent.Packet servicePacket) {
		super.onServicePacket(servicePacket);
		// A kick notification yields a kicked event, with the reason mapped from the server code
		// plus the extension, followed by an EXITED status; any state change is left to the
		// superclass.
		if (servicePacket.getResponse() instanceof KickOutRoomNotify) {
			KickOutRoomNotify notification = (KickOutRoomNotify) servicePacket.getResponse();
			V2NIMChatroomKickedReason reason = V2NIMChatroomKickedReason.typeOfValue(notification.getReasonCode());
			ChatroomNotificationCenter.notifyChatroomKicked(chatroomSession.getRoomClientId(), new KickedInfo(reason, notification.getExtension()));
			ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, null);
		}
	}

	@Override
	protected void onLogout(LoggedOutState<ChatroomLoginInfo> loginMachineState) {
		// A login still in flight is failed with CANCELLED before the superclass logout runs; the
		// exited notification and EXITED status then follow with no error.
		if (isLoginPending()) {
			callbackFailure(new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode()));
		}
		super.onLogout(loginMachineState);
		ChatroomNotificationCenter.notifyChatroomExited(chatroomSession.getRoomClientId(), (V2NIMError) null);
		ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, null);
	}

	@Override
	protected void onEnterLoggedOutByServicePort(LoggedOutState<ChatroomLoginInfo> loginMachineState, @NonNull ServicePortEvent.State servicePortState) {
		super.onEnterLoggedOutByServicePort(loginMachineState, servicePortState);
		// When the service port forces a logout, the server result code, time and state text are
		// reported as the connect result for the room.
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo != null) {
			ChatroomReportManager.getInstance().reportConnectResult(loginInfo.getRoomId(), servicePortState.getResponse().getResCode(), servicePortState.getTime(), servicePortState.toString(), true);
		}
	}

	@Override
	protected void onEnterLoggedOutByDisconnect(MachineState<ChatroomLoginInfo> oldState, LoggedOutState<ChatroomLoginInfo> newState, @NonNull ServicePortEvent.Broken connection) {
		super.onEnterLoggedOutByDisconnect(oldState, newState, connection);
		// The break reason is mapped by toConnectError and may be null, which is why the report
		// below falls back to the DISCONNECTED code with fixed text.
		V2NIMErrorImpl error = toConnectError(oldState, connection.getReason());
		ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_DISCONNECTED, error);
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo != null) {
			String roomId = loginInfo.getRoomId();
			if (error != null) {
				ChatroomReportManager.getInstance().reportConnectResult(roomId, error.getCode(), connection.getTime(), error.toString(), true);
			} else {
				ChatroomReportManager.getInstance().reportConnectResult(roomId, V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode(), connection.getTime(), "can not get error", true);
			}
			// Traceroute runs only when the device reports network connectivity and the feature
			// flag is on, and only for ConnectError or Timeout reasons; any other reason starts no
			// trace.
			boolean networkConnected = NetworkUtils.isNetworkConnected(context);
			NimLog.d(TAG, String.format("on connection broken, network connected %s", networkConnected));
			if (networkConnected) {
				boolean openTrace = ABTestConfig.isTraceRouteEnabled();
				NimLog.d(TAG, "onEnterLoggedOutByDisconnect Traceroute !!! " + openTrace);
				if (openTrace) {
					LoggedOutState.Reason reason = connection.getReason();
					NimLog.d(TAG, String.format("on connection broken, reason %s", reason));
					if (reason instanceof LoggedOutState.Reason.ConnectError) {
						TraceRouteManager.getInstance().traceOnConnectError(ChatroomLinkManager.getInstance().getLinkAddresses(roomId), roomId);
					} else if (reason instanceof LoggedOutState.Reason.Timeout) {
						TraceRouteManager.getInstance().traceOnTimeout(ChatroomLinkManager.getInstance().getLinkAddresses(roomId), roomId);
					}
				}
			}
		}

	}

	@Override
	protected void onEnterLoggedOutByLoginFailed(LoggedOutState<ChatroomLoginInfo> state, ServicePortEvent.State servicePort, boolean wontTryAnyMore, boolean kick) {
		super.onEnterLoggedOutByLoginFailed(state, servicePort, wontTryAnyMore, kick);

		// A retryable failure (wontTryAnyMore false) sends exited plus EXITED; a final one sends
		// only DISCONNECTED. In both cases the pending caller then gets the server result code and
		// the enter result is reported.
		V2NIMErrorImpl error = new V2NIMErrorImpl(servicePort.getResponse().getResCode());
		if (wontTryAnyMore) {
			ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_DISCONNECTED, error);
		} else {
			ChatroomNotificationCenter.notifyChatroomExited(chatroomSession.getRoomClientId(), error);
			ChatroomNotificationCenter.notifyChatroomStatus(chatroomSession.getRoomClientId(), V2NIMChatroomStatus.V2NIM_CHATROOM_STATUS_EXITED, error);
		}
		callbackFailure(new V2NIMErrorImpl(servicePort.getResponse().getResCode()));
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo != null) {
			ChatroomReportManager.getInstance().reportEnterResult(loginInfo.getRoomId(), servicePort.getResponse().getResCode());
		}
	}

	protected void onEnterLoggedOutByLoginFailedTo399(LoggedOutState<ChatroomLoginInfo> oldState, ServicePortEvent.State servicePacket, int times, boolean enterTimeLoginFailureTo399) {
		// With the flag set, the failure is treated as final (wontTryAnyMore true, kick false).
		// Otherwise cached links are dropped and onLoginFailed is told a retry is still possible,
		// so the next attempt starts from fresh addresses.
		NimLog.d(TAG, "onEnterLoggedOutByLoginFailedTo399 " + enterTimeLoginFailureTo399);
		if (enterTimeLoginFailureTo399) {
			onEnterLoggedOutByLoginFailed(oldState, servicePacket, true, false);
		} else {
			if (roomLinkLbs != null) {
				roomLinkLbs.clearLinks();
			}
			onLoginFailed(servicePacket, false);
		}
	}

	@Override
	protected void onLoginFailed(ServicePortEvent.State servicePortState, boolean wontTryAnyMore) {
		super.onLoginFailed(servicePortState, wontTryAnyMore);
		// The enter result is reported here only when wontTryAnyMore is false.
		if (!wontTryAnyMore) {
			ChatroomLoginInfo loginInfo = getLoginInfo();
			if (loginInfo != null) {
				ChatroomReportManager.getInstance().reportEnterResult(loginInfo.getRoomId(), servicePortState.getResponse().getResCode());
			}
		}
	}

	@Override
	protected void onEnterLoggedOutByReason(MachineState<ChatroomLoginInfo> oldState, LoggedOutState<ChatroomLoginInfo> newState, LoggedOutState.Reason reason, boolean reconnect, boolean reLogin, boolean connectionSuccess) {
		super.onEnterLoggedOutByReason(oldState, newState, reason, reconnect, reLogin, connectionSuccess);
		// The mapped error may be null; the callback then receives null, while the report uses the
		// DISCONNECTED code.
		V2NIMErrorImpl error = toConnectError(oldState, reason);
		callbackFailure(error);
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo != null) {
			ChatroomReportManager.getInstance().reportEnterResult(loginInfo.getRoomId(), error == null ? V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode() : error.getCode());
		}
	}

	@Override
	protected void onLoginResponseFailed(MachineState<ChatroomLoginInfo> oldState, LoggedOutState.Reason loginRespReason, boolean reConnect) {
		super.onLoginResponseFailed(oldState, loginRespReason, reConnect);
		// A failed login response is reported only when no reconnect follows, using the same null
		// fallback to DISCONNECTED.
		if (!reConnect) {
			ChatroomLoginInfo loginInfo = getLoginInfo();
			if (loginInfo != null) {
				V2NIMErrorImpl error = toConnectError(oldState, loginRespReason);
				ChatroomReportManager.getInstance().reportEnterResult(loginInfo.getRoomId(), error == null ? V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode() : error.getCode());
			}
		}
	}


	/**
	 * 发起登陆
	 */
	public void startLogin(ChatroomLoginInfo loginInfo) {
		// Public entry point for a new login; login(LoginInfo) delegates here after casting.
		requestLogin(loginInfo, true, false, false);
	}

	public boolean loginWithInfo(LoginMachineEvent.Login<ChatroomLoginInfo> event, long connectTimeout, boolean onlyLoopAddressList, boolean onlyTry) {
		ChatroomLoginInfo loginInfo = event.getLoginInfo();
		// reLogin is only logged; just the heartbeat flag and the caller's connect options reach
		// doConnect.
		boolean reLogin = event.isReLogin();
		boolean onlyHeartLogin = event.isOnlyHeartLogin();
		NimLog.d(TAG, String.format("login %s %s %s", loginInfo, reLogin, onlyHeartLogin));
		return doConnect(connectTimeout, onlyLoopAddressList, onlyTry, onlyHeartLogin);
	}

	/**
	 * 选择IP链接
	 */
	public synchronized boolean doConnect(long connectTimeout, boolean onlyLoopAddressList, boolean onlyTry, boolean onlyHeartLogin) {
		// Returns true when a connection attempt has started or is pending on an asynchronous
		// token request. It returns false when no link is available, after the failure has already
		// been raised. Synchronized so concurrent connects do not interleave link selection.
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo == null) {
			NimLog.d(TAG, String.format("doConnect, loginInfo is null: %s %s", connectTimeout, onlyTry));
			// A missing login info is turned into a synthetic ILLEGAL_STATE enter response instead
			// of failing the state machine directly.
			notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), String.format("doConnect, loginInfo is null! %s %s", connectTimeout, onlyTry));
			return false;
		}

		// Heartbeat-only relogins skip the enter-start report, so reports count user-visible
		// entries only.
		if (!onlyHeartLogin) {
			ChatroomReportManager.getInstance().reportEnterStart(loginInfo.getRoomId(), loginInfo.getAccount(), onlyTry);
		}

		// Any current connection is dropped before a new link is chosen.
		servicePort.disconnect();

		if (roomLinkLbs != null) {
			// A cached link is used directly; only when none is left are addresses fetched.
			LbsLink roomLink = roomLinkLbs.nextLink();
			if (roomLink == null) {
				if (loginInfo.isLbsEnabled()) {
					// 先获取聊天室服务器地址
					roomLinkLbs.requestToken(new ChatroomLinkUtils.RoomTokenCallback() {
						@Override
						public void onGetRoomToken(int code) {
							// On a failed token request the code falls back to a provider load
							// through reportLinkAttempt; nextLink is tried in either case, and the
							// code ends up in the error text if no link is found.
							if (code != V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
								NimLog.d(TAG, "getLinkFromProvider after: " + code);
								reportLinkAttempt(loginInfo);
							}
							LbsLink link = roomLinkLbs.nextLink();
							connectWithLink(code, link, loginInfo, connectTimeout, onlyLoopAddressList, onlyTry);
						}
					}, loginInfo);
					// True here only means a token request is pending; the connect attempt or
					// failure happens later in the callback.
					return true;
				}

				// Without LBS, addresses come straight from the provider load inside
				// reportLinkAttempt, after which one more link is taken.
				reportLinkAttempt(loginInfo);
				LbsLink link = roomLinkLbs.nextLink();
				boolean isConbee = link != null;
				// The code passed is SUCCESS when a link was found and CALLBACK_FAILED when not;
				// it only matters for the failure message built in connectWithLink.
				connectWithLink(isConbee ? V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode() : V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), link, loginInfo, connectTimeout, onlyLoopAddressList, onlyTry);
				return isConbee;
			} else {
				connectWithLink(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), roomLink, loginInfo, connectTimeout, onlyLoopAddressList, onlyTry);
				return true;
			}
		} else {
			// With no link provider there is nothing to connect to, so the failure path runs with
			// an INTERNAL code and false is returned.
			connectWithLink(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), null, loginInfo, connectTimeout, onlyLoopAddressList, onlyTry);
			return false;
		}
	}

	private void connectWithLink(int code, LbsLink link, ChatroomLoginInfo loginInfo, long timeout, boolean onlyLoopAddressList, boolean onlyTry) {
		// A null link becomes a ConnectError whose message carries the code, and the superclass
		// handles it like any other connect failure.
		if (link == null) {
			onConnectFailed(new LoggedOutState.Reason.ConnectError(new Throwable("no linkAddress after requestRoomToken: " + code)), link);
		} else {
			// 有地址 则链接服务器
			connectToServer(loginInfo, link, timeout, onlyLoopAddressList, onlyTry);
		}
	}

	private void reportLinkAttempt(ChatroomLoginInfo loginInfo) {
		// Besides reporting, this loads links from the provider, which is why callers call
		// nextLink right after it. The result code is SUCCESS only if the load returned true, and
		// the source text stays empty unless the provider is missing.
		ChatroomReportManager.getInstance().reportLbsStart(loginInfo.getRoomId());
		boolean isConbee = false;
		String linkAddressSource = "";
		if (roomLinkLbs != null) {
			isConbee = roomLinkLbs.loadLinkFromProvider();
		} else {
			linkAddressSource = "no roomLinkLbs";
		}
		ChatroomReportManager.getInstance().reportLbsResult(loginInfo.getRoomId(), isConbee ? V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode() : V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), LbsEventModel.LinkSource.USER, linkAddressSource);
	}

	public void connectToServer(ChatroomLoginInfo loginInfo, LbsLink link, long connectTimeout, boolean onlyLoopAddressList, boolean onlyTry) {
		// The link must not be null, since its text goes into the report; connectWithLink ensures
		// that.
		NimLog.d(TAG, String.format("doConnect server %s %s %s %s %s", link, retryCount, connectTimeout, onlyLoopAddressList, onlyTry));
		ChatroomReportManager.getInstance().reportConnectStart(loginInfo.getRoomId(), link.toString());
		ConnectTracker.onConnectStart();
		// The service port gets a new LbsLink built from the chosen one and carrying this
		// attempt's timeout.
		LbsLink connectLink = new LbsLink(link);
		connectLink.setConnectTimeout(connectTimeout);
		servicePort.connect(connectLink);
	}

    /**
     * 构建并发送进入聊天室请求
     */
    @Override
    public void sendLoginRequest(ChatroomLoginInfo loginInfo, boolean isReconnect) {
        // Resolves the token and login extension from the enter params according to the auth type,
        // then queues the enter request. Every failure goes through notifyLoginFailure and returns
        // without queuing anything.
        V2NIMChatroomEnterParams enterParams = loginInfo.getEnterParams();

        String token = null;
        String loginExtension = null;

        V2NIMLoginAuthType loginAuthType = enterParams.getLoginOption().getAuthType();
        V2NIMChatroomLoginOption chatroomLoginOption = enterParams.getLoginOption();
        // DEFAULT: token from params, extension optional. DYNAMIC_TOKEN: a token provider is
        // required and must return non-null without throwing. THIRD_PARTY: a provider, if present,
        // must return non-null; an extension provider, if present, must return non-null, and
        // without one the extension is empty. Any other type is rejected as an invalid parameter.
        switch (loginAuthType) {
            case V2NIM_LOGIN_AUTH_TYPE_DEFAULT:
                token = enterParams.getToken();
                if (chatroomLoginOption.getLoginExtensionProvider() != null) {
                    loginExtension = chatroomLoginOption.getLoginExtensionProvider().getLoginExtension(loginInfo.getRoomId(), loginInfo.getAccount());
                }
                break;
            case V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN:
                if (chatroomLoginOption.getTokenProvider() == null) {
                    notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "getTokenProvider is null: " + loginInfo);
                    return;
                }

                try {
                    token = chatroomLoginOption.getTokenProvider().getToken(loginInfo.getRoomId(), loginInfo.getAccount());
                } catch (Exception e) {
                    NimLog.e(TAG, "getToken", e);
                    notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken exception: " + e);
                    return;
                }
                if (token == null) {
                    notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken is null: " + loginInfo);
                    return;
                }

                if (chatroomLoginOption.getLoginExtensionProvider() != null) {
                    loginExtension = chatroomLoginOption.getLoginExtensionProvider().getLoginExtension(loginInfo.getRoomId(), loginInfo.getAccount());
                }
                break;
            case V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY:
                if (chatroomLoginOption.getTokenProvider() != null) {
                    try {
                        token = chatroomLoginOption.getTokenProvider().getToken(loginInfo.getRoomId(), loginInfo.getAccount());
                    } catch (Exception e) {
                        NimLog.e(TAG, "getToken", e);
                        notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken exception: " + e);
                        return;
                    }
                    if (token == null) {
                        notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getToken is null: " + loginInfo);
                        return;
                    }
                }

                if (chatroomLoginOption.getLoginExtensionProvider() != null) {
                    loginExtension = chatroomLoginOption.getLoginExtensionProvider().getLoginExtension(loginInfo.getRoomId(), loginInfo.getAccount());
                    if (loginExtension == null) {
                        notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_CALLBACK_FAILED.getCode(), "getLoginExtension is null: " + loginInfo);
                        return;
                    }
                } else {
                    loginExtension = "";
                }
                break;
            default:
                notifyLoginFailure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "loginAuthType is invalid: " + loginInfo);
                return;
        }

        // A null token, as from DEFAULT params without one or THIRD_PARTY with no provider, is
        // sent as an empty string; the extension may still be null for DEFAULT and DYNAMIC_TOKEN.
        if (token == null) {
            token = "";
        }

        ChatroomReportManager.getInstance().reportLoginStart(loginInfo.getRoomId());

        // Both packets are built from the same token and extension; only the full login packet
        // depends on isReconnect.
        EnterChatRoomRequest request = new EnterChatRoomRequest(ChatroomPacketBuilder.buildFullLoginPacket(isReconnect, loginInfo, token, loginExtension),
                ChatroomPacketBuilder.buildRequestPacket(loginInfo, token, loginExtension));
        request.setForceSend(true);

        chatroomSession.addRequest(request);
    }

	public void doLogout() {
		ChatroomLoginInfo loginInfo = getLoginInfo();
		// Without login info there is no room to leave, so no exit request is sent.
		if (loginInfo == null) {
			NimLog.d(TAG, "doLogout skip, loginInfo is null");
			return;
		}
		// Sync state for this room client is cleared before the exit request is queued; the
		// request gets a fresh serial id from ChatroomSerialId.
		ChatroomSyncManager.getInstance().clear(chatroomSession.getRoomClientId());
		Request request = new ExitRoomRequest();
		request.getHeader().setSerialId(ChatroomSerialId.next());
		chatroomSession.addRequest(request);
	}

	private void callbackEnterSuccess(V2NIMSuccessCallback<V2NIMChatroomEnterResult> callback, V2NIMChatroomEnterResult enterResult) {
		if (callback == null) {
			return;
		}
		// Posted asynchronously and leaves the stored callbacks in place, so the same callback can
		// be answered again on a later repeated login.
		CallbackPoster.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(enterResult);
			}
		});
	}

	private void callbackSuccess(V2NIMChatroomEnterResult result) {
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo == null) {
			NimLog.d(TAG, "callbackSuccess skip, loginInfo is null");
			return;
		}
		// The login info is read once here; the posted task fires the success callback only if
		// both callbacks are set, then clears both. A later success or failure for the same info
		// therefore finds nulls and only clears again.
		CallbackPoster.post(new Runnable() {
			@Override
			public void run() {
				if (loginInfo.getSuccessCallback() != null && loginInfo.getFailureCallback() != null) {
					loginInfo.getSuccessCallback().onSuccess(result);
				}
				loginInfo.setSuccessCallback((V2NIMSuccessCallback) null);
				loginInfo.setFailureCallback((V2NIMFailureCallback) null);
			}
		});
	}

	private void callbackFailure(V2NIMError error) {
		ChatroomLoginInfo loginInfo = getLoginInfo();
		if (loginInfo == null) {
			NimLog.d(TAG, "callbackSuccess skip, loginInfo is null");
			return;
		}
		// Same rule as callbackSuccess: failure is delivered only while both callbacks are set,
		// then both are cleared. The error may be null when toConnectError finds no matching
		// reason.
		CallbackPoster.post(new Runnable() {
			@Override
			public void run() {
				if (loginInfo.getSuccessCallback() != null && loginInfo.getFailureCallback() != null) {
					loginInfo.getFailureCallback().onFailure(error);
				}
				loginInfo.setSuccessCallback((V2NIMSuccessCallback) null);
				loginInfo.setFailureCallback((V2NIMFailureCallback) null);
			}
		});
	}

	private void notifyLoginFailure(int code, String desc) {
		// An empty enter request is created only to obtain a packet header carrying the result
		// code, stored as a short.
		EnterChatRoomRequest request = new EnterChatRoomRequest(null, null);
		request.setForceSend(true);

		PacketHeader header = request.getHeader();
		header.setResCode((short) code);

		LoginResponse loginResponse = new LoginResponse();
		loginResponse.setHeader(header);

		NimLog.e(TAG, String.format("code: %s desc: %s", code, desc));
		// The session handles the synthetic response as if the server had rejected the enter
		// request, so local failures take the same response path.
		chatroomSession.onEnterChatRoomResponse(loginResponse);
	}

	@Nullable
	private static V2NIMErrorImpl toConnectError(MachineState<ChatroomLoginInfo> oldState, LoggedOutState.Reason loginRespReason) {
		// ConnectError gives CONNECT_TIMEOUT for a timeout throwable, CONNECT_FAILED if the old
		// state was Connecting, otherwise DISCONNECTED. Timeout gives TIMEOUT when client-side,
		// else PROTOCOL_TIMEOUT. Any other reason, including null, gives null.
		V2NIMErrorImpl error = null;
		if (loginRespReason instanceof LoggedOutState.Reason.ConnectError) {
			if (ConnectErrors.isConnectTimeout(loginRespReason.getThrowable())) {
				error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_TIMEOUT.getCode());
			} else if (oldState instanceof ConnectingState) {
				error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_CONNECT_FAILED.getCode());
			} else {
				error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_DISCONNECTED.getCode());
			}
		} else if (loginRespReason instanceof LoggedOutState.Reason.Timeout) {
			if (((LoggedOutState.Reason.Timeout) loginRespReason).isClientTimeout()) {
				error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_TIMEOUT.getCode());
			} else {
				error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT.getCode());
			}
		}
		return error;
	}

	/**
	 * 聊天室不需要实现
	 */
	public boolean isMultiPortLogin() {
		return false;
	}

	/**
	 * 聊天室不需要实现
	 */
	public int getClientType() {
		return -1;
	}

	@Override
	public void login(LoginInfo loginInfo) {
		// The cast throws ClassCastException for login info that is not a ChatroomLoginInfo.
		startLogin((ChatroomLoginInfo) loginInfo);
	}

	protected void resetLogin(LoginInfo loginInfo) {
		// Same cast as login; it only clears the request flag through resetLoginRequest.
		resetLoginRequest((ChatroomLoginInfo) loginInfo);
	}
}
