/*
 * Packs a message update as two property maps written back to back, the update map first and the
 * message map second. The type passed to the constructor is not written into the packet; it is
 * only kept so getType can return it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 修改消息
 */
public class QChatUpdateMessageRequest extends BaseRequest {

    private SparseValueMap updateProperty;

    private SparseValueMap msgProperty;

    /**
     * Stored with the request and read back through getType; packRequest never writes it.
     */
    private int type;

    public QChatUpdateMessageRequest(SparseValueMap updateProperty, SparseValueMap msgProperty, int type) {
        this.updateProperty = updateProperty;
        this.msgProperty = msgProperty;
        this.type = type;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }

    public int getType() {
        return type;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        // The reader receives updateProperty first and msgProperty second, so swapping these two
        // lines swaps the roles of the two maps in the body.
        packet.putProperty(updateProperty);
        packet.putProperty(msgProperty);
        NimLog.logLine("************ QChatUpdateMessageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "updateProperty", updateProperty);
        NimLog.logProperty(getServiceId(), getCommandId(), "msgProperty", msgProperty);
        NimLog.logLine("************ QChatUpdateMessageRequest end ****************");
        return packet;
    }
}
