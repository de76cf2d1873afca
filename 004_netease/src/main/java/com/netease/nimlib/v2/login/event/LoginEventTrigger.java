package com.netease.nimlib.v2.login.event;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.v2.login.state2.LoggedOutState;

/**
 * Turns login callbacks into LoginEvent objects and hands each one to post, which subclasses
 * implement. Every trigger is final, so each callback always produces exactly one event of a fixed
 * type.
 */
public abstract class LoginEventTrigger<T> {

    public abstract void post(LoginEvent event);

    public final void login(T account, boolean offlineMode, boolean forceLogin, boolean reconnect) {
        // The fourth constructor argument is always true when the request comes through this
        // method; callers cannot choose it here.
        post(new LoginEvent.LoginRequestEvent(account, offlineMode, forceLogin, true, reconnect));
    }

    public final void cancel() {
        post(new LoginEvent.LoginCancelEvent());
    }

    /**
     * Trigger of being connected.
     */
    public final void onConnected() {
        post(new LoginEvent2.Connected());
    }

    /**
     * Trigger of being reset.
     */
    public final void onReset() {
        post(new LoginEvent2.Reset());
    }

    /**
     * Trigger of receiving some payload, such as new login account info.
     *
     * @param payload Payload in whatever form.
     */
    public final void onPayload(T payload) {
        post(new LoginEvent2.Payload(payload));
    }

    /**
     * Trigger of being disconnected.
     */
    public final synchronized void onDisconnect(LoggedOutState.Failure reason, LinkAddress linkAddress) {
        // Only this trigger is synchronized, so disconnect reports are logged and posted one at a
        // time, while the other triggers can post concurrently.
        NimLog.d("V2LoginEventTrigger", String.format("onDisconnect %s", reason));
        post(new LoginEvent2.Disconnect(reason, linkAddress));
    }

    public final void onLoginFailed(Response protocol) {
        post(new LoginEvent2.LoginFailed(protocol));
    }

    /**
     * Trigger of having finished login protocol request.
     */
    public final void onLoginProtocolDone(@NonNull Response response, LinkAddress linkAddress) {
        post(new LoginEvent2.LoginDone(response, linkAddress));
    }

    /**
     * Trigger of having finished some protocol request.
     */
    public final void onProtocolDone(Response response) {
        post(new LoginEvent2.ProtocolDone(response));
    }
}
