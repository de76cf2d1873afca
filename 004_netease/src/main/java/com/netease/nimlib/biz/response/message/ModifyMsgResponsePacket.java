package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to a message's change (service 7, command 101): the changed message's fields, under
 * the keys a message carries.
 */
@ResponseId(service = 7, command = "101")
public class ModifyMsgResponsePacket extends Response {

    private SparseValueMap reader;

    @Override
    public PackReader unpackBody(PackReader reader) {
        this.reader = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getReader() {
        return reader;
    }
}
