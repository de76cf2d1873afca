package com.netease.nimlib.coexist.ipc.request;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A request as it goes to the link: its header and its packed body, taken once (a send tracker may
 * put an edited body in its place).
 */
public class ProtocolRequest {

    private final Request request;

    private PackWriter body;

    public ProtocolRequest(Request request) {
        this.request = request;
        this.body = request.packRequest();
    }

    public Request getRequest() {
        return request;
    }

    public PacketHeader getHeader() {
        return request.getHeader();
    }

    public PackWriter getBody() {
        return body;
    }

    public void setPacket(PackWriter body) {
        this.body = body;
    }

    /**
     * True when the request packed into a body to send.
     */
    public boolean isSuccess() {
        return body != null;
    }
}
