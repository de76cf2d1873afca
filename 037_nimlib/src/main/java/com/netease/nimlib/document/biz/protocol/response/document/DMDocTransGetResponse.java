/*
 * Decodes the reply to a single-document request, service 6, command 9: the body is one map of
 * integer keys to strings, which DMResponseHandler then reads by key into a DMDataImpl.
 */
package com.netease.nimlib.document.biz.protocol.response.document;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 6, command = "9")
public class DMDocTransGetResponse extends Response {

    private SparseValueMap docTran;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // docTran stays null until this runs, and the handler checks for that before building a
        // result.
        docTran = VarIntCodec.readIntStringMap(unpack);
        return null;
    }

    public SparseValueMap getDocTran() {
        return docTran;
    }
}
