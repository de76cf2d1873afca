package com.netease.nimlib.sdk.ysf;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The YSF message channel: messages and custom notifications on its own services, their status
 * and the local history, and the parsers of its attachment types.
 */
@NIMService("YSF服务")
public interface YsfService {

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    void updateIMMessageStatus(IMMessage message, boolean notifyOnly);

    void updateMessage(IMMessage message, boolean notify);

    void registerAttachmentParser(int type, MsgAttachmentParser parser);

    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);
}
