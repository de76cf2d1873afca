/*
 * Sends a list of device ids as a single collection written by VarIntCodec.writeCollection, under
 * service id 24 and command id 9, and logs the same list between separator lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.ArrayList;
import java.util.List;

public class QChatKickOtherClientsRequest extends BaseRequest {

    private final List<String> deviceIds;

    public QChatKickOtherClientsRequest(List<String> deviceIds) {
        // Copying the argument freezes the list at construction, so later changes by the caller do
        // not alter the body; a null argument makes this line throw NullPointerException.
        this.deviceIds = new ArrayList<>(deviceIds);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        VarIntCodec.writeCollection(packetWriter, deviceIds);

        NimLog.logSeparator("************ QChatKickOtherClientsRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "deviceIds", deviceIds);
        NimLog.logSeparator("************ QChatKickOtherClientsRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
