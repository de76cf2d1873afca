package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;
import com.netease.nimlib.util.StringUtils;

/**
 * TYPE:20
 */
public class UpdateQueueRequest extends BaseRequest {

    private final String key;
    private final String value;
    private final boolean isTransient;
    private final String elementAccid;

    public UpdateQueueRequest(String key, String value, boolean isTransient, String elementAccid) {
        this.key = key;
        this.value = value;
        this.isTransient = isTransient;
        this.elementAccid = elementAccid;
    }

    /**
     * The key, the value and the transient flag are always written, in that order. elementAccid is
     * appended only when non-empty, so the packet has three or four fields. The log still prints
     * elementAccid even when it was not sent.
     */
    @Override
    public PacketWrapper buildPacket() {
        PacketWrapper packet = new PacketWrapper();

        packet.putString(key);
        packet.putString(value);
        packet.putBoolean(isTransient);
        if (StringUtils.isNotEmpty(elementAccid)) {
            packet.putString(elementAccid);
        }

        NimLog.logBanner("************ UpdateQueueRequest begin ****************");
        NimLog.logParam(getProtocolType(), getOpCode(), "key = " + key);
        NimLog.logParam(getProtocolType(), getOpCode(), "value = " + value);
        NimLog.logParam(getProtocolType(), getOpCode(), "isTransient = " + isTransient);
        NimLog.logParam(getProtocolType(), getOpCode(), "elementAccid = " + elementAccid);
        NimLog.logBanner("************ UpdateQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getOpCode() {
        return 20;
    }
}
