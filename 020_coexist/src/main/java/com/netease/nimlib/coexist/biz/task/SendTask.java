package com.netease.nimlib.coexist.biz.task;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.push.packet.PacketHeader;

/**
 * A request on its way and what is done with its reply. A task with a timeout waits for its reply
 * (paired by serial id); one that gets none, or cannot be sent, fails with a code in place of it.
 */
public abstract class SendTask {

    private final Request request;

    protected SendTask(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * How long the reply is waited for (ms); 0: none is waited for.
     */
    public long getTimeout() {
        return 0;
    }

    /**
     * The reply, or a bare response with the code of the failure.
     */
    public void dispatchEvent(Response event) {
    }

    public void fail(int code) {
        PacketHeader header = new PacketHeader(request.getServiceId(), request.getCommandId());
        header.setSerialId(request.getHeader().getSerialId());
        header.setResCode((short) code);
        dispatchEvent(new Response(header));
    }
}
