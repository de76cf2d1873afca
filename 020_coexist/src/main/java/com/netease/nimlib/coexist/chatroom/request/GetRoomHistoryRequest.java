/*
 * Packs command 9 as a start time, a limit and a reverse flag, optionally followed by a list of
 * message types. The two shorter constructors set reverse to false and the type list to null. Only
 * the four-argument form can send types.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.Arrays;

/**
 * TYPE:9
 */
public class GetRoomHistoryRequest extends BaseRequest {

    private long startTime;
    private int limit;
    private boolean reverse;
    private int[] msgTypes;

    public GetRoomHistoryRequest(long startTime, int limit) {
        this(startTime, limit, false);
    }

    public GetRoomHistoryRequest(long startTime, int limit, boolean reverse) {
        this(startTime, limit, reverse, null);
    }

    public GetRoomHistoryRequest(long startTime, int limit, boolean reverse, int[] msgTypes) {
        this.startTime = startTime;
        this.limit = limit;
        this.reverse = reverse;
        this.msgTypes = msgTypes;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        packet.putLong(startTime);
        packet.putInt(limit);
        packet.putBoolean(reverse);
        // The type list is written only when non-null and non-empty: first a var-int count, then
        // each int widened to a long. For example, types {0, 1} produce count 2 followed by two
        // longs. A null or empty array ends the packet after the boolean.
        if (msgTypes != null && msgTypes.length > 0) {// 透传消息类型列表
            packet.writeVarInt(msgTypes.length);
            for (int msgType : msgTypes) {
                packet.putLong(msgType);
            }
        }

        NimLog.logBanner("************ GetRoomHistoryRequest begin ****************");
        NimLog.logParam(getServiceId(), getCommandId(), "startTime = " + startTime);
        NimLog.logParam(getServiceId(), getCommandId(), "limit = " + limit);
        NimLog.logParam(getServiceId(), getCommandId(), "reverse = " + reverse);
        NimLog.logParam(getServiceId(), getCommandId(), "msgTypes = " + Arrays.toString(msgTypes));
        NimLog.logBanner("************ GetRoomHistoryRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 9;
    }
}
