package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A message of a chat room, with its attachment as the text it came in. No part of the SDK holds
 * a chat-room service, so none is ever received.
 */
public interface ChatRoomMessage extends IMMessage {

    String getAttachStr();
}
