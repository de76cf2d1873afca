/*
 * Decodes an auto-subscribe reply into one raw property that the class does not interpret.
 * parseResponse reads the property before logging, but logs only the result code. getProperty
 * returns the property unchanged for other code to read.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;

@ResponseId(serviceId = 25, commandId = "12")
public class AutoSubscribeResponse extends Response {

    /**
     * Null until parseResponse runs; afterwards holds the property exactly as readProperty
     * returned it.
     */
    private Property property = null;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        property = PropertyReader.readProperty(unpacker);

        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatAutoSubscribeResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logBanner("************ QChatAutoSubscribeResponse end ****************");
        }

        return null;
    }

    public Property getProperty() {
        return property;
    }
}
