/*
 * Decodes the service 9, command 11 notification whose body is a single integer-keyed string map,
 * kept whole rather than split into fields.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "11")
public class AVChatRecordNotify extends Response {

    private SparseValueMap msg;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        msg = VarIntCodec.readIntStringMap(unpack);
        return null;
    }

    /**
     * Returns the raw map, so callers pick keys themselves, and it is null before unpackBody runs.
     */
    public SparseValueMap getMsg() {
        return msg;
    }
}
