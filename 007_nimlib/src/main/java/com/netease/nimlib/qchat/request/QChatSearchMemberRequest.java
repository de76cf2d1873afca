/*
 * Sends a member search whose entire body is one SparseValueMap supplied by the caller, written
 * with putProperty and logged between separator lines, under service id 24 and command id 92.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 服组成员搜索请求
 */
public class QChatSearchMemberRequest extends BaseRequest {

    /**
     * Held by reference rather than copied, so edits made before packRequest appear in the body.
     */
    private final SparseValueMap property;

    public QChatSearchMemberRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchMemberRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchMemberRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 92;
    }
}
