/*
 * Posts an RTS event to TransactionManager under the key "RTSObserver/observeEvent".
 */
package com.netease.nimlib.rts.observer;

import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.rts.RTSEvent;
import com.netease.nimlib.rts.RTSObserver;

public class RTSEventReporter {
    public static void reportEvent(RTSEvent event) {
        // The key is built from the observer class's simple name and the method name, so it
        // follows any rename of RTSObserver.
        StringBuilder key = new StringBuilder();
        key.append(RTSObserver.class.getSimpleName());
        key.append("/");
        key.append("observeEvent");
        TransactionManager.postEvent(key.toString(), event);
    }
}
