package com.netease.nimlib.d.d.h;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages a query of the server found (service 7, command 132, a number of this project's
 * own): a count, then each message's field map.
 */
@ResponseId(service = 7, command = "132")
public class QueryMessageResponse extends Response {

    private List<SparseValueMap> datas = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        datas = VarIntCodec.readPropertyList(reader);
        return null;
    }

    public List<SparseValueMap> getMessages() {
        return datas;
    }
}
