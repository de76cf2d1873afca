package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A P2P read receipt the server pushes (service 7, command 136, a number of this project's own):
 * field map 1 the session, 2 the account that read, 3 the time read up to.
 */
@ResponseId(service = 7, command = "136")
public class MsgReceiptNotify extends Response {

    private final SparseValueMap property = new SparseValueMap();

    @Override
    public PackReader unpackBody(PackReader reader) {
        reader.readInto(property);
        return null;
    }

    public String getSessionId() {
        return property.getString(1);
    }

    public String getFromAccount() {
        return property.getString(2);
    }

    public long getTime() {
        return property.getLong(3);
    }
}
