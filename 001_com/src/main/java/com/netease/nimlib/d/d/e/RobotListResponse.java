package com.netease.nimlib.d.d.e;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The robots this account knows, synced or updated (service 7, command 133, a number of this
 * project's own): a count, then each robot's field map.
 */
@ResponseId(service = 7, command = "133")
public class RobotListResponse extends Response {

    private List<SparseValueMap> datas = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        datas = VarIntCodec.readPropertyList(reader);
        return null;
    }

    public List<SparseValueMap> getRobots() {
        return datas;
    }
}
