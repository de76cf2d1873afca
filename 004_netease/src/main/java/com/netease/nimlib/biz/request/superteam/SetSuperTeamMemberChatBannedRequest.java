/*
 * Holds the team, accounts and flag in fields and writes them in order straight into packRequest
 * instead of through a tag map, which is why the base gets null.
 */
package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;

/**
 * The V2 team service's chat ban of super team members (21/29): the team id, the accounts, then 1
 * to ban or 0.
 */
public class SetSuperTeamMemberChatBannedRequest extends RequestContext {

    private final String teamId;

    private final ArrayList<String> accountIds;

    private final boolean chatBanned;

    public SetSuperTeamMemberChatBannedRequest(String teamId, ArrayList<String> accountIds, boolean chatBanned) {
        super(21, 29, null);
        this.teamId = teamId;
        this.accountIds = accountIds;
        this.chatBanned = chatBanned;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter().putString(teamId);
        VarIntCodec.writeCollection(writer, accountIds);
        // The ban flag follows the account collection as an int, so true is sent as 1 and false as
        // 0.
        return writer.putInt(chatBanned ? 1 : 0);
    }
}
