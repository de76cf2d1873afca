/*
 * Decodes the teams reply that normal and super teams share: an int count, then that many
 * int-keyed string maps, kept in arrival order for getTeamPropertyList.
 */
package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The teams fetched by id (8/11, a super team's 21/11): the count, then each team's fields.
 */
@ResponseId(services = {8, 21}, command = "11")
public class TeamListResponse extends Response {

    private List<SparseValueMap> teamPropertyList;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        int size = input.readInt();
        // The list is sized to the count and replaced on each unpack, so a count of 0 gives an
        // empty list rather than null.
        teamPropertyList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            teamPropertyList.add(VarIntCodec.readIntStringMap(input));
        }
        return null;
    }

    public List<SparseValueMap> getTeamPropertyList() {
        return teamPropertyList;
    }
}
