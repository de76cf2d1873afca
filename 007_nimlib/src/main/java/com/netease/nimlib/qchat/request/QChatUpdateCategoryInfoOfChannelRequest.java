/*
 * Passes a map assembled by the caller through as the whole request body, writing and logging it
 * unchanged under a fixed service and command pair.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class QChatUpdateCategoryInfoOfChannelRequest extends BaseRequest {

    /**
     * Held by reference, so any change the caller makes to this map before packRequest runs is
     * what gets written.
     */
    private final SparseValueMap property;

    public QChatUpdateCategoryInfoOfChannelRequest(SparseValueMap property) {
        this.property = property;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateCategoryInfoOfChannelRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatUpdateCategoryInfoOfChannelRequest end ****************");

        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 60;
    }
}
