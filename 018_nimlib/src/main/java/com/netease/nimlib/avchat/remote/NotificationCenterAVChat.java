/*
 * Publishes audio/video call events by passing each payload to TransactionManager.notifyObservers
 * under a name made of the observer interface's simple name, a slash and an observe method name.
 * For example, notifyHangUp publishes under "AVChatObserver/observeHangUpNotification". Each
 * method only builds that name and forwards its argument.
 */
package com.netease.nimlib.avchat.remote;

import com.netease.nimlib.avchat.AVChatObserver;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.Map;

public class NotificationCenterAVChat {

    public static void notifyCalleeAck(AVChatCalleeAckEvent notification) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeCalleeAckNotification", notification);
    }

    public static void notifyOnlineAck(AVChatOnlineAckEvent notification) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeOnlineAckNotification", notification);
    }

    public static void notifyHangUp(AVChatCommonEvent notification) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeHangUpNotification", notification);
    }

    public static void notifyControlCommand(AVChatControlEvent notification) {
        TransactionManager.notifyObservers(AVChatObserver.class.getSimpleName() + "/observeControlNotification", notification);
    }

    /**
     * Publishes the map itself as the payload rather than wrapping it in an event object.
     */
    public static void notifyChannelUserUpdate(Map<String, Long> userUidMapping) {
        TransactionManager.notifyObservers(
                AVChatObserver.class.getSimpleName() + "/observeUserAccountUidMappingNotification", userUidMapping);
    }
}
