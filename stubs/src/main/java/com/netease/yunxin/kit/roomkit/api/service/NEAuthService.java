/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.service;

import com.netease.yunxin.kit.roomkit.api.NECallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * The room kit's login: with an account and a token (an empty token is refused, code 1002), its
 * renewal, and logout. Listeners hear LOGGED_IN and LOGGED_OUT.
 */
public class NEAuthService {

    private final List<NEAuthListener> listeners = new CopyOnWriteArrayList<>();

    private volatile String account;

    private volatile String token;

    public void addAuthListener(NEAuthListener listener) {
        listeners.add(listener);
    }

    public void removeAuthListener(NEAuthListener listener) {
        listeners.remove(listener);
    }

    public void loginByDynamicToken(String account, String token, NECallback<Unit> callback) {
        if (account == null || token == null || token.isEmpty()) {
            callback.onResult(1002, "invalid token", null);
            return;
        }
        this.account = account;
        this.token = token;
        callback.onResult(0, "success", Unit.INSTANCE);
        tell(NEAuthEvent.LOGGED_IN);
    }

    public void renewToken(String token, NECallback<Unit> callback) {
        if (account == null || token == null || token.isEmpty()) {
            callback.onResult(1002, "invalid token", null);
            return;
        }
        this.token = token;
        callback.onResult(0, "success", Unit.INSTANCE);
    }

    public boolean isLoggedIn() {
        return account != null;
    }

    public String getAccount() {
        return account;
    }

    public void logout(NECallback<Unit> callback) {
        account = null;
        token = null;
        if (callback != null) {
            callback.onResult(0, "success", Unit.INSTANCE);
        }
        tell(NEAuthEvent.LOGGED_OUT);
    }

    private void tell(NEAuthEvent event) {
        for (NEAuthListener listener : listeners) {
            listener.onAuthEvent(event);
        }
    }
}
