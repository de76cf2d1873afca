/*
 * Drives one client's login through the logged-out, connecting, logging-in, logged-in and waiting
 * states by posting events to a private handler thread, so each caller returns at once.
 * requestLogin stores the info, arms the caller's timeout and connects. onLinkConnected then sends
 * the login request, and onLoginResponse moves the machine to logged in or logged out. A link that
 * breaks while logged in puts the machine in waiting until the service port calls onReconnect.
 * Connect failures retry up to getMaxRetryCount times, and a 399 answer may retry through
 * onLoginFailed. The ends of a login close the link, stop reconnects, cancel the timeout and clear
 * loginRequested.
 */
package com.netease.nimlib.coexist.v2.login.machine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.push.net.LinkClient;
import com.netease.nimlib.coexist.v2.link.LoginInfo;
import com.netease.nimlib.coexist.v2.login.ServicePort;
import com.netease.nimlib.coexist.v2.login.machine.event.LoginMachineEvent;
import com.netease.nimlib.coexist.v2.login.machine.event.ServicePortEvent;
import com.netease.nimlib.coexist.v2.login.machine.state.ConnectingState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggedInState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggedOutState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoggingInState;
import com.netease.nimlib.coexist.v2.login.machine.state.LoginEvent;
import com.netease.nimlib.coexist.v2.login.machine.state.MachineState;
import com.netease.nimlib.coexist.v2.login.machine.state.WaitingState;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;

/**
 * Logs a client with a link of its own in and out: connect, login request, logged in; a broken
 * link waits and logs in again; a failed connect tries the next address up to getMaxRetryCount
 * times; the caller's timeout ends a login that has not finished. Every event runs on the
 * machine's own thread, one at a time, so callers never wait on it. Subclasses connect, build the
 * login request and log out; the hooks onEnter... tell them each state entered.
 */
public abstract class LoginStateMachine<T extends LoginInfo> {

    private static final String TAG = "LoginStateMachine";

    /**
     * The machine's owner: told of a login, of a login with other info while logged in (a new
     * machine then takes over), and of a logout; tag is the machine's getOwner().
     */
    public interface Callback<T extends LoginInfo> {

        void onLogin(Object tag);

        /**
         * Called from requestLogin when the new info differs from the logged-in info; the machine
         * itself stays logged in and does nothing more.
         */
        void onLoginInfoChanged(T oldInfo, T newInfo, LoginStateMachine<T> stateMachine, Object tag);

        void onLogout(Object tag);
    }

    protected final Context context;

    /**
     * Built once in the constructor by the subclass, with a listener that routes link opens and
     * closes to linkClient.
     */
    protected final ServicePort servicePort;

    /**
     * Counts connect attempts beyond the first for the current login, and is compared with
     * getMaxRetryCount. It is reset by preprocessLoginEvent and by a successful login response,
     * and raised by onConnectFailed and onLoginFailed.
     */
    protected int retryCount;

    /**
     * True from preprocessLoginEvent until the login ends. It stays true while logged in and
     * waiting, which tells a caller's login apart from an idle machine.
     */
    protected boolean loginRequested;

    private final Callback<T> callback;

    /**
     * Bound to the machine's own HandlerThread, so posted events and the timeout run there in
     * order.
     */
    private final Handler handler;

    /**
     * Volatile, so getCurrentState, which any thread may call, sees the latest state.
     */
    private volatile MachineState<T> currentState = new LoggedOutState<>(this);

    /**
     * Null until setLinkClient is called; the port listener then drops open and close calls.
     */
    private LinkClient linkClient;

    /**
     * Info of the latest accepted login; it is kept after logout, so onReconnect and resetLogin
     * can still use it.
     */
    private T loginInfo;

    /**
     * The last event handed to connect; retries and onLinkConnected reuse it.
     */
    private LoginMachineEvent.Login<T> loginEvent;

    /**
     * The elapsedRealtime at which requestLogin accepted the login; every event duration is
     * measured from it.
     */
    private long loginStartTime;

    /**
     * Makes stop call destroy only once, however often stop is called.
     */
    private boolean stopped;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The timeout can fire after the login already ended; isLoginPending filters that out.
            if (isLoginPending()) {
                NimLog.d(TAG, "login timeout " + loginInfo);
                // byLink is false, so only the reason hook runs and not the disconnect hook.
                endLogin(new LoggedOutState.Reason.Timeout(new Throwable("login timeout"), true), false);
            }
        }
    };

    protected LoginStateMachine(Context context, Callback<T> callback) {
        this.context = context;
        this.callback = callback;
        // Each machine owns one thread, and destroy quits its looper.
        HandlerThread thread = new HandlerThread("LoginStateMachine");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        // createServicePort is abstract and runs inside this constructor, before any subclass
        // field initializers have run.
        this.servicePort = createServicePort(new ServicePort.Listener() {
            @Override
            public void openLink(LbsLink address) {
                if (linkClient != null) {
                    linkClient.connect(address);
                }
            }

            @Override
            public void closeLink() {
                if (linkClient != null) {
                    linkClient.disconnect();
                }
            }

            @Override
            public void onReconnect() {
                // Posted, so the state check runs on the machine thread in order with other
                // events.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // A login or exit during the delay has left WaitingState, so a stale
                        // reconnect does nothing.
                        if (currentState instanceof WaitingState && loginInfo != null) {
                            // Bypasses requestLogin, so loginStartTime, the timeout and retryCount
                            // stay as they were; reLogin true reaches sendLoginRequest as
                            // isReconnect.
                            connect(new LoginMachineEvent.Login<>(loginInfo, false, true, false));
                        }
                    }
                });
            }
        });
    }

    /**
     * Passed as the tag to every Callback method.
     */
    protected abstract Object getOwner();

    public abstract ServicePort createServicePort(ServicePort.Listener servicePortListener);

    public abstract void login(LoginInfo loginInfo);

    /**
     * Called by exit with the last login info, once the machine is logged out.
     */
    protected abstract void resetLogin(LoginInfo loginInfo);

    /**
     * Opens the link for the login; false when there is no address (the failure is already on its
     * way through onConnectFailed).
     */
    public abstract boolean loginWithInfo(LoginMachineEvent.Login<T> event, long connectTimeout, boolean onlyLoopAddressList, boolean onlyTry);

    /**
     * Called on the machine thread after the link opens; isReconnect is the login event's reLogin
     * flag.
     */
    public abstract void sendLoginRequest(T loginInfo, boolean isReconnect);

    /**
     * Sends the logout request, while the link is still there.
     */
    public abstract void doLogout();

    /**
     * Not posted, so set it before the first login to give the port listener a link to drive.
     */
    public void setLinkClient(LinkClient linkClient) {
        this.linkClient = linkClient;
    }

    public MachineState<T> getCurrentState() {
        return currentState;
    }

    protected T getLoginInfo() {
        return loginInfo;
    }

    /**
     * A login the caller asked for has not ended yet.
     */
    protected boolean isLoginPending() {
        // Read once, so both checks see the same state.
        MachineState<T> state = currentState;
        // Waiting, connecting and logging in all count as pending. For example, after a link break
        // while logged in, the machine waits with loginRequested still true, so a new requestLogin
        // is ignored.
        return loginRequested && !(state instanceof LoggedInState) && !(state instanceof LoggedOutState);
    }

    /**
     * The default of zero makes the first failed connect end the login, since 0 < 0 is false.
     */
    protected int getMaxRetryCount() {
        return 0;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * The state is swapped before transition runs, so transition and onStateChanged read the new
     * currentState.
     */
    private void moveTo(MachineState<T> newState, LoginMachineEvent event) {
        MachineState<T> oldState = currentState;
        currentState = newState;
        NimLog.d(TAG, String.format("%s: %s -> %s", event, oldState, newState));
        newState.transition(oldState, event);
        onStateChanged(oldState, newState, event);
    }

    public void requestLogin(final T info, final boolean newLogin, final boolean reLogin, final boolean onlyHeartLogin) {
        post(new Runnable() {
            @Override
            public void run() {
                LoginMachineEvent.Login<T> event = new LoginMachineEvent.Login<>(info, newLogin, reLogin, onlyHeartLogin);
                MachineState<T> state = currentState;
                // When logged in, no connect happens: changed info goes to the owner, and the same
                // info goes to the subclass hook.
                if (state instanceof LoggedInState && loginInfo != null) {
                    if (loginInfo.isLoginInfoChanged(info)) {
                        callback.onLoginInfoChanged(loginInfo, info, LoginStateMachine.this, getOwner());
                    } else {
                        onLoginCalledWhenLoggedIn((LoggedInState<T>) state, info);
                    }
                    return;
                }
                if (isLoginPending()) {
                    NimLog.d(TAG, "login while logging in, ignored: " + info);
                    return;
                }
                // Stores the info, sets loginRequested and clears retryCount; a null info stops
                // here.
                if (!preprocessLoginEvent(event)) {
                    return;
                }
                loginStartTime = SystemClock.elapsedRealtime();
                long timeout = info.getTimeoutMillis();
                // Drops a timeout left from an earlier login before arming the new one; a timeout
                // of zero or less arms none.
                handler.removeCallbacks(timeoutTask);
                if (timeout > 0) {
                    handler.postDelayed(timeoutTask, timeout);
                }
                connect(event);
            }
        });
    }

    private void connect(LoginMachineEvent.Login<T> event) {
        // Saved before the move to connecting, so a failure or link-up posted meanwhile finds it;
        // loginWithInfo's result is not needed because failures arrive through onConnectFailed.
        loginEvent = event;
        moveTo(new ConnectingState<>(this), event);
        loginWithInfo(event, getConnectTimeout(), false, false);
    }

    private long getConnectTimeout() {
        // For example, a 5000 ms login timeout connects with 5000, while 0 or less gives 30000.
        long timeout = loginInfo == null ? 0 : loginInfo.getTimeoutMillis();
        return timeout > 0 ? timeout : 30000;
    }

    /**
     * The link could not be opened: the next address is tried while retries last, else the login
     * ends.
     */
    protected void onConnectFailed(final LoggedOutState.Reason reason, final LbsLink link) {
        post(new Runnable() {
            @Override
            public void run() {
                NimLog.d(TAG, String.format("connect %s failed: %s, retry %s of %s", link, reason, retryCount, getMaxRetryCount()));
                // A failure that arrives after the login moved on, or before any login, is
                // dropped.
                if (!(currentState instanceof ConnectingState) || loginEvent == null) {
                    return;
                }
                // For example, with a maximum of 2 the first two failures retry (retryCount 1,
                // then 2) and the third ends the login.
                if (retryCount < getMaxRetryCount()) {
                    retryCount++;
                    loginWithInfo(loginEvent, getConnectTimeout(), false, false);
                } else {
                    endLogin(reason, true);
                }
            }
        });
    }

    /**
     * Ends a pending login with a Broken event that carries the elapsed time. Hooks hear of it,
     * but the owner's Callback does not.
     */
    private void endLogin(LoggedOutState.Reason reason, boolean byLink) {
        MachineState<T> oldState = currentState;
        LoggedOutState<T> newState = new LoggedOutState<>(this);
        ServicePortEvent.Broken event = new ServicePortEvent.Broken(reason, SystemClock.elapsedRealtime() - loginStartTime);
        // The link closes and reconnects stop before the state changes, so no late connect can
        // succeed into the logged-out state.
        servicePort.disconnect();
        servicePort.stopReconnect();
        handler.removeCallbacks(timeoutTask);
        moveTo(newState, event);
        if (byLink) {
            onEnterLoggedOutByDisconnect(oldState, newState, event);
        }
        onEnterLoggedOutByReason(oldState, newState, reason, false, false, false);
        // Cleared only after the hooks have run.
        loginRequested = false;
        onLoginStatusChanged(false, false, null);
    }

    public void onLinkConnected() {
        post(new Runnable() {
            @Override
            public void run() {
                // A link that opens after a timeout or an exit finds another state and is ignored.
                if (currentState instanceof ConnectingState && loginInfo != null && loginEvent != null) {
                    moveTo(new LoggingInState<>(LoginStateMachine.this), loginEvent);
                    sendLoginRequest(loginInfo, loginEvent.isReLogin());
                }
            }
        });
    }

    public void onLinkDisconnected(final LoginEvent.Link.Disconnected event, final LbsLink linkInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                MachineState<T> state = currentState;
                LoggedOutState.Reason reason = new LoggedOutState.Reason.ConnectError(event.getCause());
                // A break while waiting or logged out is ignored.
                if (state instanceof ConnectingState || state instanceof LoggingInState) {
                    // a link that broke before the login's reply counts as a failed connect
                    currentState = new ConnectingState<>(LoginStateMachine.this);
                    // The state was set directly above, without moveTo, so neither transition nor
                    // onStateChanged ran and onConnectFailed's connecting check passes; its retry
                    // is posted behind already queued events.
                    onConnectFailed(reason, linkInfo);
                } else if (state instanceof LoggedInState) {
                    onLoginStatusChanged(false, false, null);
                    moveTo(new WaitingState<>(LoginStateMachine.this), event);
                    // The port later calls onReconnect, which connects only if the machine is
                    // still waiting.
                    servicePort.reconnectLater();
                }
            }
        });
    }

    /**
     * The server's (or a local) answer to the login request.
     */
    public void onLoginResponse(final Response response, final LbsLink linkInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                MachineState<T> oldState = currentState;
                // Because && binds tighter than ||, this reads as logged in OR (logged out AND no
                // login requested): duplicate answers and answers after an exit are dropped.
                if (oldState instanceof LoggedInState || oldState instanceof LoggedOutState && !loginRequested) {
                    return;
                }
                long time = SystemClock.elapsedRealtime() - loginStartTime;
                LoginMachineEvent.Login<T> event = loginEvent;
                if (response.isSuccess()) {
                    handler.removeCallbacks(timeoutTask);
                    // Reset so that retries after a later relogin start from zero.
                    retryCount = 0;
                    moveTo(new LoggedInState<>(LoginStateMachine.this, response, event != null && event.isReLogin(),
                            event != null && event.isOnlyHeartLogin(), time), event);
                    onLoginStatusChanged(true, false, null);
                    callback.onLogin(getOwner());
                    return;
                }
                ServicePortEvent.State portState = new ServicePortEvent.State(response, time);
                LoggedOutState<T> newState = new LoggedOutState<>(LoginStateMachine.this);
                servicePort.disconnect();
                servicePort.stopReconnect();
                moveTo(newState, portState);
                // For 399, retryCount >= max means no retries are left; with the default maximum
                // of 0 this is always the case, since 0 >= 0.
                if (response.getResCode() == 399) {
                    onEnterLoggedOutByLoginFailedTo399(newState, portState, retryCount, retryCount >= getMaxRetryCount());
                } else {
                    onEnterLoggedOutByLoginFailed(newState, portState, true, false);
                }
                // A 399 with retries left has already called connect through onLoginFailed, so the
                // state is connecting again and the login stays requested with its timeout armed.
                if (currentState != newState) {
                    return;
                }
                handler.removeCallbacks(timeoutTask);
                loginRequested = false;
                onLoginStatusChanged(false, false, null);
            }
        });
    }

    /**
     * The server put the client out (a kick); the packet goes to onServicePacket first.
     */
    public void onKickOut(final Response notify) {
        post(new Runnable() {
            @Override
            public void run() {
                // The packet reaches the hook before the logout, while the old state still holds.
                onServicePacket(new ServicePortEvent.Packet(notify));
                logoutByServer(notify);
            }
        });
    }

    /**
     * The server closed the client's session.
     */
    public void onClose(final Response response) {
        post(new Runnable() {
            @Override
            public void run() {
                logoutByServer(response);
            }
        });
    }

    private void logoutByServer(Response response) {
        // A kick or close that comes after logout is ignored.
        if (currentState instanceof LoggedOutState) {
            return;
        }
        LoggedOutState<T> newState = new LoggedOutState<>(this);
        ServicePortEvent.State portState = new ServicePortEvent.State(response, SystemClock.elapsedRealtime() - loginStartTime);
        servicePort.disconnect();
        servicePort.stopReconnect();
        handler.removeCallbacks(timeoutTask);
        moveTo(newState, portState);
        onEnterLoggedOutByServicePort(newState, portState);
        loginRequested = false;
        onLoginStatusChanged(false, false, null);
        // Unlike endLogin, this path tells the owner through onLogout.
        callback.onLogout(getOwner());
    }

    /**
     * The caller leaves: a logged-in client says so to the server, then the link closes.
     */
    public void exit() {
        post(new Runnable() {
            @Override
            public void run() {
                MachineState<T> state = currentState;
                // An idle machine has nothing to close, but the owner still hears onLogout.
                if (state instanceof LoggedOutState && !loginRequested) {
                    callback.onLogout(getOwner());
                    return;
                }
                // The logout request goes out only while logged in, before onLogout closes the
                // link.
                if (state instanceof LoggedInState) {
                    doLogout();
                }
                LoggedOutState<T> newState = new LoggedOutState<>(LoginStateMachine.this);
                handler.removeCallbacks(timeoutTask);
                // A plain LoginMachineEvent marks the caller's exit.
                moveTo(newState, new LoginMachineEvent());
                onLogout(newState);
                loginRequested = false;
                // Null only when no login was ever accepted.
                if (loginInfo != null) {
                    resetLogin(loginInfo);
                }
            }
        });
    }

    /**
     * Stops the machine for good; its thread ends once what is queued has run.
     */
    public void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                // Calling stop a second time finds the flag already set and does nothing.
                if (!stopped) {
                    stopped = true;
                    destroy();
                }
            }
        });
    }

    /**
     * Public and not posted, so a direct call runs on the caller's thread; quitSafely still runs
     * messages already due but drops delayed ones, such as an armed timeout.
     */
    public void destroy() {
        handler.removeCallbacks(timeoutTask);
        servicePort.stopReconnect();
        handler.getLooper().quitSafely();
    }

    /**
     * isLoginPending, onLoginResponse and exit all depend on loginRequested being set here.
     */
    protected boolean preprocessLoginEvent(LoginMachineEvent.Login<T> event) {
        if (event.getLoginInfo() == null) {
            return false;
        }
        loginInfo = event.getLoginInfo();
        loginRequested = true;
        retryCount = 0;
        return true;
    }

    /**
     * requestLogin ignores the return value.
     */
    protected boolean onLoginCalledWhenLoggedIn(LoggedInState<T> state, T currentMachineInfo) {
        return false;
    }

    protected void onStateChanged(@NonNull MachineState<T> oldState, @NonNull MachineState<T> newState, @NonNull LoginMachineEvent event) {
    }

    /**
     * The base version only logs; the machine calls it each time the login status flips.
     */
    protected synchronized void onLoginStatusChanged(boolean loggedIn, boolean offline, Integer source) {
        NimLog.d(TAG, String.format("login status %s %s %s", loggedIn, offline, source));
    }

    /**
     * These entry hooks are empty and are not called from this class.
     */
    public void onEnterConnecting(MachineState<T> state, LoginMachineEvent event, ConnectingState<T> login) {
    }

    public void onEnterLoggingIn(MachineState<T> state, LoginMachineEvent event, LoggingInState<T> login) {
    }

    public void onEnterLoggedIn(MachineState<T> state, LoginMachineEvent event, LoggedInState<T> login) {
    }

    public void onEnterLoggedOut(MachineState<T> state, LoginMachineEvent event, LoggedOutState<T> logout) {
    }

    public void onEnterWaiting(MachineState<T> state, LoginMachineEvent event, WaitingState<T> waiting) {
    }

    /**
     * Called by onKickOut before the logout.
     */
    protected void onServicePacket(ServicePortEvent.Packet servicePacket) {
    }

    /**
     * The caller logged out: the link closes and the owner is told.
     */
    protected void onLogout(LoggedOutState<T> loginMachineState) {
        // Also reached from exit after the move to logged out, so the link closes after any logout
        // request has been sent.
        servicePort.disconnect();
        servicePort.stopReconnect();
        onLoginStatusChanged(false, false, null);
        callback.onLogout(getOwner());
    }

    protected void onEnterLoggedOutByServicePort(LoggedOutState<T> loginMachineState, @NonNull ServicePortEvent.State servicePortState) {
    }

    protected void onEnterLoggedOutByDisconnect(MachineState<T> oldState, LoggedOutState<T> newState, @NonNull ServicePortEvent.Broken connection) {
    }

    protected void onEnterLoggedOutByLoginFailed(LoggedOutState<T> state, ServicePortEvent.State servicePort, boolean wontTryAnyMore, boolean kick) {
    }

    /**
     * The server answered 399 (try another link); with retries left the login goes on.
     */
    protected void onEnterLoggedOutByLoginFailedTo399(LoggedOutState<T> oldState, ServicePortEvent.State servicePacket, int times, boolean enterTimeLoginFailureTo399) {
        // When true, no retries are left and the 399 is handled like any failed login; when false,
        // the login retries through onLoginFailed.
        if (enterTimeLoginFailureTo399) {
            onEnterLoggedOutByLoginFailed(oldState, servicePacket, true, false);
        } else {
            onLoginFailed(servicePacket, false);
        }
    }

    /**
     * A login that failed; unless wontTryAnyMore, it connects again to the next address.
     */
    protected void onLoginFailed(ServicePortEvent.State servicePortState, boolean wontTryAnyMore) {
        // For example, with a maximum of 1 the first 399 finds 0 >= 1 false, so retryCount becomes
        // 1 and connect runs again; a second 399 finds 1 >= 1 and ends.
        if (!wontTryAnyMore && loginEvent != null) {
            retryCount++;
            loginRequested = true;
            connect(loginEvent);
        }
    }

    protected void onEnterLoggedOutByReason(MachineState<T> oldState, LoggedOutState<T> newState, LoggedOutState.Reason reason, boolean reconnect, boolean reLogin, boolean connectionSuccess) {
    }

    /**
     * Not called from this class.
     */
    protected void onLoginResponseFailed(MachineState<T> oldState, LoggedOutState.Reason loginRespReason, boolean reConnect) {
    }
}
