package com.netease.nimlib.superteam;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.SuperTeamCache;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.superteam.SuperTeamServiceObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Applies what the super team service learns to the super team store and tells the
 * SuperTeamServiceObserver observers: a team saved, a team this account left or lost, a member
 * changed.
 */
public final class SuperTeamHelper {

    private static final String OBSERVE = SuperTeamServiceObserver.class.getSimpleName() + "/";

    private SuperTeamHelper() {
    }

    public static void saveTeam(SuperTeamImpl team) {
        if (team == null) {
            return;
        }
        SuperTeamDBHelper.saveSuperTeam(team);
        notifyTeamUpdate(Collections.singletonList(SuperTeamDBHelper.querySuperTeam(team.getId())));
    }

    /**
     * The same for the account's team (its own database holds it).
     */
    public static void saveTeam(SuperTeamImpl team, String accountId) {
        saveTeam(team);
    }

    /**
     * updateTeam, for the account's team; the team as stored now (null for a team not stored).
     */
    public static SuperTeamImpl updateTeamFromPacket(String teamId, SparseValueMap fields, String accountId, boolean notify) {
        updateTeam(teamId, fields, notify);
        return SuperTeamDBHelper.querySuperTeam(teamId);
    }

    /**
     * The account is no longer in the team (left, or the team dismissed: no longer valid); the
     * team as stored now.
     */
    public static SuperTeamImpl removeTeam(String teamId, String accountId, boolean dismissed) {
        removeTeam(teamId, false, false);
        if (dismissed) {
            SuperTeamDBHelper.deleteSuperTeam(teamId);
        }
        return SuperTeamDBHelper.querySuperTeam(teamId);
    }

    /**
     * The stored members of the accounts are in the team, or no longer; the members changed.
     */
    public static List<SuperTeamMemberImpl> updateMembersJoinState(String teamId, List<String> accounts, boolean joined, String accountId) {
        List<SuperTeamMemberImpl> members = SuperTeamDBHelper.queryMemberByIds(teamId, accounts);
        for (SuperTeamMemberImpl member : members) {
            member.setValid(joined ? 1 : 0);
        }
        SuperTeamDBHelper.saveTeamMembers(members);
        notifyMemberUpdate(members);
        return members;
    }

    /**
     * A team's fields changed (under TeamFieldEnum's tags: 14 name, 15 introduction, 16 verify
     * type, 19 icon, 20 announcement, 21-24 the modes): the stored team takes them.
     */
    public static void updateTeam(String teamId, SparseValueMap fields) {
        updateTeam(teamId, fields, true);
    }

    private static void updateTeam(String teamId, SparseValueMap fields, boolean notify) {
        SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(teamId);
        if (team == null || fields == null) {
            return;
        }
        if (fields.has(14)) {
            team.setName(fields.getString(14));
        }
        if (fields.has(15)) {
            team.setIntroduce(fields.getString(15));
        }
        if (fields.has(16)) {
            team.setVerifyType(fields.getInt(16));
        }
        if (fields.has(19)) {
            team.setIcon(fields.getString(19));
        }
        if (fields.has(20)) {
            team.setAnnouncement(fields.getString(20));
        }
        if (fields.has(21)) {
            team.setBeInviteMode(fields.getInt(21));
        }
        if (fields.has(22)) {
            team.setInviteMode(fields.getInt(22));
        }
        if (fields.has(23)) {
            team.setUpdateTinfoMode(fields.getInt(23));
        }
        if (fields.has(24)) {
            team.setUpdateCustomMode(fields.getInt(24));
        }
        if (notify) {
            saveTeam(team);
        } else {
            SuperTeamDBHelper.saveSuperTeam(team);
        }
    }

    /**
     * A change the team's notification told of: the stored team takes its time.
     */
    public static void updateTeamTime(String teamId, long time) {
        SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(teamId);
        if (team != null) {
            team.setTimeTag(time);
            SuperTeamDBHelper.saveSuperTeam(team);
        }
    }

    /**
     * A team's fields as a notification's JSON gives them, keyed by their tags ("14" the name ...).
     */
    public static SparseValueMap toFields(JSONObject json) {
        SparseValueMap fields = new SparseValueMap();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            fields.put(Integer.parseInt(key), json.optString(key));
        }
        return fields;
    }

    /**
     * This account is no longer in the team: the team stays stored, marked left; its members go
     * when clearMembers is set, and the observers hear of it when notify is set.
     */
    public static void removeTeam(String teamId, boolean notify, boolean clearMembers) {
        SuperTeamCache.setMemberSyncTime(teamId, 0);
        SuperTeamDBHelper.quitSuperTeam(teamId);
        if (clearMembers) {
            SuperTeamDBHelper.clearTeamMembers(teamId);
        }
        if (notify) {
            notifyTeamRemoved(SuperTeamDBHelper.querySuperTeam(teamId));
        }
    }

    public static void notifyTeamUpdate(List<? extends SuperTeam> teams) {
        TransactionManager.notifyObservers(OBSERVE + "observeTeamUpdate", new ArrayList<SuperTeam>(teams));
    }

    public static void notifyTeamRemoved(SuperTeamImpl team) {
        if (team != null) {
            TransactionManager.notifyObservers(OBSERVE + "observeTeamRemove", team);
        }
    }

    /**
     * A member's fields changed (1 team id, 3 account, and any of 5 nick, 7 bits, 12 extension):
     * the stored member takes them and the observers hear of it.
     */
    public static void updateMember(SparseValueMap fields) {
        SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(fields.getString(1), fields.getString(3));
        if (member == null) {
            return;
        }
        if (fields.has(5)) {
            member.setTeamNick(fields.getString(5));
        }
        if (fields.has(7)) {
            member.setBits(fields.getLong(7));
        }
        if (fields.has(12)) {
            member.setCustom(fields.getString(12));
        }
        // Members are written with insert, which keeps a stored row: the old row goes first.
        SuperTeamDBHelperV2.deleteTeamMemberDirect(member.getTid(), Collections.singletonList(member));
        SuperTeamDBHelper.saveTeamMember(member);
        notifyMemberUpdate(Collections.singletonList(member));
    }

    public static void notifyMemberUpdate(List<? extends SuperTeamMember> members) {
        TransactionManager.notifyObservers(OBSERVE + "observeMemberUpdate", new ArrayList<SuperTeamMember>(members));
    }

    public static void notifyMemberRemove(List<? extends SuperTeamMember> members) {
        TransactionManager.notifyObservers(OBSERVE + "observeMemberRemove", new ArrayList<SuperTeamMember>(members));
    }

    /**
     * Read receipts of super teams go to this account's other devices only while it is logged in.
     */
    public static boolean canSyncAck() {
        return NimConfig.isLoggedIn();
    }
}
