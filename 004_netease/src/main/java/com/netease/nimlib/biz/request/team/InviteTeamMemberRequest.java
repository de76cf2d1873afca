/*
 * Invites accounts into a team. The team id, postscript and server extension are put under keys 1,
 * 2 and 3 as their setters run. The account list is only stored, and packRequest appends it after
 * the base body. The map setters may run in any order, but setAccountIds must come before packing.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The V2 team service's invitation (8/5): 1 the team id, 2 the postscript, 3 the server
 * extension, then the accounts invited.
 */
public class InviteTeamMemberRequest extends RequestContext {

    private List<String> accountIds;

    public InviteTeamMemberRequest() {
        super(8, 5, new SparseValueMap());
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

    public void setPostscript(String postscript) {
        getRequestReader().putString(2, postscript);
    }

    public void setServerExtension(String serverExtension) {
        getRequestReader().putString(3, serverExtension);
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = super.packRequest();
        // The accounts sit outside the map under no key, so the receiver finds them by their place
        // after the map.
        VarIntCodec.writeCollection(writer, accountIds);
        return writer;
    }
}
