/*
 * Reads and writes the team data kept in the account's message database. Team reads turn each
 * cursor row into a TeamImpl by fixed column position, then add this account's member bits: one
 * batch query for a list, one lookup for a single row. Most team and member reads and writes go
 * straight to TeamDBHelperV2. Join actions live in team_join_action. Queries build a where clause
 * with bound arguments and share one row reader. Inserts hand each action back its row id, and
 * later updates and deletes find a row by that id or, lacking one, by its server id.
 */
package com.netease.nimlib.team;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.DatabaseNames;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.g.dbapi.SqlUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.database.wrapper.DatabaseHandle;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.v2.team.join.TeamJoinActionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The team tables' shared reads: the database they live in (the account's message database), a
 * team row read from a cursor, and this account's member bits of many teams at once; the teams'
 * and members' reads and writes of TeamDBHelperV2 under the names the V2 team layer calls; the
 * team join actions (table team_join_action, one row per action, its id the action's local id).
 */
public class TeamDBHelper {

    private static final String TAG = "TeamDBHelper";

    /**
     * The join-action methods that take no handle fetch it here, and when it is null they do
     * nothing or return an empty list or zero.
     */
    public static MessageDatabase database() {
        return DatabaseManager.getInstance().getMessageDatabase();
    }

    public static long getMemberBits(String teamId) {
        return TeamDBHelperV2.getMemberBits(teamId);
    }

    public static Map<String, com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        return TeamDBHelperV2.getAllMyMemberBits();
    }

    public static TeamImpl queryTeam(String teamId) {
        return TeamDBHelperV2.queryTeam(teamId);
    }

    /**
     * Each id found maps to its team; an id not stored maps to null.
     */
    public static Map<String, TeamImpl> queryTeamMapByIdWithNull(Collection<String> teamIds) {
        // Reads from the table DatabaseNames gives, where queryTeamMapById names the team table
        // directly.
        return TeamDBHelperV2.queryTeamMapByIdWithNull(teamIds, DatabaseNames.getTeamDatabase());
    }

    /**
     * needRowid is false, so the sql must select the team columns starting from id, with no row id
     * in front.
     */
    static ArrayList<Team> queryTeamsInternal(MessageDatabase db, String sql, String tag) {
        return new ArrayList<Team>(queryTeamsInternalWithRowId(db, sql, tag, false));
    }

    /**
     * Reads each row (with the row id first when needRowid), then fills the member bits with one
     * batch lookup; the order follows the cursor's.
     */
    static ArrayList<TeamWithRowId> queryTeamsInternalWithRowId(MessageDatabase db, String sql, String tag, boolean needRowid) {
        ArrayList<TeamWithRowId> teams = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // A null db reads as no rows: the list comes back empty and the member lookup is skipped.
        Cursor cursor = db == null ? null : db.query(sql);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The sql's select list must follow teamFromCursorWithoutMemberBits's column
                    // order, with the row id first when needRowid is set.
                    TeamWithRowId team = teamFromCursorWithoutMemberBits(cursor, needRowid);
                    teams.add(team);
                    ids.add(team.getId());
                }
            } finally {
                // Closed before the member lookup runs, so only one cursor is open at a time.
                cursor.close();
            }
        }
        // One query covers all the ids rather than one per team, and it is skipped when no rows
        // were read.
        if (!ids.isEmpty()) {
            Map<String, Long> memberBits = getMemberBitsBatch(db, ids, "tuser");
            for (TeamImpl team : teams) {
                Long bits = memberBits.get(team.getId());
                // A team with no member row for this account gets 0, not whatever the object held
                // before.
                TeamImpl.setMemberBits(team, bits == null ? 0L : bits);
            }
        }
        NimLog.d(TAG, tag + " queryTeamsInternal: " + teams.size());
        return teams;
    }

    /**
     * This account's member bits in each of the teams, from the given member table.
     */
    public static Map<String, Long> getMemberBitsBatch(MessageDatabase db, List<String> ids, String table) {
        // Ids with no row for this account are left out of the map, so callers must read a missing
        // key as no bits.
        Map<String, Long> bits = new HashMap<>();
        // Null or empty input returns the empty map without touching the database.
        if (db == null || ids == null || ids.isEmpty()) {
            return bits;
        }
        // The account goes into the SQL text with its quotes escaped, while the ids are bound as
        // arguments in order. table names the member table; queryTeamsInternalWithRowId passes
        // tuser.
        StringBuilder sql = new StringBuilder("SELECT tid,bits FROM ").append(table).append(" WHERE account='")
                .append(SqlUtils.escapeQuotes(NimConfig.getAccount())).append("' AND tid IN (").append(TeamDBHelperV2.generatePlaceholders(ids.size())).append(")");
        Cursor cursor = db.query(sql.toString(), ids.toArray(new String[0]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column 0 is tid and column 1 is bits. If a tid comes back twice, the last
                    // row read wins.
                    bits.put(cursor.getString(0), cursor.getLong(1));
                }
            } finally {
                cursor.close();
            }
        }
        return bits;
    }

    static TeamWithRowId teamFromCursorWithoutMemberBits(Cursor cursor, boolean needRowid) {
        // Positions are fixed. Without the row id the 24 team columns sit at 0 to 23; with it they
        // shift to 1 to 24. The select list must match this order exactly.
        int i = 0;
        TeamWithRowId team = new TeamWithRowId();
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
        team.setMemberFlag(cursor.getInt(i++));
        team.setExtServer(cursor.getString(i++));
        team.setBits(cursor.getLong(i++));
        team.setIcon(cursor.getString(i++));
        team.setBeInviteMode(cursor.getInt(i++));
        team.setInviteMode(cursor.getInt(i++));
        team.setUpdateTinfoMode(cursor.getInt(i++));
        team.setUpdateCustomMode(cursor.getInt(i++));
        // The last read does not advance i, so a column added after this one means changing this
        // to i++.
        team.setAllMute(cursor.getInt(i));
        return team;
    }

    /**
     * A team row without the row id; its member bits from this account's member row.
     */
    public static TeamImpl teamFromCursor(Cursor cursor) {
        // Costs one member query per call; for many rows, queryTeamsInternalWithRowId batches this
        // lookup instead.
        TeamImpl team = teamFromCursorWithoutMemberBits(cursor, false);
        TeamImpl.setMemberBits(team, TeamDBHelperV2.getMemberBits(team.getId()));
        return team;
    }

    public static int queryTeamCount() {
        return TeamDBHelperV2.queryTeamCount();
    }

    public static ArrayList<Team> queryAllTeams() {
        return TeamDBHelperV2.queryAllTeams("team");
    }

    public static List<Team> queryAllMyTeams() {
        return TeamDBHelperV2.queryAllMyTeams();
    }

    public static ArrayList<Team> queryTeamListById(List<String> teamIds) {
        return TeamDBHelperV2.queryTeamListById(teamIds);
    }

    public static Map<String, TeamImpl> queryTeamMapById(Collection<String> teamIds) {
        return TeamDBHelperV2.queryTeamMapById(teamIds, "team");
    }

    public static TeamMemberImpl queryTeamMember(String teamId, String account) {
        return TeamDBHelperV2.queryTeamMember(teamId, account);
    }

    public static List<TeamMemberImpl> queryMemberByIds(String teamId, List<String> accounts) {
        return TeamDBHelperV2.queryMemberByIds(teamId, accounts);
    }

    public static List<TeamMemberImpl> queryMemberListByAccids(String teamId, List<String> accounts) {
        return TeamDBHelperV2.queryMemberListByAccids(teamId, accounts);
    }

    public static List<TeamMemberImpl> queryMemberListByServerTeamMembers(List<TeamMemberImpl> members) {
        return TeamDBHelperV2.queryMemberListByServerTeamMembers(members);
    }

    public static List<TeamMemberImpl> queryMemberListByPage(String teamId, Set<TeamMemberType> types, Boolean onlyMuted, int offset, int limit, boolean desc) {
        return TeamDBHelperV2.queryMemberListByPage(teamId, types, onlyMuted, offset, limit, desc);
    }

    public static List<TeamMemberImpl> queryAllMyTeamMember() {
        return TeamDBHelperV2.queryAllMyTeamMember();
    }

    public static void saveTeamMember(TeamMemberImpl member) {
        TeamDBHelperV2.saveTeamMember(member);
    }

    public static void saveTeamMembers(List<TeamMemberImpl> members) {
        TeamDBHelperV2.saveTeamMembers(members);
    }

    /**
     * The member is no longer in the team (its row stays, marked not valid); the normal team
     * keeps no follow lists, so notify changes nothing here.
     */
    public static void deleteTeamMember(String teamId, String account, boolean notify) {
        TeamDBHelperV2.deleteTeamMember(teamId, account);
    }

    /**
     * notify is ignored here too, as in deleteTeamMember.
     */
    public static void deleteTeamMembers(String teamId, List<String> accounts, boolean notify) {
        TeamDBHelperV2.deleteTeamMembers(teamId, accounts);
    }

    /**
     * Its order fixes the indexes queryJoinActions reads, from id at 0 to is_read at 13.
     */
    private static final String JOIN_ACTION_COLUMNS = "id, from_account, target_account, operator, action_type, action_status,"
            + " team_id, team_type, postscript, timestamp, update_timestamp, server_id, server_ext, is_read";

    /**
     * where is appended as raw SQL after WHERE and may carry ORDER BY and LIMIT. Its values go in
     * as ? placeholders bound from args, in order.
     */
    private static List<TeamJoinActionInfo> queryJoinActions(DatabaseHandle db, String where, String... args) {
        List<TeamJoinActionInfo> actions = new ArrayList<>();
        Cursor cursor = db == null ? null : db.rawQueryWithArgs("SELECT " + JOIN_ACTION_COLUMNS + " FROM team_join_action WHERE " + where, args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    TeamJoinActionInfo action = new TeamJoinActionInfo();
                    action.setLocalId(cursor.getLong(0));
                    action.setFromAccountId(cursor.getString(1));
                    action.setTargetAccountId(cursor.getString(2));
                    action.setOperatorAccountId(cursor.getString(3));
                    // Stored ints turn back into enums through typeOfValue; insertTeamJoinActions
                    // writes the same getValue() numbers.
                    action.setActionType(V2NIMTeamJoinActionType.typeOfValue(cursor.getInt(4)));
                    action.setActionStatus(V2NIMTeamJoinActionStatus.typeOfValue(cursor.getInt(5)));
                    action.setTeamId(cursor.getString(6));
                    action.setTeamType(V2NIMTeamType.typeOfValue(cursor.getInt(7)));
                    action.setJsonPostscriptHistory(cursor.getString(8));
                    action.setTimestamp(cursor.getLong(9));
                    action.setUpdateTimestamp(cursor.getLong(10));
                    action.setServerId(cursor.getString(11));
                    action.setServerExtension(cursor.getString(12));
                    // Only 1 reads as read; the inserts and updates here write only 0 or 1.
                    action.setRead(cursor.getInt(13) == 1);
                    actions.add(action);
                }
            } finally {
                cursor.close();
            }
        }
        return actions;
    }

    /**
     * The stored join actions of the types and statuses (any, for none given), newest first, from
     * offset on, at most limit.
     */
    public static List<V2NIMTeamJoinActionInfo> queryTeamJoinActionInfoList(List<V2NIMTeamJoinActionType> types, long offset, int limit, List<V2NIMTeamJoinActionStatus> statuses) {
        List<String> args = new ArrayList<>();
        // 1 = 1 lets each filter start with AND, and it leaves a valid clause when neither list is
        // given.
        StringBuilder where = new StringBuilder("1 = 1");
        if (types != null && !types.isEmpty()) {
            where.append(" AND action_type IN (").append(TeamDBHelperV2.generatePlaceholders(types.size())).append(")");
            for (V2NIMTeamJoinActionType type : types) {
                args.add(String.valueOf(type.getValue()));
            }
        }
        if (statuses != null && !statuses.isEmpty()) {
            where.append(" AND action_status IN (").append(TeamDBHelperV2.generatePlaceholders(statuses.size())).append(")");
            for (V2NIMTeamJoinActionStatus status : statuses) {
                args.add(String.valueOf(status.getValue()));
            }
        }
        where.append(" ORDER BY timestamp DESC LIMIT ? OFFSET ?");
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        // The list of TeamJoinActionInfo is copied into a list of the wider element type.
        return new ArrayList<V2NIMTeamJoinActionInfo>(queryJoinActions(database(), where.toString(), args.toArray(new String[0])));
    }

    /**
     * Example: from a, target b, team 123 and a team type of value 1 give a_b_123_1. getTeamType()
     * must not be null.
     */
    private static String joinActionKey(V2NIMTeamJoinActionInfo action) {
        return action.getFromAccountId() + "_" + action.getTargetAccountId() + "_" + action.getTeamId() + "_" + action.getTeamType().getValue();
    }

    /**
     * The stored actions still in the init status of the teams the server's actions are in, by
     * their key (from, target, team id and team type, as V2TeamHelper matches them).
     */
    public static Map<String, List<TeamJoinActionInfo>> queryInitTeamJoinActionInfoList(DatabaseHandle db, List<TeamJoinActionInfo> serverActions) {
        Map<String, List<TeamJoinActionInfo>> byKey = new HashMap<>();
        Set<String> teamIds = new HashSet<>();
        for (TeamJoinActionInfo action : serverActions) {
            teamIds.add(action.getTeamId());
        }
        List<String> args = new ArrayList<>(teamIds);
        // The status goes in front because its ? comes before the team id list in the clause.
        args.add(0, String.valueOf(V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT.getValue()));
        // The set removes duplicate team ids, so the IN list has one ? per distinct team.
        for (TeamJoinActionInfo local : queryJoinActions(db, "action_status = ? AND team_id IN (" + TeamDBHelperV2.generatePlaceholders(teamIds.size()) + ")", args.toArray(new String[0]))) {
            String key = joinActionKey(local);
            // Several stored actions can share a key, so each key keeps a list in read order.
            List<TeamJoinActionInfo> list = byKey.get(key);
            if (list == null) {
                list = new ArrayList<>();
                byKey.put(key, list);
            }
            list.add(local);
        }
        return byKey;
    }

    /**
     * The server ids among the actions' that are stored already in the expired status.
     */
    public static Set<String> queryExistingExpiredServerIds(DatabaseHandle db, List<TeamJoinActionInfo> actions) {
        Set<String> ids = new HashSet<>();
        for (TeamJoinActionInfo action : actions) {
            // Runs one query per action that has a non-empty server id; actions without one are
            // never counted, and repeated ids collapse in the set.
            if (!TextUtils.isEmpty(action.getServerId()) && !queryJoinActions(db, "server_id = ? AND action_status = ?", action.getServerId(),
                    String.valueOf(V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED.getValue())).isEmpty()) {
                ids.add(action.getServerId());
            }
        }
        return ids;
    }

    /**
     * Stores each action as a new row (one with a server id stored already replaces that row) and
     * gives it its row id.
     */
    public static void insertTeamJoinActions(DatabaseHandle db, List<TeamJoinActionInfo> actions) {
        if (db == null) {
            return;
        }
        for (TeamJoinActionInfo action : actions) {
            if (!TextUtils.isEmpty(action.getServerId())) {
                // Deleting first keeps one row per server id within a team and team type. The
                // replacement row gets a new row id, not the old one.
                db.deleteWithArgs("team_join_action", "server_id = ? AND team_id = ? AND team_type = ?",
                        new String[]{action.getServerId(), action.getTeamId(), String.valueOf(action.getTeamType().getValue())});
            }
            ContentValues values = new ContentValues();
            values.put("from_account", action.getFromAccountId());
            values.put("target_account", action.getTargetAccountId());
            values.put("operator", action.getOperatorAccountId());
            values.put("action_type", action.getActionType().getValue());
            values.put("action_status", action.getActionStatus().getValue());
            values.put("team_id", action.getTeamId());
            values.put("team_type", action.getTeamType().getValue());
            values.put("postscript", action.getJsonPostscriptHistory());
            values.put("timestamp", action.getTimestamp());
            values.put("update_timestamp", action.getUpdateTimestamp());
            values.put("server_id", action.getServerId());
            values.put("server_ext", action.getServerExtension());
            values.put("is_read", action.isRead() ? 1 : 0);
            // The row id is written back so that later updates and deletes can find the row by id.
            action.setLocalId(db.insert("team_join_action", null, values));
        }
    }

    /**
     * Removes the stored actions: each by its row id, or, not stored, by its server id.
     */
    public static void deleteTeamJoinActions(DatabaseHandle db, List<TeamJoinActionInfo> actions) {
        if (db == null) {
            return;
        }
        for (TeamJoinActionInfo action : actions) {
            // A positive local id means the row was stored with a known id. Otherwise the match
            // falls back to server id, team id and team type.
            if (action.getLocalId() > 0) {
                db.deleteWithArgs("team_join_action", "id = ?", new String[]{String.valueOf(action.getLocalId())});
            } else {
                // This path fetches its own handle through database() rather than using db.
                deleteTeamJoinActionByServerId(action.getServerId(), action.getTeamId(), action.getTeamType().getValue());
            }
        }
    }

    public static void deleteTeamJoinActionByServerId(String serverId, String teamId, int teamType) {
        DatabaseHandle db = database();
        // A null server id deletes nothing, so rows without a server id are never matched here.
        if (db != null && serverId != null) {
            db.deleteWithArgs("team_join_action", "server_id = ? AND team_id = ? AND team_type = ?", new String[]{serverId, teamId, String.valueOf(teamType)});
        }
    }

    public static void updateTeamJoinActionStatus(DatabaseHandle db, List<TeamJoinActionInfo> actions, V2NIMTeamJoinActionStatus status) {
        if (db == null) {
            return;
        }
        for (TeamJoinActionInfo action : actions) {
            // Matches on local id only, and sets the one new status together with each action's
            // own update time.
            db.execSQLWithArgs("UPDATE team_join_action SET action_status = ?, update_timestamp = ? WHERE id = ?",
                    new Object[]{status.getValue(), action.getUpdateTimestamp(), action.getLocalId()});
        }
    }

    private static String actionWhere(V2NIMTeamJoinActionInfo action) {
        // actionWhere and actionId share the same test, so the clause and its argument agree.
        // Local id 7 gives id = ? bound to 7; local id 0, or an action that is not a
        // TeamJoinActionInfo, gives server_id = ? bound to the server id.
        return action instanceof TeamJoinActionInfo && ((TeamJoinActionInfo) action).getLocalId() > 0 ? "id = ?" : "server_id = ?";
    }

    private static Object actionId(V2NIMTeamJoinActionInfo action) {
        return action instanceof TeamJoinActionInfo && ((TeamJoinActionInfo) action).getLocalId() > 0 ? ((TeamJoinActionInfo) action).getLocalId() : action.getServerId();
    }

    public static void updateTeamJoinActionStatus(V2NIMTeamJoinActionInfo action, V2NIMTeamJoinActionStatus status) {
        DatabaseHandle db = database();
        if (db != null && action != null) {
            // Unlike the list version, this leaves update_timestamp as it was.
            db.execSQLWithArgs("UPDATE team_join_action SET action_status = ? WHERE " + actionWhere(action), new Object[]{status.getValue(), actionId(action)});
        }
    }

    public static void updateTeamJoinActionReadStatus(V2NIMTeamJoinActionInfo action, boolean read) {
        DatabaseHandle db = database();
        if (db != null && action != null) {
            db.execSQLWithArgs("UPDATE team_join_action SET is_read = ? WHERE " + actionWhere(action), new Object[]{read ? 1 : 0, actionId(action)});
        }
    }

    public static void updateAllTeamJoinActionReadStatus(boolean read) {
        DatabaseHandle db = database();
        if (db != null) {
            // There is no where clause, so every stored action is marked.
            db.execSQLWithArgs("UPDATE team_join_action SET is_read = ?", new Object[]{read ? 1 : 0});
        }
    }

    public static int queryUnreadTeamJoinActionInfoCount() {
        DatabaseHandle db = database();
        // Counts rows with is_read 0; a null db or cursor gives 0.
        Cursor cursor = db == null ? null : db.rawQueryWithArgs("SELECT COUNT(*) FROM team_join_action WHERE is_read = 0", null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static void clearAllTeamJoinActions() {
        DatabaseHandle db = database();
        if (db != null) {
            db.delete("team_join_action", null);
        }
    }

    /**
     * A clear the server told of: the actions updated up to its time, of its team type (all of
     * them, for V2NIMTeamJoinActionTeamType ALL, value 0; else of the normal or super teams).
     */
    public static void clearTeamJoinActions(long timestamp, int teamType) {
        DatabaseHandle db = database();
        if (db == null) {
            return;
        }
        if (teamType == 0) {
            // The bound is inclusive: with timestamp 1000, a row updated at 1000 is removed too,
            // while one at 1001 stays.
            db.deleteWithArgs("team_join_action", "update_timestamp <= ?", new String[]{String.valueOf(timestamp)});
        } else {
            // Any other value removes only the rows whose team_type equals it.
            db.deleteWithArgs("team_join_action", "update_timestamp <= ? AND team_type = ?", new String[]{String.valueOf(timestamp), String.valueOf(teamType)});
        }
    }

    /**
     * The actions without a server id (made from system messages) that are no longer in the init
     * status and were updated between the two times: a sync from the server holds them.
     */
    public static void deleteFinishTeamJoinActionWithoutServerId(long from, long to) {
        DatabaseHandle db = database();
        if (db != null) {
            // A null and an empty server id both count as missing. BETWEEN includes both ends, and
            // rows still in the init status are kept.
            db.deleteWithArgs("team_join_action", "(server_id IS NULL OR server_id = '') AND action_status != ? AND update_timestamp BETWEEN ? AND ?",
                    new String[]{String.valueOf(V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT.getValue()), String.valueOf(from), String.valueOf(to)});
        }
    }

    /**
     * The actions without a server id updated between the action's update time and that time
     * moved by the offset (before it, for a negative one).
     */
    public static void cleanupTeamJoinActionsWithoutServerIdInTimeRange(V2NIMTeamJoinActionInfo action, long offset) {
        DatabaseHandle db = database();
        if (db == null || action == null) {
            return;
        }
        long time = action.getUpdateTimestamp();
        // min and max put the bounds in order, since BETWEEN with the larger value first matches
        // nothing. Time 5000 with offset -300 gives 4700 to 5000; offset 300 gives 5000 to 5300.
        // Unlike deleteFinishTeamJoinActionWithoutServerId, the status is not checked.
        db.deleteWithArgs("team_join_action", "(server_id IS NULL OR server_id = '') AND update_timestamp BETWEEN ? AND ?",
                new String[]{String.valueOf(Math.min(time, time + offset)), String.valueOf(Math.max(time, time + offset))});
    }
}
