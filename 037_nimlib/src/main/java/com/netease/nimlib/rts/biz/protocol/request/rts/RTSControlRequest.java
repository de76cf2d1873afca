/*
 * Sends a control command on a channel as CID_CTRL. packRequest writes the channel id, one command
 * byte and an info string. RTSControlNotify reads the same three values, but in a different order
 * and with the sender's account first. The reply maps to RTSCommonResponse under "10".
 */
package com.netease.nimlib.rts.biz.protocol.request.rts;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.rts.biz.protocol.enums.IRTSService;

public class RTSControlRequest extends BaseRequest {
    private long channelId;
    private byte command;
    private String commandInfo;

    public RTSControlRequest(long channelId, byte command, String commandInfo) {
        this.channelId = channelId;
        this.command = command;
        this.commandInfo = commandInfo;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putLong(channelId);
        pack.putByte(command);
        pack.putString(commandInfo);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return IRTSService.CommandId.CID_CTRL;
    }
}
