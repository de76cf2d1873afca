package com.netease.nimlib.biz.response.notify;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * A sync of the messages an account got while offline: a count, then one field map each.
 */
public class SyncUnreadMsgResponse extends Response {

    private final List<SparseValueMap> items = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        int count = reader.readVarIntLength();
        for (int i = 0; i < count; i++) {
            items.add(VarIntCodec.readIntStringMap(reader));
        }
        return null;
    }

    public List<SparseValueMap> getItems() {
        return items;
    }
}
