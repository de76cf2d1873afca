package com.netease.nimlib.push.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks the IM server for the link addresses of a chat room (service 13, command 36); the reply is
 * a RoomTokenResponse.
 */
public class ChatroomLinkAddressRequest extends BaseRequest {

    private final String conversationId;

    public ChatroomLinkAddressRequest(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeString(conversationId);
    }

    @Override
    public byte getServiceId() {
        return 13;
    }

    @Override
    public byte getCommandId() {
        return 36;
    }
}
