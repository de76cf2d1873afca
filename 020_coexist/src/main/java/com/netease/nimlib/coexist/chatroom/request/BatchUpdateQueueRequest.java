package com.netease.nimlib.coexist.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;
import com.netease.nimlib.coexist.push.packet.data.PacketStringMap;

/**
 * TYPE:26
 */
public class BatchUpdateQueueRequest extends BaseRequest {

    private PacketStringMap strStrMap;
    private boolean needNotify;
    private String notifyExt;

    public BatchUpdateQueueRequest(PacketStringMap strStrMap, boolean needNotify, String notifyExt) {
        this.strStrMap = strStrMap;
        this.needNotify = needNotify;
        this.notifyExt = notifyExt;
    }

    /**
     * Field order is fixed: the map, then the notify flag, then the extension. A null or empty
     * extension is omitted entirely rather than sent as an empty string.
     */
    @Override
    public PacketWrapper buildPacket() {
        PacketWrapper packet = new PacketWrapper();

        packet.putMap(strStrMap);
        packet.putBoolean(needNotify);
        if (!TextUtils.isEmpty(notifyExt)) {
            packet.putString(notifyExt);
        }

        NimLog.logBanner("************ BatchUpdateQueueRequest begin ****************");
        NimLog.logParam(getProtocolType(), getOpCode(), "strStrMap = " + strStrMap);
        NimLog.logParam(getProtocolType(), getOpCode(), "needNotify = " + needNotify);
        NimLog.logParam(getProtocolType(), getOpCode(), "notifyExt = " + notifyExt);
        NimLog.logBanner("************ BatchUpdateQueueRequest end ****************");

        return packet;
    }

    /**
     * 0x1a is 26, matching the TYPE above.
     */
    @Override
    public byte getOpCode() {
        return 0x1a;
    }
}
