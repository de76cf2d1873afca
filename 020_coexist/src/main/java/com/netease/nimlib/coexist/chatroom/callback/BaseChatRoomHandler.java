package com.netease.nimlib.coexist.chatroom.callback;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.chatroom.d.LoginResponse;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;

/**
 * Handles a chat-room packet for the client it came to (the response's core).
 */
public abstract class BaseChatRoomHandler {

    public void handle(Response response) {
    }

    protected V2ChatroomCore getV2Core(Response response) {
        return response.getCore() instanceof V2ChatroomCore ? (V2ChatroomCore) response.getCore() : null;
    }

    /**
     * The result of the client's login: the reply goes to the client's login.
     */
    protected void notifyResult(Response response, Object result) {
        V2ChatroomCore core = getV2Core(response);
        if (core != null && response instanceof LoginResponse) {
            core.onEnterChatRoomResponse((LoginResponse) response);
        }
    }
}
