/*
 * Wraps a property map built by the caller in a packet sent as service 25, command 2. It is the
 * only request shown here that uses service 25.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.Property;

public class QChatUpdateRTCChannelRoomInfoRequest extends BaseRequest {
    /**
     * Kept by reference, so its contents when packRequest runs are what gets sent.
     */
    private Property properties;

    public QChatUpdateRTCChannelRoomInfoRequest(Property properties){
        this.properties = properties;
    }

    @Override
    public Pack packRequest() {
        Pack request = new Pack();
        // The whole packet is this single map.
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateRTCChannelRoomInfoRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateRTCChannelRoomInfoRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 25;
    }

    @Override
    public byte getCommandId() {
        return (byte) 2;
    }
}
