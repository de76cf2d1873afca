/*
 * Decodes the reply to service 6, command 11; there is no body to read, so unpackBody consumes
 * nothing and only the base Response data remains.
 */
package com.netease.nimlib.document.biz.protocol.response.document;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 6, command = "11")
public class DMCommonResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        return null;
    }
}
