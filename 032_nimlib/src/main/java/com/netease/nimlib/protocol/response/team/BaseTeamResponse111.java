package com.netease.nimlib.protocol.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * This account's member records in its teams, changed since a time tag: the records, then the new tag.
 */
public abstract class BaseTeamResponse111 extends Response {

    private List<SparseValueMap> memberFields;

    private long timeTag;

    public List<SparseValueMap> getMemberFields() {
        return memberFields;
    }

    public long getTimeTag() {
        return timeTag;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        memberFields = VarIntCodec.readPropertyList(reader);
        timeTag = reader.popLong();
        return null;
    }
}
