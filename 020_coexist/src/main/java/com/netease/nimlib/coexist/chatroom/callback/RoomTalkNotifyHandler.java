package com.netease.nimlib.coexist.chatroom.callback;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.ChatRoomMessageFactory;
import com.netease.nimlib.coexist.chatroom.d.RoomTalkNotify;
import com.netease.nimlib.coexist.chatroom.model.ChatRoomMessageImpl;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.coexist.v2.chatroom.converter.MessageConverter;
import com.netease.nimlib.coexist.v2.chatroom.notify.ChatroomNotificationCenter;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;

import java.util.Collections;

/**
 * A message someone sent to the room (command 7): read from its fields, made a V2 message and
 * given to the client's room listeners. A message this client already read is dropped.
 */
public class RoomTalkNotifyHandler extends BaseChatRoomHandler {

    @Override
    public void handle(Response response) {
        V2ChatroomCore core = getV2Core(response);
        if (core == null || !response.isSuccess()) {
            return;
        }
        ChatRoomMessageImpl message = ChatRoomMessageFactory.createFromProperty(((RoomTalkNotify) response).getProperty(), null, core.getRoomClientId(), true);
        if (message == null) {
            return;
        }
        V2NIMChatroomMessage received = MessageConverter.toV2MessageImpl(core, message);
        ChatroomNotificationCenter.notifyReceiveMessages(core.getRoomClientId(), Collections.<V2NIMChatroomMessage>singletonList(received));
    }
}
