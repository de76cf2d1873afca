/*
 * Carries the login properties as one SparseValueMap: the constructor stores it, packRequest
 * writes it with putProperty and logs it, and the request is tagged with service id 24 and command
 * id 2.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 登录请求
 */
public class QChatLoginRequest extends BaseRequest {

    private SparseValueMap loginProperty;

    public QChatLoginRequest(SparseValueMap loginProperty) {
        this.loginProperty = loginProperty;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(loginProperty);

        NimLog.logSeparator("************ QChatLoginRequest begin ****************");
        // The label passed here already ends in " = ", unlike the plain "property" label the other
        // map-based requests pass.
        NimLog.logRequestValue(getServiceId(), getCommandId(), "loginProperty = ", loginProperty);
        NimLog.logSeparator("************ QChatLoginRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
