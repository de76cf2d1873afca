/*
 * Builds chat-room responses through the generic dispatcher, backed by a chat-room response
 * registry. Each response it creates is tagged with the V2 chat-room core passed in here, so code
 * that later handles the response can reach that core.
 */
package com.netease.nimlib.coexist.v2.chatroom.handler;

import com.netease.nimlib.coexist.biz.dispatch.ResponseDispatcher;
import com.netease.nimlib.coexist.biz.callback.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.callback.ChatRoomResponseRegistry;
import java.util.concurrent.Executor;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;

public class ResponseBuilder extends ResponseDispatcher {
    private final V2ChatroomCore core;

    public ResponseBuilder(V2ChatroomCore core, Executor executor, ResponseHandler observer) {
        super(new ChatRoomResponseRegistry(), executor, observer);
        this.core = core;
    }

    @Override
    protected Response createResponse(PacketHeader header, PackReader body) {
        Response response = super.createResponse(header, body);
        // super.createResponse may return null; only a non-null response gets the core, and null
        // is returned unchanged.
        if (response != null) {
            response.setCore(this.core);
        }
        return response;
    }
}
