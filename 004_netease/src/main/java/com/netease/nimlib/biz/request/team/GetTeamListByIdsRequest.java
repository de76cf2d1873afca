/*
 * Packs numeric team ids by hand rather than through the request map. It writes a varint count and
 * then each id as a long, so the ids [5, 9] go out as 2, 5, 9.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * The V2 team service's fetch of teams by id (8/11): the ids.
 */
public class GetTeamListByIdsRequest extends RequestContext {

    private final List<Long> teamIds;

    public GetTeamListByIdsRequest(List<Long> teamIds) {
        super(8, 11, new SparseValueMap());
        this.teamIds = teamIds;
    }

    @Override
    public PackWriter packRequest() {
        // A fresh writer is used and super.packRequest is never called, so the empty map given to
        // the base class is not written.
        PackWriter writer = new PackWriter().writeVarInt(teamIds.size());
        for (Long id : teamIds) {
            writer.putLong(id);
        }
        return writer;
    }
}
