package com.netease.nimlib.coexist.biz.response.error;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.PacketHeader;

/**
 * A reply made on this side for a request that failed before its reply came (a timeout, no
 * link): it carries the request's header with the failure code, and is dispatched as if it had
 * come.
 */
public class ErrorResponse extends Response.Packet {

    public final Response response;

    private ErrorResponse(Response response) {
        super(response.getHeader(), null);
        this.response = response;
    }

    public static ErrorResponse create(PacketHeader requestHeader, int code) {
        PacketHeader header = new PacketHeader(requestHeader.getServiceId(), requestHeader.getCommandId());
        header.setSerialId(requestHeader.getSerialId());
        header.setResCode((short) code);
        return new ErrorResponse(new Response(header));
    }
}
