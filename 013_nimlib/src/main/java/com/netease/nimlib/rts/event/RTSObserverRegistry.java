/*
 * Publishes a timed RTS event through the EventDispatcher under the key
 * "RTSObserver/observeEvent", which is built from the observer class's simple name.
 */
package com.netease.nimlib.rts.event;

import com.netease.nimlib.framework.EventDispatcher;
import com.netease.nimlib.rts.RTSObserver;
import com.netease.nimlib.rts.RTSTimedEvent;

public class RTSObserverRegistry {
    public static void observeEvent(RTSTimedEvent event) {
        EventDispatcher.dispatch(RTSObserver.class.getSimpleName() + "/observeEvent", event);
    }
}
