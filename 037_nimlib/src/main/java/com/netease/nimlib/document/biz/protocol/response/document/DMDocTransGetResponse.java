package com.netease.nimlib.document.biz.protocol.response.document;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

/**
 * The whole body is one property. DMResponseHandler reads its tags 1 to 11.
 */
@ResponseID(service = 6, command = "9")
public class DMDocTransGetResponse extends Response {

    private Property docTran;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        // Stays null if unpacking never runs, and the handler checks for that.
        docTran = PackHelper.unpackProperty(unpack);
        return null;
    }

    public Property getDocTran() {
        return docTran;
    }
}
