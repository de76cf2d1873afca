/*
 * Broadcasts an RTSEvent to observers registered under RTSObserver's simple class name followed by
 * "/observeEvent".
 */
package com.netease.nimlib.rts.remote;

import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.rts.RTSEvent;
import com.netease.nimlib.rts.RTSObserver;

public class NotificationCenterRTS {

    public static void notifyEvent(RTSEvent event){
        TransactionManager.notifyObservers(RTSObserver.class.getSimpleName()+"/observeEvent", event);
    }
}
