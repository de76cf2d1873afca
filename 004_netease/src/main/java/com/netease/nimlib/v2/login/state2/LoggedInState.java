package com.netease.nimlib.v2.login.state2;

import androidx.annotation.Nullable;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMConnectStatus;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginStatus;
import com.netease.nimlib.v2.reconnect.LoginInfo3;
import com.netease.nimlib.v2.login.state.LoginStateMachine;
import com.netease.nimlib.v2.login.event.LoginEvent;

/**
 * Logged in state.
 * <p>
 * This state mean something like that,<br>
 * - Successfully got connected to linkAddress<br>
 * - Successfully done the login protocol<br>
 * <p>
 * Transition of the following situations are forbidden,<br>
 * - Receiving other login request events<br>
 * - Receiving other <code>login</code> events<br>
 *
 * @param <T> Type of login information
 */
public class LoggedInState<T extends LoginInfo3> extends LoginState<T> {

    /**
     * Only onCancel is overridden. Login requests and login results are ignored here, a disconnect
     * leads to logged out, and ProtocolDone leads to logged out of kind 2.
     */
    private final Response response;

    /**
     * The remembered and verified flags are stored as given and are only exposed through getters.
     */
    private final boolean remembered;

    private final boolean verified;

    /**
     * Link address information
     */
    private final @Nullable
    LinkAddress linkAddress;

    public LoggedInState(LoginStateMachine<T> context, Response response, boolean remembered, boolean verified, @Nullable LinkAddress linkAddress) {
        super(context, V2NIMLoginStatus.V2NIM_LOGIN_STATUS_LOGINED, V2NIMConnectStatus.V2NIM_CONNECT_STATUS_CONNECTED);
        this.response = response;
        this.remembered = remembered;
        this.verified = verified;
        this.linkAddress = linkAddress;
    }

    public Response getResponse() {
        return response;
    }

    public boolean isRemembered() {
        return remembered;
    }

    public boolean isVerified() {
        return verified;
    }

    public @Nullable
    LinkAddress getLinkAddress() {
        return linkAddress;
    }

    @Override
    protected LoginState<T> onCancel(LoginEvent.LoginCancelEvent event) {
        // Cancelling after login releases the machine and ends in a logged out state of kind 1.
        return reject(event, false, true);
    }

    @Override
    public void transition(LoginState<T> currentState, LoginEvent event) {
        context.onEnterLoggedInState(currentState, event, this);
    }
}
