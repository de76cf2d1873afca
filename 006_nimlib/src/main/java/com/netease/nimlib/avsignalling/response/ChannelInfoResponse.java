/*
 * Reads one SparseValueMap from the body and uses ChannelInfoParser to turn it into base channel
 * data and, for some commands, a member list.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.avsignalling.data.ChannelBaseData;
import com.netease.nimlib.avsignalling.parser.ChannelInfoParser;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

/**
 * One parser for commands 1, 2, 4, 15, 16 and 17. When the result is not a success, both fields stay null.
 */
@ResponseId(service = 15, commands = {"1", "2", "4", "15", "16", "17"})
public class ChannelInfoResponse extends Response {

    // response
    private ChannelBaseData channelInfo;
    // Stays null for command 1 even on success, because parseMembers runs only for the commands
    // listed in the switch. Callers of a command 1 reply must not expect members.
    private ArrayList<MemberInfo> members;

    @Override
    public final PackReader unpackBody(PackReader msg) {
        if (isSuccess()) {
            SparseValueMap packet = VarIntCodec.readIntStringMap(msg);

            // base info
            this.channelInfo = ChannelInfoParser.parseChannelInfo(packet);

            // members
            switch (getCommandId()) {
                // Commands 2, 4, 15, 16 and 17 carry members in the same map as the base info, so
                // one packet feeds both parsers.
                case 2:
                case 4:
                case 15:
                case 16:
                case 17:
                    this.members = ChannelInfoParser.parseMembers(packet);
                    break;
            }
        }
        return null;
    }

    public final ChannelBaseData getChannelInfo() {
        return channelInfo;
    }

    public final ArrayList<MemberInfo> getMembers() {
        return members;
    }

}
