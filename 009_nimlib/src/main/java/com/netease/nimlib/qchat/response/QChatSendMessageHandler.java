/*
 * Finishes a message send (also a reply or a resend): on success the message sent takes the
 * fields the server's reply holds (its server id, time and sender, in the tags
 * QChatMessageConverter.toPacket writes) while keeping its own file and local extension, goes to
 * the message cache and is the call's result; on a failure it is marked failed and its observers
 * are told.
 */
package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatObserverNotifier;
import com.netease.nimlib.qchat.cache.QChatMessageCacheManager;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.qchat.request.QChatSendMessageRequest;
import com.netease.nimlib.qchat.response2.SendMessageResponse;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.qchat.result.QChatSendMessageResult;

public class QChatSendMessageHandler extends BaseResponseHandler {
    @Override
    public void handle(Response response) {
        QChatSendMessageRequest request = (QChatSendMessageRequest) getRequestContext(response);
        if (request == null) {
            return;
        }
        QChatMessageImpl message = (QChatMessageImpl) request.getMessage();
        if (!response.isSuccess()) {
            message.setStatus(MsgStatusEnum.fail);
            QChatObserverNotifier.notifyMessageStatusChange(message);
            notifyCallback(response, null);
            return;
        }
        SendMessageResponse reply = (SendMessageResponse) response;
        MsgAttachment attachment = message.getAttachment();
        AttachStatusEnum attachStatus = message.getAttachStatus();
        String localExtension = message.getLocalExtensionStr();
        QChatMessageImpl.fromMessage(message, QChatMessageImpl.fromProperty(reply.getMessage()));
        // What stays the sender's own: the file it sent, where it lies, and the local extension.
        message.setAttachment(attachment);
        message.setAttachStatus(attachStatus);
        message.setLocalExtensionStr(localExtension);
        QChatMessageCacheManager.getInstance().onMessageCome(reply.getMessage());
        notifyCallback(response, new QChatSendMessageResult(message));
    }
}
