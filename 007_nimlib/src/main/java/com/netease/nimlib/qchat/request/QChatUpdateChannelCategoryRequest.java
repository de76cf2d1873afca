/*
 * Extends the anti-spam request base. packRequest wraps the base class's packing in begin and end
 * log lines, and fillPacket overrides a base hook to log the caller-built map and append it to the
 * given writer. No service id is set here, so it comes from the base class.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 更新频道分组信息
 */
public class QChatUpdateChannelCategoryRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    /**
     * The anti-spam config goes to the base constructor; this class keeps only the map.
     */
    public QChatUpdateChannelCategoryRequest(QChatAntiSpamConfig antiSpam, SparseValueMap property) {
        super(antiSpam);
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.printLine("************ QChatUpdateChannelCategoryRequest begin ****************");
        PackWriter writer = super.packRequest();
        NimLog.printLine("************ QChatUpdateChannelCategoryRequest end ****************");
        return writer;
    }

    @Override
    public PackWriter fillPacket(PackWriter writer) {
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        return writer.put(property);
    }

    @Override
    public byte getCommandId() {
        return 111;
    }
}
