/*
 * Builds the service 11, command 13 request carrying a server name and a server address as two
 * strings. Command 13 is also the id on which HangUpNotify is decoded.
 */
package com.netease.nimlib.rts.tunnel.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class CreateSessionRequest extends BaseRequest {
    private String serverName;
    private String serverAddress;

    public CreateSessionRequest(String serverName, String serverAddress) {
        this.serverName = serverName;
        this.serverAddress = serverAddress;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The name is written before the address; swapping them changes the meaning on the wire.
        writer.writeString(serverName);
        writer.writeString(serverAddress);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
