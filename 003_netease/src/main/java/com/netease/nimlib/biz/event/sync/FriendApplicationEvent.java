package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * One friend add application that changed, pushed as it changes (service and command numbers of
 * this project's own): the application, as FriendAddApplicationImpl.fromPacket reads it.
 */
@ResponseId(service = 12, command = "110")
public class FriendApplicationEvent extends Response {

    private SparseValueMap record;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        record = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getRecord() {
        return record;
    }
}
