package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.coexist.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the server's answers into the V1 chat-room service's models.
 */
public final class ChatRoomMemberConverter {

    private ChatRoomMemberConverter() {
    }

    /**
     * The code the server answered a message's send with: one it refused (any code but 200) is
     * failed.
     */
    public static void applyResCode(ChatRoomMessageImpl message, int resCode) {
        if (resCode != 200) {
            message.setStatus(MsgStatusEnum.fail);
        }
    }

    /**
     * A member's fields: 1 room.
     */
    public static ChatRoomMember toMember(SparseValueMap property) {
        ChatRoomMember member = new ChatRoomMember();
        member.setRoomId(property.getString(1));
        return member;
    }

    public static List<ChatRoomMember> toMemberList(List<SparseValueMap> properties) {
        List<ChatRoomMember> members = new ArrayList<>(properties.size());
        for (SparseValueMap property : properties) {
            members.add(toMember(property));
        }
        return members;
    }

    /**
     * The online members among the fields (key 8 set).
     */
    public static List<ChatRoomMember> toOnlineMemberList(List<SparseValueMap> properties) {
        List<ChatRoomMember> members = new ArrayList<>(properties.size());
        for (SparseValueMap property : properties) {
            if (property.getInt(8) == 1) {
                members.add(toMember(property));
            }
        }
        return members;
    }
}
