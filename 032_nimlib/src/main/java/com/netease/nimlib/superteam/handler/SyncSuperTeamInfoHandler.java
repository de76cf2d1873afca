package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.observer.Notifier;
import com.netease.nimlib.push.packet.fields.TeamFieldsPacket;
import com.netease.nimlib.superteam.SuperTeamInfo;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.response.MemberListTimeResponse;
import com.netease.nimlib.superteam.service.SuperTeamService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies a team sync. A full sync replaces all local teams. An incremental sync keeps or removes
 * teams one by one.
 */
public class SyncSuperTeamInfoHandler extends BaseHandler {
    public void handle(Response response) {
        if (response.isSuccess()) {
            MemberListTimeResponse teamResponse = (MemberListTimeResponse) response;
            ArrayList teams = new ArrayList();
            Iterator iterator;
            TeamFieldsPacket packet;
            if (teamResponse.isFullSync()) {
                // Local teams are cleared before the response is applied. Teams missing from the
                // response are therefore gone after a full sync.
                SuperTeamSyncer.clearTeams();
                iterator = teamResponse.getTeamFields().iterator();

                while (iterator.hasNext()) {
                    packet = (TeamFieldsPacket) iterator.next();
                    teams.add(SuperTeamInfo.fromPacket(packet));
                }
            } else {
                iterator = teamResponse.getTeamFields().iterator();

                String teamId;
                while (iterator.hasNext()) {
                    packet = (TeamFieldsPacket) iterator.next();
                    boolean invalid;
                    boolean notStored;
                    // A team is kept only when int fields 8 and 13 are both non-zero. Any other
                    // combination removes it.
                    if ((packet.getInt(8) == 0)) {
                        invalid = true;
                    } else {
                        invalid = false;
                    }

                    if (!invalid && packet.getInt(13) != 0) {
                        teams.add(SuperTeamInfo.fromPacket(packet));
                    } else {
                        teamId = packet.getString(1);
                        // A team not yet stored is saved first, so it exists locally before
                        // removeTeam(..., true, true) runs.
                        if (SuperTeamStore.getTeam(teamId) == null) {
                            notStored = true;
                        } else {
                            notStored = false;
                        }

                        if (notStored) {
                            SuperTeamSyncer.saveTeam(SuperTeamInfo.fromPacket(packet), SuperTeamService.SERVICE_TAG);
                        }

                        SuperTeamSyncer.removeTeam(teamId, SuperTeamService.SERVICE_TAG, true, true);
                    }
                }
            }

            // Kept teams are stored in one batch and reported only when there are any. Removed
            // teams are not in this list.
            if (teams.size() > 0) {
                SuperTeamStore.saveTeams(teams);
                LogUtil.logTeam("save team info and size is " + teams.size());
            }

            if (teams.size() > 0) {
                Notifier.notifyTeamUpdate(teams, SuperTeamService.SERVICE_TAG);
            }

            // The time tag is stored on every successful response, including one with no teams.
            TimeTagStore.saveSuperTeamTimeTag(teamResponse.getTimeTag());
        }
    }
}
