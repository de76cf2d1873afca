/*
 * Abstract base for subscription requests. It holds a subscription type and an operation type, and
 * packRequest writes them as a two-tag map. Subclasses extend the body by calling
 * super.packRequest and appending their own target list to the same writer. The subclasses shown
 * keep the service and command pair defined here.
 */
package com.netease.nimlib.qchat.request;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;

/**
 * @description 订阅请求
 */
public abstract class QChatSubscribeBaseRequest extends BaseRequest {
    private final int type;
    private final QChatSubscribeOperateType operateType;

    public QChatSubscribeBaseRequest(int type, QChatSubscribeOperateType operateType) {
        this.type = type;
        this.operateType = operateType;
    }

    @NonNull
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();

        SparseValueMap property = new SparseValueMap();
        property.put(1, type);
        // operateType is read here rather than in the constructor, so a null value only fails once
        // the request is packed.
        property.put(2, operateType.getValue());
        writer.put(property);
        NimLog.logRequest(getServiceId(), getCommandId(), "subReqProp", property);

        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }

    public int getType() {
        return type;
    }

    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }
}
