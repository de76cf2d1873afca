/*
 * Broadcasts audio/video chat events to observers through TransactionManager. Each event goes out
 * under a name of the form AVChatObserver/<observer method>, for example
 * AVChatObserver/observeHangUpNotification for notifyHangUp.
 */
package com.netease.nimlib.avchat.notify;

import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

public class AVChatEventNotifier {

    public static void notifyCalleeAck(AVChatCalleeAckEvent data) {
        // getSimpleName drops the package, so the prefix is the bare class name AVChatObserver.
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/" + "observeCalleeAckNotification", data);
    }

    public static void notifyHangUp(AVChatCommonEvent data) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/" + "observeHangUpNotification", data);
    }

    public static void notifyControl(AVChatControlEvent data) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/" + "observeControlNotification", data);
    }

    public static void notifyOnlineAck(AVChatOnlineAckEvent data) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/" + "observeOnlineAckNotification", data);
    }

    /**
     * Unlike the other methods, this one sends a map from account to uid rather than an event
     * object.
     */
    public static void notifyUserAccountUidMapping(Map<String, Long> uidMaps) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/" + "observeUserAccountUidMappingNotification", uidMaps);
    }
}
