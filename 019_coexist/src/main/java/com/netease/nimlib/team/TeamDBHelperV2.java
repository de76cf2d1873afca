/*
 * Static helpers that store and read teams in the "team" table and team members in the "tuser"
 * table, through the MessageDatabase returned by TeamDBHelper.database(). Teams and members are
 * usually removed softly by setting valid_flag, member_flag or valid to 0, and many reads keep
 * only rows whose flags cast to integer equal 1; clearAllTeams, clearTeamMembers(boolean, List)
 * and deleteTeamMemberDirect delete rows outright. Team and member writes use REPLACE inside
 * transactions, in chunks of at most 200 rows, and each saved team chunk then notifies the search
 * index. Long id lists are split into batches so each IN clause or OR chain stays bounded. Every
 * member query whose rows go through memberFromCursor selects the same twelve columns in the same
 * order, which that method reads by position.
 */
package com.netease.nimlib.team;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MsgTimeUpdater;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.g.dbapi.SqlUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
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
 * 团队数据库帮助类（V2版本）
 */
public class TeamDBHelperV2 {

    /**
     * Log tag passed to most NimLog calls in this class; the verbose and info calls and the debug
     * log in deleteTeamMembers log without it.
     */
    private static final String TAG = "TeamDBHelperV2";

    /**
     * 保存单个团队信息
     *
     * @param team 团队实体
     */
    public static void saveTeam(TeamImpl team) {
        // A one-element list sends a single team down the same path as bulk saves: chunking, a
        // transaction, and a search index notification.
        List<TeamImpl> teamList = new ArrayList<>(1);
        teamList.add(team);
        saveTeams(teamList);
    }

    /**
     * 保存团队信息列表
     *
     * @param teamList 团队实体列表
     */
    public static void saveTeams(List<TeamImpl> teamList) {
        saveTeams(teamList, "team");
    }

    /**
     * 保存团队信息列表（指定表名）
     *
     * @param teamList  团队实体列表
     * @param tableName 表名
     */
    public static void saveTeams(List<TeamImpl> teamList, String tableName) {
        // A null or empty list returns before any database or search index work, so no
        // notification is sent.
        if (teamList == null || teamList.isEmpty()) {
            return;
        }
        // A null or empty table name falls back to "team", so callers that pass nothing write to
        // the default table.
        if (TextUtils.isEmpty(tableName)) {
            tableName = "team";
        }

        int total = teamList.size();
        int index = 0;
        while (index < total) {
            // Chunks of at most 200 teams are each saved in their own transaction. For 450 teams
            // the slices are [0,200), [200,400) and [400,450). If a chunk throws, the loop stops,
            // and the chunks before it have already ended their own transactions.
            int nextIndex = Math.min(index + 200, total);
            saveTeamsV2(teamList.subList(index, nextIndex), tableName);
            index = nextIndex;
        }

        NimLog.d(TAG, "save teams count = " + total);
    }

    /**
     * 保存团队信息列表（V2版本）
     *
     * @param teamList  团队实体列表
     * @param tableName 表名
     */
    private static void saveTeamsV2(List<TeamImpl> teamList, String tableName) {
        if (teamList == null || teamList.isEmpty()) {
            return;
        }
        // This repeats the caller's guards, so the method does not depend on saveTeams having
        // checked them.
        if (TextUtils.isEmpty(tableName)) {
            tableName = "team";
        }

        MessageDatabase transaction = null;
        try {
            // When no database is available the method returns here without a transaction, without
            // writing and without notifying the search index.
            transaction = database();
            if (transaction == null) {
                return;
            }

            // The REPLACEs of this chunk are grouped so they commit together when
            // setTransactionSuccessful runs before endTransaction.
            transaction.beginTransaction();

            for (TeamImpl team : teamList) {
                // Each team becomes one row. Enum-valued fields such as type, join_mode, the
                // invite and update modes and all_mute are stored as their getValue() ints. If any
                // of those getters returns null, this throws and aborts the whole chunk.
                ContentValues cv = new ContentValues();
                cv.put("id", team.getId());
                cv.put("name", team.getName());
                cv.put("creator", team.getCreator());
                cv.put("type", team.getType().getValue());
                cv.put("level", team.getLevel());
                cv.put("valid_flag", team.getValidFlag());
                cv.put("count", team.getMemberCount());
                cv.put("member_tt", team.getMemberTimeTag());
                cv.put("introduce", team.getIntroduce());
                cv.put("announcement", team.getAnnouncement());
                cv.put("config", team.getConfig());
                cv.put("timetag", team.getTimeTag());
                cv.put("extension", team.getExtension());
                cv.put("create_time", team.getCreateTime());
                cv.put("join_mode", team.getVerifyType().getValue());
                cv.put("member_flag", team.getMemberFlag());
                cv.put("ext_server", team.getExtServer());
                cv.put("bits", team.getBits());
                cv.put("icon", team.getIcon());
                cv.put("be_invite_mode", team.getTeamBeInviteMode().getValue());
                cv.put("invite_mode", team.getTeamInviteMode().getValue());
                cv.put("update_tinfo_mode", team.getTeamUpdateMode().getValue());
                cv.put("update_custom_mode", team.getTeamExtensionUpdateMode().getValue());
                cv.put("all_mute", team.getMuteMode().getValue());

                // replace is used instead of insert, so a row that conflicts with a table
                // constraint is overwritten rather than failing the chunk.
                transaction.replace(tableName, null, cv);
            }

            // The transaction is marked successful only after every row in the chunk is written.
            // An exception skips this line, so endTransaction ends the transaction without that
            // mark.
            transaction.setTransactionSuccessful();

        } catch (Throwable e) {
            NimLog.e(TAG, "saveTeamsV2 error" + e, e);
            // The rethrow lets saveTeams stop its loop and passes the failure to the caller; the
            // finally block still ends the transaction.
            throw e;
        } finally {
            if (transaction != null) {
                try {
                    // A failure while ending the transaction is only logged, so it does not
                    // replace an exception already being thrown from the try block.
                    transaction.endTransaction();
                } catch (Throwable e) {
                    NimLog.e(TAG, "saveTeamsV2 endTransaction error", e);
                }
            }
        }
        // This line runs only when the chunk finished without throwing, once per chunk, so saving
        // 450 teams sends three notifications.
        notifySearchPlugin();
    }

    /**
     * Returns the stored rows from tableName whose ids appear in list, but only while a team index
     * listener is registered; otherwise it returns null. Any failure, including a null list
     * reaching the mapping, is logged and also gives null, so null means the lookup was skipped or
     * failed, while an empty list means nothing was found.
     */
    public static ArrayList<Team> findExisted(List<TeamImpl> list, String tableName) {
        try {
            if (!SearchIndexManager.getInstance().hasTeamIndexListener()) {
                return null;
            }
            List<String> teamIdList = CollectionUtils.mapToList(list, new CollectionUtils.Transformer<TeamImpl, String>() {
                @Override
                public String transform(TeamImpl data) {
                    return data.getId();
                }
            });
            return queryTeamListById(teamIdList, tableName);
        } catch (Throwable t) {
            NimLog.e(TAG, "findExisted catch Throwable", t);
        }
        return null;
    }

    /**
     * Tells SearchIndexManager that teams were inserted, but only if a team index listener exists.
     * Errors are logged and swallowed, so a problem on the search side never fails a save.
     */
    public static void notifySearchPlugin() {
        try {
            if (SearchIndexManager.getInstance().hasTeamIndexListener()) {
                SearchIndexManager.getInstance().onInsertTeams();
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "notifySearchPlugin catch Throwable", t);
        }
    }

    /**
     * 删除团队信息
     *
     * @param teamId 团队ID
     */
    public static void deleteTeam(String teamId) {
        deleteTeam(teamId, "team");
    }

    /**
     * 删除团队信息（指定表名）
     */
    public static void deleteTeam(String teamId, String tableName) {
        // Deleting a team here is a soft delete: valid_flag becomes 0 and the row stays. Queries
        // that require valid_flag = 1 stop returning it, while queryTeam, queryAllTeamId and
        // queryTeamName still find it.
        try {
            StringBuilder updateSql = new StringBuilder();
            // The table name is formatted straight into the SQL, while the flag value and the team
            // id are bound as parameters.
            updateSql.append(String.format("UPDATE %s SET", tableName))
                    .append(" ").append("valid_flag").append("=?")
                    .append(" WHERE").append(" ").append("id").append("=?");

            // The failure path logs and rethrows, so callers learn that the flag was not written.
            database().execSql(updateSql.toString(), new Object[]{0, teamId});
            NimLog.d(TAG, "delete team id = " + teamId);
        } catch (Throwable e) {
            NimLog.e(TAG, "deleteTeam error", e);
            throw e;
        }
    }

    /**
     * 清除所有团队数据
     */
    public static void clearAllTeams() {
        clearAllTeams("team");
    }

    /**
     * 清除所有团队数据（指定表名）
     */
    public static void clearAllTeams(String tableName) {
        try {
            // Unlike deleteTeam, this physically removes every row of the table, with no WHERE
            // clause.
            String sql = "DELETE FROM " + tableName;
            database().execSql(sql);
            NimLog.d(TAG, "clear all teams");
        } catch (Throwable e) {
            NimLog.e(TAG, "clearAllTeams error", e);
            throw e;
        }
    }

    /**
     * 退出团队
     *
     * @param teamId 团队ID
     */
    public static void quitTeam(String teamId) {
        quitTeam(teamId, "team");
    }

    /**
     * 退出团队（指定表名）
     */
    public static void quitTeam(String teamId, String tableName) {
        // Quitting clears only member_flag and keeps valid_flag. The team disappears from queries
        // that need both flags at 1, but isValidTeam, which reads only valid_flag, can still
        // report it as valid.
        try {
            StringBuilder updateSql = new StringBuilder();
            updateSql.append(String.format("UPDATE %s SET", tableName))
                    .append(" ").append("member_flag").append("=?")
                    .append(" WHERE").append(" ").append("id").append("=?");

            database().execSql(updateSql.toString(), new Object[]{0, teamId});
            NimLog.d(TAG, "quit team id = " + teamId);
        } catch (Throwable e) {
            NimLog.e(TAG, "quitTeam error", e);
            throw e;
        }
    }

    /**
     * 更新群成员时间戳
     *
     * @param teamId    群组ID
     * @param timeTag 时间戳
     */
    public static void updateTeamMemberTimeTag(String teamId, long timeTag) {
        updateTeamMemberTimeTag("team", teamId, timeTag);
    }

    /**
     * 更新群成员时间戳（指定表名）
     */
    public static void updateTeamMemberTimeTag(String tableName, String teamId, long timeTag) {
        // This overload takes the table name first, unlike the other table-aware overloads. The
        // member_tt it writes is what queryMemberTimetag reads back.
        try {
            StringBuilder updateSql = new StringBuilder();
            updateSql.append(String.format("UPDATE %s SET", tableName))
                    .append(" ").append("member_tt").append("=?")
                    .append(" WHERE").append(" ").append("id").append("=?");

            database().execSql(updateSql.toString(), new Object[]{timeTag, teamId});
            NimLog.d(TAG, "updateTeamMemberTimeTag team id = " + teamId + ", timeTag = " + timeTag);
        } catch (Throwable e) {
            NimLog.e(TAG, "updateTeamMemberTimeTag error", e);
            throw e;
        }
    }

    /**
     * 查询所有团队
     *
     * @return 团队列表
     */
    public static ArrayList<Team> queryAllTeams(String tableName) {
        // The CAST makes flags stored as text or as integers compare the same way against 1. The
        // 24-column list is the same one every team SELECT here hands to TeamDBHelper, apart from
        // the rowid variant, which puts rowid in front of it.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" FROM ")
                .append(tableName)
                .append(" WHERE CAST(").append("valid_flag").append(" AS INTEGER) = 1 AND CAST(").append("member_flag").append(" AS INTEGER) = 1");

        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "query all teams size = ");
    }

    /*
    ** 根据 rowId 范围，查询 team 列表
    **
    ** tableName team表名
    ** fromRowId 查询起始点 rowid（不含）
    ** toRowId 查询截止点 rowid（含），小于等于 0 表示不限
     */
    public static ArrayList<TeamWithRowId> queryTeamsByRowId(String tableName, long fromRowId, long toRowId) {
        // A negative start is clamped to 0 and a non-positive end means no upper bound. For
        // example, fromRowId 100 and toRowId 0 select rowid > 100 AND rowid <= Long.MAX_VALUE.
        // fromRowId -5 and toRowId 300 select rowid > 0 AND rowid <= 300.
        final long fromRow = Math.max(0, fromRowId);
        final long maxRow = (toRowId <= 0) ? Long.MAX_VALUE : toRowId;
        // rowid is prepended as the first column so the results carry it; the SQL has no ORDER BY,
        // so row order is whatever SQLite returns.
        StringBuilder sql = new StringBuilder()
                .append("SELECT ").append("rowid,").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" FROM ")
                .append(tableName)
                .append(" WHERE CAST(").append("valid_flag").append(" AS INTEGER) = 1 AND CAST(").append("member_flag").append(" AS INTEGER) = 1")
                .append(" AND rowid > ").append(fromRow).append(" AND rowid <= ").append(maxRow);

        return TeamDBHelper.queryTeamsInternalWithRowId(database(), sql.toString(), "query all teams size = ", true);
    }

    public static long queryMaxRowId(String tableName) {
        // MAX over no matching rows is NULL, and COALESCE turns that into -1, the same value this
        // method returns on error.
        StringBuilder sql = new StringBuilder()
                .append("SELECT COALESCE(MAX(rowid), -1) AS max_rowid FROM ")
                .append(tableName)
                .append(" WHERE CAST(").append("valid_flag").append(" AS INTEGER) = 1 AND CAST(").append("member_flag").append(" AS INTEGER) = 1");
        Cursor cursor = null;
        String sqlStr = sql.toString();
        long maxRowId = -1;
        try {
            cursor = database().query(sqlStr, (String[]) null);

            if (null != cursor && cursor.moveToFirst()) {
                // The isNull check is a second guard, so a NULL in the column still gives -1
                // instead of 0 from getLong.
                maxRowId = cursor.isNull(0) ? -1 : cursor.getLong(0);
            }
        } catch (Exception e) {
            // Query errors are logged and leave maxRowId at -1, so the caller sees the same result
            // as for a table with no matching rows.
            NimLog.e(TAG, "queryMaxRowId failed, sql=" + sqlStr, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return maxRowId;
    }

    /**
     * 查询所有我的团队
     *
     * @return 团队列表
     */
    public static List<Team> queryAllMyTeams() {
        return queryAllMyTeams("team");
    }

    /**
     * 查询所有我的团队（指定表名）
     */
    public static List<Team> queryAllMyTeams(String tableName) {
        StringBuilder sql = new StringBuilder();
        // Only teams whose creator is the current account are returned, not every team the account
        // has joined. The account is escaped with SqlUtils.escapeQuotes and embedded as a quoted
        // literal.
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ")
                .append(tableName).append(" where ").append("creator").append("='")
                .append(SqlUtils.escapeQuotes(NimConfig.getAccount())).append("'")
                .append(" AND CAST(").append("valid_flag").append(" AS INTEGER)= 1")
                .append(" AND CAST(").append("member_flag").append(" AS INTEGER)= 1 ");

        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "query all my teams size = ");
    }

    /**
     * 查询所有群组id
     *
     * @return 群组ID列表
     */
    public static List<String> queryAllTeamId() {
        return queryAllTeamId("team");
    }

    /**
     * 查询所有群组id（指定表名）
     */
    public static List<String> queryAllTeamId(String tableName) {
        // No flag filter is applied, so deleted and quit teams are included. The cursor is closed
        // only when it is not already closed.
        String sql = "SELECT " + "id" + " from " + tableName;
        List<String> teamIdList = new ArrayList<>();

        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                teamIdList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query all team id size = " + teamIdList.size());
        return teamIdList;
    }

    /**
     * 根据类型查询团队列表
     *
     * @param type 团队类型
     * @return 团队列表
     */
    public static ArrayList<Team> queryTeamListByType(TeamTypeEnum type) {
        // The "team" table is hard-coded here, and the type's int value is concatenated into the
        // SQL as a number.
        String sql = "SELECT " + "id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute" + " from " + "team" + " where CAST(" +
                "valid_flag" + " AS INTEGER)= 1 and CAST(" + "member_flag" + " AS INTEGER)= 1 and CAST(" + "type" + " AS INTEGER)= " + type.getValue();

        return TeamDBHelper.queryTeamsInternal(database(), sql, "query team list by type size = ");
    }

    /**
     * 查询群组总数
     *
     * @return 群组总数
     */
    public static int queryTeamCount() {
        // Counts only teams that are both valid and joined. A null cursor or an empty result
        // leaves the count at 0.
        String sql = "SELECT COUNT(*) from " + "team" + " where CAST(" +
                "valid_flag" + " AS INTEGER)= 1 and CAST(" + "member_flag" + " AS INTEGER)= 1";

        int teamCount = 0;
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                teamCount = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query team count = " + teamCount);
        return teamCount;
    }

    /**
     * 根据类型查询团队总数
     *
     * @param type 团队类型
     * @return 团队总数
     */
    public static int queryTeamCountByType(TeamTypeEnum type) {
        // This is the same count as queryTeamCount, narrowed to one team type by its int value.
        String sql = "SELECT COUNT(*) from " + "team" + " where CAST(" +
                "valid_flag" + " AS INTEGER)= 1 and CAST(" + "member_flag" + " AS INTEGER)= 1 and CAST(" + "type" + " AS INTEGER)= " + type.getValue();

        int teamCount = 0;
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                teamCount = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query team count by type = " + teamCount);
        return teamCount;
    }

    /**
     * 查询单个群组信息
     *
     * @param teamId 群组ID
     * @return 群组信息
     */
    public static TeamImpl queryTeam(String teamId) {
        return queryTeam(teamId, "team");
    }

    /**
     * 查询单个群组信息（指定表名）
     */
    public static TeamImpl queryTeam(String teamId, String tableName) {
        // There is no flag filter, so a deleted or quit team is still returned. Only the first
        // matching row is read, and null means no row has that id.
        TeamImpl team = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ")
                .append(tableName).append(" where ").append("id").append("='")
                .append(SqlUtils.escapeQuotes(teamId)).append("'");

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            if (cursor.moveToNext()) {
                team = TeamDBHelper.teamFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query team id = " + teamId + ", team = " + team);
        return team;
    }

    /**
     * 查询群组名称
     *
     * @param teamId 群组ID
     * @return 群组名称
     */
    public static String queryTeamName(String teamId) {
        // Reads the name column for the id with no flag filter; null means the id is absent or the
        // stored name is NULL.
        String sql = "SELECT " + "name" + " from " + "team" +
                " where " + "id" + "='" + SqlUtils.escapeQuotes(teamId) + "'";

        String teamName = null;
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                teamName = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query team name id = " + teamId + ", name = " + teamName);
        return teamName;
    }

    /**
     * 根据群组ID列表查询群组信息列表
     *
     * @param teamIdList 群组ID列表
     * @return 群组信息列表
     */
    public static ArrayList<Team> queryTeamListById(List<String> teamIdList) {
        return queryTeamListById(teamIdList, "team");
    }

    /**
     * 根据群组ID列表查询群组信息列表（指定表名）
     */
    public static ArrayList<Team> queryTeamListById(List<String> teamIdList, String tableName) {
        // The early return is needed: the IN-list builder below depends on at least one id being
        // appended before its closing replace.
        if (teamIdList == null || teamIdList.isEmpty()) {
            return new ArrayList<>();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ")
                .append(tableName).append(" where ").append("id").append(" in ('");

        // Each id is escaped and followed by "','". For ids a and b the SQL ends as in ('a','b','
        // at this point.
        for (String teamId : teamIdList) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        // Replacing the last two characters ",'" with ")" turns in ('a','b',' into in ('a','b').
        sql.replace(sql.length() - 2, sql.length(), ")");

        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "query team list by id size = ");
    }

    /**
     * 根据群组ID列表查询群组Map，未找到的群组ID对应null
     */
    public static Map<String, TeamImpl> queryTeamMapByIdWithNull(Collection<String> teamIdCollection, String tableName) {
        // Every requested id is pre-seeded with null, so ids with no stored row stay in the map as
        // null keys. For ids {a,b,c} where only a and c are stored, the result is {a→team a,
        // b→null, c→team c}. Duplicate ids collapse into one key.
        Map<String, TeamImpl> teamMap = new HashMap<>();
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return teamMap;
        }

        for (String teamId : teamIdCollection) {
            teamMap.put(teamId, null);
        }
        // Each batch of up to 500 ids runs one IN query through the private overload and writes
        // into the shared map, overwriting the null placeholders.
        CollectionUtils.forEachBatch(teamIdCollection, 500, batch -> queryTeamMapById(batch, tableName, teamMap));

        NimLog.d(TAG, "query team map by id with null size = " + teamMap.size());
        return teamMap;
    }

    /**
     * 根据群组ID列表查询群组Map
     */
    public static Map<String, TeamImpl> queryTeamMapById(Collection<String> teamIdCollection, String tableName) {
        Map<String, TeamImpl> teamMap = new HashMap<>();
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return teamMap;
        }
        // Unlike the WithNull variant nothing is pre-seeded, so ids with no stored row are simply
        // absent. Batches here hold up to 200 ids.
        CollectionUtils.forEachBatch(teamIdCollection, 200, batch -> queryTeamMapById(batch, tableName, teamMap));

        NimLog.d(TAG, "query team map by id size = " + teamMap.size());
        return teamMap;
    }

    private static Map<String, TeamImpl> queryTeamMapById(Collection<String> teamIdCollection, String tableName, Map<String, TeamImpl> teamMap) {
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return teamMap;
        }
        // The query result is cast to TeamImpl, so queryTeamsInternal must produce TeamImpl
        // instances for this map to be built.
        List<Team> teamList = queryTeamListById(new ArrayList<>(teamIdCollection), tableName);
        // Entries are keyed by team id, and a later batch overwrites an earlier entry for the same
        // id. queryTeamListById has no flag filter, so deleted and quit teams are mapped too.
        for (Team team : teamList) {
            teamMap.put(team.getId(), (TeamImpl) team);
        }
        return teamMap;
    }

    /**
     * 根据群组ID列表查询群组时间戳Map
     */
    public static Map<String, Long> queryTeamTimeTagMapById(Collection<String> teamIdCollection, String tableName) {
        Map<String, Long> timeTagMap = new HashMap<>();
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return timeTagMap;
        }

        // Ids with no stored row are missing from the result, and flags are ignored, so
        // soft-deleted teams still report their timetag.
        CollectionUtils.forEachBatch(teamIdCollection, 200, batch -> queryTeamTimeTagMapById(batch, tableName, timeTagMap));

        NimLog.d(TAG, "query team time tag by id size = " + timeTagMap.size());
        return timeTagMap;
    }

    private static Map<String, Long> queryTeamTimeTagMapById(Collection<String> teamIdCollection, String tableName, Map<String, Long> timeTagMap) {
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return timeTagMap;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id")
                .append(",")
                .append("timetag")
                .append(" from ")
                .append(tableName)
                .append(" where ").append("id").append(" in ('");

        for (String teamId : teamIdCollection) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        // This closes the IN list the same way queryTeamListById does: the trailing ",'" becomes
        // ")".
        sql.replace(sql.length() - 2, sql.length(), ")");

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                timeTagMap.put(cursor.getString(0), cursor.getLong(1));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return timeTagMap;

    }

    /**
     * 根据群组ID列表查询存在的群组ID列表
     */
    public static Set<String> getExistTeamIdById(Set<String> idSet) {
        Set<String> existTeamIdSet = new HashSet<>();
        if (CollectionUtils.isEmpty(idSet)) {
            return existTeamIdSet;
        }
        int size = idSet.size();
        NimLog.verbose("getExistTeamIdById idSet = " + idSet);
        int batchSize = 200;
        // Batching here is done by hand in slices of 200. For 450 ids: loop = 2 and remain = 50,
        // giving slices [0,200), [200,400) and [400,450). With exactly 400 ids, remain is 0 and no
        // final slice runs.
        if (size <= batchSize) {
            getExistTeamIdById(idSet, existTeamIdSet);
        } else {
            int loop = size / batchSize;
            int remain = size % batchSize;
            // The set is copied into a list so it can be sliced. The set's iteration order decides
            // which ids fall into each slice; that does not change the result, because all slices
            // add into one set.
            List<String> sourceList = new ArrayList<>(idSet);
            for (int i = 0; i < loop; i++) {
                int fromIndex = i * batchSize;
                int toIndex = fromIndex + batchSize;
                List<String> subList = sourceList.subList(fromIndex, toIndex);
                NimLog.info("getExistTeamIdById for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                getExistTeamIdById(subList, existTeamIdSet);
            }
            if (remain > 0) {
                int lastFromIndex = loop * batchSize;
                int lastToIndex = lastFromIndex + remain;
                List<String> lastSubList = sourceList.subList(lastFromIndex, lastToIndex);
                NimLog.info("getExistTeamIdById lastFromIndex = %d,lastToIndex = %d", lastFromIndex, lastToIndex);
                getExistTeamIdById(lastSubList, existTeamIdSet);
            }
        }
        NimLog.verbose("getExistTeamIdById result = " + existTeamIdSet);
        return existTeamIdSet;
    }

    private static Set<String> getExistTeamIdById(Collection<String> teamIdCollection, Set<String> existTeamIdSet) {
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return existTeamIdSet;
        }

        // The "team" table is always queried, with no flag filter, so soft-deleted or quit teams
        // count as existing.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("id")
                .append(" from ")
                .append("team")
                .append(" where ").append("id").append(" in ('");

        for (String teamId : teamIdCollection) {
            sql.append(SqlUtils.escapeQuotes(teamId)).append("','");
        }
        sql.replace(sql.length() - 2, sql.length(), ")");
        NimLog.verbose("getExistTeamIdById sql = " + sql);
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                existTeamIdSet.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return existTeamIdSet;
    }

    /**
     * 查询群组成员时间戳
     *
     * @param teamId 群组ID
     * @return 成员时间戳
     */
    public static long queryMemberTimetag(String teamId) {
        // 0 is returned when no row has the id, so it cannot be told apart from a stored timetag
        // of 0.
        long timetag = 0;
        String sql = "SELECT " + "member_tt" + " from " + "team" +
                " where " + "id" + "='" + SqlUtils.escapeQuotes(teamId) + "'";

        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                timetag = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query member timetag tid = " + teamId + ", timetag = " + timetag);
        return timetag;
    }

    /**
     * 根据群组名称查询群组ID列表
     *
     * @param teamName 群组名称
     * @return 群组ID列表
     */
    public static ArrayList<String> queryTeamIdByName(String teamName) {
        // The name must match exactly, with no LIKE. Several teams can share a name, and flags are
        // not checked, so a list of ids is returned.
        String sql = "SELECT " + "id" + " from " + "team" +
                " where " + "name" + "='" + SqlUtils.escapeQuotes(teamName) + "'";

        ArrayList<String> teamIdList = new ArrayList<>();
        Cursor cursor = database().query(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                teamIdList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        NimLog.d(TAG, "query team id by name name = " + teamName + ", idList = " + teamIdList);
        return teamIdList;
    }

    /**
     * 查询群成员账号列表
     *
     * @param tid 群组ID
     * @return 群成员账号列表
     */
    public static Set<String> queryMemberAccountList(String tid) {
        // Only members with valid = 1 are read. They are collected into a HashSet, which keeps
        // each account once and holds no order.
        Set<String> accountList = new HashSet<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("account")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and CAST(").append("valid").append(" AS INTEGER)=1")
                .append(" ORDER BY ").append("join_time").append(" ASC"); // 升序

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                accountList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member account list , tid = " + tid + " , account size = " + accountList.size());
        return accountList;
    }

    /**
     * 查询群成员列表
     *
     * @param tid 群组ID
     * @return 群成员实体列表
     */
    public static ArrayList<TeamMemberImpl> queryMemberList(String tid) {
        // Valid members of one team, oldest join first, each built by memberFromCursor from the
        // fixed twelve-column list.
        ArrayList<TeamMemberImpl> members = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and CAST(").append("valid").append(" AS INTEGER)=1")
                .append(" ORDER BY ").append("join_time").append(" ASC"); // 升序

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                members.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member list , tid = " + tid + " , member size = " + members.size());
        return members;
    }

    /**
     * Counts rows with valid = 1 for the team. A null cursor or an empty result gives 0.
     */
    public static int queryMemberCount(String tid) {
        int count = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and CAST(").append("valid").append(" AS INTEGER)=1");

        Cursor cursor = database().query(sql.toString());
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
     * 根据账号列表查询群成员列表
     *
     * @param tid        群组ID
     * @param accountIds 账号列表
     * @return 群成员实体列表
     */
    public static List<TeamMemberImpl> queryMemberListByAccids(String tid, List<String> accountIds) {
        List<TeamMemberImpl> members = new ArrayList<>();
        // The early return avoids building an empty "in ()" list.
        if (accountIds == null || accountIds.isEmpty()) {
            return members;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and CAST(").append("valid").append(" AS INTEGER)=1")
                .append(" and ").append("account").append(" in (");

        // The first flag puts commas only between values. For accounts a and b the clause becomes
        // account in ('a','b').
        boolean first = true;
        for (String accountId : accountIds) {
            if (!first) {
                sql.append(",");
            }
            first = false;
            sql.append("'").append(SqlUtils.escapeQuotes(accountId)).append("'");
        }
        sql.append(")");
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                members.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member list , tid = " + tid + " , member size = " + members.size());
        return members;
    }

    public static List<TeamMemberImpl> queryMemberByIds(String tid, List<String> accountIds) {
        // Same as queryMemberListByAccids but with no valid filter, so members that were
        // soft-deleted are returned as well.
        List<TeamMemberImpl> members = new ArrayList<>();
        if (accountIds == null || accountIds.isEmpty()) {
            return members;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' ")
                .append(" and ").append("account").append(" in (");

        boolean first = true;
        for (String accountId : accountIds) {
            if (!first) {
                sql.append(",");
            }
            first = false;
            sql.append("'").append(SqlUtils.escapeQuotes(accountId)).append("'");
        }
        sql.append(")");
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                members.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "queryMemberByIds, tid = " + tid + " , member size = " + members.size());
        return members;
    }

    public static Map<String, TeamMemberImpl> queryMemberMapByAccids(String tid, List<String> accountIds) {
        // Valid members are keyed by account; if two rows share an account, the later one
        // overwrites the earlier.
        Map<String, TeamMemberImpl> members = new HashMap<>();
        if (accountIds == null || accountIds.isEmpty()) {
            return members;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and CAST(").append("valid").append(" AS INTEGER)=1")
                .append(" and ").append("account").append(" in (");

        boolean first = true;
        for (String accountId : accountIds) {
            if (!first) {
                sql.append(",");
            }
            first = false;
            sql.append("'").append(SqlUtils.escapeQuotes(accountId)).append("'");
        }
        sql.append(")");
        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TeamMemberImpl member = memberFromCursor(cursor);
                members.put(member.getAccount(), member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member list , tid = " + tid + " , result size = " + members.size());
        return members;
    }

    public static TeamMemberImpl queryTeamMember(String tid, String accountId) {
        // There is no valid filter, so a soft-deleted member row is still returned. Null means no
        // row exists for this team and account.
        TeamMemberImpl member = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and ").append("account").append("='")
                .append(SqlUtils.escapeQuotes(accountId)).append("'");

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            if (cursor.moveToNext()) {
                member = memberFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member , tid = " + tid + " , account = " + accountId + " , member = " + member);
        return member;
    }

    /**
     * 根据服务器端登记的群成员列表查询群成员列表
     *
     * @param memberList 群成员列表
     * @return 群成员实体列表
     */
    public static List<TeamMemberImpl> queryMemberListByServerTeamMembers(List<TeamMemberImpl> memberList) {
        List<TeamMemberImpl> members = new ArrayList<>();
        if (memberList == null || memberList.isEmpty()) {
            return members;
        }
        int size = memberList.size();
        NimLog.verbose("queryMemberListByServerTeamMembers memberList.size = " + size);
        // Batches hold 100 members because each member binds two arguments (tid and account), so
        // one query binds at most 200. For 250 members: loop = 2 and remain = 50, giving [0,100),
        // [100,200) and [200,250). All batches append to one result list.
        int batchSize = 100;
        if (size <= batchSize) {
            queryMemberListByServerTeamMembers(memberList, members);
        } else {
            int loop = size / batchSize;
            int remain = size % batchSize;
            for (int i = 0; i < loop; i++) {
                int fromIndex = i * batchSize;
                int toIndex = fromIndex + batchSize;
                List<TeamMemberImpl> subList = memberList.subList(fromIndex, toIndex);
                NimLog.info("queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                queryMemberListByServerTeamMembers(subList, members);
            }
            if (remain > 0) {
                int lastFromIndex = loop * batchSize;
                int lastToIndex = lastFromIndex + remain;
                List<TeamMemberImpl> lastSubList = memberList.subList(lastFromIndex, lastToIndex);
                NimLog.info("queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", lastFromIndex, lastToIndex);
                queryMemberListByServerTeamMembers(lastSubList, members);
            }
        }

        NimLog.d(TAG, "queryMemberListByServerTeamMembers , result size = " + members.size());
        return members;
    }

    /**
     * Members are matched by (tid, account) pairs with no valid filter. The list must be
     * non-empty, because an empty list leaves an empty WHERE clause; the public caller guards
     * this.
     */
    private static List<TeamMemberImpl> queryMemberListByServerTeamMembers(List<TeamMemberImpl> memberList, List<TeamMemberImpl> result) {
        // 构建动态查询条件
        String[] selectionArgs = new String[memberList.size() * 2];
        StringBuilder selection = new StringBuilder();

        for (int i = 0; i < memberList.size(); i++) {
            if (i != 0) {
                selection.append(" OR ");
            }
            // Argument slots 2i and 2i+1 follow the placeholder order of the i-th "(tid = ? AND
            // account = ?)" group. For two members the arguments are [tid0, acc0, tid1, acc1].
            selection.append("(").append("tid").append(" = ? AND ")
                    .append("account").append(" = ?)");
            TeamMemberImpl member = memberList.get(i);
            // 填充参数
            selectionArgs[2 * i] = member.getTid();
            selectionArgs[2 * i + 1] = member.getAccount();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append(selection);
        String realSql = sql.toString();
        NimLog.verbose("queryMemberListByServerTeamMembers sql = " + realSql);
        Cursor cursor = database().query(realSql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.info("queryMemberListByServerTeamMembers result", result);
        return result;
    }

    /**
     * 查询被禁言的群成员列表
     *
     * @param tid 群组ID
     * @return 团队成员列表
     */
    public static ArrayList<TeamMember> queryMutedMemberList(String tid) {
        // Only valid members whose mute column casts to 1 are returned. The list is typed as
        // TeamMember but holds TeamMemberImpl objects.
        ArrayList<TeamMember> members = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and CAST(").append("valid").append(" AS INTEGER)=1")
                .append(" and CAST(").append("mute").append(" AS INTEGER)=1");

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                members.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query muted member list , tid = " + tid + " , member size = " + members.size());
        return members;
    }

    /**
     * 保存群成员信息
     *
     * @param member 群成员实体
     */
    public static void saveTeamMember(TeamMemberImpl member) {
        // A single member is wrapped in a one-element list so it follows the same chunked,
        // transactional save path.
        List<TeamMemberImpl> memberList = new ArrayList<>(1);
        memberList.add(member);
        saveTeamMembers(memberList);
    }

    /**
     * 保存群成员信息列表
     *
     * @param memberList 群成员实体列表
     */
    public static void saveTeamMembers(List<TeamMemberImpl> memberList) {
        // This simply delegates to saveTeamMembersB, so both entry points behave the same.
        saveTeamMembersB(memberList);
    }

    public static void saveTeamMembersB(List<TeamMemberImpl> memberList) {
        // Only null is rejected here. An empty list skips the loop and logs a count of 0 without
        // opening any transaction.
        if (memberList == null) {
            return;
        }
        int total = memberList.size();
        int index = 0;
        while (index < total) {
            // Chunks of at most 200 members are each written in their own transaction. For 450
            // members the slices are [0,200), [200,400) and [400,450).
            int nextIndex = Math.min(index + 200, total);
            insertBatchTeamMembers(memberList.subList(index, nextIndex));
            index = nextIndex;
        }

        NimLog.d(TAG, "save team members: count=" + memberList.size());
    }

    /**
     * Errors are logged and rethrown, so a failed batch is not committed, later batches do not
     * run, and callers see the failure.
     */
    private static void insertBatchTeamMembers(List<TeamMemberImpl> memberList) {
        try {
            database().beginTransaction();

            for (TeamMemberImpl member : memberList) {
                // One row per member, keyed in the table by whatever unique constraint covers tid
                // and account; replace overwrites a conflicting row.
                ContentValues values = new ContentValues();
                values.put("tid", member.getTid());
                values.put("account", member.getAccount());
                values.put("type", member.getType().getValue());
                values.put("nick", member.getTeamNick());
                values.put("bits", member.getBits());
                values.put("join_time", member.getJoinTime());
                values.put("valid", member.getValid());
                values.put("custom", member.getCustom());
                // mute is stored as 1 or 0, and memberFromCursor later reads it back with getInt.
                values.put("mute", member.isMute() ? 1 : 0);
                values.put("invitor_accid", member.getInvitorAccid());
                values.put("update_time", member.getUpdateTime());
                // Follow account ids are serialized as JSON array text through org.json, and null
                // stays SQL NULL. memberFromCursor hands the stored string straight to
                // setFollowAccountIds.
                values.put("follow_account_ids", member.getFollowAccountIds() == null ? null : new JSONArray(member.getFollowAccountIds()).toString());
                database().replace("tuser", null, values);
            }

            database().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.e(TAG, "insertBatchTeamMembers " + CollectionUtils.toLogString(memberList), e);
            // Runtime exceptions are rethrown as they are, and checked ones are wrapped, so the
            // method needs no throws clause.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        } finally {
            // The transaction is always ended. When setTransactionSuccessful was skipped because
            // of an exception, it ends without the success mark.
            database().endTransaction();
        }
    }

    /**
     * 获取当前账号在群中的成员位标记
     *
     * @param tid 群组ID
     * @return 位掩码值
     */
    public static long getMemberBits(String tid) {
        // Reads bits for the current account in this team. 0 is returned when there is no row or
        // no cursor.
        long bits = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("bits")
                .append(" FROM ").append("tuser")
                .append(" where ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("' and ").append("account").append("='")
                .append(SqlUtils.escapeQuotes(NimConfig.getAccount())).append("'");

        Cursor cursor = database().query(sql.toString());
        if (cursor != null) {
            if (cursor.moveToNext()) {
                bits = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "get member bits, tid is " + tid + ", bits is " + bits);
        return bits;
    }

    public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        // Maps every tuser row of the current account, whatever its valid value, from team id to a
        // mute mode derived from bits.
        Map<String, V2NIMTeamMessageMuteMode> map = new HashMap<>();

        // 构建SQL查询
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid")
                .append(",").append("bits")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" = ? ");

        String finalSql = sql.toString();
        String[] selectionArgs = new String[]{NimConfig.getAccount()};

        NimLog.d(TAG, "getAllMyMemberBits sql = " + sql);
        //使用try-with-resources确保Cursor被自动关闭
        try (Cursor cursor = database().query(finalSql, selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tid = cursor.getString(0);
                    long bits = cursor.getLong(1);
                    map.put(tid, getV2NIMTeamMessageMuteMode(bits));
                }
            }
        }
        return map;
    }

    public static Map<String, V2NIMTeamMessageMuteMode> getMemberBitsByTeamIds(List<String> tids) {
        Map<String, V2NIMTeamMessageMuteMode> map = new HashMap<>();
        if (tids == null || tids.isEmpty()) {
            return map;
        }

        // Each batch of up to 200 team ids binds 201 arguments, the current account plus the ids,
        // and writes into the shared map.
        CollectionUtils.forEachBatch(tids, 200, batch -> getMemberBitsByTeamIds(batch, map));
        return map;
    }

    private static void getMemberBitsByTeamIds(Collection<String> teamIdCollection, Map<String, V2NIMTeamMessageMuteMode> map) {
        if (teamIdCollection == null || teamIdCollection.isEmpty()) {
            return;
        }

        // 构建SQL查询，动态适应IN子句中的id数量
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid")
                .append(",").append("bits")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" = ? and ")
                .append("tid").append(" in (")
                .append(generatePlaceholders(teamIdCollection.size())).append(")");

        String finalSql = sql.toString();
        // The account goes in slot 0 because "account = ?" comes before the IN list in the SQL.
        // The team ids fill slots 1..n in iteration order.
        String[] selectionArgs = new String[teamIdCollection.size() + 1];
        selectionArgs[0] = NimConfig.getAccount();
        int index = 1;
        for (String tid : teamIdCollection) {
            selectionArgs[index++] = tid;
        }

        NimLog.d(TAG, "getMemberBitsByTeamIds sql = " + finalSql);
        //使用try-with-resources确保Cursor被自动关闭
        try (Cursor cursor = database().query(finalSql, selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tid = cursor.getString(0);
                    long bits = cursor.getLong(1);
                    map.put(tid, getV2NIMTeamMessageMuteMode(bits));
                }
            }
        }
    }

    // 辅助函数，用于生成SQL中的占位符
    static String generatePlaceholders(int size) {
        // Builds n comma-separated question marks: 3 gives "?,?,?". 0 gives an empty string, which
        // would make "in ()", so callers check for empty input first.
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        return placeholders.toString();
    }

    @NonNull
    public static V2NIMTeamMessageMuteMode getV2NIMTeamMessageMuteMode(long bits) {
        // Full mute is checked before normal mute, so bits with both set give ON. Bits with
        // neither set keep the default OFF.
        V2NIMTeamMessageMuteMode result = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
        if (TeamMemberBits.isFullMute(bits)) {
            result = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
        } else if (TeamMemberBits.isNormalMute(bits)) {
            result = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
        }
        return result;
    }

    /**
     * 获取群成员类型
     *
     * @param tid 群组ID
     * @param account 账号
     * @return 成员类型
     */
    public static TeamMemberType getMemberType(String tid, String account) {
        // A missing row leaves type at 0, which is then passed to TeamMemberType.typeOfValue like
        // any stored value.
        int type = 0;
        String sql = "SELECT " + "type" +
                " FROM " + "tuser" +
                " where " + "tid" + "='" + SqlUtils.escapeQuotes(tid) + "' and " + "account" + "='" + SqlUtils.escapeQuotes(account) + "'";

        Cursor cursor = database().query(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                type = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        return TeamMemberType.typeOfValue(type);
    }

    /**
     * 清除群成员
     *
     * @param tid 群组ID
     */
    public static void clearTeamMembers(String tid) {
        // The time for this team is reset to 0 before the member update and runs even if the
        // update later fails.
        MsgTimeUpdater.update(tid, 0L);
        try {
            StringBuilder updateSql = new StringBuilder();
            // Soft delete: every member row of the team gets valid = 0, and the rows remain for
            // the queries that ignore valid.
            updateSql.append(String.format("UPDATE %s SET", "tuser"))
                    .append(" ").append("valid").append("=?")
                    .append(" WHERE").append(" ").append("tid").append("=?");

            database().execSql(updateSql.toString(), new Object[]{0, tid});
            NimLog.d(TAG, "clear team  member, tid is " + tid);
        } catch (Throwable e) {
            NimLog.e(TAG, "clearTeamMembers error", e);
            throw e;
        }
    }

    /**
     * 清除多个群的所有成员
     *
     * @param includeSelf 是否同时删除自己
     * @param tidList 群组ID列表
     * @return 0表示成功，-1表示不匹配
     */
    public static int clearTeamMembers(boolean includeSelf, List<String> tidList) {
        // An empty or null list returns 0 right away, before the account check below.
        if (tidList == null || tidList.isEmpty()) {
            return 0;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append("tuser")
                .append(" WHERE ");
        // With includeSelf false, the current account's own rows are left in place.
        if (!includeSelf) {
            sql.append("account").append("!='").append(SqlUtils.escapeQuotes(NimConfig.getAccount())).append("' AND ");
        }
        sql.append("tid").append(" in ('");

        for (String tid : tidList) {
            sql.append(SqlUtils.escapeQuotes(tid)).append("','");
        }
        // This closes the tid IN list the same way as elsewhere: the trailing ",'" becomes ")".
        sql.replace(sql.length() - 2, sql.length(), ")");
        String curUid = NimConfig.getAccount();
        String dbUid = database().getUid();
        // The DELETE runs only when the current account equals the uid of the open database. A
        // null current account or any mismatch returns -1 without deleting.
        if (null != curUid && curUid.equals(dbUid)) {
            NimLog.d(TAG, "clearTeamMembers, account match, db uid=" + dbUid + ", cache uid=" + curUid);
            database().execSql(sql.toString());

            NimLog.d(TAG, String.format("clear team members, tidList: %s", CollectionUtils.toLogString(tidList)));
            return 0;
        } else {
            NimLog.d(TAG, "clearTeamMembers, account not match, db uid=" + dbUid + ", cache uid=" + curUid);
            return -1;
        }
    }

    /**
     * 删除群成员
     *
     * @param tid 群组ID
     * @param account 账号
     */
    public static void deleteTeamMember(String tid, String account) {
        try {
            StringBuilder updateSql = new StringBuilder();
            // Soft delete of one member: valid = 0 for the (tid, account) row, with all three
            // values bound as parameters.
            updateSql.append(String.format("UPDATE %s SET", "tuser"))
                    .append(" ").append("valid").append("=?")
                    .append(" WHERE").append(" ").append("tid").append("=?")
                    .append(" and").append(" ").append("account").append("=?");

            database().execSql(updateSql.toString(), new Object[]{0, tid, account});
            NimLog.d(TAG, String.format("delete team member tid: %s, account: %s", tid, account));
        } catch (Throwable e) {
            NimLog.e(TAG, "deleteTeamMember error", e);
            throw e;
        }
    }

    /**
     * 批量删除群成员
     *
     * @param tid 群组ID
     * @param account 账号列表
     */
    public static void deleteTeamMembers(String tid, List<String> account) {
        // An empty team id or an empty account list returns without touching the database; a null
        // database returns as well.
        if (TextUtils.isEmpty(tid) || CollectionUtils.isEmpty(account)) {
            return;
        }

        MessageDatabase helper = database();
        if (helper == null) {
            return;
        }

        helper.beginTransaction();
        try {
            // Each account gets its own UPDATE, all inside one transaction.
            for (String accId : account) {
                ContentValues values = new ContentValues();
                values.put("valid", 0);
                helper.update("tuser", values,
                        "tid=? and account=?",
                        new String[]{tid, accId});
            }
            helper.setTransactionSuccessful();
        } catch (Throwable e) {
            // Failures are logged at debug level and not rethrown. The transaction then ends
            // without the success mark, and the caller is not told.
            NimLog.d("deleteTeamMembers tid=" + tid + " accounts=" + account, e);
        } finally {
            helper.endTransaction();
        }
    }

    /**
     * 直接删除群成员（不更新有效标志）
     *
     * @param tid 群组ID
     * @param members 群成员列表
     */
    public static void deleteTeamMemberDirect(String tid, List<TeamMemberImpl> members) {
        // Rows are physically deleted, not flagged. members must not be null, since the loop
        // iterates it directly.
        StringBuilder updateSqlPrefix = new StringBuilder();
        updateSqlPrefix.append("DELETE FROM ").append("tuser");
        updateSqlPrefix.append(" WHERE ").append("tid").append("='")
                .append(SqlUtils.escapeQuotes(tid)).append("'")
                .append(" AND (");

        StringBuilder builder = new StringBuilder();
        // Builds the chain " account='a' OR account='b'"; the first term after a reset has no OR
        // in front.
        for (TeamMemberImpl member : members) {
            if (builder.length() != 0) {
                builder.append(" OR ").append("account").append("='");
            } else {
                builder.append(" ").append("account").append("='");
            }
            builder.append(SqlUtils.escapeQuotes(member.getAccount())).append("'");

            // When the OR chain passes 10000 characters it is closed and executed, and a new chain
            // starts. The empty builder makes the next term start without OR, so every statement
            // is complete.
            if (builder.length() > 10000) {
                builder.append(")");
                database().execSql(updateSqlPrefix + builder.toString());
                builder = new StringBuilder();
            }
        }

        // An empty member list leaves the builder empty, so no DELETE runs.
        if (builder.length() > 0) {
            builder.append(")");
            database().execSql(updateSqlPrefix + builder.toString());
        }
        NimLog.d(TAG, String.format("delete team member direct tid: %s, memberList: %s", tid, CollectionUtils.toLogString(members)));
    }

    /**
     * 刷新所有群成员
     *
     * @param teamId 群组ID
     * @param memberList 成员列表
     * @param deleteList 删除列表
     */
    public static void refreshAllTeamMembers(String teamId, List<TeamMemberImpl> memberList, List<TeamMemberImpl> deleteList) {
        // The inserts and the deletes run inside this one outer transaction, which is marked
        // successful only after both finish without throwing.
        database().beginTransaction();
        try {
            // saveTeamMembers opens its own transaction for each chunk of 200 inside this outer
            // one, and any failure from it propagates into the catch below.
            saveTeamMembers(memberList);
            deleteTeamMemberDirect(teamId, deleteList);
            database().setTransactionSuccessful();
        } catch (Throwable e) {
            // Errors are logged and rethrown, so the caller is told the refresh failed.
            NimLog.e(TAG, "refreshAllTeamMembers error, tid=" + teamId, e);
            throw e;
        } finally {
            database().endTransaction();
        }
    }

    /**
     * 禁言群成员
     *
     * @param tid 群组ID
     * @param account 账号
     * @param mute 是否禁言
     */
    public static void muteTeamMember(String tid, String account, boolean mute) {
        try {
            StringBuilder updateSql = new StringBuilder();
            // mute is written as 1 or 0 for one (tid, account) row, the same encoding
            // insertBatchTeamMembers uses.
            updateSql.append(String.format("UPDATE %s SET", "tuser"))
                    .append(" ").append("mute").append("=?")
                    .append(" WHERE").append(" ").append("tid").append("=?")
                    .append(" and").append(" ").append("account").append("=?");

            database().execSql(updateSql.toString(), new Object[]{mute ? 1 : 0, tid, account});
            NimLog.d(TAG, String.format("mute team member, tid=%s, account=%s, mute=%s", tid, account, mute));
        } catch (Throwable e) {
            NimLog.e(TAG, "muteTeamMember error", e);
            throw e;
        }
    }

    /**
     * 更新群成员邀请者信息
     *
     * @param teamId 群组ID
     * @param invitors 邀请者映射
     */
    public static void updateTeamMemberInvitor(String teamId, Map<String, String> invitors) {
        if (invitors == null || invitors.isEmpty()) {
            return;
        }

        database().beginTransaction();
        try {
            // Each map key is a member account and each value is that member's invitor account,
            // written as one UPDATE per entry.
            for (Map.Entry<String, String> entry : invitors.entrySet()) {
                StringBuilder updateSql = new StringBuilder();
                updateSql.append(String.format("UPDATE %s SET", "tuser"))
                        .append(" ").append("invitor_accid").append("=?")
                        .append(" WHERE").append(" ").append("tid").append("=?")
                        .append(" and").append(" ").append("account").append("=?");

                database().execSql(updateSql.toString(), new Object[]{entry.getValue(), teamId, entry.getKey()});
            }
            database().setTransactionSuccessful();

        } catch (Throwable e) {
            // Errors are logged and not rethrown. The loop stops, the success mark is never set,
            // and the caller is not told.
            NimLog.e(TAG, "updateTeamMemberInvitor error", e);
        } finally {
            database().endTransaction();
        }
    }

    /**
     * 从Cursor中提取成员信息
     *
     * @param cursor 数据库游标
     * @return 群成员实体
     */
    private static TeamMemberImpl memberFromCursor(Cursor cursor) {
        TeamMemberImpl member = new TeamMemberImpl();
        // Columns are read by position 0..11 in the fixed order tid, account, type, nick, bits,
        // join_time, valid, custom, mute, invitor_accid, update_time, follow_account_ids. A SELECT
        // with any other order would silently fill the wrong fields.
        int i = 0;

        member.setTid(cursor.getString(i++));
        member.setAccount(cursor.getString(i++));
        member.setType(cursor.getInt(i++));
        member.setTeamNick(cursor.getString(i++));
        member.setBits(cursor.getLong(i++));
        member.setJoinTime(cursor.getLong(i++));
        member.setValid(cursor.getInt(i++));
        member.setCustom(cursor.getString(i++));
        member.setMute(cursor.getInt(i++));
        member.setInvitorAccid(cursor.getString(i++));
        member.setUpdateTime(cursor.getLong(i++));
        // A stored update_time of 0 falls back to join_time. A row with join_time 1000 and
        // update_time 0 yields update time 1000.
        if (member.getUpdateTime() == 0) {
            member.setUpdateTime(member.getJoinTime());
        }
        member.setFollowAccountIds(cursor.getString(i++));
        return member;
    }

    /**
     * 获取数据库实例
     *
     * @return 数据库实例
     */
    private static MessageDatabase database() {
        return TeamDBHelper.database();
    }

    /**
     * 按关键词搜索群组
     *
     * @param keyword 关键词
     * @return 匹配的群组列表
     */
    public static List<Team> searchTeamsByKeyword(String keyword) {
        StringBuilder sql = new StringBuilder();
        // Only valid and joined teams are searched, and SqlUtils.likePattern builds the LIKE
        // operand for the name.
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ")
                .append("team")
                .append(" where CAST(").append("valid_flag").append(" AS INTEGER)= 1")
                .append(" and CAST(").append("member_flag").append(" AS INTEGER)= 1");
        sql.append(" and ").append("name").append(" like ").append(SqlUtils.likePattern(keyword));

        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "search teams by keyword size = ");
    }

    /**
     * 按关键词搜索群组（忽略状态）
     *
     * @param keyword 关键词
     * @return 匹配的群组列表
     */
    public static List<Team> searchTeamsByKeywordIgnoreStatus(String keyword) {
        StringBuilder sql = new StringBuilder();
        // This is the same name search without the flag filters, so deleted and quit teams match
        // too.
        sql.append("SELECT ").append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ")
                .append("team")
                .append(" where ").append("name").append(" like ").append(SqlUtils.likePattern(keyword));

        return TeamDBHelper.queryTeamsInternal(database(), sql.toString(), "search teams by keyword ignore status size = ");
    }

    /**
     * 查询群成员昵称
     *
     * @param tid 群组ID
     * @param account 账号
     * @return 群成员昵称
     */
    public static String queryTeamMemberNick(String tid, String account) {
        // Both values are bound as parameters. There is no valid filter, and null means no row
        // exists or its nick is NULL.
        String[] sqlSelectionArgs = new String[]{tid, account};
        StringBuilder selection = new StringBuilder();
        selection.append("(").append("tid").append(" = ? AND ")
                .append("account").append(" = ?)");

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("nick")
                .append(" from ").append("tuser")
                .append(" where ").append(selection);
        String nick = null;
        Cursor cursor = database().query(sql.toString(), sqlSelectionArgs);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                nick = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query team member nick , tid = " + tid + " , account = " + account + " , nick = " + nick);
        return nick;
    }

    /**
     * 按关键词搜索群成员
     * @param keyword 关键词
     * @param tid 群组ID，为空时不按群过滤
     * @param limit 限制条数
     * @param order 排序顺序
     * @param offset 偏移量
     * @param searchAccIdTeamNick  是否搜索账号和群昵称
     * @return 匹配的群成员列表
     */
    public static List<TeamMemberInfo> searchTeamsMemberByKeyword(
            String keyword, String tid, int limit, V2NIMSortOrder order, int offset, boolean searchAccIdTeamNick) {
        Cursor cursor = null;
        List<TeamMemberInfo> list = new ArrayList<>();
        try {
            // The search either matches nick only or matches nick and account, and both variants
            // return the same twelve columns for memberFromCursor.
            if (searchAccIdTeamNick) {
                cursor = searchTeamsMemberByKeywordWithAccount("tuser", keyword, tid, limit, order, offset);
            }else {
                cursor = searchTeamsMemberByKeyword("tuser", keyword, tid, limit, order, offset);
            }
            // A null cursor throws here. That exception, like any query error, is caught below,
            // and the method returns the list collected so far.
            while (cursor.moveToNext()) {
                TeamMemberImpl teamMemberEntity = memberFromCursor(cursor);
                TeamMemberInfo converter = TeamMemberInfo.fromTeamMember(teamMemberEntity);
                list.add(converter);
            }
        } catch (Exception e) {
            NimLog.e(TAG, "searchTeamsMemberByKeyword", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static Cursor searchTeamsMemberByKeyword(
            String tableName, String keyword, String tid, int limit, V2NIMSortOrder order, int offset) {
        final String[] cols = {
                "tid",
                "account",
                "type",
                "nick",
                "bits",
                "join_time",
                "valid",
                "custom",
                "mute",
                "invitor_accid",
                "update_time",
                "follow_account_ids",
        };
        final String table = tableName;

        // Any order other than ASC, including null, sorts by join time descending.
        String sortOrder = (order == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC) ? "ASC" : "DESC";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(TextUtils.join(",", cols)).append(" FROM ").append(table);
        sql.append(" WHERE CAST(").append("valid").append(" AS INTEGER)=1 and ");
        sql.append("nick").append(" LIKE ?");
        // 添加条件：跟据提供的 tid 过滤
        if (!TextUtils.isEmpty(tid)) {
            sql.append(String.format(" AND %s = ?", "tid"));
        }

        sql.append(String.format(" ORDER BY %s %s LIMIT ? OFFSET ?", "join_time", sortOrder));

        List<String> args = new ArrayList<>();
        // The keyword is wrapped in %, so "ab" becomes "%ab%" and matches a nick containing ab
        // anywhere.
        args.add("%" + keyword + "%");
        if (tid != null && !tid.isEmpty()) {
            args.add(tid);
        }
        // LIMIT and OFFSET are bound last, as strings, in the same order as their placeholders.
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        String[] sqlSelectionArgs = args.toArray(new String[0]);
        return database().query(sql.toString(), sqlSelectionArgs);
    }

    public static Cursor searchTeamsMemberByKeywordWithAccount(
            @NonNull String tableName, @NonNull String keyword, String tid, int limit, V2NIMSortOrder order, int offset) {
        final String[] cols = {
                "tid",
                "account",
                "type",
                "nick",
                "bits",
                "join_time",
                "valid",
                "custom",
                "mute",
                "invitor_accid",
                "update_time",
                "follow_account_ids"
        };
        final String table = tableName;

        StringBuilder sql = new StringBuilder(256);
        sql.append("SELECT ").append(TextUtils.join(",", cols)).append(" FROM ").append(table);
        sql.append(" WHERE CAST(").append("valid")
                .append(" AS INTEGER)=1 AND (")
                .append("nick").append(" LIKE ? OR ")
                .append("account").append(" LIKE ?)");

        // 参数列表
        boolean hasTid = !TextUtils.isEmpty(tid);
        // Two LIKE patterns, an optional tid, then limit and offset: 4 arguments, or 5 when a tid
        // is given.
        int argCount = hasTid ? 5 : 4;
        List<String> args = new ArrayList<>(argCount);
        // The same pattern is bound to both nick and account, so a member matches if either
        // contains the keyword.
        String pattern = "%" + keyword + "%";
        args.add(pattern);
        args.add(pattern);

        if (hasTid) {
            sql.append(" AND ").append("tid").append(" = ?");
            args.add(tid);
        }

        String sortOrder = (order == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC) ? "ASC" : "DESC";
        sql.append(" ORDER BY ")
                .append("join_time").append(" ")
                .append(sortOrder)
                .append(" LIMIT ? OFFSET ?");
        // 追加分页参数
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));

        return database().query(sql.toString(), args.toArray(new String[argCount]));
    }

    public static List<TeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> types,
                                                          int offset, int limit, boolean desc) {
        // The whole query is delegated to TeamDBHelperV1 with the same arguments.
        return TeamDBHelperV1.queryMemberListByTypes(tid, types, offset, limit, desc);
    }

    public static boolean isMyTeam(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return false;
        }

        // A team counts as mine only if its row exists with both valid_flag and member_flag equal
        // to 1.
        final String sql = "SELECT COUNT(*) FROM " + "team" +
                " WHERE " + "id" + " = ? AND CAST(" +
                "valid_flag" + " AS INTEGER)= 1 AND CAST(" +
                "member_flag" + " AS INTEGER)= 1";

        int count = 0;
        try (Cursor cursor = database().query(sql, new String[]{tid})) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        NimLog.d(TAG, "isMyTeam , tid = " + tid + " , isMyTeam = " + (count > 0));

        return count > 0;
    }

    public static boolean isValidTeam(String tid) {
        if (tid == null || tid.isEmpty()) {
            NimLog.d(TAG, "Invalid team id: " + tid);
            return false;
        }
        // Only valid_flag is checked, so a team the account has quit can still be valid here.
        final String sql = "SELECT " + "valid_flag" +
                " FROM " + "team" +
                " WHERE " + "id" + " = ?";

        try (Cursor cursor = database().query(sql, new String[]{tid})) {
            if (cursor != null && cursor.moveToFirst()) {
                // If the column is not found, the code falls through to the not-found log and
                // returns false.
                int columnIndex = cursor.getColumnIndex("valid_flag");
                if (columnIndex != -1) {
                    boolean isValid = cursor.getInt(columnIndex) == 1;
                    NimLog.d(TAG, "Is valid team, team id = " + tid + ", result = " + isValid);
                    return isValid;
                }
            }
        } catch (Throwable e) {
            // Database errors are logged and give false, the same result as a missing row.
            NimLog.error(TAG, "Database error: " + e.getMessage());
        }

        NimLog.d(TAG, "Team not found or invalid, team id = " + tid);
        return false;
    }

    public static List<TeamMemberImpl> queryMemberListByPage(
            String tid,
            Set<TeamMemberType> memberTypes,
            Boolean onlyMuted,
            int offset, // 跳过数量
            int limit,  // 查询数量
            boolean desc) {

        List<TeamMemberImpl> members = new ArrayList<>();

        // 检查 tid 的有效性
        if (tid == null || tid.isEmpty()) {
            NimLog.d(TAG, "queryMemberListByPage invalid team id: " + tid);
            return members;
        }

        // 检查 limit 和 offset 的有效性
        if (offset < 0 || limit <= 0) {
            NimLog.d(TAG, "queryMemberListByPage invalid offset or limit: offset=" + offset + ", limit=" + limit);
            return members;
        }

        // 构建查询 SQL 语句
        StringBuilder query = new StringBuilder();
        query.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" FROM ")
                .append("tuser")
                .append(" WHERE ").append("tid").append(" = ?")
                .append(" AND CAST(").append("valid").append(" AS INTEGER)=1");

        // Boolean.TRUE.equals treats a null onlyMuted as false, so no mute filter is added.
        if(Boolean.TRUE.equals(onlyMuted)) {
            query.append(" AND CAST(").append("mute").append(" AS INTEGER)=1");
        }

        if (CollectionUtils.isNotEmpty(memberTypes)) {
            query.append(" AND ")
                    .append("type")
                    .append(" IN (");
            // One placeholder per type: a set of two types gives "type IN (?,?)".
            query.append(TextUtils.join(",", Collections.nCopies(memberTypes.size(), "?")));
            query.append(")");
        }

        // account breaks ties between equal join times, so rows keep a fixed order from one page
        // to the next.
        query.append(" ORDER BY ")
                .append("join_time")
                .append(desc ? " DESC" : " ASC").append(", ")
                .append("account")
                .append(desc ? " DESC" : " ASC")
                .append(" LIMIT ? OFFSET ?");

        // 准备查询参数
        String finalSql = query.toString();
        List<String> selectionArgs = new ArrayList<>();
        // Arguments follow the placeholder order: tid, each type value, limit, offset. For
        // example, offset 20, limit 10 and one type gives [tid, type, "10", "20"].
        selectionArgs.add(tid);
        if (CollectionUtils.isNotEmpty(memberTypes)) {
            for (TeamMemberType type : memberTypes) {
                selectionArgs.add(String.valueOf(type.getValue()));
            }
        }
        selectionArgs.add(String.valueOf(limit));
        selectionArgs.add(String.valueOf(offset));


        // 执行数据库查询
        try (Cursor cursor = database().query(finalSql, selectionArgs.toArray(new String[0]))) {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    members.add(memberFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable t) {
            // Errors are logged, and whatever rows were read before the failure are returned.
            NimLog.e(TAG, "queryMemberListByPage error: " + t.getMessage(), t);
        }

        return members;
    }

    public static List<TeamMemberImpl> queryAllMyTeamMember() {
        List<TeamMemberImpl> result = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        // Every valid member row of the current account across all teams, one TeamMemberImpl per
        // team the account belongs to.
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" = ? ")
                .append(" AND CAST(").append("valid").append(" AS INTEGER)=1");

        String realSql = sql.toString();
        String[] sqlSelectionArgs = new String[]{NimConfig.getAccount()};

        NimLog.d(TAG, "queryAllMyMember sql = " + sql);
        // 使用try-with-resources确保Cursor被自动关闭
        try (Cursor cursor = database().query(realSql, sqlSelectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    result.add(memberFromCursor(cursor));
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryAllMyMember error: " + t.getMessage(), t);
        }
        return result;
    }

    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByNicks(List<Pair<String, String>> accountAndNicks) {
        Map<String, List<V2NIMTeamMember>> memberMap = new HashMap<>();
        // Null or empty input gives an empty map, and no query runs.
        if (accountAndNicks == null || accountAndNicks.isEmpty()) {
            return memberMap;
        }

        List<Pair<String, String>> validPairs = new ArrayList<>();
        Set<String> pureAccids = new HashSet<>();

        for (Pair<String, String> pair : accountAndNicks) {
            String accid = pair.first;
            String nick = pair.second;
            // A pair with an empty nick becomes an account-only lookup; the set collapses repeated
            // accounts. A pair with a nick must match both account and nick.
            if (nick == null || nick.isEmpty()) {
                pureAccids.add(accid);
            } else {
                validPairs.add(new Pair<>(accid, nick));
            }
        }

        if (!validPairs.isEmpty()) {
            // Each pair binds 2 arguments, so a batch of 100 pairs binds 200. Account-only lookups
            // bind one argument each and run 999 per query.
            CollectionUtils.forEachBatch(validPairs, 100, batch -> queryTeamMemberMapByNicks(batch, memberMap));
        }

        if (!pureAccids.isEmpty()) {
            // Account-only lookups are split into batches of 999 accounts, one bound argument
            // each.
            CollectionUtils.forEachBatch(pureAccids, 999, batch -> queryTeamMemberMapByAccountIdsWithoutNick(batch, memberMap));
        }

        return memberMap;
    }

    private static void queryTeamMemberMapByNicks(Collection<Pair<String, String>> validPairs, Map<String, List<V2NIMTeamMember>> memberMap) {
        if (validPairs == null || validPairs.isEmpty()) {
            return;
        }

        List<String> args = new ArrayList<>(validPairs.size() * 2);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ");

        int index = 0;
        // Each pair adds "( account = ? AND nick = ? )" joined by OR, and its two values are
        // appended to args in that same order.
        for (Pair<String, String> pair : validPairs) {
            String accid = pair.first;
            String nick = pair.second;
            if (index > 0) {
                sql.append(" OR ");
            }
            sql.append("( ").append("account").append(" = ?");
            sql.append(" AND ").append("nick").append(" = ?");
            sql.append(" )");
            args.add(accid);
            args.add(nick);
            index++;
        }

        String realSql = sql.toString();
        String[] sqlSelectionArgs = args.toArray(new String[0]);
        NimLog.d(TAG, "queryTeamMemberMapByNicks sql = " + sql);
        try (Cursor cursor = database().query(realSql, sqlSelectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TeamMemberImpl memberEntity = memberFromCursor(cursor);
                    V2NIMTeamMember member = TeamMemberInfo.fromTeamMember(memberEntity);
                    // Results are grouped by team id, and a team's list is created the first time
                    // one of its members appears.
                    List<V2NIMTeamMember> members = memberMap.get(member.getTeamId());
                    if (members == null) {
                        members = new ArrayList<>();
                        memberMap.put(member.getTeamId(), members);
                    }
                    members.add(member);
                }
            }
        } catch (Throwable t) {
            // A failing batch is logged and skipped, and the map keeps the groups filled by
            // earlier batches.
            NimLog.e(TAG, "queryTeamMemberMapByNicks error: " + t.getMessage(), t);
        }
    }

    private static void queryTeamMemberMapByAccountIdsWithoutNick(Collection<String> accids, Map<String, List<V2NIMTeamMember>> memberMap) {
        if (accids == null || accids.isEmpty()) {
            return;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" in (")
                .append(generatePlaceholders(accids.size())).append(")");

        String realSql = sql.toString();
        // Accounts fill the bound arguments in iteration order, one per placeholder from
        // generatePlaceholders.
        String[] sqlSelectionArgs = new String[accids.size()];
        int index = 0;
        for (String accid : accids) {
            sqlSelectionArgs[index++] = accid;
        }

        NimLog.d(TAG, "queryTeamMemberMapByAccountIdsWithoutNick sql = " + sql);
        try (Cursor cursor = database().query(realSql, sqlSelectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TeamMemberImpl memberEntity = memberFromCursor(cursor);
                    // 过滤掉memberEntity所带有的群昵称的成员
                    if (!TextUtils.isEmpty(memberEntity.getTeamNick())) {
                        continue;
                    }
                    // Only rows whose stored nick is empty get this far, so an account-only
                    // request matches members that have no team nick. There is no valid filter,
                    // and rows are grouped by team id like the nick query.
                    V2NIMTeamMember member = TeamMemberInfo.fromTeamMember(memberEntity);
                    List<V2NIMTeamMember> members = memberMap.get(member.getTeamId());
                    if (members == null) {
                        members = new ArrayList<>();
                        memberMap.put(member.getTeamId(), members);
                    }
                    members.add(member);
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryTeamMemberMapByAccountIdsWithoutNick error: " + t.getMessage(), t);
        }
    }

    /**
     * Groups every stored row for the given accounts by team id, 999 accounts per query. Unlike
     * the nick variant, rows with or without a nick are kept and no valid filter is applied.
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByAccountIds(List<String> accountIds) {
        Map<String, List<V2NIMTeamMember>> memberMap = new HashMap<>();
        if (accountIds == null || accountIds.isEmpty()) {
            return memberMap;
        }

        // Each batch of up to 999 accounts binds one argument per account and adds its rows to the
        // shared map.
        CollectionUtils.forEachBatch(accountIds, 999, batch -> queryTeamMemberMapByAccountIds(batch, memberMap));
        return memberMap;
    }

    private static void queryTeamMemberMapByAccountIds(Collection<String> accids, Map<String, List<V2NIMTeamMember>> memberMap) {
        if (accids == null || accids.isEmpty()) {
            return;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" in (")
                .append(generatePlaceholders(accids.size())).append(")");

        String realSql = sql.toString();
        String[] sqlSelectionArgs = new String[accids.size()];
        int index = 0;
        for (String accid : accids) {
            sqlSelectionArgs[index++] = accid;
        }

        NimLog.d(TAG, "queryTeamMemberMapByAccountIds sql = " + sql);
        try (Cursor cursor = database().query(realSql, sqlSelectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // There is no valid filter and no nick check here, so every stored row for the
                    // account is grouped under its team id.
                    V2NIMTeamMember member = TeamMemberInfo.fromTeamMember(memberFromCursor(cursor));
                    List<V2NIMTeamMember> members = memberMap.get(member.getTeamId());
                    if (members == null) {
                        members = new ArrayList<>();
                        memberMap.put(member.getTeamId(), members);
                    }
                    members.add(member);
                }
            }
        } catch (Throwable t) {
            // Errors are logged and the batch is skipped; groups already added to the map remain.
            NimLog.e(TAG, "queryTeamMemberMapByAccountIds error: " + t.getMessage(), t);
        }
    }
}
