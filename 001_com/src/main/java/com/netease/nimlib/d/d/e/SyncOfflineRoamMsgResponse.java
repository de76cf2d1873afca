package com.netease.nimlib.d.d.e;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of messages the sync service hands over at login (service 5): the messages kept while
 * the account was offline (command 4) or the roaming messages of its sessions (command 5), numbers
 * of this project's own. A count, then each message's field map (as a message carries it, with 0
 * the kind of ack it takes: 0 by its server id, 1 by its session's newest; 1 the session; 6 the
 * time this account read the session up to), then the count of messages the sync holds in all.
 */
@ResponseId(service = 5, command = {"4", "5"})
public class SyncOfflineRoamMsgResponse extends Response {

    private List<SparseValueMap> datas = new ArrayList<>();

    private int totalCount;

    @Override
    public PackReader unpackBody(PackReader reader) {
        datas = VarIntCodec.readPropertyList(reader);
        totalCount = reader.readInt();
        return null;
    }

    public List<SparseValueMap> getMessages() {
        return datas;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
