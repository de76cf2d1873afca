package com.netease.nimlib.qchat.service;

import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.message.AbstractQChatService;
import com.netease.nimlib.qchat.request.QChatKickOtherClientsRequest;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.qchat.QChatService;
import com.netease.nimlib.sdk.qchat.param.QChatKickOtherClientsParam;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.sdk.qchat.result.QChatKickOtherClientsResult;
import com.netease.nimlib.sdk.qchat.result.QChatLoginResult;

/**
 * The QChat service: logging in and out of QChat, which QChatManager runs on QChat's own link, and
 * kicking the account's other clients. A login whose parameter is missing or invalid is answered
 * 414 at once.
 */
public class QChatServiceImpl extends AbstractQChatService implements QChatService {

    @Override
    public AbortableFuture<QChatLoginResult> login(QChatLoginParam param) {
        if (param == null || !param.isValid()) {
            reply(getTransaction(), 414);
            return null;
        }
        QChatManager.getInstance().enter(getTransaction(), param);
        return null;
    }

    @Override
    public InvocationFuture<Void> logout() {
        QChatManager.getInstance().logout(getTransaction());
        return null;
    }

    @Override
    public InvocationFuture<QChatKickOtherClientsResult> kickOtherClients(QChatKickOtherClientsParam param) {
        if (param == null || param.getDeviceIds() == null || param.getDeviceIds().isEmpty()) {
            reply(getTransaction(), 414);
            return null;
        }
        sendRequest(new QChatKickOtherClientsRequest(param.getDeviceIds()));
        return null;
    }
}
