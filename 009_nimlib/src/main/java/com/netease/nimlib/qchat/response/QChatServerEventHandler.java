/*
 * Reacts to a successful BeKickedNotify by publishing an event built by QChatEventFactory through
 * QChatNotifier, then telling QChatClient about the kick. All other responses, and failed ones,
 * are ignored.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.event.QChatKickedOutEventImpl;
import com.netease.nimlib.qchat.response2.BeKickedNotify;

/**
 * 服务器通知处理
 */
public class QChatServerEventHandler extends BaseResponseHandler {

    @Override
    public void handle(Response response) {
        if (!response.isSuccess()) {
            return;
        }
        if (!(response instanceof BeKickedNotify)) {
            return;
        }

        BeKickedNotify beKickedNotify = (BeKickedNotify) response;

        // Listeners get the event before the client handles the kick.
        QChatObserverNotifier.notifyKickedOut(QChatKickedOutEventImpl.fromKickInfo(beKickedNotify));

        QChatManager.getInstance().onKickOut(beKickedNotify);
    }
}
