/*
 * Wraps a property map built by the caller in a packet sent as service 25, command 2. It is the
 * only request shown here that uses service 25.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateRTCChannelRoomInfoRequest extends BaseRequest {
    /**
     * Kept by reference, so its contents when packRequest runs are what gets sent.
     */
    private SparseValueMap properties;

    public QChatUpdateRTCChannelRoomInfoRequest(SparseValueMap properties){
        this.properties = properties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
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
