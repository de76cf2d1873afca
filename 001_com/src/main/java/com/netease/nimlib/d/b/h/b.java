/*
 * Turns a message-list response into messages and hands them back through a(attachment, messages),
 * with a null list on failure. For each record, the request option decides whether the message
 * joins the ack list or has its status and attachment status restored from j.a. After the reply,
 * messages needing acks are filtered by k.a, passed to j.a, and the first one is combined with
 * v.b's session lookup for com.netease.nimlib.j.b.a.
 */
package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.p.g;
import com.netease.nimlib.p.j;
import com.netease.nimlib.p.k;
import com.netease.nimlib.p.v;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息列表响应报文处理器
 */
public class b extends ResponseHandler {
    @Override
    public void handle(Response attachment) {
        // On failure the caller is still answered, with a null message list.
        if (!attachment.isSuccess()) {
            a(attachment, null);
            return;
        }
        // The original request's option is read back from the response. Its d() and e() steer the
        // ack handling below.
        com.netease.nimlib.d.c.g.i option = (com.netease.nimlib.d.c.g.i) b(attachment);

        List<SparseValueMap> datas = ((com.netease.nimlib.d.d.h.i) attachment).a();
        ArrayList<com.netease.nimlib.p.c> messages = new ArrayList<>(datas.size());
        ArrayList<com.netease.nimlib.p.c> needSendAcks = new ArrayList<>();

        // 处理消息时，忽略重复的消息
        Set<String> uuidCache = new HashSet<>(datas.size());
        for (SparseValueMap data : datas) {
            // A duplicate is detected by key 11 against the uuids of messages already accepted in
            // this response.
            if (uuidCache.contains(data.getString(11))) {
                continue;
            }

            com.netease.nimlib.p.c message = g.a(data, false, false);

            if (message == null) {
                continue;
            }

            messages.add(message);
            uuidCache.add(message.getUuid());

            // When option.d() is true and j.c returns 0 for the uuid, the message is queued for
            // acks and its status is left as built. Otherwise, when option.d() is true, the status
            // comes from j.a with false, and for file attachments the attach status comes from j.a
            // with true.
            if (option.d() && j.c(message.getUuid()) == 0) {
                needSendAcks.add(message);
            } else {
                if (option.d()) {
                    message.setStatus(MsgStatusEnum.statusOfValue(j.a(message.getUuid(), false)));
                    if (message.getAttachment() instanceof FileAttachment)
                        message.setAttachStatus(AttachStatusEnum.statusOfValue(j.a(message.getUuid(), true)));
                }
            }
        }

        g.b(messages);

        // The message list is delivered before any ack work, so the acks below do not hold up the
        // reply.
        a(attachment, messages);

        if (needSendAcks.size() > 0) {
            List<com.netease.nimlib.p.c> acks = k.a(needSendAcks, option.e());
            if (!acks.isEmpty()) {
                j.a(acks);
                // Only the first filtered message is used, combined with the result of v.b for its
                // session id and type.
                com.netease.nimlib.p.c virtualLineMessage = acks.get(0);
                com.netease.nimlib.j.b.a(k.a(
                        virtualLineMessage, v.b(virtualLineMessage.getSessionId(), virtualLineMessage.getSessionType())
                ));
            }
        }
    }
}
