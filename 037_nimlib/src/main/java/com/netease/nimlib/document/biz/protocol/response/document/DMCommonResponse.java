package com.netease.nimlib.document.biz.protocol.response.document;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

/**
 * This reply carries no body, so there is nothing to read.
 */
@ResponseID(service = 6, command = "11")
public class DMCommonResponse extends Response {

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        return null;
    }
}
