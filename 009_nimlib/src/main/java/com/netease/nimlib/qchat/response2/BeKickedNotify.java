/*
 * Decodes a kick notification into four values taken from one property. parseResponse reads the
 * property and logs it with the result code when a header is attached. It then copies tags 1 to 4
 * into kickedType, operatorType, reason and duration, which the getters return.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 24, commandId = "5")
public class BeKickedNotify extends Response {

    private int kickedType;

    private int operatorType;

    private String reason;

    private int duration;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {

        // The property is read before the header check, so the body is consumed even when nothing
        // is logged.
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatBeKickedNotify begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatBeKickedNotify end ****************");
        }

        // Tags are read by number, so these four lines fix which tag feeds which field; 1 and 2
        // are the two types, 3 the reason and 4 the duration.
        kickedType = property.getInteger(1);
        operatorType = property.getInteger(2);
        reason = property.getString(3);
        duration = property.getInteger(4);

        return null;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public int getKickedType() {
        return kickedType;
    }

    public String getReason() {
        return reason;
    }

    public int getDuration() {
        return duration;
    }
}
