/*
 * Applies a successful super-team list sync. With the response flag set, all stored teams are
 * cleared and every returned team is rebuilt; otherwise each team is kept or removed according to
 * two of its fields. Kept teams are saved and announced as one batch, and the response timestamp
 * is stored in every successful case.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.response.MemberListTimeResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncSuperTeamInfoHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            MemberListTimeResponse teamResponse = (MemberListTimeResponse) response;
            ArrayList teams = new ArrayList();
            Iterator iterator;
            SparseValueMap packet;
            // Full refresh: the clear runs before the new teams are saved, so teams missing from
            // the response disappear.
            if (teamResponse.isFlag()) {
                SuperTeamDBHelper.clearAllSuperTeams();
                iterator = teamResponse.getMembers().iterator();

                while (iterator.hasNext()) {
                    packet = (SparseValueMap) iterator.next();
                    teams.add(SuperTeamImpl.fromProperty(packet));
                }
            } else {
                iterator = teamResponse.getMembers().iterator();

                String teamId;
                while (iterator.hasNext()) {
                    packet = (SparseValueMap) iterator.next();
                    boolean invalid;
                    boolean notStored;
                    if ((packet.getInt(8) == 0)) {
                        invalid = true;
                    } else {
                        invalid = false;
                    }

                    // A team is kept only when the ints at keys 8 and 13 are both nonzero; a team
                    // with 1 and 0 is sent to removal.
                    if (!invalid && packet.getInt(13) != 0) {
                        teams.add(SuperTeamImpl.fromProperty(packet));
                    } else {
                        teamId = packet.getString(1);
                        if (SuperTeamDBHelper.querySuperTeam(teamId) == null) {
                            notStored = true;
                        } else {
                            notStored = false;
                        }

                        // A team not yet stored is saved from the packet before removeTeam runs on
                        // the id read at key 1.
                        if (notStored) {
                            SuperTeamHelper.saveTeam(SuperTeamImpl.fromProperty(packet));
                        }

                        SuperTeamHelper.removeTeam(teamId, true, true);
                    }
                }
            }

            if (teams.size() > 0) {
                SuperTeamDBHelper.saveTeams(teams);
                NimLog.info("save team info and size is " + teams.size());
            }

            if (teams.size() > 0) {
                SuperTeamHelper.notifyTeamUpdate(teams);
            }

            // The timestamp is stored even when no team was saved.
            SyncTimestampStore.saveSuperTeamTimeTag(teamResponse.getTimestamp());
        }
    }
}
