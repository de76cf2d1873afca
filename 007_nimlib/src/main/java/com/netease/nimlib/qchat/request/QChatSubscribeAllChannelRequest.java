/*
 * Carries a subscription type and a list of server ids. packRequest writes the type's integer
 * value first and then, when the list is non-null, the ids as a varint-coded collection, so the
 * body is read back in that order.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;

import java.util.List;

public class QChatSubscribeAllChannelRequest extends BaseRequest {

    private final int type;
    private final List<Long> serverIds;

    public QChatSubscribeAllChannelRequest(QChatSubscribeType type, List<Long> serverIds) {
        // Only the enum's integer value is kept, so type must be non-null here; getType returns
        // this integer, not the enum.
        this.type = type.getValue();
        this.serverIds = serverIds;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // Written before the ids even when the list is null, so the body always holds at least the
        // type.
        writer.putInt(type);
        if (serverIds != null) {
            VarIntCodec.writeCollection(writer, serverIds);
        }

        NimLog.printLine("************ QChatSubscribeAllChannelRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "type = " + type);
        NimLog.logRequest(getServiceId(), getCommandId(), "serverIds", serverIds);
        NimLog.printLine("************ QChatSubscribeAllChannelRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }

    public int getType() {
        return type;
    }
}
