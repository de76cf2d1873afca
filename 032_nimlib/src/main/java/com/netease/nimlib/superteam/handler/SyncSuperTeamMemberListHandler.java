/*
 * Applies a successful member-list sync for one super team. With the response flag set, the
 * response is the whole list: every member is saved, and stored members missing from it are marked
 * invalid and passed as removed in one refresh call. Without the flag, members marked invalid are
 * deleted and reported as removed, while valid ones are saved. Both paths collect other accounts
 * with missing user info for one fetch, and both store the response timestamp as the team's member
 * time tag.
 */
package com.netease.nimlib.superteam.handler;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.superteam.response.TeamInfoResponse;
import com.netease.nimlib.user.UserInfoFetcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SyncSuperTeamMemberListHandler extends ResponseHandler {
    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamInfoResponse memberResponse = (TeamInfoResponse) response;
            String teamId = memberResponse.getTeamId();
            ArrayList updated = new ArrayList();
            ArrayList removed = new ArrayList();
            List toFetch = new ArrayList();
            Iterator iterator;
            SparseValueMap packet;
            SuperTeamMemberImpl member;
            if (memberResponse.isFlag()) {
                // The set removes duplicate accounts, so each account is checked once for a user
                // info fetch and once against the stored members.
                HashSet accounts = new HashSet();
                iterator = memberResponse.getMembers().iterator();

                while (iterator.hasNext()) {
                    packet = (SparseValueMap) iterator.next();
                    member = SuperTeamMemberImpl.fromProperty(packet);
                    updated.add(member);
                    accounts.add(member.getAccount());
                    // The current account's own record is also saved at once.
                    if (member.getAccount().equals(NimConfig.getAccount())) {
                        SuperTeamDBHelper.saveTeamMember(member);
                    }
                }

                Iterator accountIterator = accounts.iterator();

                while (accountIterator.hasNext()) {
                    String account = (String) accountIterator.next();
                    // User info is fetched only for non-empty accounts other than the current one
                    // whose profile is not stored yet.
                    if (!TextUtils.isEmpty(account) && !account.equals(NimConfig.getAccount()) && UserInfoFetcher.isMissing(account)) {
                        toFetch.add(account);
                    }
                }

                // Stored members whose account is absent from the response are flagged valid 0;
                // stored me, a and b against a response of me and a marks b as removed.
                iterator = SuperTeamDBHelper.queryMemberList(teamId).iterator();

                while (iterator.hasNext()) {
                    member = (SuperTeamMemberImpl) iterator.next();
                    if (!accounts.contains(member.getAccount())) {
                        member.setValid(0);
                        removed.add(member);
                    }
                }

                // Both notifications fire even when their list is empty.
                SuperTeamDBHelper.refreshAllTeamMembers(teamId, updated, removed);
                SuperTeamHelper.notifyMemberUpdate(updated);
                SuperTeamHelper.notifyMemberRemove(removed);
            } else {
                HashSet accounts = new HashSet();
                iterator = memberResponse.getMembers().iterator();

                while (iterator.hasNext()) {
                    packet = (SparseValueMap) iterator.next();
                    member = SuperTeamMemberImpl.fromProperty(packet);
                    // Any valid value other than 1 counts as a removal; the record is deleted and
                    // the parsed member is reported.
                    if (member.getValid() != 1) {
                        SuperTeamDBHelper.deleteTeamMember(teamId, member.getAccount(), false);
                        removed.add(member);
                    } else {
                        // Valid members get the team id from the response before they are saved.
                        member.setTid(teamId);
                        updated.add(member);
                        accounts.add(member.getAccount());
                    }
                }

                Iterator accountIterator = accounts.iterator();

                while (accountIterator.hasNext()) {
                    String account = (String) accountIterator.next();
                    if (!TextUtils.isEmpty(account) && !account.equals(NimConfig.getAccount()) && UserInfoFetcher.isMissing(account)) {
                        toFetch.add(account);
                    }
                }

                if (updated.size() > 0) {
                    SuperTeamDBHelper.saveTeamMembers(updated);
                    SuperTeamHelper.notifyMemberUpdate(updated);
                }

                // Removal is notified even with an empty list, unlike the update above.
                SuperTeamHelper.notifyMemberRemove(removed);
            }

            // Runs on every successful response in both paths, before any user info fetch.
            SuperTeamDBHelper.updateTeamMemberTimeTag(teamId, memberResponse.getTimestamp());
            // All collected accounts go out in a single fetch, and no fetch is made when the list
            // is empty.
            if (!toFetch.isEmpty()) {
                NimLog.info("SyncSuperTeamMemberListResponseHandler fetchUserInfo account = " + toFetch);
                UserInfoFetcher.fetch(toFetch);
            }

            NimLog.d("SYNC_SUPER_TEAM_MEMBER", "refresh =  " + memberResponse.isFlag() + ", tid = " + teamId + " , member size = " + updated.size() + " , time = " + memberResponse.getTimestamp());
        }
    }
}
