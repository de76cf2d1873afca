/*
 * Reads and writes super team and super team member rows through static calls that forward to
 * SuperTeamDBHelperV2, or to SuperTeamDBHelperV1 for two member list queries. Where the caller
 * gives no owner, DatabaseNames.getSuperTeamDatabase() is filled in. Deleting members also updates
 * the current account's follow list: after the rows are removed, the current user's own member row
 * is reloaded, the removed accounts are dropped from its follow ids, the row is saved, and a team
 * member update can be sent. The row-reading helpers map a cursor's fixed column order onto
 * SuperTeamWithRowId, then fill member bits from the super_tuser table in one batch lookup through
 * TeamDBHelper.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.NimConfig;

import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.database.DatabaseNames;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.team.TeamDBHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Static entry point for the super team tables. Most calls go to SuperTeamDBHelperV2 when NimConfig.isV2Enabled()
 * is true and to SuperTeamDBHelperV1 otherwise. Some calls always use one of them whatever that
 * flag says. Overloads without an owner pass DatabaseNames.getSuperTeamDatabase() as the owner.
 */
public class SuperTeamDBHelper {

    /**
     * Log prefix for the follow-list cleanup messages and the team count logged by
     * queryTeamsInternalWithRowId.
     */
    private static final String TAG = "SuperTeamDBHelper";

    /**
     * Wraps the single team in a one-element list so single and batch saves share the saveTeams
     * path and its default owner.
     */
    public static void saveSuperTeam(SuperTeamImpl team) {
        List<SuperTeamImpl> list = new ArrayList<>(1);
        list.add(team);
        saveTeams(list);
    }

    /**
     * Owner-less overload; it fills in the default super team database name before the owner-aware
     * call.
     */
    public static void saveTeams(List<SuperTeamImpl> list) {
        saveTeams(list, DatabaseNames.getSuperTeamDatabase());
    }

    public static void saveTeams(List<SuperTeamImpl> list, String owner) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.saveTeams(list, owner);
        } else {
            SuperTeamDBHelperV2.saveTeams(list, owner);
        }
    }

    /**
     * Gives the same result as the no-argument queryAllTeams, because both end in
     * queryAllTeams(owner) with the same default owner.
     */
    public static ArrayList<SuperTeam> queryAllSuperTeams() {
        return queryAllTeams(DatabaseNames.getSuperTeamDatabase());
    }

    public static SuperTeamImpl querySuperTeam(String teamId) {
        return queryTeam(teamId, DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * Reads a single team row for the given owner; querySuperTeam reaches this with the default
     * owner.
     */
    public static SuperTeamImpl queryTeam(String teamId, String owner) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeam(teamId, owner);
        } else {
            return SuperTeamDBHelperV2.queryTeam(teamId, owner);
        }
    }

    /**
     * Default-owner overload; note that the owner comes first here, unlike in queryTeam and
     * deleteTeam.
     */
    public static void updateTeamMemberTimeTag(String teamId, long timeTag) {
        updateTeamMemberTimeTag(DatabaseNames.getSuperTeamDatabase(), teamId, timeTag);
    }

    public static void updateTeamMemberTimeTag(String owner, String teamId, long timeTag) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.updateTeamMemberTimeTag(owner, teamId, timeTag);
        } else {
            SuperTeamDBHelperV2.updateTeamMemberTimeTag(owner, teamId, timeTag);
        }
    }

    /**
     * 查询数据库所有超大群
     */
    public static ArrayList<SuperTeam> queryAllTeams() {
        return queryAllTeams(DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * 查询数据库所有超大群
     */
    public static ArrayList<SuperTeam> queryAllTeams(String owner) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryAllTeams(owner);
        } else {
            return SuperTeamDBHelperV2.queryAllTeams(owner);
        }
    }

    /**
     * Fills in the default owner and reaches the owner-aware overload, which goes to V2 only.
     */
    public static List<SuperTeam> queryAllMyTeams() {
        return queryAllMyTeams(DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * Always V2, whatever NimConfig.isV2Enabled() returns.
     */
    public static List<SuperTeam> queryAllMyTeams(String owner) {
        return SuperTeamDBHelperV2.queryAllMyTeams(owner);
    }

    /**
     * Takes no owner, so the count depends only on the database the delegate itself opens.
     */
    public static int queryTeamCount() {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeamCount();
        } else {
            return SuperTeamDBHelperV2.queryTeamCount();
        }
    }

    public static String queryTeamName(String teamId) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeamName(teamId);
        } else {
            return SuperTeamDBHelperV2.queryTeamName(teamId);
        }

    }

    /**
     * Batch lookup by id list with the default owner; the result type is the public SuperTeam
     * list.
     */
    public static ArrayList<SuperTeam> querySuperTeamListById(List<String> teamIds) {
        return queryTeamListById(teamIds, DatabaseNames.getSuperTeamDatabase());
    }

    public static ArrayList<SuperTeam> queryTeamListById(List<String> teamIds, String owner) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeamListById(teamIds, owner);
        } else {
            return SuperTeamDBHelperV2.queryTeamListById(teamIds, owner);
        }
    }

    /**
     * Like the two methods below, this uses the default owner and calls V2 with no flag check.
     */
    public static Map<String, SuperTeamImpl> queryTeamMapByIdWithNull(Collection<String> teamIds) {
        return SuperTeamDBHelperV2.queryTeamMapByIdWithNull(teamIds, DatabaseNames.getSuperTeamDatabase());
    }

    public static Map<String, SuperTeamImpl> queryTeamMapById(Collection<String> teamIds) {
        return SuperTeamDBHelperV2.queryTeamMapById(teamIds, DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * Returns only the time tags keyed by team id, so callers can compare them without loading
     * full team objects.
     */
    public static Map<String, Long> queryTeamTimeTagMapById(Collection<String> teamIds) {
        return SuperTeamDBHelperV2.queryTeamTimeTagMapById(teamIds, DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * Removes the team through deleteTeam with the default owner; quitSuperTeam takes the separate
     * quitTeam path.
     */
    public static void deleteSuperTeam(String teamId) {
        deleteTeam(teamId, DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * Always V2, while quitTeam and clearAllTeams follow NimConfig.isV2Enabled().
     */
    public static void deleteTeam(String teamId, String owner) {
        SuperTeamDBHelperV2.deleteTeam(teamId, owner);
    }

    public static void quitSuperTeam(String teamId) {
        quitTeam(teamId, DatabaseNames.getSuperTeamDatabase());
    }

    public static void quitTeam(String teamId, String owner) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.quitTeam(teamId, owner);
        } else {
            SuperTeamDBHelperV2.quitTeam(teamId, owner);
        }
    }

    public static void clearAllSuperTeams() {
        clearAllTeams(DatabaseNames.getSuperTeamDatabase());
    }

    /**
     * Private, and reached only from clearAllSuperTeams, so it always runs against the default
     * super team database.
     */
    private static void clearAllTeams(String owner) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.clearAllTeams(owner);
        } else {
            SuperTeamDBHelperV2.clearAllTeams(owner);
        }
    }

    /**
     * Default-owner wrapper around queryAllTeamId.
     */
    public static List<String> queryAllSuperTeamId() {
        return queryAllTeamId(DatabaseNames.getSuperTeamDatabase());
    }

    public static List<String> queryAllTeamId(String owner) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryAllTeamId(owner);
        } else {
            return SuperTeamDBHelperV2.queryAllTeamId(owner);
        }
    }

    /**
     * Reads the stored member time tag for a team; updateTeamMemberTimeTag writes it.
     */
    public static long queryMemberTimetag(String teamId) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberTimetag(teamId);
        } else {
            return SuperTeamDBHelperV2.queryMemberTimetag(teamId);
        }
    }

    /**
     * 查询账号列表
     */
    public static Set<String> queryMemberAccountList(String teamId) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberAccountList(teamId);
        } else {
            return SuperTeamDBHelperV2.queryMemberAccountList(teamId);
        }
    }

    public static void clearTeamMembers(String teamId) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.clearTeamMembers(teamId);
        } else {
            SuperTeamDBHelperV2.clearTeamMembers(teamId);
        }
    }

    /**
     * Passes the delegate's int result back unchanged to the caller.
     */
    public static int clearTeamMembers(boolean includeOwner, List<String> teamIds) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.clearTeamMembers(includeOwner, teamIds);
        } else {
            return SuperTeamDBHelperV2.clearTeamMembers(includeOwner, teamIds);
        }
    }

    public static long getMemberBits(String teamId) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.getMemberBits(teamId);
        } else {
            return SuperTeamDBHelperV2.getMemberBits(teamId);
        }
    }

    /**
     * Always V2, with no flag check; the result maps team ids to mute modes.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        return SuperTeamDBHelperV2.getAllMyMemberBits();
    }

    public static List<SuperTeamMemberImpl> queryMemberListByServerTeamMembers(List<SuperTeamMemberImpl> members) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberListByServerTeamMembers(members);
        } else {
            return SuperTeamDBHelperV2.queryMemberListByServerTeamMembers(members);
        }
    }

    /**
     * A null or empty team id or account returns null before any database access. So when
     * NimConfig.getAccount() is empty, the follow-list cleanup helpers below find no current
     * member and do nothing.
     */
    public static SuperTeamMemberImpl queryTeamMember(String teamId, String account) {
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(account)) {
            return null;
        }
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeamMember(teamId, account);
        } else {
            return SuperTeamDBHelperV2.queryTeamMember(teamId, account);
        }
    }

    public static List<SuperTeamMemberImpl> queryTeamMembers(String teamId, List<String> accounts) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeamMembers(teamId, accounts);
        } else {
            return SuperTeamDBHelperV2.queryTeamMembers(teamId, accounts);
        }
    }

    /**
     * Forwards the account filter unchanged; what an empty or null list returns is decided by the
     * delegate.
     */
    public static List<SuperTeamMemberImpl> queryMemberByIds(String teamId, List<String> accounts) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberByIds(teamId, accounts);
        } else {
            return SuperTeamDBHelperV2.queryMemberByIds(teamId, accounts);
        }
    }

    public static Map<String, SuperTeamMemberImpl> queryMemberMapByAccids(String teamId, List<String> accids) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberMapByAccids(teamId, accids);
        } else {
            return SuperTeamDBHelperV2.queryMemberMapByAccids(teamId, accids);
        }
    }

    public static ArrayList<SuperTeamMemberImpl> queryMemberList(String teamId) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberList(teamId);
        } else {
            return SuperTeamDBHelperV2.queryMemberList(teamId);
        }
    }

    /**
     * The start and end bounds go to the delegate unchanged; no range check is made here.
     */
    public static ArrayList<SuperTeamMemberImpl> queryMemberList(String teamId, int start, int end) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberList(teamId, start, end);
        } else {
            return SuperTeamDBHelperV2.queryMemberList(teamId, start, end);
        }
    }

    /**
     * Always V2, while queryMemberList follows NimConfig.isV2Enabled().
     */
    public static int queryMemberCount(String teamId) {
        return SuperTeamDBHelperV2.queryMemberCount(teamId);
    }

    public static ArrayList<SuperTeamMember> queryMutedMemberList(String teamId) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMutedMemberList(teamId);
        } else {
            return SuperTeamDBHelperV2.queryMutedMemberList(teamId);
        }
    }

    /**
     * Wraps the member in a one-element list so the follow-list helpers and batch callers share
     * one save path.
     */
    public static void saveTeamMember(SuperTeamMemberImpl member) {
        List<SuperTeamMemberImpl> list = new ArrayList<>(1);
        list.add(member);
        saveTeamMembers(list);
    }

    public static void saveTeamMembers(List<SuperTeamMemberImpl> members) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.saveTeamMembers(members);
        } else {
            SuperTeamDBHelperV2.saveTeamMembers(members);
        }
    }

    /**
     * Hands both the added and the deleted lists to the delegate in one call, so both changes are
     * applied together for the team.
     */
    public static void refreshAllTeamMembers(String teamId, List<SuperTeamMemberImpl> added, List<SuperTeamMemberImpl> deleted) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.refreshAllTeamMembers(teamId, added, deleted);
        } else {
            SuperTeamDBHelperV2.refreshAllTeamMembers(teamId, added, deleted);
        }
    }

    /**
     * The notify flag only controls the follow-list update notification; the row deletion itself
     * sends nothing from here.
     */
    public static void deleteTeamMember(String teamId, String account, boolean notify) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.deleteTeamMember(teamId, account);
        } else {
            SuperTeamDBHelperV2.deleteTeamMember(teamId, account);
        }
        // Objects.equals tolerates a null account. Deleting the current user skips cleanup,
        // because that user's own row, which holds the follow list, was just removed. Example:
        // current account "a" and deleted "b" means "b" is looked up in a's follow ids.
        if (!Objects.equals(account, NimConfig.getAccount())) {
            // 从群成员中删除对方，并且自身关注列表中有对方，则删除自身关注列表中对方的账户
            removeFollowAccountId(teamId, account, notify);
        }
    }

    /**
     * Batch form of deleteTeamMember; the rows are removed first and the follow list is cleaned
     * afterwards.
     */
    public static void deleteTeamMembers(String teamId, List<String> accounts, boolean notify) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.deleteTeamMembers(teamId, accounts);
        } else {
            SuperTeamDBHelperV2.deleteTeamMembers(teamId, accounts);
        }
        // Cleanup is skipped when accounts is null or contains the current user. So a batch that
        // removes the current user together with others leaves the follow ids untouched here.
        if (accounts != null && !accounts.contains(NimConfig.getAccount())) {
            removeFollowAccountIds(teamId, accounts, notify);
        }
    }

    /**
     * Reloads the current user's member row after the deletion. It writes and notifies only when
     * that row exists and its follow list actually contains the removed account.
     */
    private static void removeFollowAccountId(String teamId, String account, boolean notify) {
        String currentUserId = NimConfig.getAccount();
        SuperTeamMemberImpl currentMember = queryTeamMember(teamId, currentUserId);
        if (currentMember != null) {
            List<String> accounts = currentMember.getFollowAccountIds();
            if (accounts != null && accounts.contains(account)) {
                NimLog.d(TAG, "removeFollowAccountId, tid: " + teamId + ", account: " + account);
                // The list is edited and set back on the member before saving, so the stored row
                // no longer lists the removed account.
                accounts.remove(account);
                currentMember.setFollowAccountIds(accounts);
                // Goes back through saveTeamMember, so the same save path as external writes is
                // used.
                saveTeamMember(currentMember);
                if (notify) {
                    // The "super_team" argument marks the update as coming from the super team
                    // tables and not from normal teams.
                    NotificationCenter.notifyTeamMemberUpdate(currentMember, "super_team");
                }
            }
        }
    }

    /**
     * Batch form of removeFollowAccountId. An empty follow list skips all work, and removeAll
     * returns true only if something was removed. Example: follows [b, c] and removed [c, d] gives
     * [b], which is saved; removed [d] alone changes nothing, so nothing is saved or notified.
     */
    private static void removeFollowAccountIds(String teamId, List<String> accounts, boolean notify) {
        String currentUserId = NimConfig.getAccount();
        SuperTeamMemberImpl currentMember = queryTeamMember(teamId, currentUserId);
        if (currentMember != null) {
            List<String> localAccounts = currentMember.getFollowAccountIds();
            if (localAccounts != null && !localAccounts.isEmpty()) {
                if (localAccounts.removeAll(accounts)) {
                    NimLog.d(TAG, "removeFollowAccountId, tid: " + teamId + ", accounts: " + accounts);
                    currentMember.setFollowAccountIds(localAccounts);
                    saveTeamMember(currentMember);
                    if (notify) {
                        NotificationCenter.notifyTeamMemberUpdate(currentMember, "super_team");
                    }
                }
            }
        }
    }


    /**
     * 获取用户角色
     * 群ID
     * 账号
     */
    public static TeamMemberType getMemberType(String teamId, String account) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.getMemberType(teamId, account);
        } else {
            return SuperTeamDBHelperV2.getMemberType(teamId, account);
        }
    }

    public static void muteTeamMember(String teamId, String account, boolean mute) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.muteTeamMember(teamId, account, mute);
        } else {
            SuperTeamDBHelperV2.muteTeamMember(teamId, account, mute);
        }
    }

    public static void muteTeamMembers(String teamId, List<String> accountIdList, boolean mute) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.muteTeamMembers(teamId, accountIdList, mute);
        } else {
            SuperTeamDBHelperV2.muteTeamMembers(teamId, accountIdList, mute);
        }
    }

    public static void updateTeamMemberInvitor(String teamId, Map<String, String> map) {
        if (NimConfig.isV2Enabled()) {
            SuperTeamDBHelperV2.updateTeamMemberInvitor(teamId, map);
        } else {
            SuperTeamDBHelperV2.updateTeamMemberInvitor(teamId, map);
        }
    }

    public static List<SuperTeam> searchTeamsByKeyword(String part) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.searchTeamsByKeyword(part);
        } else {
            return SuperTeamDBHelperV2.searchTeamsByKeyword(part);
        }
    }

    public static ArrayList<String> queryTeamIdByName(String name) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryTeamIdByName(name);
        } else {
            return SuperTeamDBHelperV2.queryTeamIdByName(name);
        }
    }

    public static String queryTeamMemberNick(String teamId, String userId) {
        return SuperTeamDBHelperV2.queryTeamMemberNick(teamId, userId);
    }

    /**
     * One of only two methods here that can reach SuperTeamDBHelperV1, in this case when
     * NimConfig.isV2Enabled() is false.
     */
    public static List<SuperTeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> types, Integer limit, Integer offset, boolean desc) {
        if (NimConfig.isV2Enabled()) {
            return SuperTeamDBHelperV2.queryMemberListByTypes(tid, types, limit, offset, desc);
        } else {
            return SuperTeamDBHelperV1.queryMemberListByTypes(tid, types, limit, offset, desc);
        }
    }

    /**
     * 判断是否是我所在的超大群
     */
    public static boolean isMyTeam(String teamId) {
        // No flag check; membership is decided by the V2 helper alone.
        return SuperTeamDBHelperV2.isMyTeam(teamId);
    }

    public static List<SuperTeamMember> queryMemberListByKeyword(String teamId, String keyword, int start, int end, boolean desc) {
        // Always V1, whatever NimConfig.isV2Enabled() returns.
        return SuperTeamDBHelperV1.queryMemberListByKeyword(teamId, keyword, start, end, desc);
    }

    /**
     * V2 only; validity comes from the stored team row, not from member rows.
     */
    public static boolean isValidTeam(String teamId) {
        return SuperTeamDBHelperV2.isValidTeam(teamId);
    }

    /**
     * 封装分页查超大群群成员接口
     */
    public static List<SuperTeamMemberImpl> queryMemberListByPage(
            String teamId,
            Set<TeamMemberType> roleSet,
            Boolean onlyChatBannedMember,
            int limit,
            int offset,
            boolean reverse) {

        // All paging and filter arguments go to V2 unchanged. A null onlyChatBannedMember is
        // passed through as is.
        return SuperTeamDBHelperV2.queryMemberListByPage(teamId, roleSet, onlyChatBannedMember, limit, offset, reverse);
    }

    /**
     * 提供内部 SDK 查询所有超大群群成员数据
     */
    public static List<SuperTeamMemberImpl> queryAllMyTeamMember() {
        // V2 only, with no owner argument, unlike the team-level queries above.
        return SuperTeamDBHelperV2.queryAllMyTeamMember();
    }

    /**
     * Same as queryTeamsInternalWithRowId without the rowid column. The transform only widens each
     * SuperTeamWithRowId to SuperTeam.
     */
    static ArrayList<SuperTeam> queryTeamsInternal(MessageDatabase db, String sql, String tag) {
        // needRowid is false, so the cursor is read from the team id column at index 0.
        ArrayList<SuperTeamWithRowId> teams = queryTeamsInternalWithRowId(db, sql, tag, false);
        return CollectionUtils.mapToList(teams, new CollectionUtils.Transformer<SuperTeamWithRowId, SuperTeam>() {
            @Override
            public SuperTeam transform(SuperTeamWithRowId t) {
                return t;
            }
        });
    }

    /**
     * Runs the raw sql, turns each row into a team without member bits and collects its id, then
     * fills all bits with one batch lookup. The cursor is closed in finally even if parsing
     * throws. A null cursor yields an empty list.
     */
    public static ArrayList<SuperTeamWithRowId> queryTeamsInternalWithRowId(MessageDatabase db, String sql, String tag, boolean needRowid) {
        ArrayList<SuperTeamWithRowId> teams = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.query(sql);
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    SuperTeamWithRowId team = teamFromCursorWithoutMemberBits(cursor, needRowid);
                    teams.add(team);
                    ids.add(team.getId());
                }
            } finally {
                cursor.close();
            }
        }
        // When no rows were read, the batch lookup is skipped, so getMemberBitsBatch is never
        // called with an empty id list.
        if (!ids.isEmpty()) {
            Map<String, Long> memberBitsMap = getMemberBitsBatch(ids);
            for (SuperTeamImpl team : teams) {
                Long bitLong = memberBitsMap.get(team.getId());
                // Every returned team gets its bits set explicitly. A team with no entry in the
                // map, such as one with no matching row in super_tuser, gets 0.
                if (bitLong != null) {
                    SuperTeamImpl.setMemberBits(team, bitLong);
                } else {
                    SuperTeamImpl.setMemberBits(team, 0L);
                }
            }
        }
        // The caller's tag comes first in the log line, so each caller's result count can be told
        // apart.
        NimLog.d(TAG, tag + " queryTeamsInternal: " + teams.size());
        return teams;
    }

    /**
     * Reuses the normal team batch query, pointed at the super_tuser table of the shared database.
     */
    public static Map<String, Long> getMemberBitsBatch(List<String> ids) {
        return TeamDBHelper.getMemberBitsBatch(database(), ids, "super_tuser");
    }

    /**
     * Super teams share the same MessageDatabase instance that TeamDBHelper uses for normal teams.
     */
    static MessageDatabase database() {
        return TeamDBHelper.database();
    }

    /**
     * Column positions are fixed, so the SELECT must list them in exactly this order: an optional
     * rowid, then the 24 team columns from id through all-mute. Example: without rowid, the id is
     * at index 0 and all-mute at 23; with rowid, they are at 1 and 24.
     */
    static SuperTeamWithRowId teamFromCursorWithoutMemberBits(Cursor cursor, boolean needRowid) {
        int i = 0;
        SuperTeamWithRowId team = new SuperTeamWithRowId();
        if (needRowid) {
            team.setRowId(cursor.getLong(i++));
        }
        team.setId(cursor.getString(i++));
        team.setName(cursor.getString(i++));
        team.setCreator(cursor.getString(i++));
        team.setType(cursor.getInt(i++));
        team.setLevel(cursor.getInt(i++));
        team.setValidFlag(cursor.getInt(i++));
        team.setMemberCount(cursor.getInt(i++));
        team.setMemberTimeTag(cursor.getLong(i++));
        team.setIntroduce(cursor.getString(i++));
        team.setAnnouncement(cursor.getString(i++));
        team.setConfig(cursor.getString(i++));
        team.setTimeTag(cursor.getLong(i++));
        team.setExtension(cursor.getString(i++));
        team.setCreateTime(cursor.getLong(i++));
        team.setVerifyType(cursor.getInt(i++));
        // The join mode column is stored through setMemberFlag.
        int joinmode = cursor.getInt(i++);
        team.setMemberFlag(joinmode);
        team.setExtServer(cursor.getString(i++));
        team.setBits(cursor.getLong(i++));
        team.setIcon(cursor.getString(i++));
        team.setBeInviteMode(cursor.getInt(i++));
        team.setInviteMode(cursor.getInt(i++));
        team.setUpdateTinfoMode(cursor.getInt(i++));
        team.setUpdateCustomMode(cursor.getInt(i++));
        // This is the last column, so no i++ follows.
        team.setAllMute(cursor.getInt(i));
        return team;
    }

    /**
     * For a cursor without a rowid column. Bits come from a separate V2 query for this one team
     * rather than from the batch lookup, and V2 is used whatever NimConfig.isV2Enabled() returns.
     */
    public static SuperTeamImpl teamFromCursor(Cursor cursor) {
        // needRowid is false, so the cursor must start at the team id column.
        SuperTeamImpl team = teamFromCursorWithoutMemberBits(cursor, false);
        // Costs one extra member-bits query per team, unlike the single batch lookup in
        // queryTeamsInternalWithRowId.
        SuperTeamImpl.setMemberBits(team, SuperTeamDBHelperV2.getMemberBits(team.getId()));
        return team;
    }

}
