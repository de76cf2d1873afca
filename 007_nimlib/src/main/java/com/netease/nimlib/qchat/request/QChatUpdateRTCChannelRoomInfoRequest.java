/*
 * Writes a property map built by the caller as the body of the request for changing an audio and
 * video channel's room info. packRequest writes the map and then logs it between begin and end
 * lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 修改音视频频道房间属性
 */
public class QChatUpdateRTCChannelRoomInfoRequest extends BaseRequest {

    private SparseValueMap property;

    public QChatUpdateRTCChannelRoomInfoRequest(SparseValueMap property) {
        this.property = property;
    }

    public byte getServiceId() {
        // Service id 25, while most requests in this package return 24.
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdateRTCChannelRoomInfoRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdateRTCChannelRoomInfoRequest end ****************");
        return packet;
    }
}
