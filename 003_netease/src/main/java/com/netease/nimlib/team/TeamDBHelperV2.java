/*
 * Persists teams in the "team" table, or in another table with the same columns named by the
 * caller, and team members in "tuser", through the object that TeamDBHelper.database() returns.
 * Team and member saves are split into batches of 200, and each batch runs inside its own g(),
 * i(), h() sequence on that object. Reads build SQL text, some with values inlined after d.a and
 * quoted, others with ? bindings, and turn rows into teams through TeamDBHelper or into members
 * through memberFromCursor. Most removals only set valid_flag, member_flag or valid to 0, and many
 * reads filter on those flags being 1. clearAllTeams, clearTeamMembers(boolean, List) and
 * deleteTeamMemberDirect delete rows outright.
 */
package com.netease.nimlib.team;

import com.netease.nimlib.NimConfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.s;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and the only field is TAG, so every call reaches storage through
 * database() and no state is kept between calls.
 */
public class TeamDBHelperV2 {
    private static final String TAG = "TeamDBHelperV2";

    /**
     * Wraps the one team in a list so that a single save takes the same batched path, including
     * the search notification, as a bulk save.
     */
    public static void saveTeam(InternalTeam team) {
        List<InternalTeam> list = new ArrayList<>(1);
        list.add(team);
        saveTeams(list);
    }

    public static void saveTeams(List<InternalTeam> list) {
        saveTeams(list, "team");
    }

    /**
     * A null or empty list returns without logging, and an empty tableName falls back to "team".
     * For 450 teams the loop calls saveTeamsV2 on [0,200), [200,400) and [400,450), each with its
     * own g/i/h cycle. An exception from one batch leaves the loop, so later batches are not
     * attempted.
     */
    public static void saveTeams(List<InternalTeam> list, String tableName) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(tableName)) {
            tableName = "team";
        }
        // 分批插入，每批200条
        int totalSize = list.size();
        int batchSize = 200;
        for (int step = 0; step < totalSize; step += batchSize) {
            // Math.min keeps the last slice inside the list: with 450 items and step 400, endIndex
            // is 450, not 600.
            int endIndex = Math.min(step + batchSize, totalSize);
            // subList is a view backed by the caller's list, so the caller must not add or remove
            // elements while the save runs.
            List<InternalTeam> batchList = list.subList(step, endIndex);
            saveTeamsV2(batchList, tableName);
        }
        NimLog.d(TAG, "save teams count = " + totalSize);
    }

    /**
     * Writes one ContentValues row per team with c(tableName, null, values). It returns silently
     * when database() gives null. notifySearchPlugin runs only when the whole body finishes,
     * because the catch rethrows.
     */
    private static void saveTeamsV2(List<InternalTeam> list, String tableName) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(tableName)) {
            tableName = "team";
        }
        com.netease.nimlib.database.b database = null;
        try {
            database = TeamDBHelperV2.database();
            if (database == null) {
                return;
            }
            // g() comes before the first row, i() only after every row has been written, and h()
            // runs in finally whenever a database was obtained, so a failure in the middle of the
            // loop skips i() but never skips h().
            database.g();
            for (InternalTeam team : list) {
                ContentValues values = new ContentValues();
                values.put("id", team.getId());
                values.put("name", team.getName());
                values.put("creator", team.getCreator());
                // If getType, getVerifyType or one of the mode getters returns null, getValue()
                // throws inside the try, so the batch is logged, h() still runs and the exception
                // reaches the caller.
                values.put("type", team.getType().getValue());
                values.put("level", team.a());
                values.put("valid_flag", team.b());
                values.put("count", team.getMemberCount());
                values.put("member_tt", team.d());
                values.put("introduce", team.getIntroduce());
                values.put("announcement", team.getAnnouncement());
                values.put("config", team.f());
                values.put("timetag", team.c());
                values.put("extension", team.getExtension());
                values.put("create_time", team.getCreateTime());
                values.put("join_mode", team.getVerifyType().getValue());
                values.put("member_flag", team.e());
                values.put("ext_server", team.getExtServer());
                values.put("bits", team.g());
                values.put("icon", team.getIcon());
                values.put("be_invite_mode", team.getTeamBeInviteMode().getValue());
                values.put("invite_mode", team.getTeamInviteMode().getValue());
                values.put("update_tinfo_mode", team.getTeamUpdateMode().getValue());
                values.put("update_custom_mode", team.getTeamExtensionUpdateMode().getValue());
                values.put("all_mute", team.getMuteMode().getValue());
                // These 24 columns are the same set, in the same order, that the team SELECT lists
                // in this class read back. A column added here must also be added to those lists
                // to be read.
                database.c(tableName, null, values);
            }
            database.i();
        } catch (Throwable e) {
            NimLog.e(TAG, "saveTeamsV2 error" + e, e);
            throw e;
        } finally {
            if (database != null) {
                try {
                    // h() has its own try so that a failure there is only logged and does not
                    // replace an exception already thrown from the body.
                    database.h();
                } catch (Throwable t) {
                    NimLog.e(TAG, "saveTeamsV2 endTransaction error", t);
                }
            }
        }
        // Runs once per batch, so saving 450 teams through saveTeams triggers three notifications.
        notifySearchPlugin();
    }

    /**
     * Returns null, not an empty list, both when b_2.o().b() is false and when anything throws, so
     * callers must treat null apart from an empty result. Teams are matched by id only, with no
     * flag filter, so rows already soft-deleted are returned too.
     */
    public static ArrayList<Team> findExisted(List<InternalTeam> list, String tableName) {
        try {
            if (!com.netease.nimlib.search.b_2.o().b()) {
                return null;
            }
            List<String> teamIds = CollectionUtils.mapToList(list, new CollectionUtils.Transformer<InternalTeam, String>() {
                @Override
                public String transform(InternalTeam t) {
                    return t.getId();
                }
            });
            return TeamDBHelperV2.queryTeamListById(teamIds, tableName);
        } catch (Throwable t) {
            NimLog.e(TAG, "findExisted catch Throwable", t);
        }
        return null;
    }

    /**
     * The search object's h() is only called when b() on the same object is true. Every Throwable
     * is logged and swallowed, so a save never fails because of this step.
     */
    public static void notifySearchPlugin() {
        try {
            // 通知搜索更新索引
            if (com.netease.nimlib.search.b_2.o().b()) {
                com.netease.nimlib.search.b_2.o().h();
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "notifySearchPlugin catch Throwable", t);
        }
    }

    public static void deleteTeam(String teamId) {
        deleteTeam(teamId, "team");
    }

    /**
     * Soft removal: the row stays with both valid_flag and member_flag set to 0. Flag-filtered
     * reads such as queryAllTeams then skip it, while queryTeam, queryTeamName and queryAllTeamId
     * still return it.
     */
    public static void deleteTeam(String teamId, String tableName) {
        try {
            String sql = "UPDATE " + tableName + " set " + "valid_flag" + "=?, " + "member_flag" + "=? where " + "id" + "=?";
            // When database() returns null the call throws a NullPointerException, which is logged
            // and rethrown like any other error.
            database().a(sql, new Object[]{0, 0, teamId});
            NimLog.d(TAG, "delete team id = " + teamId);
        } catch (Throwable t) {
            NimLog.e(TAG, "deleteTeam error", t);
            throw t;
        }
    }

    public static void clearAllTeams() {
        clearAllTeams("team");
    }

    /**
     * Unlike deleteTeam, this removes every row of the table, so nothing is left for unfiltered
     * reads such as queryTeam.
     */
    public static void clearAllTeams(String tableName) {
        try {
            String sql = "DELETE FROM " + tableName;
            database().a(sql);
            NimLog.d(TAG, "clear all teams");
        } catch (Throwable t) {
            NimLog.e(TAG, "clearAllTeams error", t);
            throw t;
        }
    }

    public static void quitTeam(String teamId) {
        quitTeam(teamId, "team");
    }

    /**
     * Only member_flag is set to 0 and valid_flag is left alone. After this call isValidTeam still
     * reports true for the team while isMyTeam and the flag-filtered lists no longer include it.
     */
    public static void quitTeam(String teamId, String tableName) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName, "member_flag", "id");
            database().a(sql, new Object[]{0, teamId});
            NimLog.d(TAG, "quit team id = " + teamId);
        } catch (Throwable t) {
            NimLog.e(TAG, "quitTeam error", t);
            throw t;
        }
    }

    public static void updateTeamMemberTimeTag(String teamId, long tt) {
        updateTeamMemberTimeTag("team", teamId, tt);
    }

    /**
     * Takes the table name first, unlike the other table-aware overloads in this class, so
     * argument order must be checked when calling it.
     */
    public static void updateTeamMemberTimeTag(String tableName, String teamId, long tt) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName, "member_tt", "id");
            database().a(sql, new Object[]{tt, teamId});
            NimLog.d(TAG, "updateTeamMemberTimeTag team id = " + teamId + ", timeTag = " + tt);
        } catch (Throwable t) {
            NimLog.e(TAG, "updateTeamMemberTimeTag error", t);
            throw t;
        }
    }

    /**
     * The CAST to INTEGER lets rows whose flags are stored as text such as '1' match as well as
     * integer 1.
     */
    public static ArrayList<Team> queryAllTeams(String tableName) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM " + tableName
                + " WHERE CAST(" + "valid_flag" + " AS INTEGER) = 1 AND CAST(" + "member_flag" + " AS INTEGER) = 1";
        return TeamDBHelper.queryTeamsInternal(database(), sql, "query all teams size = ");
    }

    /**
     * Selects the half-open rowid range (rSt, rEd]. A negative rSt is clamped to 0 and rEd of 0 or
     * less means no upper bound. For example, rSt=-5 and rEd=0 become rowid > 0 AND rowid <=
     * 9223372036854775807. With rSt=200 and rEd=400, rowid 200 is excluded and 400 is included.
     */
    public static ArrayList<TeamWithRowId> queryTeamsByRowId(String tableName, long rSt, long rEd) {
        if (rSt < 0) {
            rSt = 0;
        }
        if (rEd <= 0) {
            rEd = Long.MAX_VALUE;
        }
        // Both bounds are long values concatenated into the text, so no string value from outside
        // reaches this clause.
        String sql = "SELECT rowid,id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM " + tableName
                + " WHERE CAST(" + "valid_flag" + " AS INTEGER) = 1 AND CAST(" + "member_flag" + " AS INTEGER) = 1" + " AND rowid > " + rSt + " AND rowid <= " + rEd;
        return TeamDBHelper.queryTeamsInternalWithRowId(database(), sql, "query all teams size = ", true);
    }

    /**
     * COALESCE turns the empty case into -1, and the catch also leaves -1, so -1 does not tell an
     * empty or fully flagged-out table apart from a failed query. Only rows with both flags at 1
     * count toward the maximum.
     */
    public static long queryMaxRowId(String tableName) {
        long maxRowId = -1L;
        String sql = "SELECT COALESCE(MAX(rowid), -1) AS max_rowid FROM " + tableName
                + " WHERE CAST(" + "valid_flag" + " AS INTEGER) = 1 AND CAST(" + "member_flag" + " AS INTEGER) = 1";
        Cursor cursor = null;
        try {
            cursor = database().a(sql, (String[]) null);
            if (cursor != null && cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    maxRowId = cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            NimLog.e(TAG, "queryMaxRowId failed, sql=" + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxRowId;
    }

    public static List<Team> queryAllMyTeams() {
        return TeamDBHelperV2.queryAllMyTeams("team");
    }

    /**
     * The account passes through d.a and is then wrapped in single quotes inside the SQL text
     * rather than bound as a parameter.
     */
    public static List<Team> queryAllMyTeams(String tableName) {
        String creator = com.netease.nimlib.database.a.d.a(NimConfig.getAccount());
        // Matches on creator, so only teams whose creator equals NimConfig.getAccount() are
        // returned. Both flags must also be 1.
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from " + tableName + " where " + "creator" + "=" + "'" + creator + "'" + " AND CAST(" + "valid_flag" + " AS INTEGER)= 1" + " AND CAST(" + "member_flag" + " AS INTEGER)= 1 ";
        return TeamDBHelper.queryTeamsInternal(database(), sql, "query all my teams size = ");
    }

    public static List<String> queryAllTeamId() {
        return TeamDBHelperV2.queryAllTeamId("team");
    }

    /**
     * No flag filter, so ids of teams that were soft-deleted or quit are included. A null cursor
     * gives an empty list, which is still logged with size 0.
     */
    public static List<String> queryAllTeamId(String tableName) {
        String sql = "SELECT " + "id" + " from " + tableName;
        Cursor cursor;
        List<String> result = new ArrayList<>();
        cursor = database().b(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query all team id size = " + result.size());
        return result;
    }

    /**
     * Always reads the "team" table whatever table other overloads use. The type value is inlined
     * as a number, and a null type throws before any query runs.
     */
    public static ArrayList<Team> queryTeamListByType(TeamTypeEnum type) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and CAST(type AS INTEGER)= " + type.getValue();
        return TeamDBHelper.queryTeamsInternal(database(), sql, "query team list by type size = ");
    }

    /**
     * Counts only teams with both flags at 1 in the "team" table. It gives 0 when the cursor is
     * null or has no row.
     */
    public static int queryTeamCount() {
        Cursor cursor;
        String sql = "SELECT COUNT(*) from team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1";
        cursor = database().b(sql);
        int size = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                size = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query team count = " + size);
        return size;
    }

    /**
     * Same count as queryTeamCount with the extra type match. A null type throws a
     * NullPointerException before the query runs.
     */
    public static int queryTeamCountByType(TeamTypeEnum type) {
        Cursor cursor;
        String sql = "SELECT COUNT(*) from team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and CAST(type AS INTEGER)= " + type.getValue();
        cursor = database().b(sql);
        int size = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                size = cursor.getInt(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query team count by type = " + size);
        return size;
    }

    public static InternalTeam queryTeam(String id) {
        return queryTeam(id, "team");
    }

    /**
     * No flag filter, so a soft-deleted or quit team is still returned. Only the first row is
     * read, and null comes back when there is no match or the cursor is null.
     */
    public static InternalTeam queryTeam(String id, String tableName) {
        Cursor cursor;
        InternalTeam team = null;
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from " + tableName + " where " + "id" + "=" + "'" + com.netease.nimlib.database.a.d.a(id) + "'";
        cursor = database().b(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                team = TeamDBHelper.teamFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query team id = " + id + ", team = " + team);
        return team;
    }

    /**
     * Reads only the name column of the "team" table, with no flag filter. It returns null when
     * the id has no row.
     */
    public static String queryTeamName(String id) {
        Cursor cursor;
        String result = null;
        String sql = "SELECT name from team where id='" + com.netease.nimlib.database.a.d.a(id) + "'";
        cursor = database().b(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getString(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query team name id = " + id + ", name = " + result);
        return result;
    }

    public static ArrayList<Team> queryTeamListById(List<String> idList) {
        return TeamDBHelperV2.queryTeamListById(idList, "team");
    }

    /**
     * An empty list must return early. Otherwise the builder would end as "in ('" and the replace
     * below would turn that into "in )", which is not valid SQL. The result has no flag filter.
     */
    public static ArrayList<Team> queryTeamListById(List<String> idList, String tableName) {
        if (idList == null || idList.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder val = new StringBuilder();
        val.append("SELECT ");
        val.append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute");
        val.append(" from ").append(tableName);
        val.append(" where ");
        val.append("id" + " in (");
        val.append("'");
        for (String id : idList) {
            val.append(com.netease.nimlib.database.a.d.a(id));
            val.append("','");
        }
        // Each id is followed by "','", so the text ends in a spare quote, comma and quote. For
        // ids a and b the builder holds in ('a','b',' and replacing its last two characters with
        // ")" gives in ('a','b').
        val.replace(val.length() - 2, val.length(), ")");

        String sql = val.toString();
        return TeamDBHelper.queryTeamsInternal(database(), sql, "query team list by id size = ");
    }

    /**
     * Every requested id is a key in the result. Ids with no row keep a null value, so containsKey
     * is true for all of them, and duplicate ids collapse into one key. Lookups run in chunks of
     * 500 ids, where queryTeamMapById uses 200.
     */
    public static Map<String, InternalTeam> queryTeamMapByIdWithNull(Collection<String> idList, String tableName) {
        final Map<String, InternalTeam> resultMap = new HashMap<>();
        if (idList == null || idList.isEmpty()) {
            return resultMap;
        }
        for (String it : idList) {
            resultMap.put(it, null);
        }
        // Each chunk writes into the same resultMap, so the map collects the results of all
        // chunks.
        CollectionUtils.processInChunks(idList, 500, teamIdList -> {
            queryTeamMapById(teamIdList, tableName, resultMap);
        });
        NimLog.d(TAG, "query team map by id with null size = " + resultMap.size());
        return resultMap;
    }

    /**
     * Only ids that have a row become keys, so a missing id gives containsKey false, unlike
     * queryTeamMapByIdWithNull.
     */
    public static Map<String, InternalTeam> queryTeamMapById(Collection<String> idList, String tableName) {
        final Map<String, InternalTeam> resultMap = new HashMap<>();
        if (idList == null || idList.isEmpty()) {
            return resultMap;
        }
        CollectionUtils.processInChunks(idList, 200, teamIdList -> {
            queryTeamMapById(teamIdList, tableName, resultMap);
        });
        NimLog.d(TAG, "query team map by id size = " + resultMap.size());
        return resultMap;
    }

    /**
     * Each Team is cast to InternalTeam, so any other Team subtype coming back would throw a
     * ClassCastException. When two rows share an id, the later one replaces the earlier one in the
     * map.
     */
    private static Map<String, InternalTeam> queryTeamMapById(Collection<String> idList, String tableName, Map<String, InternalTeam> resultMap) {
        if (idList == null || idList.isEmpty()) {
            return resultMap;
        }
        List<Team> teamList = TeamDBHelperV2.queryTeamListById(new ArrayList<>(idList), tableName);
        for (Team team : teamList) {
            resultMap.put(team.getId(), (InternalTeam) team);
        }
        return resultMap;
    }

    /**
     * Maps id to timetag for the ids found, reading in chunks of 200. Ids with no row are absent
     * from the map.
     */
    public static Map<String, Long> queryTeamTimeTagMapById(Collection<String> idList, String tableName) {
        final Map<String, Long> resultMap = new HashMap<>();
        if (idList == null || idList.isEmpty()) {
            return resultMap;
        }
        CollectionUtils.processInChunks(idList, 200, teamIdList -> {
            queryTeamTimeTagMapById(teamIdList, tableName, resultMap);
        });
        NimLog.d(TAG, "query team time tag by id size = " + resultMap.size());
        return resultMap;
    }

    private static Map<String, Long> queryTeamTimeTagMapById(Collection<String> idList, String tableName, Map<String, Long> resultMap) {
        if (idList == null || idList.isEmpty()) {
            return resultMap;
        }
        // Uses the same trailing-quote trick as queryTeamListById to close the IN list. A null
        // timetag column is read by getLong, which SQLite cursors return as 0.
        StringBuilder val = new StringBuilder();
        val.append("SELECT ");
        val.append("id").append(",").append("timetag");
        val.append(" from ").append(tableName);
        val.append(" where ");
        val.append("id" + " in (");
        val.append("'");
        for (String id : idList) {
            val.append(com.netease.nimlib.database.a.d.a(id));
            val.append("','");
        }
        val.replace(val.length() - 2, val.length(), ")");

        String sql = val.toString();
        Cursor cursor = database().b(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                resultMap.put(cursor.getString(0), cursor.getLong(1));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return resultMap;
    }

    /**
     * Always looks in the "team" table, with no flag filter. Up to 200 ids go in one query. Above
     * that the set is copied into a list and sliced. For 450 ids, e=2 and lastSize=50, giving
     * [0,200), [200,400) and then [400,450). For exactly 400 ids lastSize is 0 and no tail query
     * runs.
     */
    public static Set<String> getExistTeamIdById(Set<String> idSet) {
        final Set<String> resultSet = new HashSet<>();
        if (CollectionUtils.isNullOrEmpty(idSet)) {
            return resultSet;
        }
        int len = idSet.size();
        NimLog.info("getExistTeamIdById idSet = " + idSet);
        if (len <= 200) {
            getExistTeamIdById(idSet, resultSet);
        } else {
            int batchSize = 200;
            int e = len / batchSize;
            int lastSize = len % batchSize;
            // The copy fixes one iteration order of the set, so the slices do not overlap and
            // together cover each id once.
            List<String> sourceList = new ArrayList<>(idSet);
            int fromIndex, toIndex;
            for (int i = 0; i < e; i++) {
                fromIndex = i * batchSize;
                toIndex = fromIndex + batchSize;
                List<String> list = sourceList.subList(fromIndex, toIndex);
                NimLog.debugFormat("getExistTeamIdById for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                getExistTeamIdById(list, resultSet);
            }
            if (lastSize > 0) {
                fromIndex = e * batchSize;
                toIndex = fromIndex + lastSize;
                List<String> list = sourceList.subList(fromIndex, toIndex);
                NimLog.debugFormat("getExistTeamIdById lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                getExistTeamIdById(list, resultSet);
            }
        }
        NimLog.info("getExistTeamIdById result = " + resultSet);
        return resultSet;
    }

    /**
     * @param idList    传入的id列表
     * @param resultSet 返回存在的id
     * @return 根据传入的id列表，将查询到的id保存到resultSet中
     */
    private static Set<String> getExistTeamIdById(Collection<String> idList, final Set<String> resultSet) {
        if (idList == null || idList.isEmpty()) {
            return resultSet;
        }
        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("id");
        // Each id is appended followed by a quote, a comma and a quote, so with one id x the text
        // reads in ('x',' before the last two characters are replaced with ")".
        val.append(" from ").append("team").append(" where ").append("id").append(" in ('");
        for (String id : idList) {
            val.append(com.netease.nimlib.database.a.d.a(id)).append("'").append(",").append("'");
        }
        val.replace(val.length() - 2, val.length(), ")");
        String sql = val.toString();

        NimLog.info("getExistTeamIdById sql = " + sql);
        Cursor cursor = database().b(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                resultSet.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return resultSet;
    }

    /**
     * Returns 0 when the team has no row, so 0 cannot be told apart from a stored member_tt of 0.
     */
    public static long queryMemberTimetag(String id) {
        Cursor cursor;
        String sql = "SELECT member_tt from team where id='" + com.netease.nimlib.database.a.d.a(id) + "'";
        long timetag = 0;
        cursor = database().b(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                timetag = cursor.getLong(0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member timetag tid = " + id + ", timetag = " + timetag);
        return timetag;
    }

    /**
     * Exact match on name, with no flag filter. Several teams with the same name all return their
     * ids, and no match gives an empty list.
     */
    public static ArrayList<String> queryTeamIdByName(String name) {
        Cursor cursor;
        String sql = "SELECT id from team where name='" + com.netease.nimlib.database.a.d.a(name) + "'";
        ArrayList<String> idList = new ArrayList<>();
        cursor = database().b(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                idList.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query team id by name name = " + name + ", idList = " + idList);
        return idList;
    }

    /**
     * Collects the accounts of valid members of tid into a HashSet, so each account appears at
     * most once.
     */
    public static Set<String> queryMemberAccountList(String tid) {
        Cursor cursor;
        String sql = "SELECT account from tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "' and CAST(" + "valid" + " AS INTEGER)=" + "1" + " ORDER BY " + "join_time" + " ASC";
        Set<String> accounts = new HashSet<>();
        cursor = database().b(sql);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                accounts.add(cursor.getString(0));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member account list , tid = " + tid + " , account size = " + accounts.size());
        return accounts;
    }

    /**
     * Only members whose valid value is 1, ordered by join_time with the earliest first. The list
     * keeps that row order.
     */
    public static ArrayList<InternalTeamMember> queryMemberList(String tid) {
        Cursor cursor;
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "' and CAST(" + "valid" + " AS INTEGER)=" + "1" + " ORDER BY " + "join_time" + " ASC";
        ArrayList<InternalTeamMember> members = new ArrayList<>();
        cursor = database().b(sql);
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
     * Counts valid members only, and gives 0 when the cursor is null.
     */
    public static int queryMemberCount(String tid) {
        Cursor cursor;
        String sql = "SELECT COUNT(*) from tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "'" + " and CAST(" + "valid" + " AS INTEGER)=" + "1";
        int count = 0;
        cursor = database().b(sql);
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
     * Builds the IN list with a first flag that puts commas between items, not with the
     * trailing-replace trick. For accounts a and b the list becomes in ('a','b'). Only valid
     * members are returned.
     */
    public static List<InternalTeamMember> queryMemberListByAccids(String tid, List<String> accids) {
        Cursor cursor;
        List<InternalTeamMember> members = new ArrayList<>();
        if (accids == null || accids.isEmpty()) {
            return members;
        }
        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids");
        val.append(" from tuser where ").append("tid").append("=").append("'").append(com.netease.nimlib.database.a.d.a(tid)).append("'");
        val.append(" and CAST(").append("valid").append(" AS INTEGER)=").append("1");
        val.append(" and ").append("account").append(" in (");
        boolean first = true;
        for (String accid : accids) {
            if (!first) {
                val.append(",");
            }
            first = false;
            val.append("'");
            val.append(com.netease.nimlib.database.a.d.a(accid));
            val.append("'");
        }
        val.append(")");
        cursor = database().b(val.toString());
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
     * 按照accids尽可能返回成员.
     *
     * @param tid 群id
     */
    public static List<InternalTeamMember> queryMemberByIds(String tid, List<String> accids) {
        // Same query as queryMemberListByAccids but with no valid filter, so members marked
        // valid=0 come back too.
        Cursor cursor;
        List<InternalTeamMember> members = new ArrayList<>();
        if (accids == null || accids.isEmpty()) {
            return members;
        }
        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids");
        val.append(" from tuser where ").append("tid").append("=").append("'").append(com.netease.nimlib.database.a.d.a(tid)).append("'");
        val.append(" ");
        val.append(" and ").append("account").append(" in (");
        boolean first = true;
        for (String accid : accids) {
            if (!first) {
                val.append(",");
            }
            first = false;
            val.append("'");
            val.append(com.netease.nimlib.database.a.d.a(accid));
            val.append("'");
        }
        val.append(")");
        cursor = database().b(val.toString());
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

    /**
     * Keyed by account. Since tid is fixed, a later row for the same account replaces an earlier
     * one, and accounts with no valid row are absent.
     */
    public static Map<String, InternalTeamMember> queryMemberMapByAccids(String tid, List<String> accids) {
        Cursor cursor;
        Map<String, InternalTeamMember> result = new HashMap<>();
        if (accids == null || accids.isEmpty()) {
            return result;
        }
        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids");
        val.append(" from tuser where ").append("tid").append("=").append("'").append(com.netease.nimlib.database.a.d.a(tid)).append("'");
        val.append(" and CAST(").append("valid").append(" AS INTEGER)=").append("1");
        val.append(" and ").append("account").append(" in (");
        boolean first = true;
        for (String accid : accids) {
            if (!first) {
                val.append(",");
            }
            first = false;
            val.append("'");
            val.append(com.netease.nimlib.database.a.d.a(accid));
            val.append("'");
        }
        val.append(")");
        cursor = database().b(val.toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                InternalTeamMember member = memberFromCursor(cursor);
                result.put(member.getAccount(), member);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member list , tid = " + tid + " , result size = " + result.size());
        return result;
    }

    /**
     * No valid filter, so a member already marked invalid is still returned. It gives null when
     * there is no row.
     */
    public static InternalTeamMember queryTeamMember(String tid, String account) {
        Cursor cursor;
        InternalTeamMember member = null;
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "'" + " and " + "account" + "=" + "'" + com.netease.nimlib.database.a.d.a(account) + "'";
        cursor = database().b(sql);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                member = memberFromCursor(cursor);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.d(TAG, "query member , tid = " + tid + " , account = " + account + " , member = " + member);
        return member;
    }

    /**
     * Matches members by their own tid and account, across teams, in batches of 100 members. Each
     * member binds two values, so one statement holds 200 bindings. For 250 members, e=2 and
     * lastSize=50, giving slices [0,100), [100,200) and [200,250).
     */
    public static List<InternalTeamMember> queryMemberListByServerTeamMembers(List<InternalTeamMember> memberList) {
        if (memberList == null || memberList.isEmpty()) {
            return new ArrayList<>();
        }
        final List<InternalTeamMember> resultList = new ArrayList<>();
        final int len = memberList.size();
        NimLog.info("queryMemberListByServerTeamMembers memberList.size = " + len);
        int batchSize = 100;
        if (len <= batchSize) {
            queryMemberListByServerTeamMembers(memberList, resultList);
        } else {
            int e = len / batchSize;
            int lastSize = len % batchSize;

            int fromIndex, toIndex;
            for (int i = 0; i < e; i++) {
                fromIndex = i * batchSize;
                toIndex = fromIndex + batchSize;
                List<InternalTeamMember> list = memberList.subList(fromIndex, toIndex);
                NimLog.debugFormat("queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                queryMemberListByServerTeamMembers(list, resultList);
            }
            if (lastSize > 0) {
                fromIndex = e * batchSize;
                toIndex = fromIndex + lastSize;
                List<InternalTeamMember> list = memberList.subList(fromIndex, toIndex);
                NimLog.debugFormat("queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                queryMemberListByServerTeamMembers(list, resultList);
            }
        }
        NimLog.d(TAG, "queryMemberListByServerTeamMembers , result size = " + resultList.size());
        return resultList;
    }

    /**
     * @param memberList 传入的成员列表
     * @param resultList 返回的成员列表
     * @return 根据传入的成员列表，查询数据库返回的成员列表
     */
    private static List<InternalTeamMember> queryMemberListByServerTeamMembers(List<InternalTeamMember> memberList, List<InternalTeamMember> resultList) {
        // For two members the clause is (tid = ? AND account = ?) OR (tid = ? AND account = ?),
        // with args [tid1, acc1, tid2, acc2]. There is no valid filter, and rows come back in the
        // database's order, not the input order.
        String[] selectionArgs = new String[2 * memberList.size()];
        StringBuilder whereClause = new StringBuilder();
        for (int i = 0; i < memberList.size(); i++) {
            if (i != 0) {
                whereClause.append(" OR ");
            }
            whereClause.append("(").append("tid").append(" = ? ").append("AND")
                    .append(" ").append("account").append(" = ?").append(")");
            InternalTeamMember member = memberList.get(i);
            selectionArgs[2 * i] = member.getTid();
            selectionArgs[2 * i + 1] = member.getAccount();
        }
        Cursor cursor;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids");
        sql.append(" from tuser where ").append(whereClause);

        String sqlStr = sql.toString();
        NimLog.info("queryMemberListByServerTeamMembers sql = " + sqlStr);
        cursor = database().a(sqlStr, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                resultList.add(memberFromCursor(cursor));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        NimLog.debugFormat("queryMemberListByServerTeamMembers result", resultList);
        return resultList;
    }

    /**
     * Valid members of tid whose mute column is 1. Both conditions use CAST so text-stored values
     * match.
     */
    public static ArrayList<TeamMember> queryMutedMemberList(String tid) {
        Cursor cursor;
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "' and CAST(" + "valid" + " AS INTEGER)=" + "1" + " and CAST(" + "mute" + " AS INTEGER)=" + 1;
        ArrayList<TeamMember> members = new ArrayList<>();
        cursor = database().b(sql);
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

    public static void saveTeamMember(InternalTeamMember member) {
        List<InternalTeamMember> list = new ArrayList<>(1);
        list.add(member);
        saveTeamMembers(list);
    }

    public static void saveTeamMembers(List<InternalTeamMember> members) {
        TeamDBHelperV2.saveTeamMembersB(members);
    }

    /**
     * A null list returns without logging. An empty list runs no batch but still logs count=0. For
     * 450 members, insertBatchTeamMembers gets slices of 200, 200 and 50, each with its own g/i/h
     * cycle. A failing batch throws out of the loop and later batches are skipped.
     */
    public static void saveTeamMembersB(List<InternalTeamMember> members) {
        if (members == null) {
            return;
        }
        // 分批插入，每批200条
        int totalSize = members.size();
        int batchSize = 200;
        for (int step = 0; step < totalSize; step += batchSize) {
            int endIndex = Math.min(step + batchSize, totalSize);
            List<InternalTeamMember> batchList = members.subList(step, endIndex);
            insertBatchTeamMembers(batchList);
        }
        NimLog.d(TAG, "save team members: count=" + members.size());
    }

    /**
     * Calls database() again for every step rather than keeping one reference. g() is inside the
     * try, so h() in finally runs even when g() itself throws. Checked exceptions come out wrapped
     * in a RuntimeException and runtime ones are rethrown unchanged.
     */
    private static void insertBatchTeamMembers(List<InternalTeamMember> members) {
        try {
            TeamDBHelperV2.database().g();
            for (InternalTeamMember member : members) {
                ContentValues values = new ContentValues();
                values.put("tid", member.getTid());
                values.put("account", member.getAccount());
                values.put("type", member.getType().getValue());
                values.put("nick", member.getTeamNick());
                values.put("bits", member.a());
                values.put("join_time", member.getJoinTime());
                values.put("valid", member.b());
                values.put("custom", member.d());
                // The boolean is stored as 1 or 0, which is the value that queryMutedMemberList
                // and queryMemberListByPage compare against.
                values.put("mute", member.isMute() ? 1 : 0);
                values.put("invitor_accid", member.getInvitorAccid());
                values.put("update_time", member.getUpdateTime());
                values.put("follow_account_ids", member.c());
                // One b() call per member. The columns match the member SELECT lists that
                // memberFromCursor reads by position.
                TeamDBHelperV2.database().b("tuser", null, values);
            }
            TeamDBHelperV2.database().i();
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.e(TAG, "insertBatchTeamMembers " + CollectionUtils.join(members), e);
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        } finally {
            TeamDBHelperV2.database().h();
        }
    }

    /**
     * Reads the bits of the current account in tid. Rows marked valid=0 are not filtered out.
     */
    public static long getMemberBits(String tid) {
        Cursor cursor;
        String sql = "SELECT bits FROM tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "'" + " and " + "account" + "=" + "'" + com.netease.nimlib.database.a.d.a(NimConfig.getAccount()) + "'";
        cursor = database().b(sql);
        // 0 when there is no row for NimConfig.getAccount() in this team.
        long bits = 0;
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

    /**
     * Covers every team row for the current account, including rows with valid=0. Each bits value
     * becomes a mute mode through getV2NIMTeamMessageMuteMode. A null cursor is allowed as a
     * try-with-resources resource and is then simply not closed.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        Map<String, V2NIMTeamMessageMuteMode> memberBitsMap = new HashMap<>();

        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("tid").append(",").append("bits");
        val.append(" from ").append("tuser");
        val.append(" where ").append("account").append(" = ? ");

        String[] selectionArgs = {NimConfig.getAccount()};
        NimLog.d(TAG, "getAllMyMemberBits sql = " + val);

        try (Cursor cursor = TeamDBHelperV2.database().a(val.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tid = cursor.getString(0);
                    V2NIMTeamMessageMuteMode muteMode = getV2NIMTeamMessageMuteMode(cursor.getLong(1));
                    memberBitsMap.put(tid, muteMode);
                }
            }
        }
        return memberBitsMap;
    }

    /**
     * Team ids are processed 200 at a time. Each statement binds the account plus up to 200 team
     * ids, so 201 values. Teams with no row for the account are absent from the map.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getMemberBitsByTeamIds(List<String> teamIds) {
        Map<String, V2NIMTeamMessageMuteMode> memberBitsMap = new HashMap<>();
        if (teamIds == null || teamIds.isEmpty()) {
            return memberBitsMap;
        }
        CollectionUtils.processInChunks(teamIds, 200, subSet -> {
            getMemberBitsByTeamIds(subSet, memberBitsMap);
        });
        return memberBitsMap;
    }

    private static void getMemberBitsByTeamIds(Collection<String> subSet, Map<String, V2NIMTeamMessageMuteMode> memberBitsMap) {
        if (subSet == null || subSet.isEmpty()) {
            return;
        }
        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("tid").append(",").append("bits");
        val.append(" from ").append("tuser");
        val.append(" where ").append("account").append(" = ?");
        // The account placeholder comes first and then the IN placeholders, which is the order
        // selectionArgs is filled. With 3 ids the SQL reads account = ? and tid in (?,?,?) and the
        // args are [account, t1, t2, t3].
        val.append(" and ").append("tid").append(" in (").append(generatePlaceholders(subSet.size())).append(")");

        String[] selectionArgs = new String[subSet.size() + 1];
        selectionArgs[0] = NimConfig.getAccount();

        int j = 1;
        for (String teamId : subSet) {
            selectionArgs[j++] = teamId;
        }

        NimLog.d(TAG, "getMemberBitsByTeamIds sql = " + val);

        try (Cursor cursor = TeamDBHelperV2.database().a(val.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tid = cursor.getString(0);
                    V2NIMTeamMessageMuteMode muteMode = getV2NIMTeamMessageMuteMode(cursor.getLong(1));
                    memberBitsMap.put(tid, muteMode);
                }
            }
        }
    }

    // 辅助方法：生成占位符（?,?,?）
    private static String generatePlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    @NonNull
    public static V2NIMTeamMessageMuteMode getV2NIMTeamMessageMuteMode(long myTeamMuteBits) {
        V2NIMTeamMessageMuteMode muteMode;
        if (MuteModeBits.a(myTeamMuteBits)) {
            muteMode = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
        } else if (MuteModeBits.b(myTeamMuteBits)) {
            muteMode = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
        } else {
            muteMode = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
        }
        return muteMode;
    }


    /**
     * A missing row leaves type at 0, which is passed to typeOfValue like a stored 0. There is no
     * valid filter.
     */
    public static TeamMemberType getMemberType(String tid, String account) {
        Cursor cursor;
        String sql = "SELECT type FROM tuser where tid='" + com.netease.nimlib.database.a.d.a(tid) + "'" + " and " + "account" + "=" + "'" + com.netease.nimlib.database.a.d.a(account) + "'";
        cursor = database().b(sql);
        int type = 0;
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

    public static void clearTeamMembers(String tid) {
        // s.a runs before and outside the try, so a throw from it skips the update and is not
        // logged by this method.
        s.a(tid, 0L);
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", "tuser", "valid", "tid");
            // Soft removal of every member of tid at once, including the current account's own
            // row. The rows stay in tuser with valid=0.
            database().a(sql, new Object[]{0, tid});
            NimLog.d(TAG, "clear team  member, tid is " + tid);
        } catch (Throwable t) {
            NimLog.e(TAG, "clearTeamMembers error", t);
            throw t;
        }
    }

    /**
     * Builds the full DELETE before the account check. For clearSelfMember false and teams t1 and
     * t2, the text is DELETE FROM tuser WHERE account!='me' AND tid in ('t1','t2'), where me
     * stands for the current account after d.a. Unlike clearTeamMembers(String), this removes rows
     * outright.
     */
    public static int clearTeamMembers(boolean clearSelfMember, List<String> tidList) {
        if (tidList == null || tidList.isEmpty()) {
            return 0;
        }
        StringBuilder val = new StringBuilder();
        val.append("DELETE FROM ").append("tuser");
        val.append(" WHERE ");
        // With clearSelfMember false, rows whose account equals NimConfig.getAccount() are kept
        // and only the other members of those teams are deleted.
        if (!clearSelfMember) {
            val.append("account").append("!=").append("'").append(com.netease.nimlib.database.a.d.a(NimConfig.getAccount())).append("'");
            val.append(" AND ");
        }
        val.append("tid" + " in (");
        val.append("'");
        for (String tid : tidList) {
            val.append(com.netease.nimlib.database.a.d.a(tid));
            val.append("','");
        }
        // Same trailing-quote replacement as queryTeamListById: the final two characters are
        // replaced with ")" to close the IN list.
        val.replace(val.length() - 2, val.length(), ")");

        String cacheUid = NimConfig.getAccount();
        String dbUid = database().l();
        // Deletes nothing and returns -1 unless NimConfig.getAccount() is non-null and equal to
        // database().l(). It returns 0 both for an empty tidList and after a delete, so 0 alone
        // does not show that rows were removed.
        if (cacheUid != null && cacheUid.equals(dbUid)) {
            NimLog.d(TAG, "clearTeamMembers, account match, db uid=" + dbUid + ", cache uid=" + cacheUid);
        } else {
            NimLog.d(TAG, "clearTeamMembers, account not match, db uid=" + dbUid + ", cache uid=" + cacheUid);
            return -1;
        }

        database().a(val.toString());
        NimLog.d(TAG, "clear team members, tidList: " + CollectionUtils.join(tidList));
        return 0;
    }

    /**
     * Soft removal of one member: valid goes to 0 and the row stays, so queryTeamMember still
     * finds it.
     */
    public static void deleteTeamMember(String tid, String account) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "tuser", "valid", "tid", "account");
            database().a(sql, new Object[]{0, tid, account});
            NimLog.d(TAG, "delete team member tid: " + tid + ", account: " + account);
        } catch (Throwable t) {
            NimLog.e(TAG, "deleteTeamMember error", t);
            throw t;
        }
    }

    /**
     * 删除群成员数据
     */
    public static void deleteTeamMembers(String tid, List<String> removeList) {
        // Returns without a write when tid is empty or CollectionUtils.isNullOrEmpty(removeList) holds, and also when there
        // is no database.
        if (TextUtils.isEmpty(tid) || CollectionUtils.isNullOrEmpty(removeList)) {
            return;
        }

        com.netease.nimlib.database.b database = TeamDBHelperV2.database();
        if (database == null) {
            return;
        }

        // g() is called before the try, while h() runs in finally, so it is reached once g() has
        // returned.
        database.g();
        try {
            for (String invalidAccount : removeList) {
                ContentValues values = new ContentValues();
                values.put("valid", 0);
                // One bound update per account. An account with no row in tid changes nothing and
                // raises no error.
                database.a("tuser", values, "tid" + "=? and " + "account" + "=?", new String[]{tid, invalidAccount});
            }
            database.i();
        } catch (Throwable e) {
            NimLog.d("deleteTeamMembers tid=" + tid + " accounts=" + removeList, e);
        } finally {
            database.h();
        }
    }

    /**
     * 物理删除群成员
     *
     * @param tid       群tid
     * @param invalidMemberList 删除的成员
     */
    public static void deleteTeamMemberDirect(String tid, List<InternalTeamMember> invalidMemberList) {
        // The statement takes the form DELETE FROM tuser WHERE tid='x' AND ( account='a' OR
        // account='b'). The first account in a statement is preceded by a space and later ones by
        // OR. An empty list issues no statement, and a null list throws at the loop.
        String sqlFormat = "DELETE FROM " + "tuser" + " WHERE " + "tid" + "='" + com.netease.nimlib.database.a.d.a(tid) + "'" + " AND" + " (";
        StringBuilder val = new StringBuilder();

        for (InternalTeamMember invalidMember : invalidMemberList) {
            if (val.length() != 0) {
                val.append(" OR ").append("account").append("='");
            } else {
                val.append(" ").append("account").append("='");
            }
            val.append(com.netease.nimlib.database.a.d.a(invalidMember.getAccount()) + "'");

            // Once the OR clause passes 10000 characters it is closed and run, and a fresh builder
            // starts. Each DELETE keeps the same tid prefix, and the next account starts a new
            // clause without OR.
            if (val.length() > 10000) {
                val.append(")");
                database().a(sqlFormat + val);
                val = new StringBuilder();
            }
        }
        if (val.length() > 0) {
            val.append(")");
            database().a(sqlFormat + val);
        }
        NimLog.d(TAG, "delete team member direct tid: " + tid + ", memberList: " + CollectionUtils.join(invalidMemberList));
    }

    /**
     * Saves members first and then hard-deletes the invalid ones, so an account present in both
     * lists ends up deleted. The outer g(), i() and h() wrap the per-batch g(), i() and h() calls
     * that saveTeamMembers makes for itself.
     */
    public static void refreshAllTeamMembers(String tid, List<InternalTeamMember> members, List<InternalTeamMember> invalidMemberList) {
        database().g();
        // A throwable from saveTeamMembers or deleteTeamMemberDirect skips i(). Errors here are
        // logged and rethrown, so the caller is told the refresh failed.
        try {
            TeamDBHelperV2.saveTeamMembers(members);
            TeamDBHelperV2.deleteTeamMemberDirect(tid, invalidMemberList);
            database().i();
        } catch (Throwable t) {
            NimLog.e(TAG, "refreshAllTeamMembers error, tid=" + tid, t);
            throw t;
        } finally {
            database().h();
        }
    }

    /**
     * Updates the row whatever its valid value. When no row matches tid and account, nothing
     * changes and no error is raised.
     */
    public static void muteTeamMember(String tid, String account, boolean mute) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "tuser", "mute", "tid", "account");
            database().a(sql, new Object[]{mute ? 1 : 0, tid, account});
            NimLog.d(TAG, "mute team member, tid=" + tid + ", account=" + account + ", mute=" + mute);
        } catch (Throwable t) {
            NimLog.e(TAG, "muteTeamMember error", t);
            throw t;
        }
    }

    /**
     * Each map entry is account to inviter account, written as one bound update per entry. Errors
     * are logged and swallowed rather than rethrown, so a failure skips i() silently for the
     * caller.
     */
    public static void updateTeamMemberInvitor(String tid, Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        database().g();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String account = entry.getKey();
                String invitor_account = entry.getValue();
                String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?", "tuser", "invitor_accid", "tid", "account");
                database().a(sql, new Object[]{invitor_account, tid, account});
            }
            database().i();
        } catch (Throwable t) {
            NimLog.e(TAG, "updateTeamMemberInvitor error", t);
        } finally {
            database().h();
        }
    }

    /**
     * Reads columns by position 0 to 11 in the order tid, account, type, nick, bits, join_time,
     * valid, custom, mute, invitor_accid, update_time, follow_account_ids. Every SELECT that feeds
     * this method must list them in exactly that order, or values land in the wrong fields.
     */
    private static InternalTeamMember memberFromCursor(Cursor cursor) {
        int index = 0;
        InternalTeamMember member = new InternalTeamMember();
        member.a(cursor.getString(index++));
        member.b(cursor.getString(index++));
        member.a(cursor.getInt(index++));
        member.c(cursor.getString(index++));
        member.a(cursor.getLong(index++));
        member.b(cursor.getLong(index++));
        member.b(cursor.getInt(index++));
        member.f(cursor.getString(index++));
        member.c(cursor.getInt(index++));
        member.d(cursor.getString(index++));
        member.c(cursor.getLong(index++));
        // A stored update_time of 0 is replaced by the join time. For example, join_time 5000 with
        // update_time 0 yields getUpdateTime() of 5000.
        if (member.getUpdateTime() == 0) {
            member.c(member.getJoinTime());
        }
        // The last column uses index without incrementing, since nothing is read after it.
        member.e(cursor.getString(index));
        return member;
    }

    /**
     * Fetches the database again on every call, so methods that call database() several times may
     * receive a different object each time.
     */
    private static com.netease.nimlib.database.b database() {
        return TeamDBHelper.database();
    }

    /**
     * Matches name with LIKE against the text that d.b builds from the keyword, and only keeps
     * teams with both flags at 1.
     */
    public static List<Team> searchTeamsByKeyword(String keyword) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1 and " + "name" + " like " + com.netease.nimlib.database.a.d.b(keyword);
        return TeamDBHelper.queryTeamsInternal(database(), sql, "search teams by keyword size = ");
    }

    /**
     * Same name search as searchTeamsByKeyword but without the flag conditions, so quit and
     * soft-deleted teams are included.
     */
    public static List<Team> searchTeamsByKeywordIgnoreStatus(String keyword) {
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from team where " + "name" + " like " + com.netease.nimlib.database.a.d.b(keyword);
        return TeamDBHelper.queryTeamsInternal(database(), sql, "search teams by keyword ignore status size = ");
    }

    /**
     * Both values are bound, with no valid filter. It returns null when there is no row, and also
     * when the stored nick is null.
     */
    public static String queryTeamMemberNick(String tid, String account) {
        Cursor cursor;
        String[] selectionArgs = new String[]{tid, account};

        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(").append("tid").append(" = ? ").append("AND")
                .append(" ").append("account").append(" = ?").append(")");
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("nick");
        sql.append(" from ").append("tuser").append(" where ").append(whereClause);

        String sqlStr = sql.toString();

        String nick = null;
        cursor = database().a(sqlStr, selectionArgs);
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
     * byAccountId picks the query that also matches account, not only nick. Any exception,
     * including a null cursor failing at moveToNext, is logged and leaves whatever members were
     * collected so far, so an error looks like a short or empty result.
     */
    public static List<com.netease.nimlib.v2.u.a.e> searchTeamsMemberByKeyword(String keyword, String tid, int size,
                                                                                    V2NIMSortOrder order, int offset, boolean byAccountId) {
        Cursor cursor = null;
        List<com.netease.nimlib.v2.u.a.e> members = new ArrayList<>();
        try {
            if (byAccountId) {
                cursor = searchTeamsMemberByKeywordWithAccount("tuser", keyword, tid, size, order, offset);
            } else {
                cursor = searchTeamsMemberByKeyword("tuser", keyword, tid, size, order, offset);
            }
            while (cursor.moveToNext()) {
                members.add(com.netease.nimlib.v2.u.a.e.a(memberFromCursor(cursor)));
            }
        } catch (Exception e) {
            NimLog.e(TAG, "searchTeamsMemberByKeyword", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return members;
    }

    /**
     * The keyword is wrapped in % signs for a substring match, so % or _ inside it also act as
     * LIKE wildcards, and a null keyword becomes the pattern %null%. Limit and offset are bound as
     * strings. For keyword an, tid t1, size 20 and offset 40 the args are [%an%, t1, 20, 40].
     */
    public static Cursor searchTeamsMemberByKeyword(String tableName, String keyword, String tid, int size, V2NIMSortOrder order, int offset) {
        String orderDirection = order == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC ? "ASC" : "DESC";
        String sql =
                "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids FROM " + tableName +
                        " WHERE CAST(" + "valid" + " AS INTEGER)=1 and " +
                        "nick" + " LIKE ?";
        if (!TextUtils.isEmpty(tid)) {
            sql += " AND " + "tid" + " = ?";
        }
        sql += " ORDER BY " + "join_time" + " " + orderDirection + " LIMIT ? OFFSET ?";

        List<String> args = new ArrayList<>();
        args.add("%" + keyword + "%");
        // This check and the TextUtils.isEmpty test above agree for null and empty tid, so the tid
        // placeholder is added exactly when its argument is.
        if (tid != null && !tid.isEmpty()) {
            args.add(tid);
        }
        args.add(String.valueOf(size));
        args.add(String.valueOf(offset));

        String[] selectionArgs = args.toArray(new String[0]);
        return database().a(sql, selectionArgs);
    }

    /**
     * The same pattern is bound twice, once for nick and once for account. paramCount is 4, or 5
     * with a tid, and matches the args added below, so toArray fills a presized array.
     */
    public static Cursor searchTeamsMemberByKeywordWithAccount(@NonNull String tableName, @NonNull String keyword, String tid, int size, V2NIMSortOrder order, int offset) {
        StringBuilder sql = new StringBuilder(256);
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" FROM ").append(tableName)
                .append(" WHERE CAST(").append("valid").append(" AS INTEGER)=1")
                .append(" AND (").append("nick").append(" LIKE ?")
                .append(" OR ").append("account").append(" LIKE ?)");

        boolean hasTeamId = !TextUtils.isEmpty(tid);
        int paramCount = 4 + (hasTeamId ? 1 : 0);
        List<String> args = new ArrayList<>(paramCount);

        String likePattern = "%" + keyword + "%";
        args.add(likePattern);
        args.add(likePattern);

        if (hasTeamId) {
            sql.append(" AND ").append("tid").append(" = ?");
            args.add(tid);
        }

        String orderDirection = (order == V2NIMSortOrder.V2NIM_SORT_ORDER_ASC) ? "ASC" : "DESC";
        sql.append(" ORDER BY ").append("join_time").append(" ")
                .append(orderDirection)
                .append(" LIMIT ? OFFSET ?");

        args.add(String.valueOf(size));
        args.add(String.valueOf(offset));

        String[] selectionArgs = args.toArray(new String[paramCount]);
        return database().a(sql.toString(), selectionArgs);
    }

    /**
     * Delegates unchanged to TeamDBHelperV1.
     */
    public static List<TeamMember> queryMemberListByTypes(String id, Set<TeamMemberType> typeSet, int size, int offset, boolean isAsc) {
        return TeamDBHelperV1.queryMemberListByTypes(id, typeSet, size, offset, isAsc);
    }

    /**
     * True only when the row has both flags at 1. A team left through quitTeam gives false here.
     * An empty id returns false without a query, and database errors are not caught.
     */
    public static boolean isMyTeam(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return false;
        }
        String sql = "SELECT COUNT(*) FROM " + "team" +
                " WHERE " + "id" + " = ?" +
                " AND CAST(" + "valid_flag" + " AS INTEGER)= 1" +
                " AND CAST(" + "member_flag" + " AS INTEGER)= 1";
        String[] selectionArgs = {teamId};

        int count = 0;
        try (Cursor cursor = database().a(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        NimLog.d(TAG, "isMyTeam , tid = " + teamId + " , isMyTeam = " + (count > 0));
        return count > 0;
    }

    /**
     * Looks only at valid_flag, so a team left through quitTeam still counts as valid. An empty
     * id, a missing row, a missing column or any error all give false.
     */
    public static boolean isValidTeam(String teamId) {
        if (teamId == null || teamId.isEmpty()) {
            NimLog.d(TAG, "Invalid team id: " + teamId);
            return false;
        }
        String sql = "SELECT " + "valid_flag" +
                " FROM " + "team" +
                " WHERE " + "id" + " = ?";

        String[] selectionArgs = {teamId};
        try {
            try (Cursor cursor = database().a(sql, selectionArgs)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("valid_flag");
                    if (columnIndex != -1) {
                        boolean isValid = cursor.getInt(columnIndex) == 1;
                        NimLog.d(TAG, "Is valid team, team id = " + teamId + ", result = " + isValid);
                        return isValid;
                    }
                }
            }
        } catch (Throwable t) {
            NimLog.error(TAG, "Database error: " + t.getMessage());
        }
        NimLog.d(TAG, "Team not found or invalid, team id = " + teamId);
        return false;
    }

    /**
     * A null or empty teamId, a negative offset or a limit of 0 or less returns an empty list
     * without a query. A null onlyMuted counts as false, and a null or empty types set adds no
     * type filter.
     */
    public static List<InternalTeamMember> queryMemberListByPage(String teamId, Set<TeamMemberType> types, Boolean onlyMuted, int offset, int limit, boolean sortDesc) {
        List<InternalTeamMember> results = new ArrayList<>();
        if (teamId == null || teamId.isEmpty()) {
            NimLog.d(TAG, "queryMemberListByPage invalid team id: " + teamId);
            return results;
        }
        if (offset < 0 || limit <= 0) {
            NimLog.d(TAG, "queryMemberListByPage invalid offset or limit: offset=" + offset + ", limit=" + limit);
            return results;
        }

        StringBuilder query = new StringBuilder();
        query.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" FROM ").append("tuser")
                .append(" WHERE ").append("tid").append(" = ?")
                .append(" AND CAST(").append("valid").append(" AS INTEGER)=1");

        if (Boolean.TRUE.equals(onlyMuted)) {
            query.append(" AND CAST(").append("mute").append(" AS INTEGER)=1");
        }

        if (CollectionUtils.isNotEmpty(types)) {
            query.append(" AND ").append("type").append(" IN (");
            String placeholders = TextUtils.join(",", Collections.nCopies(types.size(), "?"));
            query.append(placeholders).append(")");
        }

        // Sorting by account after join_time gives members who joined at the same moment a fixed
        // order, so pages do not overlap or skip rows between calls.
        query.append(" ORDER BY ").append("join_time")
                .append(sortDesc ? " DESC" : " ASC").append(", ")
                .append("account")
                .append(sortDesc ? " DESC" : " ASC")
                .append(" LIMIT ? OFFSET ?");

        String sql = query.toString();
        List<String> argsList = new ArrayList<>();
        argsList.add(teamId);
        // Arguments follow the placeholder order: teamId, one value per type, then limit and
        // offset. With 2 types, limit 50 and offset 100 this gives [tid, v1, v2, 50, 100], and the
        // same set is iterated for both the placeholders and the values.
        if (CollectionUtils.isNotEmpty(types)) {
            for (TeamMemberType type : types) {
                argsList.add(String.valueOf(type.getValue()));
            }
        }
        argsList.add(String.valueOf(limit));
        argsList.add(String.valueOf(offset));
        String[] selectionArgs = argsList.toArray(new String[0]);

        try (Cursor cursor = database().a(sql, selectionArgs)) {
            // moveToFirst followed by isAfterLast walks every row, and an empty cursor adds
            // nothing. Errors are logged and leave the rows read so far.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    results.add(memberFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryMemberListByPage error: " + t.getMessage(), t);
        }
        return results;
    }

    /**
     * Returns the current account's member rows across all teams. Errors are logged and give
     * whatever was read so far, which may be an empty list.
     */
    public static List<InternalTeamMember> queryAllMyTeamMember() {
        List<InternalTeamMember> list = new ArrayList<>();
        StringBuilder val = new StringBuilder();
        val.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids");
        val.append(" from ").append("tuser");
        // Only valid rows for NimConfig.getAccount(), across all teams.
        val.append(" where ").append("account").append(" = ? ");
        val.append(" AND CAST(").append("valid").append(" AS INTEGER)=1");

        String[] selectionArgs = {NimConfig.getAccount()};
        NimLog.d(TAG, "queryAllMyMember sql = " + val);

        try (Cursor cursor = TeamDBHelperV2.database().a(val.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(memberFromCursor(cursor));
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryAllMyMember error: " + t.getMessage(), t);
        }
        return list;
    }

    /**
     * Pairs with a nick are matched on account and nick together, while pairs with a null or empty
     * nick are matched by account alone and then kept only if the stored nick is empty. Results
     * from both lookups are merged into one map of team id to members.
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByNicks(List<Pair<String, String>> accidNickPairs) {
        Map<String, List<V2NIMTeamMember>> teamMemberMap = new HashMap<>();

        if (accidNickPairs == null || accidNickPairs.isEmpty()) {
            return teamMemberMap;
        }

        List<Pair<String, String>> accidNickPairListWithNick = new ArrayList<>();
        Set<String> accidListWithoutNick = new HashSet<>();

        for (Pair<String, String> accidNickPair : accidNickPairs) {
            String accid = accidNickPair.first;
            String nick = accidNickPair.second;
            if (nick == null || nick.isEmpty()) {
                // Accounts without a nick go into a set, so repeated accounts cause only one
                // lookup.
                accidListWithoutNick.add(accid);
            } else {
                accidNickPairListWithNick.add(new Pair<>(accid, nick));
            }
        }

        if (!accidNickPairListWithNick.isEmpty()) {
            // Chunks of 100 pairs, i.e. 200 bound values per statement. The account-only lookup
            // below uses chunks of 999 single values.
            CollectionUtils.processInChunks(accidNickPairListWithNick, 100, subSet -> {
                queryTeamMemberMapByNicks(subSet, teamMemberMap);
            });
        }

        if (!accidListWithoutNick.isEmpty()) {
            CollectionUtils.processInChunks(accidListWithoutNick, 999, subSet -> {
                queryTeamMemberMapByAccountIdsWithoutNick(subSet, teamMemberMap);
            });
        }
        return teamMemberMap;
    }

    /**
     * For pairs (u1, Ann) and (u2, Bo) the clause is ( account = ? AND nick = ? ) OR ( account = ?
     * AND nick = ? ), with args [u1, Ann, u2, Bo]. There is no valid filter, and errors are logged
     * and swallowed.
     */
    private static void queryTeamMemberMapByNicks(Collection<Pair<String, String>> accidNickPairs, Map<String, List<V2NIMTeamMember>> teamMemberMap) {
        if (accidNickPairs == null || accidNickPairs.isEmpty()) {
            return;
        }
        StringBuilder query = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>(2 * accidNickPairs.size());
        query.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ");
        int j = 0;
        for (Pair<String, String> accidNickPair : accidNickPairs) {
            String accid = accidNickPair.first;
            String nick = accidNickPair.second;
            if (j > 0) {
                query.append(" OR ");
            }
            query.append("( ").append("account").append(" = ?");
            query.append(" AND ").append("nick").append(" = ?");
            query.append(" )");
            selectionArgs.add(accid);
            selectionArgs.add(nick);
            j++;
        }

        String[] selectionArgsArray = selectionArgs.toArray(new String[0]);
        NimLog.d(TAG, "queryTeamMemberMapByNicks sql = " + query);

        try (Cursor cursor = TeamDBHelperV2.database().a(query.toString(), selectionArgsArray)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    V2NIMTeamMember teamMember = com.netease.nimlib.v2.u.a.e.a(memberFromCursor(cursor));
                    // Groups each converted member under its team id, creating the list the first
                    // time a team id appears.
                    List<V2NIMTeamMember> memberList = teamMemberMap.get(teamMember.getTeamId());
                    if (memberList == null) {
                        memberList = new ArrayList<>();
                        teamMemberMap.put(teamMember.getTeamId(), memberList);
                    }
                    memberList.add(teamMember);
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryTeamMemberMapByNicks error: " + t.getMessage(), t);
        }
    }

    private static void queryTeamMemberMapByAccountIdsWithoutNick(Collection<String> accidList, Map<String, List<V2NIMTeamMember>> teamMemberMap) {
        if (accidList == null || accidList.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" in (")
                .append(generatePlaceholders(accidList.size())).append(")");

        String[] args = new String[accidList.size()];
        int i = 0;
        for (String accid : accidList) {
            args[i++] = accid;
        }
        NimLog.d(TAG, "queryTeamMemberMapByAccountIdsWithoutNick sql = " + sql);

        try (Cursor cursor = TeamDBHelperV2.database().a(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    InternalTeamMember member = memberFromCursor(cursor);
                    // Rows that have a team nick are skipped. For account u1 with no nick, a row
                    // in team t1 with nick Bob is dropped, while a row in team t2 with an empty
                    // nick is kept.
                    if (!TextUtils.isEmpty(member.getTeamNick())) {
                        continue;
                    }
                    V2NIMTeamMember teamMember = com.netease.nimlib.v2.u.a.e.a(member);
                    List<V2NIMTeamMember> memberList = teamMemberMap.get(teamMember.getTeamId());
                    if (memberList == null) {
                        memberList = new ArrayList<>();
                        teamMemberMap.put(teamMember.getTeamId(), memberList);
                    }
                    memberList.add(teamMember);
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryTeamMemberMapByAccountIdsWithoutNick error: " + t.getMessage(), t);
        }
    }

    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByAccountIds(List<String> accountIdList) {
        Map<String, List<V2NIMTeamMember>> teamMemberMap = new HashMap<>();

        if (accountIdList == null || accountIdList.isEmpty()) {
            return teamMemberMap;
        }
        // Chunks of 999 accounts, each bound as one value. Matching spans all teams and has no
        // valid filter.
        CollectionUtils.processInChunks(accountIdList, 999, subSet -> {
            queryTeamMemberMapByAccountIds(subSet, teamMemberMap);
        });
        return teamMemberMap;
    }

    /**
     * Returns rows for the accounts across every team, with no valid filter, grouped under each
     * member's team id. Errors are logged, and the rows already added to the map stay there.
     */
    private static void queryTeamMemberMapByAccountIds(Collection<String> accidList, Map<String, List<V2NIMTeamMember>> teamMemberMap) {
        if (accidList == null || accidList.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ").append("tuser")
                .append(" where ").append("account").append(" in (")
                .append(generatePlaceholders(accidList.size())).append(")");

        String[] args = new String[accidList.size()];
        int i = 0;
        for (String accid : accidList) {
            args[i++] = accid;
        }
        NimLog.d(TAG, "queryTeamMemberMapByAccountIds sql = " + sql);

        try (Cursor cursor = TeamDBHelperV2.database().a(sql.toString(), args)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    V2NIMTeamMember teamMember = com.netease.nimlib.v2.u.a.e.a(memberFromCursor(cursor));
                    List<V2NIMTeamMember> memberList = teamMemberMap.get(teamMember.getTeamId());
                    if (memberList == null) {
                        memberList = new ArrayList<>();
                        teamMemberMap.put(teamMember.getTeamId(), memberList);
                    }
                    memberList.add(teamMember);
                }
            }
        } catch (Throwable t) {
            NimLog.e(TAG, "queryTeamMemberMapByAccountIds error: " + t.getMessage(), t);
        }
    }

}
