/*
 * Static helpers that store and read super teams and their members in the message database
 * obtained through SuperTeamDBHelper.database(). Team rows go to a table named by the caller,
 * "super_team" by default, and member rows always go to super_tuser. Bulk writes are split into
 * chunks of 200 and each chunk runs in one transaction; team saves then tell the search index
 * about the new rows. Dismissing a team, quitting it and removing a member only set valid_flag,
 * member_flag or valid to 0, and most read queries keep only rows whose flag CASTs to 1;
 * clearAllTeams, the list form of clearTeamMembers and deleteTeamMemberDirect remove rows
 * outright. Read methods build SQL, open a cursor, map each row through SuperTeamDBHelper helpers
 * or memberFromCursor, and close the cursor; methods about "my" teams or members read the current
 * account from NimConfig.getAccount() at call time.
 */
package com.netease.nimlib.superteam;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.g.dbapi.SqlUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.team.join.TeamMemberInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance state: every method is static and only TAG is stored, so callers share
 * whatever database object SuperTeamDBHelper.database() returns on each call.
 */
public class SuperTeamDBHelperV2 {

    private static final String TAG = "SuperTeamDBHelperV2";

    /**
     * Wraps the team in a one-element list so a single save goes through the same chunking,
     * transaction and search-index notification as a bulk save, always into super_team.
     */
    public static void saveSuperTeam(SuperTeamImpl team) {
        List<SuperTeamImpl> list = new ArrayList<>(1);
        list.add(team);
        saveTeams(list);
    }


    public static void saveTeams(List<SuperTeamImpl> teams) {
        saveTeams(teams, "super_team");
    }

    /**
     * Splits the list into subList views of at most 200 teams and gives each to saveTeamsV2 as its
     * own transaction. Example: 450 teams give chunks [0,200), [200,400) and [400,450). Because
     * saveTeamsV2 rethrows, a failure in the second chunk leaves the first committed and the third
     * never attempted. A null or empty list returns before anything is logged, and an empty table
     * name falls back to super_team.
     */
    public static void saveTeams(List<SuperTeamImpl> teams, String tableName) {
        if (teams == null || teams.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(tableName)) {
            tableName = "super_team";
        }
        // 将列表分成每组200条
        int size = teams.size();
        for (int i = 0; i < size; i += 200) {
            // Math.min caps the last chunk at size, so with 450 teams the third subList ends at
            // 450 rather than 600.
            List<SuperTeamImpl> splitTeams = teams.subList(i, Math.min(i + 200, size));
            saveTeamsV2(splitTeams, tableName);
        }
        // Logs the full input size, not a count of rows actually written; it is skipped when a
        // chunk throws.
        NimLog.info(TAG, "save teams count = " + size);
    }

    /**
     * Writes one chunk inside one transaction, turning each team into a ContentValues row whose
     * enum-typed fields are stored as their getValue() integers and handing it to replace. If
     * database() returns null the method returns at once and the search index is not notified.
     * notifySearchPlugin runs only when the whole try block completed, so 450 teams saved through
     * saveTeams notify the index three times.
     */
    private static void saveTeamsV2(List<SuperTeamImpl> teams, String tableName) {
        if (teams == null || teams.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(tableName)) {
            tableName = "super_team";
        }
        MessageDatabase transaction = null;
        try {
            transaction = database();
            if (transaction == null) {
                return;
            }
            transaction.beginTransaction();
            for (SuperTeamImpl team : teams) {
                // A fresh ContentValues per team keeps one team's columns from leaking into the
                // next row.
                ContentValues values = new ContentValues();
                values.put("id", team.getId());
                values.put("name", team.getName());
                values.put("creator", team.getCreator());
                // Each of these enum getters (type, verify type, invite modes, update modes, mute
                // mode) must return non-null; a null makes the getValue() call throw, and the
                // whole chunk is abandoned and rethrown.
                values.put("type", team.getType().getValue());
                values.put("level", team.getLevel());
                values.put("valid_flag", team.getValidFlag());
                values.put("count", team.getMemberCount());
                values.put("member_tt", team.getMemberTimeTag());
                values.put("introduce", team.getIntroduce());
                values.put("announcement", team.getAnnouncement());
                values.put("config", team.getConfig());
                values.put("timetag", team.getTimeTag());
                values.put("extension", team.getExtension());
                values.put("create_time", team.getCreateTime());
                values.put("join_mode", team.getVerifyType().getValue());
                values.put("member_flag", team.getMemberFlag());
                values.put("ext_server", team.getExtServer());
                values.put("bits", team.getBits());
                values.put("icon", team.getIcon());
                values.put("be_invite_mode", team.getTeamBeInviteMode().getValue());
                values.put("invite_mode", team.getTeamInviteMode().getValue());
                values.put("update_tinfo_mode", team.getTeamUpdateMode().getValue());
                values.put("update_custom_mode", team.getTeamExtensionUpdateMode().getValue());
                values.put("all_mute", team.getMuteMode().getValue());
                transaction.replace(tableName, null, values);
            }
            // Reached only when every replace in the loop returned without throwing, so the chunk
            // commits as a unit.
            transaction.setTransactionSuccessful();
        } catch (Throwable throwable) {
            NimLog.error(TAG, "saveTeamsV2 error" + throwable, throwable);
            // Rethrowing the caught Throwable compiles without a throws clause because the try
            // body can only throw unchecked exceptions, which Java's precise rethrow permits.
            throw throwable;
        } finally {
            if (transaction != null) {
                try {
                    // Failures while ending the transaction are logged and swallowed, so they
                    // neither replace an exception already being thrown nor, after a good write,
                    // stop the search-index notification below.
                    transaction.endTransaction();
                } catch (Throwable e) {
                    NimLog.error(TAG, "saveTeamsV2 endTransaction error", e);
                }
            }
        }
        notifySearchPlugin();
    }

    /**
     * Returns the stored rows whose ids match the given teams, read from tableName through
     * queryTeamListById with no flag filter. It returns null, not an empty list, in two cases:
     * when no team index listener is registered and when anything throws. Teams not yet in the
     * table are simply absent from the result.
     */
    public static ArrayList<SuperTeam> findExisted(List<SuperTeamImpl> uptTeamList, String tableName) {
        try {
            if (!SearchIndexManager.getInstance().hasTeamIndexListener()) {
                return null;
            }
            // Collects only the ids; the team objects themselves are not used in the lookup.
            List<String> teamIds = CollectionUtils.mapToList(uptTeamList, new CollectionUtils.Transformer<SuperTeamImpl, String>() {
                @Override
                public String transform(SuperTeamImpl team) {
                    return team.getId();
                }
            });
            return queryTeamListById(teamIds, tableName);
        } catch (Throwable e) {
            NimLog.error(TAG, "findExisted catch Throwable", e);
            return null;
        }
    }

    /**
     * Calls onInsertTeams only when a team index listener is registered. Any Throwable from the
     * search manager is logged here and not rethrown, so an index failure does not surface from
     * the save that called this.
     */
    public static void notifySearchPlugin() {
        try {
            if (SearchIndexManager.getInstance().hasTeamIndexListener()) {
                SearchIndexManager.getInstance().onInsertTeams();
            }
        } catch (Throwable e) {
            NimLog.error(TAG, "notifySearchPlugin catch Throwable", e);
        }
    }

    /**
     * Same result as queryAllTeams(), fixed to the super_team table.
     */
    public static ArrayList<SuperTeam> queryAllSuperTeams() {
        return queryAllTeams("super_team");
    }

    public static SuperTeamImpl querySuperTeam(String teamId) {
        return queryTeam(teamId, "super_team");
    }

    /**
     * Returns the first row with this id and no flag filter, so dismissed or quit teams are still
     * found; null when no row exists or the cursor is null. The SELECT column list is the same one
     * every team query here passes to SuperTeamDBHelper, which maps it by position.
     */
    public static SuperTeamImpl queryTeam(String teamId, String tableName) {
        SuperTeamImpl team = null;
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from " +
                tableName + " where " + "id" + "='" + SqlUtils.escapeQuotes(teamId) + "'";
        // A null cursor is tolerated below and simply yields a null team.
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                team = SuperTeamDBHelper.teamFromCursor(cursor);
            }
            // The isClosed check avoids a second close; the cursor is closed whether or not a row
            // was read.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query team id = " + teamId + ", team = " + team);
        return team;
    }

    public static void updateTeamMemberTimeTag(String teamId, long teamMemberTimeTag) {
        updateTeamMemberTimeTag("super_team", teamId, teamMemberTimeTag);
    }

    /**
     * Only identifiers are formatted into the statement; the time tag and id are bound as
     * parameters. An id with no row updates nothing and raises no error. This member_tt column is
     * what queryMemberTimetag reads back and what saveTeamsV2 writes from getMemberTimeTag. Errors
     * are logged and rethrown.
     */
    public static void updateTeamMemberTimeTag(String tableName, String teamId, long teamMemberTimeTag) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName, "member_tt", "id");
            Object[] params = new Object[]{teamMemberTimeTag, teamId};
            database().execSql(sql, params);
            NimLog.info(TAG, "updateTeamMemberTimeTag team id = " + teamId + ", timeTag = " + teamMemberTimeTag);
        } catch (Throwable throwable) {
            NimLog.error(TAG, "updateTeamMemberTimeTag error", throwable);
            throw throwable;
        }
    }

    public static ArrayList<SuperTeam> queryAllTeams() {
        return queryAllTeams("super_team");
    }

    /**
     * Keeps only rows where valid_flag and member_flag both CAST to 1, so teams marked by
     * deleteTeam or quitTeam are left out. The CAST makes a flag stored as the text "1" match as
     * well as the integer 1.
     */
    public static ArrayList<SuperTeam> queryAllTeams(String tableName) {
        ArrayList<SuperTeam> teamArrayList = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from " +
                tableName + " where CAST(" + "valid_flag" + " AS INTEGER)= 1 and CAST(" + "member_flag" + " AS INTEGER)= 1 ";
        teamArrayList = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "queryAllTeams super v2 size = ");
        return teamArrayList;
    }

    public static List<SuperTeam> queryAllMyTeams() {
        return queryAllMyTeams("super_team");
    }

    /**
     * Same filter as queryAllTeams plus creator equal to the current account, giving the
     * still-joined teams that this account created. The account is escaped and read at call time,
     * so results follow whatever account NimConfig reports then.
     */
    public static List<SuperTeam> queryAllMyTeams(String tableName) {
        ArrayList<SuperTeam> teamList = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from " +
                tableName + " where " + "creator" + "='" + SqlUtils.escapeQuotes(NimConfig.getAccount()) + "' AND CAST(" +
                "valid_flag" + " AS INTEGER)= 1 AND CAST(" + "member_flag" + " AS INTEGER)= 1 ";
        teamList = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "queryAllMyTeams super v2 size = ");
        return teamList;
    }

    /**
     * Counts with the same two-flag filter as queryAllTeams, always on super_team whatever table
     * other callers use; returns 0 when the cursor is null or empty.
     */
    public static int queryTeamCount() {
        int count = 0;
        String sql = "SELECT COUNT(*) from super_team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query team count = " + count);
        return count;
    }

    /**
     * Reads the name with no flag filter, so a dismissed team still returns its stored name; null
     * when the id has no row.
     */
    public static String queryTeamName(String teamId) {
        String teamName = null;
        String sql = "SELECT name from super_team where id='" + SqlUtils.escapeQuotes(teamId) + "'";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                teamName = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query team name id = " + teamId + ", name = " + teamName);
        return teamName;
    }

    /**
     * Returns valid, joined teams whose rowid lies in the inclusive range rowIdFrom..rowIdTo, each
     * paired with its rowid. A negative start becomes 0 and an end of 0 or less means no upper
     * bound. Example: (-5, 0) becomes rowid 0..Long.MAX_VALUE, every such team; (100, 200) returns
     * rows 100 through 200 inclusive.
     */
    public static ArrayList<SuperTeamWithRowId> querySuperTeamsByRowId(String tableName, long rowIdFrom, long rowIdTo) {
        if (rowIdFrom < 0) {
            rowIdFrom = 0;
        }
        if (rowIdTo <= 0) {
            rowIdTo = Long.MAX_VALUE;
        }
        // rowid is selected first, ahead of the shared team column list, for
        // queryTeamsInternalWithRowId to pick up.
        String sql = "SELECT rowid,id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM " +
                tableName + " WHERE CAST(" + "valid_flag" + " AS INTEGER) = 1 AND CAST(" + "member_flag" +
                " AS INTEGER) = 1 AND rowid >= " + rowIdFrom + " AND rowid <= " + rowIdTo;
        ArrayList<SuperTeamWithRowId> attachedList = SuperTeamDBHelper.queryTeamsInternalWithRowId(
                database(), sql, "query all teams size = ", true);
        return attachedList;
    }

    public static ArrayList<SuperTeam> querySuperTeamListById(List<String> teamIds) {
        return queryTeamListById(teamIds, "super_team");
    }

    /**
     * Looks up rows whose id is in the list, with no flag filter; order follows the database, not
     * the input. Duplicate ids only repeat an IN value, so each stored team comes back once. The
     * empty-list guard is required: with no ids the trailing replace below would turn "in ('" into
     * "in )".
     */
    public static ArrayList<SuperTeam> queryTeamListById(List<String> teamIds, String tableName) {
        ArrayList<SuperTeam> teams = new ArrayList<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return teams;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ").append(tableName).append(" where ").append("id").append(" in ('");
        // Each escaped id is followed by "','". For ids a and b the builder ends "in ('a','b','",
        // and the replace on the next line swaps the last two characters ",'" for ")", leaving "in
        // ('a','b')".
        for (String teamId : teamIds) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        teams = SuperTeamDBHelper.queryTeamsInternal(database(), sql.toString(), "query super v2 team list by id size = ");
        return teams;
    }


    /**
     * Returns a map whose keys are every requested id, with null for ids that have no stored row,
     * so callers can use containsKey to tell requested-but-missing apart from not requested.
     * Example: ids [a, b] with only a stored give {a: team, b: null}. No flag filter is applied.
     */
    public static Map<String, SuperTeamImpl> queryTeamMapByIdWithNull(Collection<String> teamIds, String tableName) {
        Map<String, SuperTeamImpl> map = new HashMap<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return map;
        }
        for (String teamId : teamIds) {
            map.put(teamId, null);
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ").append(tableName).append(" where ").append("id").append(" in ('");
        for (String teamId : teamIds) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        List<SuperTeam> list = SuperTeamDBHelper.queryTeamsInternal(database(), sql.toString(), "query super team list by id size = ");
        // The cast relies on queryTeamsInternal building SuperTeamImpl objects. Rows found here
        // overwrite the null placeholders.
        for (SuperTeam team : list) {
            map.put(team.getId(), (SuperTeamImpl) team);
        }
        NimLog.info(TAG, "query super team map by id with null size = " + map.size());
        return map;
    }

    /**
     * Like queryTeamMapByIdWithNull but without null placeholders: only ids that have a stored row
     * become keys. The values are cast to SuperTeamImpl in the same way.
     */
    public static Map<String, SuperTeamImpl> queryTeamMapById(Collection<String> teamIds, String tableName) {
        Map<String, SuperTeamImpl> map = new HashMap<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return map;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ").append(tableName).append(" where ").append("id").append(" in ('");
        for (String teamId : teamIds) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        List<SuperTeam> list = SuperTeamDBHelper.queryTeamsInternal(database(), sql.toString(), "queryTeamMapById super v2 size = ");
        for (SuperTeam team : list) {
            map.put(team.getId(), (SuperTeamImpl) team);
        }
        return map;
    }

    /**
     * Maps id to the timetag column (not member_tt), querying in batches of at most 200 ids that
     * all fill the same map. Example: 450 ids run three queries of 200, 200 and 50. Ids with no
     * stored row get no entry.
     */
    public static Map<String, Long> queryTeamTimeTagMapById(Collection<String> teamIds, String tableName) {
        Map<String, Long> map = new HashMap<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return map;
        }
        // 分批处理，每批200个
        CollectionUtils.forEachBatch(teamIds, 200, batch -> {
            queryTeamTimeTagMapById(batch, tableName, map);
        });
        NimLog.info(TAG, "query team time tag by id size = " + map.size());
        return map;
    }

    /**
     * Fills and returns the map it is given, using the same trailing-replace IN list as
     * queryTeamListById; the cursor's first column is the id and the second the time tag.
     */
    private static Map<String, Long> queryTeamTimeTagMapById(Collection<String> teamIds, String tableName, Map<String, Long> map) {
        if (teamIds == null || teamIds.isEmpty()) {
            return map;
        }
        String column1 = "id";
        String column2 = "timetag";
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(column1).append(",").append(column2).append(" from ").append(tableName).append(
                " where ").append("id").append(" in ('");
        for (String teamId : teamIds) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String teamId = cursor.getString(0);
                long timeTag = cursor.getLong(1);
                map.put(teamId, timeTag);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return map;
    }

    public static void deleteSuperTeam(String teamId) {
        deleteTeam(teamId, "super_team");
    }

    /**
     * Does not remove the row: it sets valid_flag to 0. Queries that require valid_flag = 1
     * (queryAllTeams, isMyTeam, isValidTeam, searchTeamsByKeyword) then skip the team, while
     * queryTeam, queryTeamListById and queryAllTeamId still return it. Errors are logged and
     * rethrown.
     */
    public static void deleteTeam(String teamId, String tableName) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName, "valid_flag", "id");
            Object[] params = new Object[]{0, teamId};
            database().execSql(sql, params);
            NimLog.info(TAG, "delete team id = " + teamId);
        } catch (Throwable throwable) {
            NimLog.error(TAG, "deleteTeam error", throwable);
            throw throwable;
        }
    }

    public static void quitSuperTeam(String teamId) {
        quitTeam(teamId, "super_team");
    }

    /**
     * Sets only member_flag to 0 and leaves valid_flag alone, so afterwards isMyTeam returns false
     * while isValidTeam can still return true. Errors are logged and rethrown.
     */
    public static void quitTeam(String teamId, String tableName) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName, "member_flag", "id");
            Object[] params = new Object[]{0, teamId};
            database().execSql(sql, params);
            NimLog.info(TAG, "quit team id = " + teamId);
        } catch (Throwable throwable) {
            NimLog.error(TAG, "quitTeam error", throwable);
            throw throwable;
        }
    }

    public static void clearAllSuperTeams() {
        clearAllTeams("super_team");
    }

    /**
     * Physically deletes every row of the table, including rows already marked dismissed or quit;
     * super_tuser is not touched.
     */
    public static void clearAllTeams(String tableName) {
        try {
            String sql = "DELETE FROM " + tableName;
            database().execSql(sql);
            NimLog.info(TAG, "clear all teams");
        } catch (Throwable throwable) {
            NimLog.error(TAG, "clearAllTeams error", throwable);
            throw throwable;
        }
    }


    public static List<String> queryAllSuperTeamId() {
        return queryAllTeamId("super_team");
    }

    /**
     * Returns every stored id with no flag filter, so dismissed and quit teams are included.
     */
    public static List<String> queryAllTeamId(String tableName) {
        String sql = "SELECT id from " + tableName;
        List<String> idList = new ArrayList<>();
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return idList;
    }

    /**
     * Reads member_tt from super_team, the value written by saveTeamsV2 and
     * updateTeamMemberTimeTag; returns 0 when the team has no row.
     */
    public static long queryMemberTimetag(String teamId) {
        long timeTag = 0;
        String sql = "SELECT member_tt from super_team where id='" + SqlUtils.escapeQuotes(teamId) + "'";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                timeTag = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query member timetag tid = " + teamId + ", timetag = " + timeTag);
        return timeTag;
    }

    /**
     * Collects valid members' accounts into a HashSet, so the join_time ordering in the SQL does
     * not survive in the returned set.
     */
    public static Set<String> queryMemberAccountList(String teamId) {
        Set<String> accountSet = new HashSet<>();
        String sql = "SELECT account from super_tuser where tid='" + SqlUtils.escapeQuotes(teamId) + "' and CAST(" + "valid" +
                " AS INTEGER)=1 ORDER BY " + "join_time" + " ASC";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                accountSet.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query member account list , tid = " + teamId + " , account size = " + accountSet.size());
        return accountSet;
    }

    /**
     * Resets the member time tag stored in MigrationPrefs before the UPDATE runs, so the reset
     * stays in place even if the UPDATE then throws. The UPDATE sets valid to 0 on every member
     * row of the team rather than deleting them, which hides them from the valid-only member
     * queries. Errors are logged and rethrown.
     */
    public static void clearTeamMembers(String teamId) {
        // 清除时间戳
        MigrationPrefs.saveSuperTeamMemberTimetag(teamId, 0L);
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", "super_tuser", "valid", "tid");
            Object[] params = new Object[]{0, teamId};
            database().execSql(sql, params);
            NimLog.info(TAG, "clear team  member, tid is " + teamId);
        } catch (Throwable throwable) {
            NimLog.error(TAG, "clearTeamMembers error", throwable);
            throw throwable;
        }
    }

    /**
     * Physically deletes member rows of the listed teams. When isRetainMyself is false the WHERE
     * clause excludes the current account, so that account's rows survive; when it is true every
     * row of those teams is removed. Example with false and teams t1, t2: "DELETE FROM super_tuser
     * WHERE account!='<current>' AND tid in ('t1','t2')". Returns 0 for an empty list and after
     * deleting, and -1 without deleting when the account check below fails.
     */
    public static int clearTeamMembers(boolean isRetainMyself, List<String> tidList) {
        if (tidList == null || tidList.isEmpty()) {
            return 0;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM super_tuser WHERE ");

        if (!isRetainMyself) {
            sql.append("account").append("!='").append(SqlUtils.escapeQuotes(NimConfig.getAccount())).append("' AND ");
        }

        sql.append("tid").append(" in ('");
        for (String teamId : tidList) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        // Same trailing-replace step as the team IN lists; the empty-list guard above keeps it
        // from producing "in )".
        sql.replace(sql.length() - 2, sql.length(), ")");

        String currentUid = NimConfig.getAccount();
        String dbUid = database().getUid();
        // Deletion goes ahead only when the cached account is non-null and equals the uid the open
        // database reports, so rows are not removed from a database belonging to another account.
        if (currentUid == null || !currentUid.equals(dbUid)) {
            NimLog.info(TAG, "clearSuperTeamMembers, account not match, db uid=" + dbUid + ", cache uid=" + currentUid);
            return -1;
        } else {
            NimLog.info(TAG, "clearSuperTeamMembers, account match, db uid=" + dbUid + ", cache uid=" + currentUid);
        }

        database().execSql(sql.toString());
        NimLog.info(TAG, String.format("clear team members, tidList: %s", CollectionUtils.toLogString(tidList)));
        return 0;
    }

    /**
     * Returns the current account's bits for the team, reading any stored row whether valid or
     * not; 0 when no row exists.
     */
    public static long getMemberBits(String teamId) {
        long bits = 0;
        String sql = "SELECT bits FROM super_tuser where tid='" + SqlUtils.escapeQuotes(teamId) + "' and " + "account" +
                "='" + SqlUtils.escapeQuotes(NimConfig.getAccount()) + "'";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bits = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "get member bits, tid is " + teamId + ", bits is " + bits);
        return bits;
    }

    /**
     * Maps each team id to a mute mode converted from the current account's bits by
     * TeamDBHelperV2.getV2NIMTeamMessageMuteMode, across every super_tuser row of this account,
     * including rows marked invalid. The account is passed as a bound argument.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        Map<String, V2NIMTeamMessageMuteMode> map = new HashMap<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid").append(",").append("bits")
                .append(" from ").append("super_tuser").append(" where ").append("account").append(" = ? ");
        String[] args = {NimConfig.getAccount()};
        NimLog.info(TAG, "getAllMyMemberBits sql = " + sql);

        // try-with-resources closes the cursor afterwards; Java skips close when the resource is
        // null, so the null check inside is enough.
        try (Cursor cursor = database().query(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tId = cursor.getString(0);
                    long bit = cursor.getLong(1);
                    map.put(tId, TeamDBHelperV2.getV2NIMTeamMessageMuteMode(bit));
                }
            }
        }

        return map;
    }

    /**
     * Splits the ids into batches of 200 that all fill one map; each query binds the account plus
     * up to 200 ids, 201 values in all. Teams where the current account has no row get no entry.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getMemberBitsByTeamIds(List<String> teamIdList) {
        HashMap<String, V2NIMTeamMessageMuteMode> map = new HashMap<>();
        if (teamIdList == null || teamIdList.isEmpty()) {
            return map;
        }
        CollectionUtils.forEachBatch(teamIdList, 200, batch -> {
            getMemberBitsByTeamIds(batch, map);
        });
        return map;
    }

    private static void getMemberBitsByTeamIds(Collection<String> teamIdList, Map<String, V2NIMTeamMessageMuteMode> map) {
        if (teamIdList == null || teamIdList.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid").append(",").append("bits")
                .append(" from ").append("super_tuser").append(" where ").append("account").append(" = ? ")
                .append("and ").append("tid").append(" in (").append(generatePlaceholders(teamIdList.size())).append(")");
        // args[0] matches the "account = ?" placeholder and the following slots match the IN
        // placeholders in iteration order; the array length is the id count plus one, matching the
        // placeholder count exactly.
        String[] args = new String[teamIdList.size() + 1];
        args[0] = NimConfig.getAccount();
        int index = 1;
        for (String teamId : teamIdList) {
            args[index++] = teamId;
        }
        NimLog.info(TAG, "getMemberBitsByTeamIds sql = " + sql);

        try (Cursor cursor = database().query(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tId = cursor.getString(0);
                    long bit = cursor.getLong(1);
                    map.put(tId, TeamDBHelperV2.getV2NIMTeamMessageMuteMode(bit));
                }
            }
        }
    }

    /**
     * Builds a comma-separated run of question marks: size 3 gives "?,?,?" and size 0 gives an
     * empty string. Every caller returns before calling it with an empty collection, because "in
     * ()" would follow.
     */
    private static String generatePlaceholders(int size) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        return placeholders.toString();
    }

    /**
     * Looks up the stored rows for each (tid, account) pair, with no valid filter, in pages of 100
     * pairs so each query binds 200 values. Example: 250 members give i = 2 full pages [0,100) and
     * [100,200) plus a remainder j = 50 covering [200,250). Pairs with no stored row are absent
     * from the result, and result order follows the database, not the input.
     */
    public static List<SuperTeamMemberImpl> queryMemberListByServerTeamMembers(List<SuperTeamMemberImpl> memberList) {
        List<SuperTeamMemberImpl> result = new ArrayList<>();
        if (memberList == null || memberList.isEmpty()) {
            return result;
        }
        int size = memberList.size();
        NimLog.debug("superTeam queryMemberListByServerTeamMembers memberList.size = " + size);

        int pageSize = 100;
        if (size <= pageSize) {
            queryMemberListByServerTeamMembers(memberList, result);
        } else {
            // 先整除后取余
            int i = size / pageSize;
            int j = size % pageSize;
            // 前面整除部分可以批量处理
            for (int n = 0; n < i; n++) {
                int fromIndex = n * pageSize;
                int toIndex = fromIndex + pageSize;
                List<SuperTeamMemberImpl> tempList = memberList.subList(fromIndex, toIndex);
                NimLog.debugFormat("superTeam queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", n, fromIndex, toIndex);
                queryMemberListByServerTeamMembers(tempList, result);
            }
            // 后面余数部分可以单独处理
            if (j > 0) {
                int fromIndex = i * pageSize;
                int toIndex = fromIndex + j;
                List<SuperTeamMemberImpl> lastList = memberList.subList(fromIndex, toIndex);
                NimLog.debugFormat("superTeam queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                queryMemberListByServerTeamMembers(lastList, result);
            }
        }
        NimLog.info(TAG, "superTeam queryMemberListByServerTeamMembers , result size = " + result.size());
        return result;
    }

    /**
     * Appends to the shared result list and returns it. Each member adds one parenthesised clause
     * and two arguments, tid at args[2*i] and account at args[2*i+1], so argument positions line
     * up with the "?" marks in the order the clauses were written.
     */
    private static List<SuperTeamMemberImpl> queryMemberListByServerTeamMembers(List<SuperTeamMemberImpl> memberList, List<SuperTeamMemberImpl> result) {
        if (memberList == null || memberList.isEmpty()) {
            return result;
        }

        String[] args = new String[2 * memberList.size()];
        // (tid = ? AND account = ?) OR (tid = ? AND account = ?)
        StringBuilder betweenBuilder = new StringBuilder();
        for (int i = 0; i < memberList.size(); i++) {
            if (i != 0) {
                betweenBuilder.append(" OR ");
            }
            betweenBuilder.append("(").append("tid").append(" = ? AND ").append("account").append(" = ?)");
            SuperTeamMemberImpl memberData = memberList.get(i);
            args[2 * i] = memberData.getTid();
            args[2 * i + 1] = memberData.getAccount();
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where ")
                .append(betweenBuilder);
        String sqlString = sql.toString();
        NimLog.debug("superTeam queryMemberListByServerTeamMembers sql = " + sqlString);
        Cursor cursor = database().query(sqlString, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.debugFormat("superTeam queryMemberListByServerTeamMembers result", result);
        return result;
    }

    /**
     * Returns the row for this team and account even when valid is 0; null when there is no row.
     * Both values are quote-escaped into the SQL.
     */
    public static SuperTeamMemberImpl queryTeamMember(String teamId, String account) {
        SuperTeamMemberImpl member = null;
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" +
                SqlUtils.escapeQuotes(teamId) + "' and " + "account" + "='" + SqlUtils.escapeQuotes(account) + "'";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                member = memberFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query member , tid = " + teamId + " , account = " + account + " , member = " + member);
        return member;
    }

    /**
     * Returns only valid members among the given accounts, in database order; a null or empty
     * account list returns an empty list before any SQL is built, which keeps the trailing-replace
     * step from running on an empty IN list.
     */
    public static List<SuperTeamMemberImpl> queryTeamMembers(String teamId, List<String> accounts) {
        List<SuperTeamMemberImpl> list = new ArrayList<>(accounts != null ? accounts.size() : 0);
        if (CollectionUtils.isEmpty(accounts)) {
            return list;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='")
                .append(SqlUtils.escapeQuotes(teamId)).append("' and CAST(").append("valid").append(" AS INTEGER)=1 and ")
                .append("account").append(" in('");
        for (String account : accounts) {
            sb.append(SqlUtils.escapeQuotes(account)).append("','");
        }
        sb.replace(sb.length() - 2, sb.length(), ")");
        Cursor cursor = database().query(sb.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same lookup as queryTeamMembers but without the valid filter, so members previously marked
     * invalid are returned too.
     */
    public static List<SuperTeamMemberImpl> queryMemberByIds(String teamId, List<String> accounts) {
        if (CollectionUtils.isEmpty(accounts)) {
            return new ArrayList<>();
        }
        List<SuperTeamMemberImpl> members = new ArrayList<>(accounts.size());
        if (CollectionUtils.isEmpty(accounts)) {
            return members;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='")
                .append(SqlUtils.escapeQuotes(teamId)).append("' and ").append("account").append(" in('");
        for (String account : accounts) {
            sql.append(SqlUtils.escapeQuotes(account)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                members.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return members;
    }

    /**
     * Valid members among the given accounts, keyed by account; an account listed twice still
     * produces one entry, because the IN list matches each row once.
     */
    public static Map<String, SuperTeamMemberImpl> queryMemberMapByAccids(String teamId, List<String> accounts) {
        Map<String, SuperTeamMemberImpl> map = new HashMap<>();
        if (CollectionUtils.isEmpty(accounts)) {
            return map;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='")
                .append(SqlUtils.escapeQuotes(teamId)).append("' and CAST(").append("valid").append(" AS INTEGER)=1 and ")
                .append("account").append(" in('");
        for (String account : accounts) {
            sql.append(SqlUtils.escapeQuotes(account)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SuperTeamMemberImpl member = memberFromCursor(cursor);
                map.put(member.getAccount(), member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Returns all valid members of the team ordered by join_time ascending, oldest first.
     */
    public static ArrayList<SuperTeamMemberImpl> queryMemberList(String teamId) {
        ArrayList<SuperTeamMemberImpl> list = new ArrayList<SuperTeamMemberImpl>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" +
                SqlUtils.escapeQuotes(teamId) + "' and CAST(" + "valid" + " AS INTEGER)=1 ORDER BY " + "join_time" + " ASC";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SuperTeamMemberImpl member = memberFromCursor(cursor);
                list.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query member list , tid = " + teamId + " , member size = " + list.size());
        return list;
    }

    /**
     * Paged form of queryMemberList: offset and limit are written into the SQL as integers.
     * Example: offset 40, limit 20 returns the 41st to 60th valid members by join time. Ordering
     * is by join_time alone, whereas queryMemberListByPage also orders by account.
     */
    public static ArrayList<SuperTeamMemberImpl> queryMemberList(String teamId, int offset, int limit) {
        ArrayList<SuperTeamMemberImpl> list = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" +
                SqlUtils.escapeQuotes(teamId) + "' and CAST(" + "valid" + " AS INTEGER)=1 ORDER BY " + "join_time" +
                " ASC limit " + limit + " offset " + offset;
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SuperTeamMemberImpl member = memberFromCursor(cursor);
                list.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query member list , tid = " + teamId + " , member size = " + list.size());
        return list;
    }

    /**
     * Counts valid members only; 0 when the cursor is null.
     */
    public static int queryMemberCount(String teamId) {
        int count = 0;
        String sql = "SELECT COUNT(*) from super_tuser where tid='" + SqlUtils.escapeQuotes(teamId) + "' and CAST(" +
                "valid" + " AS INTEGER)=1";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Valid members whose mute column CASTs to 1, the value muteTeamMember and muteTeamMembers
     * write for a muted member.
     */
    public static ArrayList<SuperTeamMember> queryMutedMemberList(String teamId) {
        ArrayList<SuperTeamMember> list = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='" +
                SqlUtils.escapeQuotes(teamId) + "' and CAST(" + "valid" + " AS INTEGER)=1 and CAST(" + "mute" + " AS INTEGER)=1";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SuperTeamMemberImpl member = memberFromCursor(cursor);
                list.add(member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static void saveTeamMember(SuperTeamMemberImpl member) {
        List<SuperTeamMemberImpl> list = new ArrayList<>(1);
        list.add(member);
        saveTeamMembers(list);
    }

    /**
     * All member saves, single or bulk, go through saveTeamMembersB and its 200-row batching.
     */
    public static void saveTeamMembers(List<SuperTeamMemberImpl> memberList) {
        saveTeamMembersB(memberList);
    }

    /**
     * 批量保存群成员
     */
    public static void saveTeamMembersB(List<SuperTeamMemberImpl> members) {
        // 按200条一批插入
        if (members == null) {
            return;
        }
        // With 450 members the loop hands insertBatchTeamMembers the subLists [0,200), [200,400)
        // and [400,450); an empty list loops zero times and still logs a count of 0.
        int size = members.size();
        int step = 200;
        for (int i = 0; i < size; i += step) {
            List<SuperTeamMemberImpl> memberList = members.subList(i, Math.min(i + step, size));
            insertBatchTeamMembers(memberList);
        }
        NimLog.info(TAG, "save team members: count=" + members.size());
    }

    /**
     * Each batch runs in its own transaction. An exception is logged and rethrown, so that batch
     * is not committed, the remaining batches do not run, and callers see the failure.
     */
    private static void insertBatchTeamMembers(List<SuperTeamMemberImpl> members) {
        // The database is fetched again for each call in this method, so begin, replace,
        // setTransactionSuccessful and end all rely on database() returning the same object every
        // time.
        try {
            database().beginTransaction();
            for (SuperTeamMemberImpl member : members) {
                ContentValues values = new ContentValues();
                values.put("tid", member.getTid());
                values.put("account", member.getAccount());
                values.put("type", member.getType().getValue());
                values.put("nick", member.getTeamNick());
                values.put("bits", member.getBits());
                values.put("join_time", member.getJoinTime());
                values.put("valid", member.getValid());
                values.put("custom", member.getCustom());
                // The boolean mute flag is stored as 1 or 0, which is what the CAST(mute AS
                // INTEGER)=1 filters in the muted-member queries match.
                values.put("mute", member.isMute() ? 1 : 0);
                values.put("invitor_accid", member.getInvitorAccid());
                values.put("update_time", member.getUpdateTime());
                // Follow account ids are stored as the string form of an org.json JSONArray, or
                // SQL NULL when absent; memberFromCursor hands that string back to
                // setFollowAccountIds.
                values.put("follow_account_ids", member.getFollowAccountIds() == null ? null : new JSONArray(member.getFollowAccountIds()).toString());

                // Members are written with replace, like teams, so a stored member is updated.
                database().replace("super_tuser", null, values);
            }
            database().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.error(TAG, "insertBatchTeamMembers " + CollectionUtils.toLogString(members), e);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Saving and deleting run inside one outer transaction so they are committed together. Errors
     * are logged and rethrown, so the caller is told the refresh failed.
     */
    public static void refreshAllTeamMembers(String teamId, List<SuperTeamMemberImpl> memberList, List<SuperTeamMemberImpl> accountList) {
        // The outer transaction wraps the batched saves and the direct delete. The order matters:
        // an account that appears in both lists is saved first and then removed by
        // deleteTeamMemberDirect, so it ends up deleted.
        database().beginTransaction();
        try {
            saveTeamMembers(memberList);
            deleteTeamMemberDirect(teamId, accountList);
            database().setTransactionSuccessful();
        } catch (Throwable throwable) {
            NimLog.error(TAG, "refreshAllTeamMembers error", throwable);
            throw throwable;
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Marks one member invalid by setting valid to 0 rather than deleting the row; all values are
     * bound parameters. Errors are logged and rethrown.
     */
    public static void deleteTeamMember(String teamId, String account) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "super_tuser", "valid", "tid", "account");
            Object[] params = new Object[]{0, teamId, account};
            database().execSql(sql, params);
            NimLog.info(TAG, String.format("delete team member tid: %s, account: %s", teamId, account));
        } catch (Throwable throwable) {
            NimLog.error(TAG, "deleteTeamMember error", throwable);
            throw throwable;
        }
    }

    /**
     * Marks each listed account invalid with one update per account inside a single transaction,
     * committing only when every update finished. An empty team id, an empty account list or a
     * null database returns without touching anything.
     */
    public static void deleteTeamMembers(String teamId, List<String> accounts) {
        if (TextUtils.isEmpty(teamId) || CollectionUtils.isEmpty(accounts)) {
            return;
        }

        MessageDatabase transaction = database();

        if (transaction == null) {
            return;
        }

        transaction.beginTransaction();
        try {
            for (String account : accounts) {
                ContentValues values = new ContentValues();
                values.put("valid", 0);

                String whereClause = "tid=? and account=?";
                String[] whereArgs = {teamId, account};
                transaction.update("super_tuser", values, whereClause, whereArgs);
            }

            transaction.setTransactionSuccessful();
        } catch (Throwable e) {
            NimLog.info("superTeam deleteTeamMembers tid=" + teamId + " accounts=" + accounts, e);
        } finally {
            transaction.endTransaction();
        }
    }

    /**
     * Physically deletes the listed accounts' rows for this team, building "tid='t' AND (
     * account='a' OR account='b' )". Once the OR clause passes 10000 characters it is closed,
     * executed and restarted, so one long list becomes several DELETE statements. An empty list
     * builds nothing and executes nothing. The method opens no transaction of its own; inside
     * refreshAllTeamMembers the statements share the outer one.
     */
    public static void deleteTeamMemberDirect(String teamId, List<SuperTeamMemberImpl> accountList) {
        String sql = "DELETE FROM super_tuser WHERE tid='" + SqlUtils.escapeQuotes(teamId) + "' AND (";
        StringBuilder accountBuilder = new StringBuilder();
        for (SuperTeamMemberImpl info : accountList) {
            if (accountBuilder.length() != 0) {
                accountBuilder.append(" OR account='");
            } else {
                accountBuilder.append(" account='");
            }
            accountBuilder.append(SqlUtils.escapeQuotes(info.getAccount()) + "'");
            if(accountBuilder.length() > 10000){// 长度超过10000时分次执行
                accountBuilder.append(")");
                database().execSql(sql + accountBuilder);
                // A fresh builder makes the next account start again with " account='" instead of
                // " OR account='", keeping each executed statement well-formed.
                accountBuilder = new StringBuilder();
            }
        }

        // Runs the remainder that never reached the size threshold; when the list ended exactly
        // after a flush, the builder is empty and nothing more runs.
        if(accountBuilder.length() > 0) {
            accountBuilder.append(")");
            database().execSql(sql + accountBuilder);
        }
        NimLog.info(TAG, String.format("delete team member direct tid: %s, memberList: %s", teamId, CollectionUtils.toLogString(accountList)));
    }

    /**
     * Reads the stored type with no valid filter and converts it through
     * TeamMemberType.typeOfValue; when there is no row the value stays 0 and 0 is converted.
     */
    public static TeamMemberType getMemberType(String teamId, String account) {
        int value = 0;
        String sql = "SELECT type FROM super_tuser where tid='" + SqlUtils.escapeQuotes(teamId) + "' and " + "account" + "='" +
                SqlUtils.escapeQuotes(account) + "'";
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                value = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return TeamMemberType.typeOfValue(value);
    }

    /**
     * Writes 1 or 0 into mute for one member through bound parameters; the valid flag is not
     * checked, so an invalid row is updated too. Errors are logged and rethrown.
     */
    public static void muteTeamMember(String teamId, String account, boolean mute) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "super_tuser", "mute", "tid", "account");
            Object[] params = new Object[]{mute ? 1 : 0, teamId, account};
            database().execSql(sql, params);
            NimLog.info(TAG, String.format("mute team member, tid=%s, account=%s, mute=%s", teamId, account, mute));
        } catch (Throwable throwable) {
            NimLog.error(TAG, "muteTeamMember error", throwable);
            throw throwable;
        }
    }

    /**
     * Writes the mute value as a literal 1 or 0 and builds the account IN list with the
     * trailing-replace step. accounts must be non-null and hold at least one entry, because that
     * step assumes at least one "','" separator was appended.
     */
    public static void muteTeamMembers(String teamId, List<String> accounts, boolean mute) {
        StringBuilder sql = new StringBuilder();
        sql.append("update ").append("super_tuser").append(" set ").append("mute").append("=").append(
                mute ? 1 : 0).append(" where ").append("tid").append("='").append(SqlUtils.escapeQuotes(teamId)).append(
                "' and ").append("account").append(" in ('");
        for (String account : accounts) {
            sql.append(SqlUtils.escapeQuotes(account)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        database().execSql(sql.toString());
    }

    /**
     * Keys are member accounts and values are the inviter ids written to invitor_accid for this
     * team; all updates share one transaction that is marked successful only after the whole loop.
     */
    public static void updateTeamMemberInvitor(String teamId, Map<String, String> invitor) {
        if (invitor == null || invitor.isEmpty()) {
            return;
        }
        database().beginTransaction();
        try {
            for (Map.Entry<String, String> entry : invitor.entrySet()) {
                String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "super_tuser", "invitor_accid",
                        "tid", "account");
                Object[] params = new Object[]{entry.getValue(), teamId, entry.getKey()};
                database().execSql(sql, params);
            }
            database().setTransactionSuccessful();
        } catch (Throwable throwable) {
            NimLog.error(TAG, "updateTeamMemberInvitor error", throwable);
            return;
        } finally {
            database().endTransaction();
        }
    }

    /**
     * Reads columns by position with index++, so every SELECT handed to it, including the cursors
     * from TeamDBHelperV2 searches, must list exactly tid, account, type, nick, bits, join_time,
     * valid, custom, mute, invitor_accid, update_time, follow_account_ids in that order.
     */
    private static SuperTeamMemberImpl memberFromCursor(Cursor cursor) {
        int index = 0;
        SuperTeamMemberImpl member = new SuperTeamMemberImpl();
        member.setTid(cursor.getString(index++));
        member.setAccount(cursor.getString(index++));
        member.setType(cursor.getInt(index++));
        member.setTeamNick(cursor.getString(index++));
        member.setBits(cursor.getLong(index++));
        member.setJoinTime(cursor.getLong(index++));
        member.setValid(cursor.getInt(index++));
        member.setCustom(cursor.getString(index++));
        member.setMute(cursor.getInt(index++));
        member.setInvitorAccid(cursor.getString(index++));
        member.setUpdateTime(cursor.getLong(index++));
        // 没有更新时间时以入群时间代替
        if (member.getUpdateTime() == 0L) {
            member.setUpdateTime(member.getJoinTime());
        }
        // The index has already advanced to 11 here, the last column, so the fallback above does
        // not shift the column read.
        member.setFollowAccountIds(cursor.getString(index++));
        return member;
    }

    private static MessageDatabase database() {
        return SuperTeamDBHelper.database();
    }

    /**
     * Matches names with the pattern SqlUtils.likePattern builds from the keyword, among teams
     * that are both valid and still joined.
     */
    public static List<SuperTeam> searchTeamsByKeyword(String keyword) {
        ArrayList<SuperTeam> teams = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from super_team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and name like " +
                SqlUtils.likePattern(keyword);
        teams = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "searchTeamsByKeyword super v2 size = ");
        return teams;
    }

    /**
     * Same name match as searchTeamsByKeyword but with no flag filter, so dismissed and quit teams
     * are included.
     */
    public static List<SuperTeam> searchTeamsByKeywordIgnoreStatus(String keyword) {
        ArrayList<SuperTeam> teams = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from super_team where name like " +
                SqlUtils.likePattern(keyword);
        teams = SuperTeamDBHelper.queryTeamsInternal(database(), sql, "searchTeamsByKeywordIgnoreStatus super v2 size = ");
        return teams;
    }

    /**
     * Exact name match with no flag filter; several teams can share a name, so the result may hold
     * more than one id, or none.
     */
    public static ArrayList<String> queryTeamIdByName(String name) {
        String sql = "SELECT id from super_team where name='" + SqlUtils.escapeQuotes(name) + "'";
        ArrayList<String> idList = new ArrayList<>();
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return idList;
    }

    /**
     * Looks up the nick with both values bound as arguments and no valid filter; null when no row
     * exists or the nick column is null.
     */
    public static String queryTeamMemberNick(String teamId, String account) {
        String[] selectionArgs = {teamId, account};

        StringBuilder betweenBuilder = new StringBuilder();
        betweenBuilder.append("(").append("tid").append(" = ? AND ").append("account").append(" = ?)");

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("nick").append(" from ").append("super_tuser").append(" where ").append(betweenBuilder);
        String sqlString = sql.toString();

        String teamNick = null;

        Cursor cursor = database().query(sqlString, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                teamNick = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info(TAG, "query super team member nick , tid = " + teamId + " , account = " + account + " , nick = " + teamNick);
        return teamNick;
    }

    /**
     * containAdmin picks which TeamDBHelperV2 search builds the cursor over super_tuser; either
     * way rows go through memberFromCursor and then TeamMemberInfo.fromSuperTeamMember. Any
     * exception, including one from a null cursor on moveToNext, is logged and the members
     * collected so far are returned.
     */
    public static List<TeamMemberInfo> searchTeamsMemberByKeyword(String keyword, String teamId, int searchFields, V2NIMSortOrder order, int pageSize, boolean containAdmin) {
        ArrayList<TeamMemberInfo> teamMembers = new ArrayList<>();
        Cursor members = null;
        try {
            if (containAdmin) {
                members = TeamDBHelperV2.searchTeamsMemberByKeywordWithAccount("super_tuser", keyword, teamId, searchFields, order, pageSize);
            } else {
                members = TeamDBHelperV2.searchTeamsMemberByKeyword("super_tuser", keyword, teamId, searchFields, order, pageSize);
            }
            while (members.moveToNext()) {
                teamMembers.add(TeamMemberInfo.fromSuperTeamMember(memberFromCursor(members)));
            }
        } catch (Exception e) {
            NimLog.error(TAG, "searchTeamsMemberByKeyword", e);
        } finally {
            if (members != null && !members.isClosed()) {
                members.close();
            }
        }
        return teamMembers;
    }

    /**
     * Delegates unchanged to SuperTeamDBHelperV1.
     */
    public static List<SuperTeamMember> queryMemberListByTypes(String teamId, Set<TeamMemberType> teamMemberType, Integer offset, Integer count, boolean validMember) {
        return SuperTeamDBHelperV1.queryMemberListByTypes(teamId, teamMemberType, offset, count, validMember);
    }

    /**
     * True only when the id has a row with valid_flag and member_flag both 1, the same condition
     * as queryAllTeams. Database exceptions are not caught here and reach the caller, unlike
     * isValidTeam.
     */
    public static boolean isMyTeam(String teamId) {
        // 先检查参数
        if (TextUtils.isEmpty(teamId)) {
            return false;
        }
        // 定义查询语句
        String sql = "SELECT COUNT(*) FROM super_team WHERE id = ? AND CAST(valid_flag AS INTEGER)= 1 AND CAST(member_flag AS INTEGER)= 1";
        // 定义参数
        String[] args = {teamId};
        // 执行查询并自动关闭 Cursor
        try (Cursor cursor = database().query(sql, args)) {
            int count = 0;
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            NimLog.info(TAG, "isMyTeam, teamId = " + teamId + " , result = " + (count > 0));
            return count > 0;
        }
    }

    /**
     * Checks only valid_flag, so a team the account has quit (member_flag 0) can still count as
     * valid. Returns false for a null or empty id, a missing row, a missing column, or any
     * Throwable, which is logged as a warning rather than rethrown.
     */
    public static boolean isValidTeam(String teamId) {
        // 先检查参数
        if (teamId == null || teamId.isEmpty()) {
            NimLog.info(TAG, "Invalid team id: " + teamId);
            return false;
        }
        // 定义查询语句
        String sql = "SELECT valid_flag FROM super_team WHERE id = ?";
        // 定义参数
        String[] args = {teamId};
        // 执行查询并自动关闭 Cursor
        try (Cursor cursor = database().query(sql, args)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("valid_flag");
                if (columnIndex != -1) {
                    boolean isValid = cursor.getInt(columnIndex) == 1;
                    NimLog.info(TAG, "Is valid team, team id = " + teamId + ", result = " + isValid);
                    return isValid;
                }
            }
        } catch (Throwable e) {
            NimLog.warn(TAG, "Database error: " + e.getMessage());
        }
        NimLog.info(TAG, "Team not found or invalid, team id = " + teamId);
        return false;
    }

    /**
     * 查询群成员（分页 + 角色）
     */
    public static List<SuperTeamMemberImpl> queryMemberListByPage(
            String teamId,
            Set<TeamMemberType> memberTypes,
            Boolean searchMuted,
            int offset,
            int pageSize,
            boolean isDesc) {
        // Returns an empty list for an empty team id, a negative offset or a non-positive page
        // size, and after any query error, which is logged.
        List<SuperTeamMemberImpl> memberList = new ArrayList<>();
        if (TextUtils.isEmpty(teamId)) {
            NimLog.info(TAG, "queryMemberListByPage invalid team id: " + teamId);
            return memberList;
        }
        if (offset < 0 || pageSize <= 0) {
            NimLog.info(TAG, "queryMemberListByPage invalid offset or limit: offset=" + offset + ", limit=" + pageSize);
            return memberList;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" FROM ").append("super_tuser")
                .append(" WHERE ").append("tid").append(" = ?")
                .append(" AND CAST(").append("valid").append(" AS INTEGER)=1");

        // 过滤禁言成员
        if (Boolean.TRUE.equals(searchMuted)) {
            sql.append(" AND CAST(").append("mute").append(" AS INTEGER)=1");
        }

        // 过滤成员类型
        if (CollectionUtils.isNotEmpty(memberTypes)) {
            sql.append(" AND ").append("type").append(" IN (");
            sql.append(TextUtils.join(",", Collections.nCopies(memberTypes.size(), "?"))).append(")");
        }

        // 添加排序规则:
        sql.append(" ORDER BY ").append("join_time")
                .append(isDesc ? " DESC" : " ASC")
                .append(", ").append("account")
                .append(isDesc ? " DESC" : " ASC")
                .append(" LIMIT ? OFFSET ?");

        // 构建参数列表
        List<String> argsList = new ArrayList<>();
        argsList.add(teamId);

        // 成员类型
        if (CollectionUtils.isNotEmpty(memberTypes)) {
            for (TeamMemberType memberType : memberTypes) {
                argsList.add(String.valueOf(memberType.getValue()));
            }
        }

        // 分页
        argsList.add(String.valueOf(pageSize));
        argsList.add(String.valueOf(offset));
        String[] args = argsList.toArray(new String[0]);

        try (Cursor cursor = database().query(sql.toString(), args)) {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SuperTeamMemberImpl member = memberFromCursor(cursor);
                    memberList.add(member);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable t) {
            NimLog.error(TAG, "queryMemberListByPage error: " + t.getMessage(), t);
        }

        return memberList;
    }

    /**
     * 查询当前账号在各群中的成员信息
     */
    public static List<SuperTeamMemberImpl> queryAllMyTeamMember() {
        // Returns every valid member row of the current account, one per super team it belongs to;
        // errors are logged and leave an empty or partial list.
        List<SuperTeamMemberImpl> memberList = new ArrayList<>();
        // 构建查询SQL
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ")
                .append("account")
                .append(" = ? ")
                .append(" AND CAST(").append("valid").append(" AS INTEGER)=1");
        String[] args = {NimConfig.getAccount()};
        NimLog.info(TAG, "queryAllMyMember sql = " + sql);
        try (Cursor cursor = database().query(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    memberList.add(memberFromCursor(cursor));
                }
            }
        } catch (Throwable t) {
            NimLog.error(TAG, "queryAllMyMember error: " + t.getMessage(), t);
        }
        return memberList;
    }

    /**
     * 查询群成员（指定昵称）
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByNicks(List<Pair<String, String>> accidAndNicks) {
        // Splits the pairs by their second value: non-empty values are matched against both
        // account and nick, while entries with a null or empty value are matched on account alone
        // and then kept only when the stored nick is empty. Example: [(a, "x"), (b, "")] returns
        // rows of a whose nick is "x" plus rows of b with no nick. Both phases append into one map
        // keyed by team id, with no valid filter.
        Map<String, List<V2NIMTeamMember>> teamMemberMap = new HashMap<>();
        // 参数校验
        if (accidAndNicks == null || accidAndNicks.isEmpty()) {
            return teamMemberMap;
        }

        // 分组：有昵称的一组，无昵称的一组
        List<Pair<String, String>> list = new ArrayList<>();
        Set<String> accountSet = new HashSet<>();
        for (Pair<String, String> accidAndTeamId : accidAndNicks) {
            String account = accidAndTeamId.first;
            String nick = accidAndTeamId.second;
            // Accounts go into a set, so the same account listed twice without a nick is queried
            // once.
            if (nick == null || nick.isEmpty()) {
                accountSet.add(account);
            } else {
                list.add(new Pair<>(account, nick));
            }
        }

        if (!list.isEmpty()) {
            // Each pair binds two arguments, so a batch of 100 pairs binds 200 values.
            // Account-only batches below bind one value each, so 999 accounts bind 999 values.
            CollectionUtils.forEachBatch(list, 100, idNickTuples -> {
                queryTeamMemberMapByNicks(idNickTuples, teamMemberMap);
            });
        }

        if (!accountSet.isEmpty()) {
            CollectionUtils.forEachBatch(accountSet, 999, accIds -> {
                queryTeamMemberMapByAccountIdsWithoutNick(accIds, teamMemberMap);
            });
        }

        return teamMemberMap;
    }

    /**
     * Each pair adds one "( account = ? AND nick = ? )" clause and two arguments in the same
     * order, so the argument list stays aligned with the placeholders.
     */
    private static void queryTeamMemberMapByNicks(Collection<Pair<String, String>> idNickTuples, Map<String, List<V2NIMTeamMember>> memberMap) {
        if (idNickTuples == null || idNickTuples.isEmpty()) {
            return;
        }
        List<String> args = new ArrayList<>(2 * idNickTuples.size());
        // ( account = ? AND nick = ? ) OR ( account = ? AND nick = ? )
        StringBuilder betweenBuilder = new StringBuilder();
        betweenBuilder.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ");
        int index = 0;
        for (Pair<String, String> pair : idNickTuples) {
            String targetId = pair.first;
            String nick = pair.second;
            if (index > 0) {
                betweenBuilder.append(" OR ");
            }
            betweenBuilder.append("( ")
                    .append("account")
                    .append(" = ?");
            betweenBuilder.append(" AND ")
                    .append("nick")
                    .append(" = ?");
            betweenBuilder.append(" )");

            args.add(targetId);
            args.add(nick);
            index++;
        }
        String[] selectionArgs = args.toArray(new String[0]);
        NimLog.info(TAG, "queryTeamMemberMapByNicks sql = " + betweenBuilder);
        try (Cursor cursor = database().query(betweenBuilder.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SuperTeamMemberImpl userData = memberFromCursor(cursor);
                    V2NIMTeamMember teamMember = TeamMemberInfo.fromSuperTeamMember(userData);
                    // The map key is teamMember.getTeamId(), so members are grouped per team; a
                    // team seen for the first time gets a new list before the member is added.
                    String accId = teamMember.getTeamId();
                    List<V2NIMTeamMember> members = memberMap.get(accId);
                    if (members == null) {
                        members = new ArrayList<>();
                        memberMap.put(accId, members);
                    }
                    members.add(teamMember);
                }
            }
        } catch (Throwable t) {
            NimLog.error(TAG, "queryTeamMemberMapByNicks error: " + t.getMessage(), t);
        }
    }

    /**
     * The SQL matches on account only; the nick check inside the loop then drops every row whose
     * stored nick is non-empty, since those accounts were asked for without a nick.
     */
    private static void queryTeamMemberMapByAccountIdsWithoutNick(Collection<String> accountIds, Map<String, List<V2NIMTeamMember>> memberMap) {
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }
        // 构建SQL
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ")
                .append("account")
                .append(" in (")
                .append(generatePlaceholders(accountIds.size()))
                .append(")");

        String[] args = new String[accountIds.size()];
        int index = 0;
        for (String id : accountIds) {
            args[index++] = id;
        }

        NimLog.info(TAG, "queryTeamMemberMapByAccountIdsWithoutNick sql = " + sql);
        try (Cursor cursor = database().query(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SuperTeamMemberImpl userData = memberFromCursor(cursor);
                    // 检查teamNick
                    if (!TextUtils.isEmpty(userData.getTeamNick())) {
                        continue;
                    }
                    V2NIMTeamMember teamMember = TeamMemberInfo.fromSuperTeamMember(userData);
                    String accId = teamMember.getTeamId();
                    List<V2NIMTeamMember> members = memberMap.get(accId);
                    if (members == null) {
                        members = new ArrayList<>();
                        memberMap.put(accId, members);
                    }
                    members.add(teamMember);
                }
            }
        } catch (Throwable t) {
            NimLog.error(TAG, "queryTeamMemberMapByAccountIdsWithoutNick error: " + t.getMessage(), t);
        }
    }

    /**
     * 查询群成员（指定id）
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByAccountIds(List<String> accountIds) {
        // Queries in batches of 999 accounts. The result is keyed by team id, with one list per
        // team holding every matching member, valid or not.
        Map<String, List<V2NIMTeamMember>> teamMemberMap = new HashMap<>();
        // 参数校验
        if (accountIds == null || accountIds.isEmpty()) {
            return teamMemberMap;
        }

        // 分批次查询
        CollectionUtils.forEachBatch(accountIds, 999, accIds -> {
            queryTeamMemberMapByAccountIds(accIds, teamMemberMap);
        });

        return teamMemberMap;
    }

    /**
     * Same account IN query as the nick-less helper but keeps every row, nick or not, and groups
     * the members by team id into the shared map.
     */
    private static void queryTeamMemberMapByAccountIds(Collection<String> targetIds, Map<String, List<V2NIMTeamMember>> memberMap) {
        if (targetIds == null || targetIds.isEmpty()) {
            return;
        }
        // 构建SQL
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ")
                .append("account")
                .append(" in (")
                .append(generatePlaceholders(targetIds.size()))
                .append(")");

        String[] args = new String[targetIds.size()];
        int index = 0;
        for (String id : targetIds) {
            args[index++] = id;
        }

        NimLog.info(TAG, "queryTeamMemberMapByAccountIds sql = " + sql);
        try (Cursor cursor = database().query(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SuperTeamMemberImpl userData = memberFromCursor(cursor);
                    V2NIMTeamMember teamMember = TeamMemberInfo.fromSuperTeamMember(userData);
                    String accId = teamMember.getTeamId();

                    List<V2NIMTeamMember> members = memberMap.get(accId);
                    if (members == null) {
                        members = new ArrayList<>();
                        memberMap.put(accId, members);
                    }
                    members.add(teamMember);
                }
            }
        } catch (Throwable t) {
            NimLog.error(TAG, "queryTeamMemberMapByAccountIds error: " + t.getMessage(), t);
        }
    }
}
