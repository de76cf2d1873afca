/*
 * Packs a paged message search as one caller-supplied SparseValueMap written by putProperty, then
 * logs that map between separator lines, using service id 24 and command id 94.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 消息搜索请求
 */
public class QChatSearchMsgByPageRequest extends BaseRequest {

    /**
     * Not copied, so the map contents at the moment packRequest runs are what get written.
     */
    private final SparseValueMap property;

    public QChatSearchMsgByPageRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchMsgByPageRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchMsgByPageRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 94;
    }
}
