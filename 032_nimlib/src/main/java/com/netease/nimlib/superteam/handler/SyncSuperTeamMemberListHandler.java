package com.netease.nimlib.superteam.handler;

import android.text.TextUtils;

import com.netease.nimlib.SDKState;
import com.netease.nimlib.biz.TimeTagStore;
import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.LogUtil;
import com.netease.nimlib.observer.Notifier;
import com.netease.nimlib.push.packet.fields.TeamFieldsPacket;
import com.netease.nimlib.superteam.SuperTeamMemberInfo;
import com.netease.nimlib.superteam.SuperTeamStore;
import com.netease.nimlib.superteam.SuperTeamSyncer;
import com.netease.nimlib.superteam.response.TeamInfoResponse;
import com.netease.nimlib.superteam.service.SuperTeamService;
import com.netease.nimlib.user.UserInfoFetcher;
import com.netease.nimlib.user.UserInfoStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Applies a member list sync for one team. It stores members, reports removals, stores the team's
 * member time tag, and fetches missing user info.
 */
public class SyncSuperTeamMemberListHandler extends BaseHandler {
    public void handle(Response response) {
        if (response.isSuccess()) {
            TeamInfoResponse memberResponse = (TeamInfoResponse) response;
            String teamId = memberResponse.getTeamId();
            ArrayList updated = new ArrayList();
            ArrayList removed = new ArrayList();
            List toFetch = new ArrayList();
            Iterator iterator;
            TeamFieldsPacket packet;
            SuperTeamMemberInfo member;
            // A refresh carries the complete member list. Any stored member absent from it is
            // marked invalid and reported removed; for example, stored A, B, C and received A, C
            // reports B.
            if (memberResponse.isRefresh()) {
                HashSet accounts = new HashSet();
                iterator = memberResponse.getMemberFields().iterator();

                while (iterator.hasNext()) {
                    packet = (TeamFieldsPacket) iterator.next();
                    member = SuperTeamMemberInfo.fromPacket(packet);
                    updated.add(member);
                    accounts.add(member.getAccount());
                    // The current account's own record is also updated through updateMyMember.
                    if (member.getAccount().equals(SDKState.getAccount())) {
                        SuperTeamSyncer.updateMyMember(member, SuperTeamService.SERVICE_TAG);
                    }
                }

                LogUtil.logUserInfo("SyncSuperTeamMemberListResponseHandler isRefresh getUpdateTimeTags account = " + accounts);
                Map timeTags = UserInfoStore.getUpdateTimeTags(accounts);
                LogUtil.logUserInfo("SyncSuperTeamMemberListResponseHandler isRefresh getUpdateTimeTags = " + timeTags);
                Iterator accountIterator = accounts.iterator();

                Long timeTag;
                while (accountIterator.hasNext()) {
                    String account = (String) accountIterator.next();
                    timeTag = (Long) timeTags.get(account);
                    // User info is fetched only for non-empty accounts other than the current one
                    // whose stored update time tag is missing or not positive.
                    if (!TextUtils.isEmpty(account) && !account.equals(SDKState.getAccount()) && (timeTag == null || timeTag <= 0L)) {
                        toFetch.add(account);
                    }
                }

                iterator = SuperTeamStore.getMembers(teamId).iterator();

                while (iterator.hasNext()) {
                    member = (SuperTeamMemberInfo) iterator.next();
                    if (!accounts.contains(member.getAccount())) {
                        member.setValidFlag(0);
                        removed.add(member);
                    }
                }

                // The updated and removed lists are passed together in one replaceMembers call.
                SuperTeamStore.replaceMembers(teamId, updated, removed);
                Notifier.notifyMemberUpdate(updated, SuperTeamService.SERVICE_TAG);
                Notifier.notifyMemberRemove(removed, SuperTeamService.SERVICE_TAG);
            } else {
                HashSet accounts = new HashSet();
                iterator = memberResponse.getMemberFields().iterator();

                while (iterator.hasNext()) {
                    packet = (TeamFieldsPacket) iterator.next();
                    member = SuperTeamMemberInfo.fromPacket(packet);
                    // In an incremental sync, a valid flag other than 1 means the member is
                    // deleted locally and reported removed. Other members get the response's team
                    // id before saving.
                    if (member.getValidFlag() != 1) {
                        SuperTeamStore.deleteMember(teamId, member.getAccount());
                        removed.add(member);
                    } else {
                        member.setTeamId(teamId);
                        updated.add(member);
                        accounts.add(member.getAccount());
                    }
                }

                LogUtil.logUserInfo("SyncSuperTeamMemberListResponseHandler getUpdateTimeTags account = " + accounts);
                Map timeTags = UserInfoStore.getUpdateTimeTags(accounts);
                LogUtil.logUserInfo("SyncSuperTeamMemberListResponseHandler getUpdateTimeTags = " + timeTags);
                Iterator accountIterator = accounts.iterator();

                while (accountIterator.hasNext()) {
                    String account = (String) accountIterator.next();
                    Long timeTag = (Long) timeTags.get(account);
                    if (!TextUtils.isEmpty(account) && !account.equals(SDKState.getAccount()) && (timeTag == null || timeTag <= 0L)) {
                        toFetch.add(account);
                    }
                }

                if (updated.size() > 0) {
                    SuperTeamSyncer.saveMembers(updated, SuperTeamService.SERVICE_TAG);
                }

                // The removal notice fires even when the list is empty.
                Notifier.notifyMemberRemove(removed, SuperTeamService.SERVICE_TAG);
            }

            // The tag is stored for both modes, before any user info fetch is started.
            TimeTagStore.saveSuperTeamMemberTimeTag(teamId, memberResponse.getTimeTag());
            // A fetch also requires user info fetching to be enabled in SDKState.
            if (!toFetch.isEmpty() && SDKState.isFetchUserInfoEnabled()) {
                LogUtil.logUserInfo("SyncSuperTeamMemberListResponseHandler fetchUserInfo account = " + toFetch);
                UserInfoFetcher.fetchUserInfo(toFetch);
            }

            LogUtil.debug("SYNC_SUPER_TEAM_MEMBER", "refresh =  " + memberResponse.isRefresh() + ", tid = " + teamId + " , member size = " + updated.size() + " , time = " + memberResponse.getTimeTag());
        }
    }
}
