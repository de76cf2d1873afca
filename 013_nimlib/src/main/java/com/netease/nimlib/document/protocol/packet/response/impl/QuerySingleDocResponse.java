/*
 * Decodes the single-query reply (service 6, command 9) into one property map of document fields,
 * which DocumentSyncHandler reads by tag.
 */
package com.netease.nimlib.document.protocol.packet.response.impl;

import com.netease.nimlib.biz.response.PluginEventBase;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;
import com.netease.nimlib.push.packet.property.PropertyMap;

@ResponseID(sid = 6, cid = "9")
public class QuerySingleDocResponse extends PluginEventBase {

    /**
     * Null until unpackBody runs; the handler checks for this before reading any tags.
     */
    private PropertyMap packet;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        packet = PackHelper.unpackProperty(unpack);

        return null;
    }

    public PropertyMap getPacket() {
        return packet;
    }
}
