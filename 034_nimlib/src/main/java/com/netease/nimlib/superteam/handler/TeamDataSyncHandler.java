/*
 * Handles the super-team part of time-tag sync. Team data only records the response's time tag as
 * the super-team sync point, and an empty result is ignored.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.protocol.TimeTagStore;
import com.netease.nimlib.protocol.handler.sync.TimeTagSyncHandler;
import com.netease.nimlib.protocol.response.sync.SyncTimeTagResponse;

import java.util.List;

public final class TeamDataSyncHandler extends TimeTagSyncHandler {
    protected final void onTeamData(SyncTimeTagResponse data) {
        TimeTagStore.saveSuperTeamTimeTag(data.getTimeTag());
    }

    protected final void onEmptyResult(int total, List<Long> remainIds) {
        // do nothing
    }
}
