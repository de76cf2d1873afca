/*
 * Applies a member-list sync for one super team. With the refresh flag, the response is the
 * complete list: its records replace the stored members, and local members absent from it are
 * marked as left. Without the flag, records whose valid is not 1 are deleted and the rest are
 * merged through TeamSyncManager. Both paths then notify removed members and save the team's
 * member time tag. They may also fetch user info for members whose profile is not stored locally.
 */
package com.netease.nimlib.superteam.notify;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.superteam.SuperTeam;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamMember2;
import com.netease.nimlib.superteam.response.SyncSuperTeamMemberListResponse;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.v2.team.TeamSyncManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyncSuperTeamMemberListHandler extends com.netease.nimlib.biz.handler.ResponseHandler {

    @Override
    public void handle(com.netease.nimlib.biz.response.Response response) {
        if (!response.isSuccess()) {
            return;
        }
        SyncSuperTeamMemberListResponse res = (SyncSuperTeamMemberListResponse) response;
        String tid = res.getTid();
        // others holds members kept or updated, _out holds members that left, and
        // fetchUserInfoAccounts holds accounts whose profile must be fetched. All three feed the
        // shared steps after the branch.
        List<SuperTeamMember2> others = new ArrayList<SuperTeamMember2>();
        List<SuperTeamMember2> _out = new ArrayList<SuperTeamMember2>();
        List<String> fetchUserInfoAccounts = new ArrayList<String>();
        if (res.isRefresh()) {
            Set<String> accounts = new HashSet<String>();
            for (Property packet : res.getMembers()) {
            	SuperTeamMember2 tm = SuperTeamMember2.fromProperty(packet);
                others.add(tm);
                accounts.add(tm.getAccount());

                // If the current user's bits differ from the stored ones, the team is reloaded,
                // given the new bits, and an update is announced to observers.
                if (tm.getAccount().equals(getCurrentAccount())
                        && SuperTeamDBHelper.getMemberBits(tm.getTid()) != (tm.getBits())) {
                    SuperTeam st = SuperTeamDBHelper.querySuperTeam(tm.getTid());
                    if (st != null) {
                        SuperTeam.setMemberBits(st, tm.getBits());
                        com.netease.nimlib.observer.TeamObserverNotifier.notifyTeamUpdate(st,  com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM);
                    }
                }
            }

            com.netease.nimlib.log.SdkLog.teamMember("SyncSuperTeamMemberListResponseHandler isRefresh getUpdateTimeTags account = " + accounts);
            // One batched lookup returns profile update times for all member accounts.
            Map<String, Long> updateTimeMap = UserInfoDBHelper.getUpdateTimeTags(accounts);
            com.netease.nimlib.log.SdkLog.teamMember("SyncSuperTeamMemberListResponseHandler isRefresh getUpdateTimeTags = " + updateTimeMap);
            for (String account : accounts) {
                Long updateTime = updateTimeMap.get(account);
                // An account is skipped when it is empty, is the current user, or is already
                // stored with an update time above 0. For example, a time of 0 or no entry at all
                // means the account is fetched.
                if (TextUtils.isEmpty(account) || account.equals(getCurrentAccount()) || (updateTime != null && updateTime > 0)) {
                    continue;
                }
                fetchUserInfoAccounts.add(account);
            }

            List<SuperTeamMember2> orgTms = (List<SuperTeamMember2>) (List) SuperTeamDBHelper.queryMemberList(tid);
            for (SuperTeamMember2 tm : orgTms) {
                // Any stored member whose account is not in the refreshed list is marked invalid
                // with 0 and queued as removed.
                if (!accounts.contains(tm.getAccount())) {
                    tm.setValid(0); // 该用户不在群中，设置为已退群
                    _out.add(tm);
                }
            }
            // 存库
            SuperTeamDBHelper.refreshAllTeamMembers(tid, others, _out);
            // Observers and the search index receive the refreshed members after they are stored
            // together with the removed ones.
            com.netease.nimlib.observer.TeamObserverNotifier.notifyMembersUpdate(others,  com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM);
            com.netease.nimlib.search.SearchIndexManager.getInstance().updateTeamMembers(others);
        } else {
            Set<String> accounts = new HashSet<String>();
            for (Property packet : res.getMembers()) {
                SuperTeamMember2 tm = SuperTeamMember2.fromProperty(packet);
                // Incremental records whose valid is not 1 are deleted locally and reported as
                // removed; valid records get this team's id before merging.
                if (tm.getValid() != 1) {
                    SuperTeamDBHelper.deleteTeamMember(tid, tm.getAccount(), false);
                    _out.add(tm);
                } else	{
                	tm.setTid(tid);
                    others.add(tm);
                    accounts.add(tm.getAccount());
                }
            }

            // 判断本地是否有该用户信息，没有则下发fetchUserInfos
            com.netease.nimlib.log.SdkLog.teamMember("SyncSuperTeamMemberListResponseHandler getUpdateTimeTags account = " + accounts);
            Map<String, Long> updateTimeMap = UserInfoDBHelper.getUpdateTimeTags(accounts);
            com.netease.nimlib.log.SdkLog.teamMember("SyncSuperTeamMemberListResponseHandler getUpdateTimeTags = " + updateTimeMap);
            for (String account : accounts) {
                Long updateTime = updateTimeMap.get(account);
                if (TextUtils.isEmpty(account) || account.equals(getCurrentAccount()) || (updateTime != null && updateTime > 0)) {
                    continue;
                }
                fetchUserInfoAccounts.add(account);
            }
            // syncMembers runs only when at least one member remains valid.
            if (!others.isEmpty()) {
                TeamSyncManager.syncMembers(others,com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM,false,false);
            }
        }
        // 退群通知
        com.netease.nimlib.observer.TeamObserverNotifier.notifyMembersRemoved(_out,  com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM);
        // 更新成员同步标记timetag
        com.netease.nimlib.biz.TimeTagStore.saveSuperTeamMemberTimeTag(tid, res.getTimeTag());
        // 获取成员昵称
        if (!fetchUserInfoAccounts.isEmpty() && com.netease.nimlib.SdkConfig.isFetchMemberUserInfoEnabled()) {
            // Reached only when there are accounts to fetch and member user-info fetching is
            // enabled in SdkConfig.
            com.netease.nimlib.log.SdkLog.teamMember("SyncSuperTeamMemberListResponseHandler fetchUserInfo account = " + fetchUserInfoAccounts);
            com.netease.nimlib.user.UserInfoFetcher.fetch(fetchUserInfoAccounts);
        }

        // others.size() counts kept members only; removed ones are not included.
        com.netease.nimlib.log.SdkLog.debug("SYNC_SUPER_TEAM_MEMBER", "refresh =  " + res.isRefresh() + ", tid = " + tid + " , member size = " + others.size() + " , time = " + res.getTimeTag());
    }
}
