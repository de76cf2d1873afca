package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpacker;

import java.util.ArrayList;

@ResponseCommand(service = 15, commands = "13")
public class ChannelMemberListResponse extends Response {

    // response
    private ArrayList<Property> packets;

    @Override
    public final Unpacker parse(Unpacker msg) throws Exception {
        this.packets = new ArrayList<>();
        // The body is an int count followed by that many Property packets. A count of 0 gives an
        // empty list, never null. The result code is not checked.
        int size = msg.popInt();
        for (int i = 0; i < size; i++) {
            Property packet = PackHelper.unpackProperty(msg);
            this.packets.add(packet);
        }
        return null;
    }

    public final ArrayList<Property> getPackets() {
        return packets;
    }

}
