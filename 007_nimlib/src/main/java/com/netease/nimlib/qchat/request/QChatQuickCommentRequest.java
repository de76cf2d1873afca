/*
 * Posts a quick-comment request whose whole body is one caller-built SparseValueMap: putProperty
 * writes it, the same map is logged between separator lines, and service id 24 with command id 102
 * identify the call.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 快捷评论请求
 */
public class QChatQuickCommentRequest extends BaseRequest {

    /**
     * Referenced, not copied, so the map's contents at packRequest time are what go out.
     */
    private final SparseValueMap property;

    public QChatQuickCommentRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatQuickCommentRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatQuickCommentRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 102;
    }
}
