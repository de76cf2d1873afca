/*
 * Decodes the list-query reply (service 6, command 10) into a list of property maps, one per
 * document, which DocumentSyncHandler then turns into DocumentData.
 */
package com.netease.nimlib.document.protocol.packet.response.impl;

import com.netease.nimlib.biz.response.PluginEventBase;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;
import com.netease.nimlib.push.packet.property.PropertyMap;

import java.util.ArrayList;
import java.util.List;

@ResponseID(sid = 6, cid = "10")
public class QueryDocListResponse extends PluginEventBase {

    private List<PropertyMap> packets;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        // A new list is made on each unpack. The body is an int count followed by that many
        // property maps, so a count of 0 gives an empty list.
        packets = new ArrayList<>();
        int size = unpack.popInt();
        PropertyMap packet;
        for (int i = 0; i < size; i++) {
            packet = PackHelper.unpackProperty(unpack);
            packets.add(packet);
        }

        return null;
    }

    public List<PropertyMap> getPackets() {
        return packets;
    }
}
