/*
 * Packs an update to a system notification as two property maps written in a fixed order, the
 * update map first and the message map second. packRequest writes both maps and then logs each one
 * between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 更新通知消息
 */
public class QChatUpdateSystemNotificationRequest extends BaseRequest {

    private SparseValueMap updateProperty;

    private SparseValueMap msgProperty;

    public QChatUpdateSystemNotificationRequest(SparseValueMap updateProperty, SparseValueMap msgProperty) {
        this.updateProperty = updateProperty;
        this.msgProperty = msgProperty;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 22;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        // The reader takes the first map as the update and the second as the message, so swapping
        // these two lines swaps their meaning.
        packet.putProperty(updateProperty);
        packet.putProperty(msgProperty);
        NimLog.logLine("************ QChatUpdateSystemNotificationRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "updateProperty", updateProperty);
        NimLog.logProperty(getServiceId(), getCommandId(), "msgProperty", msgProperty);
        NimLog.logLine("************ QChatUpdateSystemNotificationRequest end ****************");
        return packet;
    }
}
