/*
 * Reacts to a successful BeKickedNotify by publishing an event built by QChatEventFactory through
 * QChatNotifier, then telling QChatClient about the kick. All other responses, and failed ones,
 * are ignored.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatClient;
import com.netease.nimlib.qchat.QChatNotifier;
import com.netease.nimlib.qchat.event.QChatEventFactory;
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
        QChatNotifier.notifyEvent(QChatEventFactory.create(beKickedNotify));

        QChatClient.getInstance().onKicked(beKickedNotify);
    }
}
