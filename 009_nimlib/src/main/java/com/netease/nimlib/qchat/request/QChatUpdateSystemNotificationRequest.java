/*
 * Sends a system notification edit as two property maps in fixed order, update map first and
 * message map second. Each map is logged separately, and the packet is sent as service 24, command
 * 22.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 修改系统消息请求
 */
public class QChatUpdateSystemNotificationRequest extends BaseRequest {

    private SparseValueMap updateProperties;
    /**
     * Kept by reference like the update map, so both reflect their state when packRequest runs.
     */
    private SparseValueMap msgProperties;

    public QChatUpdateSystemNotificationRequest(SparseValueMap updateProperties, SparseValueMap msgProperties) {
        this.updateProperties = updateProperties;
        this.msgProperties = msgProperties;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        request.putProperty(updateProperties);
        // Written immediately after the update map with nothing in between, so the positions of
        // the two maps are set by this call order.
        request.putProperty(msgProperties);
        NimLog.log("************ QChatUpdateSystemNotificationRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "updateProperty", updateProperties);
        NimLog.logProperty(getServiceId(), getCommandId(), "msgProperty", msgProperties);
        NimLog.log("************ QChatUpdateSystemNotificationRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 22;
    }
}
