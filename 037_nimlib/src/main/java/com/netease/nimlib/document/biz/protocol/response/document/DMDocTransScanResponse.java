package com.netease.nimlib.document.biz.protocol.response.document;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

/**
 * The body is a varint count followed by that many properties.
 */
@ResponseID(service = 6, command = "10")
public class DMDocTransScanResponse extends Response {

    private List<Property> docTrans;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        // A fresh list is made on every unpack, so a count of 0 yields an empty list, never null.
        docTrans = new ArrayList<>();
        int count = unpack.popVarInt();
        for (int i = 0; i < count; i++) {
            docTrans.add(PackHelper.unpackProperty(unpack));
        }
        return null;
    }

    public List<Property> getDocTrans() {
        return docTrans;
    }
}
