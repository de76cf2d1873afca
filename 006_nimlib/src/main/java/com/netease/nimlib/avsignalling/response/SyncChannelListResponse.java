/*
 * Parses the reply to service 15, command 14 into one SyncChannelListEvent per channel. Each event
 * wraps a ChannelFullInfo, which is base data plus members, built with ChannelInfoParser. The list
 * has the element type that ChannelManager.syncChannelList accepts.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.avsignalling.data.ChannelBaseData;
import com.netease.nimlib.avsignalling.parser.ChannelInfoParser;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

@ResponseId(service = 15, commands = "14")
public class SyncChannelListResponse extends Response {

    private ArrayList<SyncChannelListEvent> events;

    /**
     * When the result is not a success, events stays null. Otherwise the body is a count, then one
     * SparseValueMap per channel holding both its base info and its members.
     */
    @Override
    public final PackReader unpackBody(PackReader msg) {
        if (!isSuccess()) {
            return null;
        }

        // The count is read with VarIntCodec.readVarInt, not popInt as in
        // ChannelMemberListResponse. A count of 0 gives an empty list rather than null.
        int channelCount = VarIntCodec.readVarInt(msg);
        // The list is presized to the count; for example, 3 channels means three reads of the map
        // below and three events.
        events = new ArrayList<>(channelCount);

        // 循环channel
        for (int i = 0; i < channelCount; i++) {
            // basicdata
            SparseValueMap channelPacket = VarIntCodec.readIntStringMap(msg);
            // Base info and members come from the same channelPacket, so each channel uses exactly
            // one map from the stream, read in order.
            ChannelBaseData channelInfo = ChannelInfoParser.parseChannelInfo(channelPacket);
            ArrayList<MemberInfo> members = ChannelInfoParser.parseMembers(channelPacket);

            SyncChannelListEvent event = new SyncChannelListEvent(new ChannelFullInfo(channelInfo, members));
            events.add(event);
        }
        return null;
    }

    public final ArrayList<SyncChannelListEvent> getEvents() {
        return events;
    }

}
