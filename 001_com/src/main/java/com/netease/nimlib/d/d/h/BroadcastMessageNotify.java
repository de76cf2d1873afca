package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A broadcast the server pushes (service 7, command 17, the command its taken-ids ack is sent
 * on): its field map (1 id, 2 sender, 4 time, 5 content).
 */
@ResponseId(service = 7, command = "17")
public class BroadcastMessageNotify extends Response {

    private SparseValueMap data;

    @Override
    public PackReader unpackBody(PackReader reader) {
        data = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getBroadcast() {
        return data;
    }
}
