package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The sync of the sessions whose roaming messages the server has more of (service and command
 * numbers of this project's own): for each session its oldest roaming message, as
 * RoamMsgHasMoreOption reads it (0 session type, 1 receiver, 2 sender, 7 time, 12 server id).
 */
@ResponseId(service = 5, command = "20")
public class RoamMsgHasMoreEvent extends Response {

    private List<SparseValueMap> records;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        records = VarIntCodec.readPropertyList(reader);
        return null;
    }

    public List<SparseValueMap> getRecords() {
        return records;
    }
}
