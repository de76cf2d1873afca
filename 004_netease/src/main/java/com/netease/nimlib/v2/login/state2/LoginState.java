package com.netease.nimlib.v2.login.state2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.reconnect.LoginInfo3;
import com.netease.nimlib.v2.login.state.LoginStateMachine;
import com.netease.nimlib.v2.login.event.LoginEvent;
import com.netease.nimlib.v2.login.event.LoginEvent2;

/**
 * Abstraction of login state.
 * <p>
 * This class consider below objects:
 * <p>
 * 1. Current login status<br>
 * 2. Current connect status
 *
 * @param <T> Type of login information
 */
public abstract class LoginState<T extends LoginInfo3> {
    protected LoginStateMachine<T> context;

    protected V2NIMLoginStatus loginStatus;

    protected V2NIMConnectStatus connectStatus;

    protected LoginState(LoginStateMachine<T> context, V2NIMLoginStatus loginStatus, V2NIMConnectStatus connectStatus) {
        this.context = context;
        this.loginStatus = loginStatus;
        this.connectStatus = connectStatus;
    }

    /**
     * Each event goes to exactly one handler. The returned state is the next state, and returning
     * this means no transition. The first matching branch wins, so the order only matters for
     * event classes that extend one another.
     */
    public final LoginState<T> dispatch(LoginEvent event) {
        if (event instanceof LoginEvent2.Disconnect) {
            return onDisconnect((LoginEvent2.Disconnect) event);
        } else if (event instanceof LoginEvent2.ProtocolDone) {
            return onProtocolDone((LoginEvent2.ProtocolDone) event);
        } else if (event instanceof LoginEvent.LoginRequestEvent) {
            // Unchecked cast: the event's account type is taken to match T without a check.
            return onLoginRequest((LoginEvent.LoginRequestEvent<T>) event);
        } else if (event instanceof LoginEvent.LoginCancelEvent) {
            return onCancel((LoginEvent.LoginCancelEvent) event);
        } else if (event instanceof LoginEvent2.Connected) {
            return onConnected((LoginEvent2.Connected) event);
        } else if (event instanceof LoginEvent2.LoginDone) {
            return onLoginProtocolDone((LoginEvent2.LoginDone) event);
        } else if (event instanceof LoginEvent2.LoginFailed) {
            return onLoginFailed((LoginEvent2.LoginFailed) event);
        } else if (event instanceof LoginEvent2.Payload) {
            return onPayload((LoginEvent2.Payload<T>) event);
        } else if (event instanceof LoginEvent2.Reset) {
            return onReset((LoginEvent2.Reset) event);
        }
        // Reject unknown event
        Log.w("V2LoginState", String.format("sendEvent to super [State:%s Event:%s] --- reject", this, event));
        // Unknown event types leave the state unchanged instead of throwing.
        return this;
    }

    /**
     * This handler is private, so in every state ProtocolDone leads to a logged out state of kind
     * 2 that keeps the response as pending.
     */
    private @NonNull LoginState<T> onProtocolDone(LoginEvent2.ProtocolDone event) {
        return LoggedOutState.ofLoginSuccess(context, event.getResponse());
    }

    /**
     * Handle disconnect event.
     *
     * @param event Event object
     * @return The next state
     */
    public @NonNull LoginState<T> onDisconnect(LoginEvent2.Disconnect event) {
        // Default for all states: a disconnect always leads to a logged out state of kind 3 with
        // the given reason, unless a subclass overrides this.
        return LoggedOutState.ofFailure(context, event.getReason());
    }

    /**
     * Handle login request event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onLoginRequest(LoginEvent.LoginRequestEvent<T> event) {
        // The default handlers below ignore the event by returning this; a state reacts only to
        // what it overrides.
        return this;
    }

    /**
     * Handle login cancel event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onCancel(LoginEvent.LoginCancelEvent event) {
        return this;
    }

    /**
     * Handle connected event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onConnected(LoginEvent2.Connected event) {
        return this;
    }

    /**
     * Handle login done event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onLoginProtocolDone(LoginEvent2.LoginDone event) {
        return this;
    }

    /**
     * Handle login fail event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onLoginFailed(LoginEvent2.LoginFailed event) {
        return this;
    }

    /**
     * Handle payload event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onPayload(LoginEvent2.Payload<T> event) {
        return this;
    }

    /**
     * Handle reset event.
     *
     * @param event Event object
     * @return The next state
     */
    protected LoginState<T> onReset(LoginEvent2.Reset event) {
        return this;
    }

    /**
     * Reject given login event.
     * <p>
     * This implementation releases the state machine and moves to the logged out state.
     *
     * @param event Given login event.
     * @return The next expected state which is the logged out state.
     */
    protected LoginState<T> reject(LoginEvent event, boolean byInteraction, boolean release) {
        // Neither flag is read here. The machine is released whatever they hold, and that happens
        // before the logged out state is built.
        context.release();

        // No session error is attached, so the result is kind 1 with a null session.
        return LoggedOutState.ofError(context, null);
    }

    /**
     * Called once this state becomes current, with the previous state and the event that caused
     * the move. Each subclass forwards to its own callback on the machine.
     */
    public abstract void transition(LoginState<T> currentState, LoginEvent event);

    /*===========================  Status getters ===========================*/

    public V2NIMLoginStatus getLoginStatus() {
        return loginStatus;
    }

    public V2NIMConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public @NonNull
    @Override
    String toString() {
        return getClass().getSimpleName() + "(" + "loginStatus=" + loginStatus + ", connectStatus=" + connectStatus + ")";
    }
}
