/*
 * Turns received chat room packets, given as numbered field maps, into chat room message objects
 * and routes attachment events to k. a(map, checkDuplicate) copies fields into a new message and
 * fixes its session type to ChatRoom, its status to success and its attachment status to def. When
 * asked, it first drops messages whose uuid was already seen in the room. The two static a
 * overloads taking c messages delegate to the base p.g, passing the listener g.a so progress and
 * status changes reach k.a.
 */
package com.netease.nimlib.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.m.a.a.d;
import com.netease.nimlib.p.c;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.util.ArrayList;

public class g extends com.netease.nimlib.p.g {
    /**
     * Listener given to the base class: forwards transfer progress by uuid, and whole-message
     * attachment status changes, to k.a.
     */
    protected static class a extends com.netease.nimlib.p.g.a {
        @Override
        public void a(c message, long bytes, long total) {
            k.a(message.getUuid(), bytes, total);
        }

        @Override
        public void a(c message, AttachStatusEnum from) {
            k.a(message);
        }
    }

    public static d a(c msg, boolean persist, com.netease.nimlib.j.k trans) {
        return com.netease.nimlib.p.g.a(msg, persist, trans, new g.a());
    }

    public static void a(ArrayList<c> messages) {
        com.netease.nimlib.p.g.a(messages, new g.a());
    }

    // false when the message uuid has already been seen in this room
    private static boolean c(com.netease.nimlib.push.packet.b.c map) {
        // Field 22 is read as the room id and field 1 as the uuid. A message with an empty uuid is
        // always accepted, since no lookup is made.
        String roomId = map.c(22);
        String uuid = map.c(1);
        return TextUtils.isEmpty(uuid) || !c_2.a().u(roomId).a(uuid);
    }

    /**
     * Returns null only when checkDuplicate is true and the uuid was seen before; with false no
     * lookup is made.
     */
    public static c a(com.netease.nimlib.push.packet.b.c map, boolean checkDuplicate) {
        if (checkDuplicate && !c(map)) {
            return null;
        }
        com.netease.nimlib.chatroom.b.a message = new com.netease.nimlib.chatroom.b.a();
        message.a(map.c(1));
        message.a(map.d(2));
        message.c(map.c(3));
        message.f(map.c(4));
        ChatRoomMessageExtension extension = new ChatRoomMessageExtension();
        extension.setRoleInfoTimeTag(map.e(6));
        extension.setSenderNick(map.c(7));
        extension.setSenderAvatar(map.c(8));
        extension.setSenderExtension(com.netease.nimlib.p.k.c(map.c(9)));
        message.a(extension);
        message.b(map.e(20));
        message.setFromAccount(map.c(21));
        message.d(map.d(23));
        message.b(map.c(22));
        message.a(SessionTypeEnum.ChatRoom);
        message.setStatus(MsgStatusEnum.success);
        message.setAttachStatus(AttachStatusEnum.def);
        // One option object is shared by fields 16, 11 and 14. It is attached only when at least
        // one of them is present, and enable becomes true only when field 16 equals 1.
        NIMAntiSpamOption option = new NIMAntiSpamOption();
        if (map.f(16)) {
            option.enable = map.d(16) == 1;
            message.setNIMAntiSpamOption(option);
        }
        if (map.f(11)) {
            option.content = map.c(11);
            message.setNIMAntiSpamOption(option);
        }
        if (map.f(14)) {
            option.antiSpamConfigId = map.c(14);
            message.setNIMAntiSpamOption(option);
        }
        // Text and tip messages take their content from message.a(false). Robot messages take
        // field 13, but only when it is present.
        if (message.getMsgType() == MsgTypeEnum.text || message.getMsgType() == MsgTypeEnum.tip) {
            message.setContent(message.a(false));
        } else if (message.getMsgType() == MsgTypeEnum.robot && map.f(13)) {
            message.setContent(map.c(13));
        }
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        // skipHistory is true only when field 12 equals 1. Without field 12 no config is attached.
        if (map.f(12)) {
            config.skipHistory = map.d(12) == 1;
            message.setChatRoomConfig(config);
        }
        if (map.f(25)) {
            message.a();
        }
        if (map.f(27)) {
            message.h(map.c(27));
        }
        if (map.f(28)) {
            message.setSubtype(map.d(28));
        }
        if (map.f(29)) {
            message.setYidunAntiCheating(map.c(29));
        }
        // Field -3 is handed to the base class as the final step, after all other fields are set.
        com.netease.nimlib.p.g.a(message, map.c(-3));
        return message;
    }
}
