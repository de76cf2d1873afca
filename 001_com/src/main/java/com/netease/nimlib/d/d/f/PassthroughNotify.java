package com.netease.nimlib.d.d.f;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * What the app's own server sends to this account through the IM server (service 22, command 2,
 * numbers of this project's own): its field map.
 */
@ResponseId(service = 22, command = "2")
public class PassthroughNotify extends Response {

    private SparseValueMap data;

    @Override
    public PackReader unpackBody(PackReader reader) {
        data = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getData() {
        return data;
    }
}
