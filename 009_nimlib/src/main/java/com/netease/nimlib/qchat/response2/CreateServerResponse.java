/*
 * Decodes the reply to creating a server into one raw property, with no conversion to a model
 * object. parseResponse reads that property first and then logs it with the result code when a
 * header is attached. getServer returns the raw property for other code to interpret.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

/**
 * 创建服务器响应
 */

@ResponseId(serviceId = 24, commandId = "31")
public class CreateServerResponse extends Response {

    /**
     * Raw server property, left null until parseResponse reads it.
     */
    private Property server;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {

        server = PropertyReader.readProperty(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatCreateServerResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logProperty(header.getServiceId(), header.getCommandId(), "property", server);
            PacketLog.logBanner("************ QChatCreateServerResponse end ****************");
        }

        return null;
    }

    public Property getServer() {
        return server;
    }
}
