package com.netease.nimlib.rts;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;

/**
 * The events the RTS control's handler gives the sessions.
 */
@ObserveEvent
public interface RTSObserver {

    void observeEvent(Observer<RTSEvent> observer, boolean register);
}
