/*
 * Builds the delete request for one document: the body is just the document id string, sent under
 * service 6, command 11, and DMCommonResponse decodes the reply.
 */
package com.netease.nimlib.document.biz.protocol.request.document;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class DMDocTransDelRequest extends BaseRequest {

    private String docId;

    public DMDocTransDelRequest(String docId) {
        this.docId = docId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        // The id is the only value written, so the body holds exactly one string.
        pack.putString(docId);
        return pack;
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }

    public String getDocId() {
        return docId;
    }
}
