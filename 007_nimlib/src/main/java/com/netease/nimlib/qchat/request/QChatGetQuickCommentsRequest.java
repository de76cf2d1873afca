/*
 * Builds the request that fetches quick comments. The param is turned into a property map by
 * QChatMessageConverter.toProperty each time packRequest runs, and the result is written once and
 * logged.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.sdk.qchat.param.QChatGetQuickCommentsParam;

/**
 * 获取快捷评论
 */
public class QChatGetQuickCommentsRequest extends BaseRequest {

    private final QChatGetQuickCommentsParam param;

    public QChatGetQuickCommentsRequest(QChatGetQuickCommentsParam param) {
        this.param = param;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The conversion happens here rather than in the constructor, so the map reflects the
        // param's state at the moment of packing.
        SparseValueMap packet = QChatMessageConverter.toProperty(param);
        writer.writeProperty(packet);
        NimLog.logMarker("************ QChatGetQuickCommentsRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", packet);
        NimLog.logMarker("************ QChatGetQuickCommentsRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 103;
    }
}
