/*
 * Builds a leave-room request from a room id, a notify flag and a string in the constructor, using
 * the same tags 3, 21 and 20 as the close-room request. packRequest wraps and logs it under
 * command 5.
 */
package com.netease.nimlib.v2.signalling.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.biz.request.BaseRequest;

/**
 * 通知服务器离开房间
 */
public class LeaveRoomRequest extends BaseRequest {

    private com.netease.nimlib.push.packet.field.SparseValueMap content = null;

    public LeaveRoomRequest(String roomId, boolean notify, String store) {
        content = new com.netease.nimlib.push.packet.field.SparseValueMap();
        content.put(3, roomId);
        // notify is sent as 1 or 0 instead of a boolean; for example, false becomes 0 under tag
        // 21.
        content.put(21, notify ? 1 : 0);
        content.put(20, store);
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter packet = new com.netease.nimlib.push.packet.stream.PackWriter();
        packet.put(content);

        NimLog.logLine("************ V2LeaveRoomRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", content);
        NimLog.logLine("************ V2LeaveRoomRequest end ****************");
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 18;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
