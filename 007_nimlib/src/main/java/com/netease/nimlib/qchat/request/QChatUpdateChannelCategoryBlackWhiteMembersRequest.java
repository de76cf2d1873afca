/*
 * Forwards a caller-built map unchanged as the body. packRequest writes it into a new writer and
 * then logs it under the fixed service and command pair, so the caller decides every tag.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 分组黑白名单成员更新请求
 */
public class QChatUpdateChannelCategoryBlackWhiteMembersRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatUpdateChannelCategoryBlackWhiteMembersRequest(SparseValueMap property) {
        this.property = property;
    }

    public PackWriter packRequest() {
        // Each call creates a new writer, so packing twice yields two separate bodies from the
        // same map.
        PackWriter writer = new PackWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateChannelCategoryBlackWhiteMembersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatUpdateChannelCategoryBlackWhiteMembersRequest end ****************");

        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 115;
    }
}
