/*
 * Drives login as a state machine. Callers post LoginEvents into a queue, and a dedicated
 * LoginStateMachineThread takes them one at a time and calls handleEvent. handleEvent lets
 * onProtocolDone filter login requests, asks the current state to dispatch the event, then records
 * and enters the resulting state. The onEnter… methods start or cancel main-thread timeouts and
 * count connect attempts. After a logout, kick-out, disconnect or failed login they decide whether
 * to retry, reconnect through the ReconnectStrategy or give up. startMachine must run before
 * events are processed, and subclasses supply the actual login, payload and reconnect strategy.
 */
package com.netease.nimlib.v2.login.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.v2.LoginErrors;
import com.netease.nimlib.v2.login.BaseLoginInfo;
import com.netease.nimlib.v2.reconnect.NetworkLifecycle;
import com.netease.nimlib.v2.reconnect.ReconnectStrategy;
import com.netease.nimlib.v2.reconnect.ReconnectStrategy.ReconnectCallback;
import com.netease.nimlib.v2.login.state.event.ConnectionEvent.Disconnect;
import com.netease.nimlib.v2.login.state.event.ConnectionEvent.LoginDone;
import com.netease.nimlib.v2.login.state.event.ConnectionEvent.ProtocolDone;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvent.LoginRequestEvent;
import com.netease.nimlib.v2.login.event.LoginEventTrigger;
import com.netease.nimlib.v2.login.state.states.ConnectingState;
import com.netease.nimlib.v2.login.state2.LoggedInState;
import com.netease.nimlib.v2.login.state2.LoggedOutState;
import com.netease.nimlib.v2.login.state2.LoggingInState;
import com.netease.nimlib.v2.login.state2.LoginState;
import com.netease.nimlib.v2.login.state2.WaitingToReconnectState;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 登录状态机
 *
 * @param <T> 登录信息
 */
public abstract class LoginStateMachine<T extends BaseLoginInfo> extends LoginEventTrigger<T> implements ReconnectCallback {

	/**
	 * Only a WeakReference to the listener is kept, so the caller must hold its own strong
	 * reference or notifications stop without error; every callback receives getLoginData() as
	 * extra.
	 */
	public interface LoginStateListener<T extends BaseLoginInfo> {
		void onLoginInfoChanged(T oldInfo, T newInfo, LoginStateMachine<T> machine, Object extra);

		void onLogin(Object extra);

		void onLogout(Object extra);
	}

    /**
     * 登录协议超时
     */
    public static long getConnectTimeout() {
        // Milliseconds. Used as the protocol timeout armed on entering LoggingInState, so a login
        // that reaches neither LoggedIn nor LoggedOut within 30 s is reported as a protocol
        // timeout.
        return 30000;
    }

    public static long getLoginTimeout() {
        return 30000;
    }
	protected final Context context;
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Unbounded queue filled by post from any thread and drained only by the machine thread, so
	 * events are handled one at a time in arrival order.
	 */
	protected final BlockingQueue<LoginEvent> eventQueue = new LinkedBlockingQueue<>();
	protected final LoginStateMachineThread<T> thread;
	protected PushConnection connection = null;
	protected NetworkLifecycle connector = null;
	protected final WeakReference<LoginStateListener<T>> listenerRef;
	/**
	 * Default false, so a disconnect or failed login outside an in-progress login falls through to
	 * the onPayload and connector reconnect in onEnterLoggedOutToRetry; returning true skips that.
	 */
	protected boolean canRetry() {
		return false;
	}

	/**
	 * Within this class the two state fields are reassigned only by handleEvent, onProtocolDone,
	 * startMachine and stop.
	 */
	protected LoginState<T> currentState = LoggedOutState.create(this);

	public LoginState<T> getCurrentState() {
		return currentState;
	}

	protected LoginState<T> previousState = LoggedOutState.create(this);
	protected boolean loginByApi = false;
	/**
	 * Set when a login request passes onProtocolDone and cleared by resetLoginState or a logout;
	 * while it is set, failures count against the retry limit.
	 */
	private boolean loggingInByApi = false;

	protected boolean isLoggingIn() {
		return loggingInByApi;
	}

	/**
	 * loginByApi counts only while a login is in progress; once loggingInByApi is cleared this
	 * returns false even if the last login came from the API.
	 */
	protected boolean isLoginByApiPending() {
		if (loggingInByApi) {
			return loginByApi;
		}
		return false;
	}
	/**
	 * Nullable; isForceRetry treats null the same as false.
	 */
	protected Boolean forceRetry;
	boolean retryOnFailure = false;
	protected boolean isForceRetry(){
		return forceRetry != null && forceRetry;
	}
	private T loginInfo = null;

	protected T getLoginInfo() {
		return loginInfo;
	}

	protected boolean retrying = false;
	protected Runnable loginTimeoutTask;

	/**
	 * 登录次数
	 */
	protected int connectAttempts = 0;
	private void notifyLogin() {
		// Both notify helpers do nothing when the listener has already been collected.
		LoginStateListener<T> listener = listenerRef.get();
		if (listener != null) {
			listener.onLogin(getLoginData());
		}
	}

	private void notifyLogout() {
		LoginStateListener<T> listener = listenerRef.get();
		if (listener != null) {
			listener.onLogout(getLoginData());
		}
	}
	protected abstract Object getLoginData();


	/**
	 * The thread is created here but started only by startMachine; it gets a weak reference so it
	 * does not keep this machine alive.
	 */
	protected LoginStateMachine(Context context, LoginStateListener<T> listener) {
		this.context = context;
		this.thread = new LoginStateMachineThread<>(new WeakReference<>(this));
		listenerRef = new WeakReference<>(listener);
	}

	@Override
	public void post(LoginEvent event) {
		// offer on this unbounded queue fails only when it already holds Integer.MAX_VALUE events;
		// a refused event is logged and dropped.
		if (!eventQueue.offer(event)) {
			NimLog.e("V2LoginStateMachine", String.format("sendEvent %s offer false", event));
		}
	}

	public void handleEvent(LoginEvent event) {
		// A LoginRequestEvent rejected by onProtocolDone is dropped without touching either state
		// field.
		if (event instanceof LoginRequestEvent && !onProtocolDone((LoginRequestEvent<T>) event)) {
			return;
		}
		LoginState<T> previous = getCurrentState();

		LoginState<T> current = previous.dispatch(event);

		NimLog.d("V2LoginStateMachine", String.format("transitionToState %s: %s -> %s", event, previous, current));

		// Both fields are updated before transition is called, so code reached from transition
		// already sees the new state as current.
		this.previousState = previous;
		this.currentState = current;
		currentState.transition(previousState, event);
		onStateChanged(previous, current, event);
	}

	protected Context getContext() {
		return context;
	}


	BlockingQueue<LoginEvent> getEventQueue() {
		return eventQueue;
	}

	/**
	 * Returns false to drop a login request. Requests without the check flag pass straight
	 * through. A request that changes the current info goes to the listener instead. A logged-in
	 * session may be kept by the subclass. A non-retry request resets connectAttempts and restarts
	 * the API timeout with the request's own timeout, but is dropped if a login is already in
	 * progress. An accepted request becomes the current login info.
	 */
	protected boolean onProtocolDone(LoginRequestEvent<T> event) {
		if (!event.isCheckRequired()) {
			return true;
		}
		T nextLoginInfo = event.getInfo();
		T currentLoginInfo = getLoginInfo();

		// The stored info is not replaced here; the listener receives old info, new info and this
		// machine through onLoginInfoChanged.
		if (currentLoginInfo != null && currentLoginInfo.isChangedBy(nextLoginInfo)) {
			notifyLoginInfoChanged(nextLoginInfo, currentLoginInfo);
			return false;
		}

		// While logged in, the subclass may keep the current session, and the request is dropped
		// before anything is reset.
		if (currentState instanceof LoggedInState) {
			NimLog.d("V2LoginStateMachine", String.format("preprocessLoginEvent V2LoginStateLoggedIn: %s %s", getLoginInfo(), nextLoginInfo));
			// should not login
			if (shouldKeepLoggedIn((LoggedInState<T>) currentState, nextLoginInfo)) {
				return false;
			}
		}

		NimLog.d("V2LoginStateMachine", String.format("preprocessLoginEvent handleOfflineLogin: %s", nextLoginInfo));
		handleOfflineLogin(nextLoginInfo);

		NimLog.d("V2LoginStateMachine", String.format("preprocessLoginEvent isByRetry: %s loggingInByAPI: %s", event.isByRetry(), loggingInByApi));

		// Example: a second API call arriving while the first is still logging in sets
		// connectAttempts to 0, restarts the API timeout from now with its own timeout, and
		// returns false, so the running login continues with the original info.
		if (!event.isByRetry()) {
			connectAttempts = 0;
			// is already loggingIn
			if (loggingInByApi) {
				// 	not the first time to logging in, ignore it
				startApiTimeout(nextLoginInfo.getTimeout());
				return false;
			} else {
				// first time to logging in, start timeout runnable
				startApiTimeout(nextLoginInfo.getTimeout());
			}
		}

		loggingInByApi = true;
		loginInfo = nextLoginInfo;
		loginByApi = event.isByApi();
		retrying = false;
		if (connector != null) {
			connector.release();
		}

		// a login already in progress continues, otherwise start from logged out
		if (currentState instanceof ConnectingState || currentState instanceof LoggingInState) {
			NimLog.d("V2LoginStateMachine", "login to continue... " + currentState);
		} else {
			// Any state other than Connecting or LoggingIn is replaced by a fresh LoggedOutState,
			// so the request is dispatched from logged out; an in-progress connect or login keeps
			// going with the newly stored info.
			currentState = LoggedOutState.create(this);
			previousState = LoggedOutState.create(this);
		}

		return true;
	}

	protected abstract void handleOfflineLogin(T info);


	protected abstract boolean shouldKeepLoggedIn(LoggedInState<T> pre, T nextLoginInfo);

	protected abstract void onStateChanged(@NonNull LoginState<T> previous, @NonNull LoginState<T> current, @NonNull LoginEvent event);


	/**
	 * Both runnables run on the main looper; each start removes any pending copy first, so at most
	 * one of each is queued and restarting pushes the deadline out.
	 */
	private final LoginTimeouts.ProtocolTimeoutRunnable protocolTimeout = new LoginTimeouts.ProtocolTimeoutRunnable(this);
	private final LoginTimeouts.ApiTimeoutRunnable apiTimeout = new LoginTimeouts.ApiTimeoutRunnable(this);

	private void startProtocolTimeout(long timeout) {
		mainHandler.removeCallbacks(protocolTimeout);
		mainHandler.postDelayed(protocolTimeout, timeout);
		protocolTimeout.setStartTime(TimeUtils.now());
	}
	protected void startApiTimeout(long timeout) {
		mainHandler.removeCallbacks(apiTimeout);
		mainHandler.postDelayed(apiTimeout, timeout);
		apiTimeout.setStartTime(TimeUtils.now());
	}

	/**
	 * Every entry into ConnectingState counts one attempt. Only a new non-retry request or
	 * resetLoginState sets the counter back to 0, so retries accumulate toward getMaxRetryCount.
	 */
	public void onEnterConnectingState(LoginState<T> pre, LoginEvent event, ConnectingState<T> state) {
		NimLog.d("V2LoginStateMachine", "onEnterConnectingState " + connectAttempts);
		connectAttempts++;
	}

	/**
	 * resetLoginState(true, true, null) clears flags, timers and the connector without
	 * disconnecting or reconnecting; onLogin is sent only when isRemembered() is true and
	 * isVerified() is false.
	 */
	public void onEnterLoggedInState(LoginState<T> pre, LoginEvent event, LoggedInState<T> state) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggedInState ");
		mainHandler.removeCallbacks(protocolTimeout);
		resetLoginState(true, true, null);
		if (state.isRemembered() && !state.isVerified()) {
			notifyLogin();
		}
	}

	public void onEnterLoggedOutState(LoginState<T> pre, LoginEvent event, LoggedOutState<T> state) {
		NimLog.d("V2LoginStateMachine", String.format("onEnterLoggedOutState %s %s", state.getKind(), getLoginInfo()));
		// The protocol timeout is cancelled whatever the logout kind; an unrecognised kind is only
		// logged.
		mainHandler.removeCallbacks(protocolTimeout);

		switch (state.getKind()) {
			case 1: { // logout
				onEnterLoggedOutByLogout(state);
				break;
			}
			case 2: { // kick out
				onEnterLoggedOutByKickOut((ProtocolDone) event);
				break;
			}
			case 3: { // disconnect
				if (event instanceof Disconnect) {
					onEnterLoggedOutByDisconnect(pre, state, (Disconnect) event);
				} else {
					NimLog.e("V2LoginStateMachine", "LogOutReason.DISCONNECT but " + event);
				}
				break;
			}
			case 4: { // login failed
				if (event instanceof LoginDone) {
					onEnterLoggedOutByLoginFailed(state, (LoginDone) event);
				} else {
					NimLog.e("V2LoginStateMachine", "LogOutReason.LOGIN_FAILED but " + event);
				}
				break;
			}
			default: {
				NimLog.e("V2LoginStateMachine", "no case in V2LoginStateLoggedOut:" + state);
				break;
			}

		}
	}


	/**
	 * The protocol timeout is armed before onLoginResult, so a login that never answers becomes a
	 * protocol TimeoutFailure.
	 */
	public void onEnterLoggingInState(LoginState<T> pre, LoginEvent event, LoggingInState<T> state) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggingInState ");
		startProtocolTimeout(getConnectTimeout());
		onLoginResult(state.getInfo(), state.isRetry());
	}


	public void onEnterWaitingToReconnectState(LoginState<T> pre, LoginEvent event, WaitingToReconnectState<T> state) {
		NimLog.d("V2LoginStateMachine", "onEnterWaitingToReconnectState ");
	}

	/**
	 * Unrecoverable codes always give up with force true, so autoLogin is false. During an
	 * in-progress login: passing the retry limit gives up, code 399 goes to the subclass, anything
	 * else retries on the main thread. Otherwise, 399 goes to the subclass and anything else takes
	 * the reconnect path.
	 */
	protected void onEnterLoggedOutByLoginFailed(LoggedOutState<T> state, @NonNull LoginDone event) {
		int code = event.getResponse().getCode();
		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailed " + code);
		if (LoginErrors.isUnrecoverable(code)) {
			onEnterLoggedOutByLoginFailedToGiveUp(state, event, isLoggingIn(), true);
			return;
		}

		if (isLoggingIn()) {
			// The check is strictly greater. With a retry limit of 3, failed attempts 1 to 3 each
			// retry, and the fourth failure (connectAttempts 4) gives up, so four attempts are
			// made.
			if (connectAttempts > getMaxRetryCount()) {
				onEnterLoggedOutByLoginFailedToGiveUp(state, event, true, false);
			} else if (code == 399) {
				onLoginFailedWithCode(state, event, code, true);
			} else {
				onEnterLoggedOutByLoginFailedToRetry(event, true);
			}
		} else {
			if (code == 399) {
				onLoginFailedWithCode(state, event, code, false);
			} else {
				onEnterLoggedOutByLoginFailedToRetry(event, false);
			}
		}
	}

	/**
	 * In the shown callers this is read only when isLoggingIn() is true, after onProtocolDone has
	 * stored the info.
	 */
	protected int getMaxRetryCount() {
		return getLoginInfo().getRetryLimit();
	}


	protected void onEnterLoggedOutByDisconnect(LoginState<T> pre, LoggedOutState<T> state, @NonNull Disconnect event) {
		LoggedOutState.Failure reason = event.getReason();

		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnect " + reason);

		if (isLoggingIn()) {
			// An API timeout ends the login at once, whatever attempts remain; a protocol timeout
			// or plain disconnect retries until the attempt limit is passed.
			boolean isApiTimeout = reason instanceof LoggedOutState.Failure.TimeoutFailure && ((LoggedOutState.Failure.TimeoutFailure) reason).isApiTimeout();

			if (isApiTimeout || connectAttempts > getMaxRetryCount()) {
				onEnterLoggedOutByDisconnectToGiveUp(pre, state, reason, isApiTimeout, true, false);
			} else {
				onEnterLoggedOutByDisconnectToRetry(pre, reason, true);
			}
		} else {
			onEnterLoggedOutByDisconnectToRetry(pre, reason, false);
		}
	}

	protected void onEnterLoggedOutByLogout(LoggedOutState<T> state) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLogout ");
		// A logout during a login attempt clears the in-progress flag, then resetLoginState(false,
		// false, null) disconnects and stops the connector without reconnecting.
		if (isLoggingIn()) {
			loggingInByApi = false;
			resetLoginState(false, false, null);
		}
		notifyLogout();
	}

	protected void onEnterLoggedOutByKickOut(ProtocolDone event) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByKickOut ");
		notifyLogout();
	}

	/**
	 * autoLogin is stored on the state and also decides whether resetLoginState restarts the
	 * connector after disconnecting; force true always yields false.
	 */
	protected void onEnterLoggedOutByLoginFailedToGiveUp(LoggedOutState<T> state, @NonNull LoginDone event, boolean byCredentialsInvalid, boolean force) {
		boolean autoLogin = !force && shouldGiveUp(byCredentialsInvalid);
		NimLog.d("V2LoginStateMachine", String.format("onEnterLoggedOutByLoginFailedToGiveUp: %s %s %s %s", autoLogin, force, autoLogin, forceRetry));

		state.setAutoLogin(autoLogin);
		resetLoginState(false, autoLogin, event.getResponse().getCode());
		notifyLogout();
	}

	/**
	 * With byCredentialsInvalid false the result is always true; with true it is retryOnFailure ||
	 * isForceRetry(). Example: true, retryOnFailure false and forceRetry null give false.
	 */
	protected boolean shouldGiveUp(boolean byCredentialsInvalid) {
		if (byCredentialsInvalid) {
			return retryOnFailure || isForceRetry();
		} else {
			return true;
		}
	}

	protected void onEnterLoggedOutByLoginFailedToRetry(LoginDone event, boolean b) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailedToRetry ");
		onEnterLoggedOutToRetry(b);
	}

	protected abstract void onLoginFailedWithCode(LoggedOutState<T> state, LoginDone event, int code, boolean isLoggingIn);


	protected void onEnterLoggedOutByDisconnectToGiveUp(LoginState<T> pre, LoggedOutState<T> state, LoggedOutState.Failure reason, boolean isApiTimeout, boolean byCredentialsInvalid, boolean force) {
		boolean autoLogin = !force && shouldGiveUp(byCredentialsInvalid);
		NimLog.d("V2LoginStateMachine", String.format("onEnterLoggedOutByDisconnectToGiveUp: %s %s %s", force, autoLogin, forceRetry));

		state.setAutoLogin(autoLogin);
		resetLoginState(false, autoLogin, null);
		notifyLogout();
	}

	protected void onEnterLoggedOutByDisconnectToRetry(LoginState<T> pre, LoggedOutState.Failure reason, boolean b) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnectToRetry " + b);
		onEnterLoggedOutToRetry(b);
	}

	/**
	 * When b is true, the login is re-posted on the main thread with the current info as a retry.
	 * When b is false, the info goes to onPayload and the connector is reattached and reconnected,
	 * unless canRetry() returns true, in which case nothing happens.
	 */
	private void onEnterLoggedOutToRetry(boolean b) {
		NimLog.d("V2LoginStateMachine", "onEnterLoggedOutToRetry " + b);
		if (b) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					retryLogin(getLoginInfo(), isLoginByApiPending());
				}
			});

		} else if (!canRetry()) {
			NimLog.d("V2LoginStateMachine", String.format("V2LoginStateDisconnected %s %s %s", MigrationPrefs.isMigrated(), loginByApi, b));
			onPayload(getLoginInfo());
			if (connector != null) {
				connector.attach(context);
				connector.reconnect();
			}
		}
	}

	protected void retryLogin(T info, boolean isByApi) {
		login(info, true, isByApi, true);
	}


	protected void notifyLoginInfoChanged(T nextLoginInfo, T currentLoginInfo) {
		final LoginStateListener<T> listener = listenerRef.get();
		NimLog.d("V2LoginStateMachine", String.format("preprocessLoginEvent onLoginInfoChanged: %s -> %s %s", currentLoginInfo, nextLoginInfo, listener));
		if (listener != null) {
			listener.onLoginInfoChanged(currentLoginInfo, nextLoginInfo, this, getLoginData());
		}
	}

	/**
	 * Ends the current attempt: clears the in-progress flag, the attempt counter and all three
	 * timeouts, and always stops the connector. Example: a give-up with autoLogin true passes
	 * (false, true, code), so it disconnects, then calls onPayload and reconnects through the
	 * connector.
	 */
	protected void resetLoginState(boolean autoReconnect, boolean retry, Integer loginFailedCode) {
		loggingInByApi = false;
		connectAttempts = 0;
		retrying = false;
		mainHandler.removeCallbacks(protocolTimeout);

		mainHandler.removeCallbacks(apiTimeout);
		mainHandler.removeCallbacks(loginTimeoutTask);
		if (!autoReconnect && connection != null) {
			connection.disconnect();
		}
		if (connector != null) {
			connector.stop();
		}
		if (!autoReconnect && retry) {
			onPayload(loginInfo);
			if (connector != null) {
				connector.attach(context);
				connector.reconnect();
			}
		}
	}

	public abstract void onPayload(T info);

	/**
	 * Thread.start throws IllegalThreadStateException on a thread that has already been started,
	 * so this works once per machine and cannot restart it after stop().
	 */
	public synchronized void startMachine(PushConnection connection) {
		thread.start();
		this.connection = connection;
		connector = createReconnectStrategy(this);
		currentState = LoggedOutState.create(this);
		previousState = LoggedOutState.create(this);
	}

	protected abstract ReconnectStrategy createReconnectStrategy(ReconnectCallback callback);

	/**
	 * Interrupting ends the thread's loop; timeouts are cancelled and the state returns to logged
	 * out without notifying the listener, while queued events stay in the queue.
	 */
	public void stop() {
		thread.interrupt();
		mainHandler.removeCallbacks(protocolTimeout);
		mainHandler.removeCallbacks(apiTimeout);
		mainHandler.removeCallbacks(loginTimeoutTask);
		currentState = LoggedOutState.create(this);
		previousState = LoggedOutState.create(this);
		connection = null;
		if (connector != null) {
			connector.release();
			connector = null;
		}
	}

	public abstract boolean tryLogin(LoginRequestEvent<T> loginData, long timeout, boolean isByApi, boolean isByRetry);

	public abstract boolean loginWithTimeout(long timeout, boolean isByApi, boolean isByMigration, boolean isByRetry);

	public abstract void onLoginResult(T loginInfo, boolean isByRetry);

	public abstract void release();

}
