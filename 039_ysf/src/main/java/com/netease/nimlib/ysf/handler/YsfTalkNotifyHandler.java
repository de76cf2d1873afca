/*
 * Builds an IMMessageImpl from each delivered YSF packet, puts it in a Ysf session, sets any
 * parsed attachment, and stores and announces it once per uuid. onMessage is shared with
 * YsfSyncUnreadMsgResponseHandler, so offline sync and live delivery go through the same duplicate
 * check.
 */
package com.netease.nimlib.ysf.handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgAttachmentCreator;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.ysf.response.YsfTalkNotify;

import java.util.Collections;

/**
 * A message the YSF channel delivers: it belongs to the YSF session of its sender, its
 * attachment is read by the parser registered for its type, and it is stored and reported.
 */
public class YsfTalkNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            onMessage(((YsfTalkNotify) response).getProperty());
        }
    }

    static void onMessage(SparseValueMap property) {
        IMMessageImpl message = IMMessageImpl.fromProperty(property, NimConfig.getAccount());
        message.setSessionType(SessionTypeEnum.Ysf);
        // Parsers are those registered in MsgAttachmentCreator; an unregistered type or null
        // attach text leaves the attachment unset.
        MsgAttachment attachment = MsgAttachmentCreator.getInstance().create(message.getMsgType().getValue(), message.getAttachStr());
        if (attachment != null) {
            message.setAttachment(attachment);
        }
        // A uuid already stored means the message came before, such as one received live and again
        // in a sync, so it is dropped with no store and no notification.
        if (MsgDBHelper.queryMessageByUuid(message.getUuid()) != null) {
            return;
        }
        MsgDBHelper.saveMessage(message);
        NotificationCenter.notifyReceiveMessage(Collections.singletonList(message));
        NotificationCenter.notifyRecentContact(MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType()));
    }
}
