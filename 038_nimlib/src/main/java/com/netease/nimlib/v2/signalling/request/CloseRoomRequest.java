/*
 * Builds the close-room request directly from three arguments into a Property keyed by integer
 * tags, with no transfer helper involved. packRequest then wraps it in a Pack and logs it under
 * service 18, command 3.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.request.BaseRequest;

/**
 * 通知服务器关闭房间
 */
public class CloseRoomRequest extends BaseRequest {

    private com.netease.nimlib.push.packet.field.SparseValueMap content = null;

    public CloseRoomRequest(String roomId, boolean notify, String customInfo) {
        content = new com.netease.nimlib.push.packet.field.SparseValueMap();
        content.put(3, roomId);
        // The boolean is sent as an integer: a true notify stores 1 under tag 21, and false stores
        // 0.
        content.put(21, notify ? 1 : 0);
        content.put(20, customInfo);
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter packet = new com.netease.nimlib.push.packet.stream.PackWriter();
        packet.put(content);

        NimLog.logLine("************ V2CloseRoomRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLog.logLine("************ V2CloseRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
