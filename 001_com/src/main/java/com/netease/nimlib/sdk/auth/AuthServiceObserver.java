package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Login state events. An observer registered gets the current state at once, then each change.
 */
@ObserveEvent
public interface AuthServiceObserver {

    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);
}
