/*
 * Sends a message edit as two property maps in a fixed order, the update map first and then the
 * message map, and logs each under its own label. msgType is never written to the packet; it is
 * only held so getMsgType can return it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 修改消息请求
 */
public class QChatUpdateMessageRequest extends BaseRequest {

    private SparseValueMap updateProperties;
    private SparseValueMap msgProperties;
    private int msgType;

    public QChatUpdateMessageRequest(SparseValueMap updateProperties, SparseValueMap msgProperties,int msgType) {
        this.updateProperties = updateProperties;
        this.msgProperties = msgProperties;
        this.msgType = msgType;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        request.putProperty(updateProperties);
        // The maps are written one after the other, so their positions in the packet are set by
        // the order of these two calls.
        request.putProperty(msgProperties);
        NimLog.log("************ QChatUpdateMessageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "updateProperty", updateProperties);
        NimLog.logProperty(getServiceId(), getCommandId(), "msgProperty", msgProperties);
        NimLog.log("************ QChatUpdateMessageRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 25;
    }

    /**
     * Returns the value given to the constructor, unchanged and not packed.
     */
    public int getMsgType() {
        return msgType;
    }
}
