/*
 * Models the logged-out state: a kind code says why the session ended, and one matching detail
 * value may be kept with it. Instances are built only through the static factories. From here, a
 * login request that context.tryLogin accepts leads to LoggingInState, and any payload leads to
 * WaitingToReconnectState. A failed login-done response produces a new kind-4 state. When the
 * context implements LoginStateAware, getLoginStatus refines the reported status using the kind
 * and the mutable autoLogin flag.
 */
package com.netease.nimlib.v2.login.state2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.reconnect.LoginInfo3;
import com.netease.nimlib.v2.login.state.LoginStateAware;
import com.netease.nimlib.v2.login.state.LoginStateMachine;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvent2;

import java.io.Serializable;

/**
 * Logged out state.
 * <p>
 * This state can be transited from below states,<br>
 * - {@link LoggingInState}<br>
 * - {@link LoggedInState}<br>
 * - {@link WaitingToReconnectState}<br>
 *
 * @param <T> Type of login information
 */
public class LoggedOutState<T extends LoginInfo3> extends LoginState<T> {

    /**
     * Each factory sets at most one of session, response, pendingResponse and error, and leaves
     * the rest null. Read only the field that matches the kind.
     */
    private final int kind;

    // Session error
    private final V2NIMErrorImpl session;

    /**
     * Set only by ofFailedResponse (kind 4). It is null for every other kind.
     */
    private final Response response;

    /**
     * Set only by ofLoginSuccess (kind 2), which LoginState uses for every ProtocolDone event.
     */
    private final Response pendingResponse;

    // Serializable failure
    private final Failure error;

    public static <T extends LoginInfo3> LoggedOutState<T> ofLogout(LoginStateMachine<T> context) {
        // Kind 0 has no detail value at all.
        return new LoggedOutState<>(context, 0, null, null, null, null);
    }

    /**
     * LoginState.reject calls this with a null session, so a kind-1 state may have no error to
     * read.
     */
    public static <T extends LoginInfo3> LoggedOutState<T> ofError(LoginStateMachine<T> context, V2NIMErrorImpl session) {
        return new LoggedOutState<>(context, 1, session, null, null, null);
    }

    public static <T extends LoginInfo3> LoggedOutState<T> ofFailedResponse(LoginStateMachine<T> context, Response response) {
        return new LoggedOutState<>(context, 4, null, response, null, null);
    }

    /**
     * Despite its name, this builds a logged-out state. It reports LOGOUT whether or not the
     * context implements LoginStateAware.
     */
    public static <T extends LoginInfo3> LoggedOutState<T> ofLoginSuccess(LoginStateMachine<T> context, Response pendingResponse) {
        return new LoggedOutState<>(context, 2, null, null, pendingResponse, null);
    }

    /**
     * The default LoginState.onDisconnect uses this with the disconnect reason.
     */
    public static <T extends LoginInfo3> LoggedOutState<T> ofFailure(LoginStateMachine<T> context, Failure error) {
        return new LoggedOutState<>(context, 3, null, null, null, error);
    }

    /**
     * This is the only mutable field. It starts true and changes the reported status only for
     * kinds 3 and 4.
     */
    private boolean autoLogin = true;

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * Create logged out state.
     *
     * @param context         Callback
     * @param kind            <br>0 - logout<br>1 - error<br>2 - protocol done<br>3 - failure<br>4 - failed response
     * @param session         Session error
     * @param response        Response object
     * @param pendingResponse Pending response
     * @param error           Disconnect error
     */
    private LoggedOutState(LoginStateMachine<T> context, int kind, V2NIMErrorImpl session, Response response, Response pendingResponse, Failure error) {
        super(context, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_DISCONNECTED);
        this.kind = kind;
        this.session = session;
        this.response = response;
        this.pendingResponse = pendingResponse;
        this.error = error;
    }

    public int getKind() {
        return kind;
    }

    public V2NIMErrorImpl getSession() {
        return session;
    }

    public Response getResponse() {
        return response;
    }

    @Override
    protected LoginState<T> onPayload(LoginEvent2.Payload<T> event) {
        // Any payload starts the reconnect wait, whatever the kind of this state.
        return new WaitingToReconnectState<>(context, event.getValue());
    }

    @Override
    protected LoginState<T> onLoginProtocolDone(LoginEvent2.LoginDone event) {
        Response response = event.getResponse();
        // Check if login succeeded
        if (response.getCode() != V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode()) {
            // For example, if the code is anything but the success code, a new kind-4 state
            // replaces this one. On success, the same instance is kept, so this handler never
            // reaches a logged-in state.
            return LoggedOutState.ofFailedResponse(context, response);
        }
        return this;
    }

    @Override
    protected LoginState<T> onLoginRequest(LoginEvent.LoginRequestEvent<T> event) {
        // Try to login context
        if (context.tryLogin(event, LoginStateMachine.getLoginTimeout(), event.isOfflineMode(), event.isForceLogin())) {
            // tryLogin receives the event, the machine's login timeout and both flags. Only a true
            // result moves to LoggingInState with the account and flags. A false result leaves
            // this state in place.
            return new LoggingInState<>(context, event.getAccount(), event.isOfflineMode(), event.isForceLogin());
        }
        return this;
    }

    @Override
    public void transition(LoginState<T> currentState, LoginEvent event) {
        context.onEnterLoggedOutState(currentState, event, this);
    }

    @Override
    public V2NIMLoginStatus getLoginStatus() {
        // Without LoginStateAware, every kind falls through to the status set in the constructor,
        // LOGOUT.
        if (context instanceof LoginStateAware) {
            switch (kind) {
                case 0:
                case 1:
                case 2:
                    return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
                case 3:
                case 4:
                    // For example, a disconnect failure reports UNLOGIN while autoLogin is true,
                    // and reports LOGOUT after setAutoLogin(false).
                    if (isAutoLogin()) {
                        return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_UNLOGIN;
                    } else {
                        return V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGOUT;
                    }
            }
        }
        // This is also reached for a kind outside 0 to 4, which no factory produces.
        return super.getLoginStatus();
    }

    /**
     * A serializable wrapper around a Throwable. It does not extend Throwable, so getCause is a
     * plain getter.
     */
    public abstract static class Failure implements Serializable {
        private final Throwable cause;

        protected Failure(Throwable cause) {
            this.cause = cause;
        }

        public Throwable getCause() {
            return cause;
        }

        public static class ErrorFailure extends Failure {
            public ErrorFailure(Throwable cause) {
                super(cause);
            }
        }

        public static class TimeoutFailure extends Failure {
            /**
             * Printed by toString together with the cause.
             */
            private final boolean apiTimeout;

            public TimeoutFailure(Throwable cause, boolean apiTimeout) {
                super(cause);
                this.apiTimeout = apiTimeout;
            }

            public boolean isApiTimeout() {
                return apiTimeout;
            }

            @Override
            public String toString() {
                return "TIMEOUT" + "{" +
                        "apiTimeout=" + apiTimeout +
                        ", " + "cause=" + getCause() +
                        '}';
            }
        }
    }
}
