package com.netease.nimlib.coexist.v2.chatroom.task;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.coexist.biz.task.SendTask;
import com.netease.nimlib.coexist.v2.chatroom.V2ChatroomCore;

/**
 * A task bound to the chat-room core it is sent on: a task given to the core, or a bare request
 * (one that waits for no reply).
 */
public class ChatroomSendTask extends SendTask {

    private final V2ChatroomCore core;

    private final SendTask task;

    public ChatroomSendTask(V2ChatroomCore core, SendTask task) {
        super(task.getRequest());
        this.core = core;
        this.task = task;
    }

    public ChatroomSendTask(V2ChatroomCore core, Request request) {
        super(request);
        this.core = core;
        this.task = null;
    }

    @Override
    public long getTimeout() {
        return task == null ? 0 : task.getTimeout();
    }

    @Override
    public void dispatchEvent(Response event) {
        if (task != null) {
            task.dispatchEvent(event);
        }
    }
}
