/*
 * Decodes the reply to creating a server into one raw property, with no conversion to a model
 * object. parseResponse reads that property first and then logs it with the result code when a
 * header is attached. getServer returns the raw property for other code to interpret.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 创建服务器响应
 */

@ResponseId(serviceId = 24, commandId = "31")
public class CreateServerResponse extends Response {

    /**
     * Raw server property, left null until parseResponse reads it.
     */
    private SparseValueMap server;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {

        server = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatCreateServerResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", server);
            NimLog.logBanner("************ QChatCreateServerResponse end ****************");
        }

        return null;
    }

    public SparseValueMap getServer() {
        return server;
    }
}
