/*
 * Decodes the command 2 reply, a list of server strings. The handler wraps it in an
 * RTSKeepCallingResult when the reply succeeds and passes null otherwise.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

@ResponseId(serviceId = 11, commandIds = "2")
public class ServerListNotify extends Response {
    private List<String> servers;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        servers = VarIntCodec.readStringList(reader);
        return null;
    }

    public List<String> getServers() {
        return servers;
    }
}
