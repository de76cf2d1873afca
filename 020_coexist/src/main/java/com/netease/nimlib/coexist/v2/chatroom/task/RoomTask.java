/*
 * Sends a chat-room request through one V2ChatroomCore. Running it counts a send with SendTracker
 * and queues the task on that core, and a local error becomes an ErrorResponse handed to the same
 * core. Responses answer the Transaction kept as the request tag, and events go to the wrapped
 * SendTask when there is one.
 */
package com.netease.nimlib.coexist.v2.chatroom.task;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.response.error.ErrorResponse;
import com.netease.nimlib.coexist.biz.task.RequestTask;
import com.netease.nimlib.coexist.biz.task.RetryPolicy;
import com.netease.nimlib.coexist.biz.task.SendTask;
import com.netease.nimlib.coexist.chatroom.d.ListQueueResponse;
import com.netease.nimlib.coexist.chatroom.d.PeekQueueResponse;
import com.netease.nimlib.coexist.chatroom.d.PollQueueResponse;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;

public class RoomTask extends RequestTask {
    private final V2ChatroomCore room;
    /**
     * Set only by the SendTask constructor and null for the other two, which decides where
     * dispatchEvent sends events.
     */
    private SendTask request = null;

    public RoomTask(V2ChatroomCore v2ChatroomCore, SendTask request) {
        this(v2ChatroomCore, request.getRequest(), RetryPolicy.DEFAULT);
        // Assigned after the delegating call because this(...) must come first, while the
        // SendTask's inner request is what the base class holds.
        this.request = request;
    }

    public RoomTask(V2ChatroomCore v2ChatroomCore, Request request) {
        this(v2ChatroomCore, request, RetryPolicy.DEFAULT);
    }

    public RoomTask(V2ChatroomCore v2ChatroomCore, Request request, RetryPolicy policy) {
        super(request, policy);
        this.room = v2ChatroomCore;
    }

    protected boolean execute() {
        SendTracker.getInstance().onSend();
        this.room.addSendTask(this);
        // Returns true as soon as the task is handed to the core.
        return true;
    }

    @Override
    public final void reportError(int errorCode) {
        // The error response is built from this request's header and handed to the room core
        // rather than handled here.
        ErrorResponse response = ErrorResponse.create(this.getRequest().getHeader(), errorCode);
        room.onResponse(response);
    }

    /**
     * A request a service call made (its tag) answers that call: the response's code, with the
     * queue element a poll or a peek gives, the queue's elements a list gives, or the result a
     * handler gave it.
     */
    @Override
    public void onResponse(Response response) {
        Object call = getRequest().getRequestTag();
        if (!(call instanceof Transaction)) {
            // Requests not started by a service call carry no Transaction, so nothing is answered.
            return;
        }
        Object reply = null;
        if (response instanceof PollQueueResponse && response.isSuccess()) {
            reply = new V2NIMChatroomQueueElement(((PollQueueResponse) response).getKey(), ((PollQueueResponse) response).getValue());
        } else if (response instanceof PeekQueueResponse && response.isSuccess()) {
            reply = new V2NIMChatroomQueueElement(((PeekQueueResponse) response).getKey(), ((PeekQueueResponse) response).getValue());
        } else if (response instanceof ListQueueResponse && response.isSuccess()) {
            reply = ((ListQueueResponse) response).toQueueElements();
        }
        // A failed poll, peek or list still dispatches, carrying only the result code and no
        // reply.
        Transaction answer = ((Transaction) call).withCode(response.getResCode());
        if (reply != null) {
            answer.withReply(reply);
        }
        answer.dispatch();
    }

    @Override
    public void dispatchEvent(Response event) {
        if (request != null) {
            request.dispatchEvent(event);
        } else {
            super.dispatchEvent(event);
        }
    }
}
