/*
 * Decodes the scan reply for service 6, command 10: the body is a varint count followed by that
 * many integer-keyed string maps, each describing one document, and they are kept in arrival order
 * for DMResponseHandler.
 */
package com.netease.nimlib.document.biz.protocol.response.document;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

@ResponseId(service = 6, command = "10")
public class DMDocTransScanResponse extends Response {

    private List<SparseValueMap> docTrans;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // The list is created before the count is read, so a count of 0 gives an empty list rather
        // than null.
        docTrans = new ArrayList<>();
        int count = unpack.popVarInt();
        for (int i = 0; i < count; i++) {
            docTrans.add(VarIntCodec.readIntStringMap(unpack));
        }
        return null;
    }

    public List<SparseValueMap> getDocTrans() {
        return docTrans;
    }
}
