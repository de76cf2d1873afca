/*
 * Builds a request to create a channel on top of QChatAntiSpamRequest, which takes the anti-spam
 * config. packRequest hands packing to the parent and only wraps it in divider log lines.
 * fillPacket appends the caller's property map to the writer it receives. The service id is
 * inherited, because only the command id is overridden here.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建频道 RequestData
 */
public class QChatCreateChannelRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    public QChatCreateChannelRequest(QChatAntiSpamConfig antiSpamConfig, SparseValueMap property) {
        super(antiSpamConfig);

        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        // Dividers wrap super.packRequest(), so its logging lands between them.
        NimLog.logDivider("************ QChatCreateChannelRequest begin ****************");
        PackWriter writer = super.packRequest();
        NimLog.logDivider("************ QChatCreateChannelRequest end ****************");

        return writer;
    }

    @Override
    public PackWriter fillPacket(PackWriter writer) {
        // This log label is createChannelProperty rather than property, which matters when
        // searching logs for this command.
        NimLog.logProperty(getServiceId(), getCommandId(), "createChannelProperty", property);

        return writer.writePacket(property);
    }

    @Override
    public byte getCommandId() {
        return 48;
    }
}
