/*
 * Decodes a team-creation reply in two steps that must keep this order: first the team's int-keyed
 * string map, then the list of accounts the server could not invite, both exposed through getters.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * A team created (8/1): its fields, then the invited accounts that could not be invited.
 */
@ResponseId(service = 8, command = "1")
public class CreateTeamResponse extends Response {

    private SparseValueMap teamInfo;

    private List<String> failedAccounts;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        teamInfo = VarIntCodec.readIntStringMap(input);
        // This read follows the team map because the list comes after it in the body, so swapping
        // the two reads would misparse both.
        failedAccounts = VarIntCodec.readStringList(input);
        return null;
    }

    public SparseValueMap getTeamInfo() {
        return teamInfo;
    }

    public List<String> getFailedAccounts() {
        return failedAccounts;
    }
}
