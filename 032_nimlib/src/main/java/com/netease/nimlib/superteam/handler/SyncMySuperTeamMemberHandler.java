/*
 * Applies a successful sync of the current account's super-team member records. Each returned
 * field map becomes a member, the batch is saved and announced only when it is non-empty, and the
 * response time tag is stored.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.response.TeamResponse111;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncMySuperTeamMemberHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamResponse111 memberResponse = (TeamResponse111) response;
            long timeTag = memberResponse.getTimeTag();
            ArrayList members = new ArrayList();
            // Member maps are converted in response order, with no filtering by validity.
            Iterator iterator = ((List) memberResponse.getMemberFields()).iterator();

            while (iterator.hasNext()) {
                SparseValueMap packet = (SparseValueMap) iterator.next();
                members.add(SuperTeamMemberImpl.fromProperty(packet));
            }

            NimLog.info("ui", "sync my super team member size=" + members.size() + ", response timetag=" + timeTag);
            if (members.size() > 0) {
                SuperTeamDBHelper.saveTeamMembers(members);
                SuperTeamHelper.notifyMemberUpdate(members);
            }

            // Saved on every success, including when no members came back; failures leave the
            // stored tag untouched.
            SyncTimestampStore.saveMySuperTeamMemberTimeTag(timeTag);
        }
    }
}
