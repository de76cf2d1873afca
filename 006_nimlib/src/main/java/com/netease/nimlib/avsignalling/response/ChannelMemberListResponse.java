package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;

@ResponseId(service = 15, commands = "13")
public class ChannelMemberListResponse extends Response {

    // response
    private ArrayList<SparseValueMap> packets;

    @Override
    public final PackReader unpackBody(PackReader msg) {
        this.packets = new ArrayList<>();
        // The body is an int count followed by that many SparseValueMap packets. A count of 0 gives an
        // empty list, never null. The result code is not checked.
        int size = msg.popInt();
        for (int i = 0; i < size; i++) {
            SparseValueMap packet = VarIntCodec.readIntStringMap(msg);
            this.packets.add(packet);
        }
        return null;
    }

    public final ArrayList<SparseValueMap> getPackets() {
        return packets;
    }

}
