/*
 * Builds a request to create a channel category on top of QChatAntiSpamRequest, which receives the
 * anti-spam config in the constructor. packRequest leaves packet building to the parent and only
 * adds divider log lines around it. fillPacket logs the caller's property map and writes it into
 * the writer it is handed. Only the command id is overridden, so the service id comes from the
 * parent.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建频道分组 RequestData
 */
public class QChatCreateChannelCategoryRequest extends QChatAntiSpamRequest{

    private SparseValueMap property;

    public QChatCreateChannelCategoryRequest(QChatAntiSpamConfig antiSpamConfig, SparseValueMap property) {
        super(antiSpamConfig);
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        // The dividers bracket super.packRequest(), so anything logged during that call appears
        // between them.
        NimLog.logDivider("************ QChatCreateChannelCategoryRequest begin ****************");
        PackWriter writer = super.packRequest();
        NimLog.logDivider("************ QChatCreateChannelCategoryRequest end ****************");
        return writer;
    }

    @Override
    public PackWriter fillPacket(PackWriter writer) {
        // The map is logged before it is written, and the method returns whatever writePacket
        // returns.
        NimLog.logProperty(getServiceId(), getCommandId(),"property" , property);
        return writer.writePacket(property);
    }

    @Override
    public byte getCommandId() {
        return 109;
    }

}
