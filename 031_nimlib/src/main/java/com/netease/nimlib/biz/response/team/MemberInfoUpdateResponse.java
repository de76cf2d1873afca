package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to an update of this account's own member fields in a team: the member's fields as the
 * server stored them, when the reply carries them.
 */
public abstract class MemberInfoUpdateResponse extends Response {

    private SparseValueMap memberInfo;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        if (reader.remaining() > 0) {
            memberInfo = (SparseValueMap) reader.readInto(new SparseValueMap());
        }
        return null;
    }

    /** The member's fields, or null for a reply without them. */
    public SparseValueMap getMemberInfo() {
        return memberInfo;
    }

    protected String getName() {
        return getClass().getSimpleName();
    }
}
