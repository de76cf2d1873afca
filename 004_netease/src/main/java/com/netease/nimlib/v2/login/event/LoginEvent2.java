/*
 * Defines the login events, other than requests and cancels, that LoginEventTrigger posts and
 * LoginState.dispatch routes to a handler by checking the event's class. Each event is immutable,
 * and most carry only what the receiving state needs to choose its next state, such as a server
 * Response, a failure reason or a link address.
 */
package com.netease.nimlib.v2.login.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.v2.login.state2.LoggedOutState;

public interface LoginEvent2 extends LoginEvent {

    /**
     * LoginState.onReset handles this by default by keeping the current state, so only states that
     * override it react.
     */
    class Reset implements LoginEvent2 {
    }

    class Connected implements LoginEvent2 {
    }

    /**
     * LoggedOutState turns this into a WaitingToReconnectState that holds the wrapped value, which
     * may be null.
     */
    class Payload<T> implements LoginEvent2 {

        private final T value;

        public Payload(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * The default LoginState.onDisconnect uses only the reason and builds a kind-3 LoggedOutState
     * from it, so the link address is only there for handlers that override it.
     */
    class Disconnect implements LoginEvent2 {

        private final LoggedOutState.Failure reason;
        private final @Nullable LinkAddress linkAddress;

        public Disconnect(LoggedOutState.Failure reason, @Nullable LinkAddress linkAddress) {
            this.reason = reason;
            this.linkAddress = linkAddress;
        }

        public LoggedOutState.Failure getReason() {
            return reason;
        }

        public @Nullable LinkAddress getLinkAddress() {
            return linkAddress;
        }

        @Override
        public String toString() {
            return "DISCONNECT" + "{" +
                    "reason=" + reason +
                    "linkAddress=" + linkAddress +
                    '}';
        }
    }

    class LoginFailed implements LoginEvent2 {

        private final @NonNull Response response;

        public LoginFailed(@NonNull Response response) {
            this.response = response;
        }
    }

    /**
     * LoggedOutState treats any response whose code is not the success code as a failed login.
     */
    class LoginDone implements LoginEvent2 {

        private final @NonNull Response response;
        private final @Nullable LinkAddress linkAddress;

        public LoginDone(@NonNull Response response, @Nullable LinkAddress linkAddress) {
            this.response = response;
            this.linkAddress = linkAddress;
        }

        public @NonNull Response getResponse() {
            return response;
        }

        public @Nullable LinkAddress getLinkAddress() {
            return linkAddress;
        }

        @Override
        public String toString() {
            return "LOGIN_PROTOCOL_DONE" + "{" +
                    "response=" + response +
                    "linkAddress=" + linkAddress +
                    '}';
        }
    }

    /**
     * LoginState.dispatch sends this to a private, final path, so every state answers it with
     * LoggedOutState.ofLoginSuccess holding this response.
     */
    class ProtocolDone implements LoginEvent2 {

        private final Response response;

        public ProtocolDone(Response response) {
            this.response = response;
        }

        public Response getResponse() {
            return response;
        }
    }
}
