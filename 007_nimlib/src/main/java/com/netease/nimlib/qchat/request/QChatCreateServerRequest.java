/*
 * Builds a request to create a server, passing the anti-spam config to QChatAntiSpamRequest.
 * packRequest delegates to the parent and brackets it with divider logs. fillPacket writes the
 * caller's property map into the supplied writer, unchanged. Only the command id is set here, so
 * the service id is inherited.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建服务器 RequestData
 */
public class QChatCreateServerRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    public QChatCreateServerRequest(QChatAntiSpamConfig antiSpamConfig,SparseValueMap property) {
        super(antiSpamConfig);

        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        // Any logging inside super.packRequest() falls between these two dividers.
        NimLog.logDivider("************ QChatCreateServerRequest begin ****************");
        PackWriter writer = super.packRequest();
        NimLog.logDivider("************ QChatCreateServerRequest end ****************");

        return writer;
    }

    @Override
    public PackWriter fillPacket(PackWriter writer) {
        // The map is logged first, then written, and the method returns the result of writePacket.
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);

        return writer.writePacket(property);
    }

    @Override
    public byte getCommandId() {
        return 31;
    }
}
