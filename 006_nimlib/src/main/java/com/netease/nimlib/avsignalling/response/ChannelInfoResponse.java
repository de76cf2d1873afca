package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.avsignalling.data.ChannelBaseData;
import com.netease.nimlib.avsignalling.parser.ChannelInfoParser;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpacker;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;

/**
 * One parser for commands 1, 2, 4 and 15. When the result is not a success, both fields stay null.
 */
@ResponseCommand(service = 15, commands = {"1", "2", "4", "15"})
public class ChannelInfoResponse extends Response {

    // response
    private ChannelBaseData channelInfo;
    private ArrayList<MemberInfo> members;

    @Override
    public final Unpacker parse(Unpacker msg) throws Exception {
        if (isSuccess()) {
            Property packet = PackHelper.unpackProperty(msg);

            // base info
            this.channelInfo = ChannelInfoParser.parseChannelInfo(packet);

            // members
            switch (getCommandId()) {
                // Members are parsed only for these commands. After command 1, getMembers returns
                // null even on success.
                case 2:
                case 4:
                case 15:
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
