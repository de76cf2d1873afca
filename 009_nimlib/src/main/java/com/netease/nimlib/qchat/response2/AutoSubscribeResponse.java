/*
 * Decodes an auto-subscribe reply into one raw property that the class does not interpret.
 * parseResponse reads the property before logging, but logs only the result code. getProperty
 * returns the property unchanged for other code to read.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 25, commandId = "12")
public class AutoSubscribeResponse extends Response {

    /**
     * Null until parseResponse runs; afterwards holds the property exactly as readProperty
     * returned it.
     */
    private SparseValueMap property = null;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        property = VarIntCodec.readIntStringMap(unpacker);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatAutoSubscribeResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ QChatAutoSubscribeResponse end ****************");
        }

        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
