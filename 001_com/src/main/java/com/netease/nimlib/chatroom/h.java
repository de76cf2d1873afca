/*
 * Sends chat room messages. a(message, persist, trans) rejects an empty session id and registers
 * the uuid with p.d. A file attachment without a URL is uploaded first; on success, c packs and
 * sends the message. Otherwise c runs at once. The private a(message, persist) encodes the message
 * into the numbered field map that g reads back. Upload failure marks the message and attachment
 * failed, notifies k and unregisters the uuid from p.d.
 */
package com.netease.nimlib.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.chatroom.b.a;
import com.netease.nimlib.log.report.b;
import com.netease.nimlib.p.d;
import com.netease.nimlib.push.packet.field.c;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

public class h extends com.netease.nimlib.p.h {
    /**
     * Field 3 is always written, as an empty string when there is no body. Text and tip use the
     * content; other types use message.a(true).
     */
    private static c a(a message, boolean persist) {
        c map = new c();
        map.a(1, message.getUuid());
        map.a(2, message.getMsgType().getValue());
        String body = (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.tip) ? message.getContent() : message.a(true);
        if (!TextUtils.isEmpty(body)) {
            map.a(3, body);
        } else {
            map.a(3, "");
        }
        if (!TextUtils.isEmpty(message.g())) {
            map.a(4, message.g());
        }
        // Field 5 is set only when persist is true.
        if (persist) {
            map.a(5, 1);
        }
        ChatRoomMessageExtension ext = message.getChatRoomMessageExtension();
        if (ext != null) {
            // A negative role info time tag is omitted.
            if (ext.getRoleInfoTimeTag() >= 0) {
                map.a(6, ext.getRoleInfoTimeTag());
            }
            if (!TextUtils.isEmpty(ext.getSenderNick())) {
                map.a(7, ext.getSenderNick());
            }
            if (!TextUtils.isEmpty(ext.getSenderAvatar())) {
                map.a(8, ext.getSenderAvatar());
            }
            if (ext.getSenderExtension() != null) {
                map.a(9, com.netease.nimlib.p.k.a(ext.getSenderExtension()));
            }
        }
        if (message.getNIMAntiSpamOption() != null) {
            NIMAntiSpamOption antiSpamOption = message.getNIMAntiSpamOption();
            // Only the disabled state is sent, as 0 in field 16. When reading, g treats enable as
            // true only for 1.
            if (!antiSpamOption.enable) {
                map.a(16, 0);
            }
            // Field 10 flags that custom anti-spam content follows in field 11.
            if (!TextUtils.isEmpty(antiSpamOption.content)) {
                map.a(10, 1);
                map.a(11, antiSpamOption.content);
            }
            if (!TextUtils.isEmpty(antiSpamOption.antiSpamConfigId)) {
                map.a(14, message.getNIMAntiSpamOption().antiSpamConfigId);
            }
        }
        if (message.l()) {
            map.a(15, 1);
        }
        if (message.getChatRoomConfig() != null && message.getChatRoomConfig().skipHistory) {
            map.a(12, 1);
        }
        // Robot messages carry their content in field 13 as well as a body in field 3.
        if (message.getMsgType() == MsgTypeEnum.robot) {
            map.a(13, message.getContent());
        }
        // Subtype 0 or below is not sent.
        if (message.getSubtype() > 0) {
            map.a(28, message.getSubtype());
        }
        if (!TextUtils.isEmpty(message.getYidunAntiCheating())) {
            map.a(29, message.getYidunAntiCheating());
        }
        return map;
    }

    /**
     * Throws IllegalArgumentException when there is no receiver. The uuid is registered before
     * sending and removed again in e on upload failure.
     */
    public static void a(a message, boolean persist, com.netease.nimlib.j.k trans) {
        if (TextUtils.isEmpty(message.getSessionId())) {
            com.netease.nimlib.k.b.b.a.e("core", "no message receiver");
            throw new IllegalArgumentException("Receiver cannot be null");
        }
        d.a().a(message.getUuid());
        if (!d(message, persist, trans)) {
            c(message, persist, trans);
        }
    }

    /**
     * The session id serves both as the task key and as the key passed alongside the task.
     */
    private static void a(com.netease.nimlib.chatroom.c.l imPacket, String key) {
        d_2.d().a(new com.netease.nimlib.chatroom.c.m(key, imPacket, b.b), key);
    }

    /**
     * Builds the packet from the encoded fields and attaches trans before queuing it for the room.
     */
    private static void c(a message, boolean persist, com.netease.nimlib.j.k trans) {
        c payload = a(message, persist);
        com.netease.nimlib.chatroom.c.l imPacket = new com.netease.nimlib.chatroom.c.l(payload);
        imPacket.a(trans);
        a(imPacket, message.getSessionId());
    }

    // returns true when the file attachment has to be uploaded first; the message is sent after the upload
    private static boolean d(a message, boolean persist, com.netease.nimlib.j.k trans) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment == null || !(attachment instanceof FileAttachment)) {
            return false;
        }
        FileAttachment file = (FileAttachment) attachment;
        // An attachment that already has a URL is sent as-is without uploading.
        if (!TextUtils.isEmpty(file.getUrl())) {
            return false;
        }
        // Marked transferring before the upload; a missing extension and md5 are filled in first.
        message.setAttachStatus(AttachStatusEnum.transferring);
        if (TextUtils.isEmpty(file.getExtension())) {
            file.setExtension(com.netease.nimlib.p.h.a(file));
        }
        if (TextUtils.isEmpty(file.getMd5())) {
            com.netease.nimlib.p.h.a(message);
        }
        e(message, persist, trans);
        return true;
    }

    /**
     * Uploads the attachment under the session id and reacts to the upload callbacks.
     */
    private static void e(final a message, final boolean persist, final com.netease.nimlib.j.k trans) {
        final FileAttachment attachment = (FileAttachment) message.getAttachment();
        com.netease.nimlib.m.a.b.a_2.a().a(message.getSessionId(), attachment, trans, new com.netease.nimlib.m.a.b.c_2<com.netease.nimlib.j.k>() {
            @Override
            public void a(com.netease.nimlib.j.k trans2) {
                // This callback is routed to the failure path with code 400.
                a(trans2, 400, null);
            }

            @Override
            public void a(com.netease.nimlib.j.k trans2, int code, String msg) {
                // The failure path marks both the message and its attachment failed, notifies k,
                // and unregisters the uuid from p.d.
                message.setStatus(MsgStatusEnum.fail);
                message.setAttachStatus(AttachStatusEnum.fail);
                k.a(message);
                com.netease.nimlib.p.d.a().b(message.getUuid());
            }

            @Override
            public void a(com.netease.nimlib.j.k trans2, long cur, long total) {
                k.a(message.getUuid(), cur, total);
            }

            @Override
            public void a(com.netease.nimlib.j.k trans2, String url) {
                attachment.setUrl(url);
                message.setAttachment(attachment);
                message.setAttachStatus(AttachStatusEnum.transferred);
                message.setStatus(MsgStatusEnum.success);
                h.c(message, persist, trans);
            }
        });
    }
}
