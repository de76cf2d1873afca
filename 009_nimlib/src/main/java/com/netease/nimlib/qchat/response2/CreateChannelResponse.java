/*
 * Decodes the reply to creating a channel into one raw property, with no conversion to a model
 * object. parseResponse reads that property and logs it with the result code when a header is
 * attached. getChannel hands back the raw property for other code to interpret.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

@ResponseId(serviceId = 24, commandId = "48")
public class CreateChannelResponse extends Response {

    /**
     * Holds the raw channel property; null until parseResponse runs.
     */
    private Property channel;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        channel = PropertyReader.readProperty(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatCreateChannelResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logProperty(header.getServiceId(), header.getCommandId(), "property", channel);
            PacketLog.logBanner("************ QChatCreateChannelResponse end ****************");
        }
        return null;
    }

    public Property getChannel() {
        return channel;
    }
}
