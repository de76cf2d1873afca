package com.netease.nimlib.coexist.chatroom;

import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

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
}
