package com.netease.nimlib.biz.response.message;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * Packets the server pushes with one property map: a message (service 7, command 2), a custom
 * notification (command 4) or a revoke (command 16).
 */
@ResponseId(service = 7, command = {"2", "4", "16"})
public class MessageNotify extends Response {

    private final SparseValueMap property = new SparseValueMap();

    @Override
    public PackReader unpackBody(PackReader reader) {
        reader.readInto(property);
        return null;
    }

    public SparseValueMap getProperty() {
        return property;
    }
}
