package com.netease.nimlib.coexist.chatroom.callback;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.chatroom.request.PropertyRequest;
import com.netease.nimlib.coexist.chatroom.d.LoginResponse;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;
import com.netease.nimlib.invoke.Transaction;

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
     * The id of the room client the response came to, or 0 without one.
     */
    protected int getInstanceId(Response response) {
        V2ChatroomCore core = getV2Core(response);
        return core == null ? 0 : core.getRoomClientId();
    }

    /**
     * The request of the client's that this response answers, or null.
     */
    protected Request getRequest(Response response) {
        V2ChatroomCore core = getV2Core(response);
        return core == null ? null : core.findRequest(response);
    }

    /**
     * The client id (key 1) of the message the answered request sent, or null.
     */
    protected String getMessageClientId(Response response) {
        Request request = getRequest(response);
        return request instanceof PropertyRequest ? ((PropertyRequest) request).getProperty().getString(1) : null;
    }

    /**
     * The result of a request: the client's login gets its reply; another request's call (its tag)
     * gets the result, which it answers with when the request's task ends.
     */
    protected void notifyResult(Response response, Object result) {
        V2ChatroomCore core = getV2Core(response);
        if (core != null && response instanceof LoginResponse) {
            core.onEnterChatRoomResponse((LoginResponse) response);
        } else if (core != null && result != null) {
            Request request = core.findRequest(response);
            if (request != null && request.getRequestTag() instanceof Transaction) {
                ((Transaction) request.getRequestTag()).withReply(result);
            }
        }
    }
}
