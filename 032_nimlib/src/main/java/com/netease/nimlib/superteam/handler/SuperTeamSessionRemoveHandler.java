/*
 * Stores the time from a super team session remove response as the roaming delete-message timetag
 * in SyncTimestampStore. The per-result callback is left empty.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.handler.session.BaseSessionRemoveHandler;
import com.netease.nimlib.biz.response.session.SessionRemoveResponse;

import java.util.List;

public class SuperTeamSessionRemoveHandler extends BaseSessionRemoveHandler {
    @Override
    protected void handleResponse(SessionRemoveResponse packet) {
        SyncTimestampStore.saveRoamSuperTeamDeleteMsgTimeTag(packet.getTime());
    }

    @Override
    protected void handleResult(int i, List<Long> list) {
        // do nothing
    }
}
