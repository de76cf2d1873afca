package com.netease.nimlib.d.d.f;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The answer to a request passed on to the app's own server (service 22, command 1, numbers of
 * this project's own): its field map.
 */
@ResponseId(service = 22, command = "1")
public class PassthroughProxyResponse extends Response {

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
