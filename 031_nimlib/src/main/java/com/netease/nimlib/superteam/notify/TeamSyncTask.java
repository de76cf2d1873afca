/*
 * Reacts to super-team sync notifications by persisting the reported time tag for team changes;
 * member-list changes cause no action here.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.handler.sync.SyncNotifyHandler;
import com.netease.nimlib.biz.response.sync.SyncTimeTagResponse;

import java.util.List;

public class TeamSyncTask extends SyncNotifyHandler {
    @Override
    protected void onMembersChanged(int sess, List<Long> uids) {
    }

    @Override
    protected void notifyTeamChanged(SyncTimeTagResponse msg) {
        SyncTimestampStore.saveSuperTeamTimeTag(msg.getTimeTag());
    }
}
