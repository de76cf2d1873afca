/*
 * Drives a login connection through logged-out, connecting, logging-in, logged-in and
 * waiting-to-reconnect states. Callers post StateEvents with sendEvent; a dedicated
 * LoginStateMachineThread takes them one at a time and calls handleEvent. handleEvent asks the
 * current state for its successor, swaps currentState and previousState, then runs the new state's
 * enter and the subclass onStateChanged hook. The public onEnter*State methods, one per concrete
 * state, arm or cancel two timeout tasks. They decide whether a failure retries or gives up by
 * comparing connectAttempts with the login config's retry count, and they report onLogin or
 * onLogout to a weakly held listener. start must run before any events are handled; disconnect
 * stops the thread and drops the connection and the retry helper.
 */
package com.netease.nimlib.v2.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.concurrent.handler.HandlerManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.util.TimeUtils;
import com.netease.nimlib.v2.ErrorCodeConverter;
import com.netease.nimlib.v2.network.LoginConfig;
import com.netease.nimlib.v2.network.NetworkKeeper;
import com.netease.nimlib.v2.network.ReconnectNetworkKeeper;
import com.netease.nimlib.v2.login.LoginTimeouts.ApiTimeoutTask;
import com.netease.nimlib.v2.login.LoginTimeouts.ProtocolTimeoutTask;
import com.netease.nimlib.v2.network.login.event.LoginEventHandler;
import com.netease.nimlib.v2.network.login.event.StateEvent;
import com.netease.nimlib.v2.network.login.event.login.LoginEvent;
import com.netease.nimlib.v2.network.login.event.logout.DisconnectEvent;
import com.netease.nimlib.v2.network.login.event.logout.KickOutEvent;
import com.netease.nimlib.v2.network.login.event.logout.LoginFailedEvent;
import com.netease.nimlib.v2.network.login.state.ConnectionStateSource;
import com.netease.nimlib.v2.network.login.state.V2LoginStateConnecting;
import com.netease.nimlib.v2.network.login.state.V2LoginStateLoggedIn;
import com.netease.nimlib.v2.network.login.state.V2LoginStateLoggedOut;
import com.netease.nimlib.v2.network.login.state.V2LoginStateLoggedOut.DisconnectReason;
import com.netease.nimlib.v2.network.login.state.V2LoginStateLoggingIn;
import com.netease.nimlib.v2.network.login.state.V2LoginStateWaitingToReconnect;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class LoginStateMachine<T extends LoginConfig> extends LoginEventHandler<T> implements ReconnectNetworkKeeper.ReconnectCallback {

    /**
     * Armed on entry to the logging-in state. The value goes to Handler.postDelayed, so it is in
     * milliseconds: 30000 is 30 s.
     */
    public static long getLoginTimeout() {

        return 30000L;
    }
    public static long getLoginRetryDelay() {
        return 30000L;
    }

    /**
     * Passed as extra to every listener callback and evaluated at the moment each notification is
     * sent.
     */
    protected abstract Object getLoginExtra();

    /**
     * Retry logins posted by retryLogin run on the main thread, not on the state thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When timeout checks are enabled, the timeout tasks run on their own named handler. When
     * disabled, they share mainHandler, and isConnectionReady lets them act unconditionally.
     */
    private final Handler timeoutHandler;
    private final boolean timeoutsEnabled;

    /**
     * Capacity is Integer.MAX_VALUE, so offer fails only if that many events pile up. stateThread
     * consumes events strictly in order.
     */
    protected final BlockingQueue<StateEvent> eventQueue = new LinkedBlockingQueue<>();

    protected final LoginStateMachineThread<T> stateThread;

    protected PushConnection connection = null;

    protected NetworkKeeper retryHelper = null;

    /**
     * Held weakly so the machine does not keep the listener alive. Every notify checks for a
     * cleared reference and skips silently.
     */
    protected final WeakReference<LoginStateListener<T>> listenerRef;

    protected final Context context;


    /**
     * Subclass switch consulted only on the non-retry path of retryLogin.
     */
    protected boolean shouldSkipRetry() {
        return false;
    }

    /**
     * Both fields start as fresh logged-out states. start, disconnect and any accepted login that
     * does not continue an attempt in progress reset them to logged-out again.
     */
    protected ConnectionStateSource<T> currentState = V2LoginStateLoggedOut.create(this);
    protected ConnectionStateSource<T> previousState = V2LoginStateLoggedOut.create(this);

    public ConnectionStateSource<T> getCurrentState() {
        return currentState;
    }

    /**
     * Copied from the accepted event's isByApi; isApiLoggingIn combines it with loggingInByApi.
     */
    protected boolean apiLoginFlag = false;

    /**
     * True from an accepted login until resetLoginState or a logout during login clears it. It is
     * volatile because the API timeout task reads it on the timeout handler's thread.
     */
    private volatile boolean loggingInByApi = false;

    protected boolean isLoggingIn() {
        return loggingInByApi;
    }

    protected boolean isApiLoggingIn() {
        return loggingInByApi && apiLoginFlag;
    }

    /**
     * Tri-state flag: null and false both mean no retry was requested, as isRetryRequested shows.
     */
    protected Boolean retryFlag;

    /**
     * Together with retryFlag, decides whether giving up while a login is in progress still
     * schedules a retry; see shouldRetry.
     */
    boolean autoRetry = false;

    protected boolean isRetryRequested() {
        return retryFlag != null && retryFlag;
    }

    private T loginInfo = null;

    protected T getLoginInfo() {
        return loginInfo;
    }


    protected boolean timeoutArmed = false;
    protected Runnable retryTask;

    /**
     * Incremented on every entry to the connecting state. A fresh (non-retry) login or
     * resetLoginState sets it back to 0. Once it exceeds getMaxRetries, the failure paths give up.
     */
    protected int connectAttempts = 0;

    private void notifyLogin() {
        LoginStateListener<T> listener = listenerRef.get();
        if (listener != null) {
            listener.onLogin(getLoginExtra());
        }
    }

    private void notifyLogout() {
        LoginStateListener<T> listener = listenerRef.get();
        if (listener != null) {
            listener.onLogout(getLoginExtra());
        }
    }


    /**
     * The thread is created here but only started by start(). The timeout mode is read once, so
     * changing the AbTest switch later does not affect this instance.
     */
    protected LoginStateMachine(Context context, LoginStateListener<T> listener) {
        this.context = context;
        stateThread = new LoginStateMachineThread<>(new WeakReference<>(this));
        listenerRef = new WeakReference<>(listener);
        timeoutsEnabled = AbTestManager.isLoginTimeoutCheckEnabled();
        timeoutHandler = timeoutsEnabled
                ? HandlerManager.getInstance().newHandler("V2LoginStateMachineTimeouts")
                : mainHandler;
    }


    @Override
    public void sendEvent(StateEvent event) {
        // Never blocks; a rejected event is only logged and dropped.
        boolean offer = eventQueue.offer(event);

        if (!offer) {
            NimLog.e("V2LoginStateMachine", "sendEvent " + event + " offer false");
        }
    }

    /**
     * Runs on the state thread. A login event that preprocessLoginEvent rejects causes no
     * transition and no enter call.
     */
    public void handleEvent(StateEvent event) {

        if (event instanceof LoginEvent) {
            boolean isValid = preprocessLoginEvent((LoginEvent<T>) event);
            if (!isValid) {
                return;
            }
        }

        ConnectionStateSource<T> fromState = getCurrentState();
        ConnectionStateSource<T> toState = fromState.transition(event);
        NimLog.d("V2LoginStateMachine", "transitionToState " + event + ": " + fromState + " -> " + toState);

        // Both fields are updated before enter runs, so hooks that call getCurrentState during
        // enter already see the new state.
        previousState = fromState;
        currentState = toState;

        currentState.enter(previousState, event);
        onStateChanged(fromState, toState, event);
    }


    protected Context getContext() {
        return context;
    }

    BlockingQueue<StateEvent> getEventQueue() {
        return eventQueue;
    }

    /**
     * Returns true only when the event should go on to a transition; logout-type LoginEvents pass
     * straight through. The checks run in a fixed order: a changed config is reported and dropped,
     * then the subclass logged-in check runs, then offline handling, then the API timeout is
     * armed.
     */
    protected boolean preprocessLoginEvent(LoginEvent<T> event) {
        if (!event.isLogin()) return true;

        T newInfo = event.getLoginInfo();
        T oldInfo = getLoginInfo();
        // A login whose config isChanged from the stored one is not transitioned; it is handed to
        // the listener through onLoginInfoChanged.
        if (oldInfo != null && oldInfo.isChanged(newInfo)) {
            notifyLoginInfoChanged(newInfo, oldInfo);
            return false;
        }

        if (currentState instanceof V2LoginStateLoggedIn) {
            NimLog.d("V2LoginStateMachine", "preprocessLoginEvent V2LoginStateLoggedIn: " + getLoginInfo() + " " + newInfo);
            boolean handle = handleLoggedInState((V2LoginStateLoggedIn<T>) currentState, newInfo);
            if (handle) return false;
        }

        NimLog.d("V2LoginStateMachine", "preprocessLoginEvent handleOfflineLogin: " + newInfo);


        handleOfflineLogin(newInfo);

        NimLog.d("V2LoginStateMachine", "preprocessLoginEvent isByRetry: " + event.isByRetry() + " loggingInByAPI: " + loggingInByApi);


        // A fresh login restarts the attempt count and re-arms the API timeout with the config's
        // own timeout. If a login is already in progress, the new request only refreshes that
        // timeout and is dropped rather than starting a second login. Retry events skip this
        // block, so they keep both the count and the running timeout.
        if (!event.isByRetry()) {
            connectAttempts = 0;
            if (loggingInByApi) {
                scheduleApiTimeout(newInfo.getTimeout());
                return false;
            } else {
                scheduleApiTimeout(newInfo.getTimeout());
            }
        }

        // From here the event is accepted: its config replaces the stored one, and any pending
        // network-driven reconnect is stopped.
        loggingInByApi = true;
        loginInfo = newInfo;
        apiLoginFlag = event.isByApi();

        timeoutArmed = false;
        if (retryHelper != null) {
            retryHelper.stop();
        }
        // A connect or login already in progress keeps its state, so this event continues it.
        // Otherwise the machine is reset to logged-out, so the transition starts from scratch.
        if (currentState instanceof V2LoginStateConnecting || currentState instanceof V2LoginStateLoggingIn) {
            NimLog.d("V2LoginStateMachine", "login to continue... " + currentState);
        } else {
            currentState = V2LoginStateLoggedOut.create(this);
            previousState = V2LoginStateLoggedOut.create(this);
        }

        return true;
    }

    protected abstract void handleOfflineLogin(T newInfo);


    protected abstract boolean handleLoggedInState(V2LoginStateLoggedIn<T> currentState, T newInfo);

    protected abstract void onStateChanged(@NonNull ConnectionStateSource<T> fromState, @NonNull ConnectionStateSource<T> toState, @NonNull StateEvent event);


    private final ProtocolTimeoutTask protocolTimeoutTask = new ProtocolTimeoutTask(this);
    private final ApiTimeoutTask apiTimeoutTask = new ApiTimeoutTask(this);

    /**
     * Timeout tasks are only ever posted to timeoutHandler, so removing them there cancels any
     * pending run.
     */
    private void cancelTask(Runnable task) {
        timeoutHandler.removeCallbacks(task);
    }


    /**
     * Cancelling before posting keeps at most one pending instance; the start time recorded
     * afterwards is used only in the timeout log.
     */
    private void scheduleProtocolTimeout(long timeout) {
        cancelTask(protocolTimeoutTask);
        timeoutHandler.postDelayed(protocolTimeoutTask, timeout);
        protocolTimeoutTask.setStartTime(TimeUtils.now());
    }

    /**
     * Same cancel-then-post pattern, armed from preprocessLoginEvent with the login config's
     * timeout.
     */
    protected void scheduleApiTimeout(long timeout) {
        cancelTask(apiTimeoutTask);
        timeoutHandler.postDelayed(apiTimeoutTask, timeout);
        apiTimeoutTask.setStartTime(TimeUtils.now());
    }

    /**
     * Checked by the timeout tasks under the machine lock before they act. With checks enabled, a
     * timeout fires only while a connection exists and the login is still pending: for the API
     * timeout a login must be in progress; for the protocol timeout the machine must still be
     * logging in. A timeout that arrives after success is therefore ignored.
     */
    boolean isConnectionReady(boolean isApi) {
        if (!timeoutsEnabled) {
            return true;
        }
        if (connection == null) {
            return false;
        }
        return isApi ? isLoggingIn() : currentState instanceof V2LoginStateLoggingIn;
    }

    /**
     * Each entry counts as one attempt. For example, with a retry count of 2 the third connect
     * raises connectAttempts to 3, which is greater than 2, so the next failure gives up.
     */
    public void onEnterConnectingState(ConnectionStateSource<T> fromState, StateEvent event, V2LoginStateConnecting<T> currentState) {
        NimLog.d("V2LoginStateMachine", "onEnterConnectingState " + connectAttempts);
        connectAttempts++;
    }


    /**
     * Success clears the counters and both timeouts, keeps the connection open and starts watching
     * network changes. The listener hears onLogin only for an API-started login that is not itself
     * a retry.
     */
    public void onEnterLoggedInState(ConnectionStateSource<T> fromState, StateEvent event, V2LoginStateLoggedIn<T> currentState) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedInState ");
        cancelTask(protocolTimeoutTask);

        resetLoginState(true, true, null);

        if (currentState.isByApi() && !currentState.isByRetry()) {
            notifyLogin();
        }

    }

    /**
     * Branches on the state's numeric reason. For reasons 3 and 4, a mismatched event type is
     * logged and ignored, and nothing is notified.
     */
    public void onEnterLoggedOutState(ConnectionStateSource<T> fromState, StateEvent event, V2LoginStateLoggedOut<T> currentState) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutState " + currentState.getReason() + " " + getLoginInfo());
        cancelTask(protocolTimeoutTask);
        switch (currentState.getReason()) {
            case 1: {
                // logout
                onEnterLoggedOutByLogout(currentState);
                break;
            }
            case 2: {
                // kick out
                onEnterLoggedOutByKickOut((KickOutEvent) event);
                break;
            }
            case 3: {
                // disconnect
                if (!(event instanceof DisconnectEvent)) {
                    NimLog.e("V2LoginStateMachine", "LogOutReason.DISCONNECT but " + event);
                    return;
                }
                onEnterLoggedOutByDisconnect(fromState, currentState, (DisconnectEvent) event);
                break;
            }
            case 4: {
                // login failed
                if (!(event instanceof LoginFailedEvent)) {
                    NimLog.e("V2LoginStateMachine", "LogOutReason.LOGIN_FAILED but " + event);
                    return;
                }
                onEnterLoggedOutByLoginFailed(currentState, (LoginFailedEvent) event);
                break;
            }
            default: {
                NimLog.e("V2LoginStateMachine", "no case in V2LoginStateLoggedOut:" + currentState);
                break;
            }
        }
    }


    /**
     * The protocol timeout is armed before the subclass login starts, so a stalled attempt ends
     * after getLoginTimeout.
     */
    public void onEnterLoggingInState(ConnectionStateSource<T> fromState, StateEvent event, V2LoginStateLoggingIn<T> currentState) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggingInState ");
        scheduleProtocolTimeout(getLoginTimeout());
        loginWith(currentState.getLoginInfo(), currentState.isByApi());
    }

    public void onEnterWaitingToReconnectState(ConnectionStateSource<T> fromState, StateEvent event, V2LoginStateWaitingToReconnect<T> currentState) {
        NimLog.d("V2LoginStateMachine", "onEnterWaitingToReconnectState ");
    }



    /**
     * Fatal codes always give up, with retry forbidden. During a login in progress, exceeding the
     * retries gives up, code 399 goes to the subclass hook and any other code retries. Outside a
     * login in progress, only 399 versus retry is distinguished.
     */
    protected void onEnterLoggedOutByLoginFailed(V2LoginStateLoggedOut<T> currentState, @NonNull LoginFailedEvent event) {
        int code = event.getResponse().getResCode();
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailed " + code);
        if (ErrorCodeConverter.isFatalError(code)) {
            onEnterLoggedOutByLoginFailedToGiveUp(currentState, event, isLoggingIn(), true);
        } else if (isLoggingIn()) {
            if (connectAttempts > getMaxRetries()) {
                onEnterLoggedOutByLoginFailedToGiveUp(currentState, event, true, false);
            } else if (code == 399) {
                onLoggedOutByLoginFailed(currentState, event, code, true);
            } else {
                onEnterLoggedOutByLoginFailedToRetry(event, true);
            }
        } else {
            if (code == 399) {
                onLoggedOutByLoginFailed(currentState, event, code, false);
            } else {
                onEnterLoggedOutByLoginFailedToRetry(event, false);
            }
        }
    }

    /**
     * Needs a stored login config, which the first accepted login event sets.
     */
    protected int getMaxRetries() {
        return getLoginInfo().getRetryCount();
    }


    /**
     * An API timeout ends the login at once, whatever attempts remain. A disconnect outside a
     * login in progress always takes the retry path.
     */
    protected void onEnterLoggedOutByDisconnect(ConnectionStateSource<T> fromState, V2LoginStateLoggedOut<T> currentState, @NonNull DisconnectEvent event) {
        DisconnectReason reason = event.getReason();
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnect " + reason);
        if (isLoggingIn()) {
            boolean isApiTimeout = false;
            if (reason instanceof DisconnectReason.ErrorReason) {
                isApiTimeout = ((DisconnectReason.ErrorReason) reason).isApiTimeout();
            }

            if (isApiTimeout || connectAttempts > getMaxRetries()) {
                onEnterLoggedOutByDisconnectToGiveUp(fromState, currentState, reason, isApiTimeout, true, false);
            } else {
                onEnterLoggedOutByDisconnectToRetry(fromState, reason, true);
            }

        } else {
            onEnterLoggedOutByDisconnectToRetry(fromState, reason, false);
        }
    }


    /**
     * An explicit logout during login clears the in-progress flag and tears down with no retry.
     * The listener is told in every case.
     */
    protected void onEnterLoggedOutByLogout(V2LoginStateLoggedOut<T> currentState) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLogout ");
        if (isLoggingIn()) {
            loggingInByApi = false;
            resetLoginState(false, false, null);
        }
        notifyLogout();
    }

    /**
     * A kick-out does no teardown here; it only notifies.
     */
    protected void onEnterLoggedOutByKickOut(KickOutEvent event) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByKickOut ");
        notifyLogout();
    }


    /**
     * Decides here whether to come back later and records it on the state. resetLoginState then
     * closes the connection; if retry is true, it immediately calls handleLogin and starts the
     * reconnect helper.
     */
    protected void onEnterLoggedOutByLoginFailedToGiveUp(V2LoginStateLoggedOut<T> currentState, LoginFailedEvent event, boolean isLoggingIn, boolean isFatal) {
        boolean retry = !isFatal && shouldRetry(isLoggingIn);
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailedToGiveUp: " + retry + " " + isFatal + " " + retry + " " + retryFlag);
        currentState.setRetrying(retry);
        resetLoginState(false, retry, event.getResponse().getResCode());
        notifyLogout();
    }

    /**
     * Outside a login in progress, giving up always allows a retry. During one, a retry needs
     * autoRetry or a retryFlag of true.
     */
    protected boolean shouldRetry(boolean isLoggingIn) {
        if (isLoggingIn) {
            return autoRetry || isRetryRequested();
        } else {
            return true;
        }
    }

    protected void onEnterLoggedOutByLoginFailedToRetry(LoginFailedEvent event, boolean byRetry) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByLoginFailedToRetry ");
        retryLogin(byRetry);
    }




    protected abstract void onLoggedOutByLoginFailed(V2LoginStateLoggedOut<T> currentState, LoginFailedEvent event, int code, boolean isLoggingIn);

    /**
     * Same decision as the login-failed give-up, but no error code is passed to resetLoginState.
     */
    protected void onEnterLoggedOutByDisconnectToGiveUp(ConnectionStateSource<T> fromState, V2LoginStateLoggedOut<T> currentState, DisconnectReason reason, boolean isApiTimeout, boolean isLoggingIn, boolean isFatal) {
        boolean retry = !isFatal && shouldRetry(isLoggingIn);
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnectToGiveUp: " + isFatal + " " + retry + " " + retryFlag);
        currentState.setRetrying(retry);
        resetLoginState(false, retry, null);
        notifyLogout();
    }

    protected void onEnterLoggedOutByDisconnectToRetry(ConnectionStateSource<T> fromState, DisconnectReason reason, boolean byRetry) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutByDisconnectToRetry " + byRetry);
        retryLogin(byRetry);
    }


    /**
     * byRetry means a login is still in progress, so the next attempt is posted to the main thread
     * with the stored config and API flag. Otherwise, unless the subclass opts out, the subclass
     * login is started and the network keeper schedules a reconnect.
     */
    private void retryLogin(boolean byRetry) {
        NimLog.d("V2LoginStateMachine", "onEnterLoggedOutToRetry " + byRetry);
        if (byRetry) {
            mainHandler.post(retryTask = new Runnable() {
                @Override
                public void run() {
                    loginAgain(getLoginInfo(), isApiLoggingIn());
                }
            });
        } else if (!shouldSkipRetry()) {
            NimLog.d("V2LoginStateMachine", "V2LoginStateDisconnected " + SyncTimestampStore.getLastSyncTimestamp() + " " + apiLoginFlag + " " + byRetry);

            handleLogin(getLoginInfo());

            if (retryHelper != null) {
                retryHelper.start(context);
                retryHelper.reconnectLater();
            }
        }
    }


    protected void loginAgain(T loginConfig, boolean isApiLoggingIn) {
        login(loginConfig, true, isApiLoggingIn, true);
    }



    protected void notifyLoginInfoChanged(T newInfo, T oldInfo) {
        LoginStateListener<T> listener = listenerRef.get();
        NimLog.d("V2LoginStateMachine", "preprocessLoginEvent onLoginInfoChanged: " + oldInfo + " -> " + newInfo + " " + listener);
        if (listener != null) {
            listener.onLoginInfoChanged(oldInfo, newInfo, this, getLoginExtra());
        }
    }


    /**
     * Shared teardown: clears the in-progress flag and the attempt count, and cancels both
     * timeouts and the retry task. isLoggedIn false closes the connection; true keeps it and
     * observes network changes. canRetry with isLoggedIn false calls handleLogin again with the
     * stored config and schedules a reconnect.
     */
    protected void resetLoginState(boolean isLoggedIn, boolean canRetry, Integer errorCode) {
        loggingInByApi = false;
        connectAttempts = 0;
        timeoutArmed = false;

        cancelTask(protocolTimeoutTask);
        cancelTask(apiTimeoutTask);
        mainHandler.removeCallbacks(retryTask);

        if (!isLoggedIn && connection != null) {
            connection.close();
        }

        if (retryHelper != null) {
            retryHelper.stopReconnect();
            if (isLoggedIn) {
                retryHelper.observeNetworkChange(context);
            }
        }

        if (!isLoggedIn && canRetry) {
            handleLogin(loginInfo);
            if (retryHelper != null) {
                retryHelper.start(context);
                retryHelper.reconnectLater();
            }
        }
    }

    public abstract void handleLogin(T loginConfig);


    /**
     * Synchronized on the machine, the same lock the timeout tasks take. It must run only once,
     * because starting the same Thread twice throws IllegalThreadStateException.
     */
    public synchronized void start(PushConnection connection) {
        stateThread.start();
        this.connection = connection;
        retryHelper = createRetryHelper(this);
        currentState = V2LoginStateLoggedOut.create(this);
        previousState = V2LoginStateLoggedOut.create(this);
    }


    protected abstract ReconnectNetworkKeeper createRetryHelper(ReconnectNetworkKeeper.ReconnectCallback callback);


    @Override
    public boolean isConnected() {
        // Copies the field to a local so that the null check and the call see the same object even
        // if disconnect clears the field in between.
        PushConnection connection = this.connection;
        return connection != null && connection.isConnected();
    }

    /**
     * Any throwable from the connection is logged and reported as false.
     */
    @Override
    public boolean disconnectForNetworkChange() {
        PushConnection connection = this.connection;
        if (connection == null) return false;
        try {
            return connection.disconnectForNetworkChange();
        } catch (Throwable t) {
            NimLog.d("V2LoginStateMachine", "disconnect for network change fallback failed", t);
            return false;
        }
    }


    /**
     * Interrupting the thread ends its loop whether it is blocked in take or between events;
     * events still queued stay unprocessed. Timers are cancelled and the connection and helper are
     * dropped without notifying the listener.
     */
    public void disconnect() {

        stateThread.interrupt();

        cancelTask(protocolTimeoutTask);
        cancelTask(apiTimeoutTask);
        mainHandler.removeCallbacks(retryTask);

        currentState = V2LoginStateLoggedOut.create(this);
        previousState = V2LoginStateLoggedOut.create(this);

        connection = null;
        if (retryHelper != null) {
            retryHelper.stop();
            retryHelper = null;
        }

    }


    public abstract boolean handleLoginEvent(LoginEvent<T> event, long now, boolean byRetry, boolean byApi);


    public abstract boolean handleTimeoutEvent(long start, boolean isApi, boolean isTimeout, boolean allowRetry);

    public abstract void onRelease();

    public abstract void loginWith(T loginConfig, boolean byApi);

    /**
     * Every callback receives the concrete machine's getLoginExtra() as extra.
     */
    public interface LoginStateListener<T extends LoginConfig> {
        void onLoginInfoChanged(T oldLoginConfig, T newLoginConfig, LoginStateMachine<T> loginStateMachine, Object extra);

        void onLogin(Object extra);

        void onLogout(Object extra);
    }
}
