/*
 * Reads a team-info reply as one int-keyed string map through VarIntCodec and keeps it for
 * getTeamInfo, which returns null until unpackBody has run.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * A team's fields fetched (8/14).
 */
@ResponseId(service = 8, command = "14")
public class GetTeamInfoResponse extends Response {

    private SparseValueMap teamInfo;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        teamInfo = VarIntCodec.readIntStringMap(input);
        return null;
    }

    public SparseValueMap getTeamInfo() {
        return teamInfo;
    }
}
