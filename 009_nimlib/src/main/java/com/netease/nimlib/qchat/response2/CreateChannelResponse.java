/*
 * Decodes the reply to creating a channel into one raw property, with no conversion to a model
 * object. parseResponse reads that property and logs it with the result code when a header is
 * attached. getChannel hands back the raw property for other code to interpret.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "48")
public class CreateChannelResponse extends Response {

    /**
     * Holds the raw channel property; null until parseResponse runs.
     */
    private SparseValueMap channel;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        channel = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatCreateChannelResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", channel);
            NimLog.logBanner("************ QChatCreateChannelResponse end ****************");
        }
        return null;
    }

    public SparseValueMap getChannel() {
        return channel;
    }
}
