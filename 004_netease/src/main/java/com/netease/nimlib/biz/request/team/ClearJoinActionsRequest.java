package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The V2 team service's clearing of the cloud's team join actions up to a time (8/28): 2 the
 * time, 3 the team type (0 both).
 */
public class ClearJoinActionsRequest extends RequestContext {

    public ClearJoinActionsRequest(long timestamp, int teamType) {
        super(8, 28, new SparseValueMap());
        getRequestReader().putLong(2, timestamp);
        getRequestReader().putInt(3, teamType);
    }
}
