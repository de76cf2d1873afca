/*
 * Decodes a notification that carries an integer reason code and a UTF-8 extension string. Both
 * are stored for callers through the two getters. When a header is present, each value is also
 * written to the packet log under the header's serial, service and command ids.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {36, 13}, command = "3")
public class KickOutRoomNotify extends Response {
    private int reasonCode;
    private String extension;

    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        // The wire order is the int first and then the string. Swapping these reads would misparse
        // both fields.
        reasonCode = args.readInt();
        extension = args.readUtf8String();
        // Both fields are filled before this check, so the getters still return decoded values
        // when there is no header.
        PacketHeader av = getHeader();
        if (av == null) return null;
        NimLog.logMarker("************ KickOutRoomNotify begin ****************");
        NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "reason = " + reasonCode);
        NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "extension = " + extension);
        NimLog.logMarker("************ KickOutRoomNotify end ****************");
        return null;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getExtension() {
        return extension;
    }
}
