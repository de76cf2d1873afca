/*
 * Removes accounts from a team in the same way as the invitation. setTeamId writes the team id
 * under key 1 at once, while the list stored by setAccountIds is appended after the base body only
 * when packRequest is called.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The V2 team service's removal of members (8/6): 1 the team id, then the accounts.
 */
public class KickTeamMemberRequest extends RequestContext {

    private List<String> accountIds;

    public KickTeamMemberRequest() {
        super(8, 6, new SparseValueMap());
    }

    public void setTeamId(String teamId) {
        getRequestReader().putString(1, teamId);
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = super.packRequest();
        // accountIds is read here, at pack time, so the last setAccountIds call made before
        // packing decides which accounts are sent.
        VarIntCodec.writeCollection(writer, accountIds);
        return writer;
    }
}
