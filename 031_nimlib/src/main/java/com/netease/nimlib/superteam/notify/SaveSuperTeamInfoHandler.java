/*
 * Stores the teams from a super-team info sync. A full sync wipes the team cache and the team
 * search index, then rebuilds every team from the response. An incremental sync splits records by
 * fields 8 and 13: it writes or invalidates those teams one by one and collects the rest.
 * Collected teams take their member bits from the database and are saved to the cache. They then
 * refresh the conversation cache and, when configured, the conversation mute state. The response
 * time tag is saved last, on every successful call.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.SuperTeamCacheManager;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.response.SyncSuperTInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveSuperTeamInfoHandler extends com.netease.nimlib.biz.handler.ResponseHandler {
    @Override
    public void handle(com.netease.nimlib.biz.response.Response response) {
        if (!response.isSuccess()) {
            return;
        }
        SyncSuperTInfoResponse res = (SyncSuperTInfoResponse)response;
        List<SuperTeam> tmList = new ArrayList<SuperTeam>();
        // Full sync: local teams are cleared first, so only teams present in the response are
        // saved back.
        if (res.isFull()) {
            SuperTeamCacheManager.clearAll();
            com.netease.nimlib.search.SearchIndexManager.getInstance().clearTeams();

            List<String> tids = new ArrayList<String>(); // 群id list
            // Ids are gathered first so that member bits for all teams come from one batched
            // database query instead of one per team.
            for (Property packet : res.getTinfos()) {
                tids.add(packet.getString(1));
            }
            Map<String, Long> bitsMap = SuperTeamDBHelper.getMemberBitsBatch(tids);
            for (Property packet : res.getTinfos()) {
                SuperTeam st = SuperTeam.fromProperty(packet);
                Long bits = bitsMap.get(st.getId());
                // A team with no stored bits gets 0.
                SuperTeam.setMemberBits(st, bits != null ? bits : 0);
                tmList.add(st);
            }
        } else {
            // Incremental sync: the first pass collects every id for the bits lookup. Separately,
            // it collects the ids flagged by field 8 or 13, whose local copies must be compared.
            List<String> team = new ArrayList<String>(); // super team id
            List<String> superTeamApply = new ArrayList<String>(); // 需要与本地数据比对的群id
            for (Property packet : res.getTinfos()) {
                String tid = packet.getString(1);
                team.add(tid);
                // Field 8 equal to 0 sets isInvatation and field 13 equal to 0 sets isBelow25;
                // either one routes the team away from the normal save list.
                boolean isInvatation = packet.getInteger(8) == 0;
                boolean isBelow25 = packet.getInteger(13) == 0;
                if (isInvatation || isBelow25) {
                    superTeamApply.add(tid);
                }
            }
            Map<String, Long> bitsMap = SuperTeamDBHelper.getMemberBitsBatch(team);
            Map<String, SuperTeam> sourceMap = SuperTeamDBHelper.queryTeamMapById(superTeamApply);
            for (Property packet : res.getTinfos()) {
                String tid = packet.getString(1);
                boolean isInvatation = packet.getInteger(8) == 0;
                boolean isBelow25 = packet.getInteger(13) == 0;
                if (isInvatation || isBelow25) {
                    SuperTeam st = sourceMap.get(tid);
                    // With no local copy, the team is built from the record and given its bits. It
                    // is written straight to the database and its state is updated with
                    // isInvatation, bypassing tmList.
                    if (st == null) {
                        st = SuperTeam.fromProperty(packet);
                        Long bits = bitsMap.get(tid);
                        SuperTeam.setMemberBits(st, bits != null ? bits : 0);
                        SuperTeamDBHelper.saveSuperTeam(st);
                        SuperTeamCacheManager.updateTeamState(tid, isInvatation);

                    } else {
                        // When a local copy exists, isInvatation marks the whole team invalid;
                        // otherwise only the membership is marked invalid.
                        if (isInvatation) {
                            com.netease.nimlib.v2.team.TeamSyncManager.markTeamInvalid(st,com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM,false);
                        } else {
                            com.netease.nimlib.v2.team.TeamSyncManager.markMemberInvalid(st,com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM,false);
                        }
                    }
                } else {
                    // Unflagged teams are rebuilt from the record and saved with the batch below.
                    SuperTeam st = SuperTeam.fromProperty(packet);
                    Long bits = bitsMap.get(st.getId());
                    SuperTeam.setMemberBits(st, bits != null ? bits : 0);
                    tmList.add(st);
                }
            }
        }
        if (tmList.size() > 0) {
        	SuperTeamCacheManager.saveTeams(tmList, com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM);
            com.netease.nimlib.v2.conversation.cache.ConversationTeamCache.getInstance().refresh(tmList);

            //同步群免打扰
            if (com.netease.nimlib.SdkConfig.isSyncTeamMuteToConversation()){
                Map<String, Boolean> modifyConvMuteShells = new HashMap<>();
                for (SuperTeam tm : tmList) {
                    TeamMessageNotifyTypeEnum flag = tm.getMessageNotifyType();
                    // Example: notify type All gives mute false, a null type also gives false, and
                    // any other type gives true. The map is keyed by super-team conversation id.
                    boolean mute = flag != null && flag != TeamMessageNotifyTypeEnum.All;
                    modifyConvMuteShells.put(V2NIMConversationIdUtil.conversationId(tm.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM),mute);
                }
                com.netease.nimlib.v2.conversation.cache.ConversationMuteCache.getInstance().updateMute(modifyConvMuteShells);
            }
            com.netease.nimlib.log.SdkLog.teamInfo("save super team info, size = " + tmList.size());
        }
        
        // Saved even when nothing was collected, so an empty sync still records the new time tag.
        com.netease.nimlib.biz.TimeTagStore.saveSuperTeamTimeTag(res.getTimeTag());
    }
}
