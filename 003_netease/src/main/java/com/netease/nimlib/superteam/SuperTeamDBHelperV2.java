/*
 * Reads and writes the local records of super teams and their members with SQL built as strings,
 * run through the database object that SuperTeamDBHelper.database() returns. Team rows live in
 * super_team or a table name the caller passes. They are written from b objects as ContentValues
 * and read back through SuperTeamDBHelper.teamFromCursor. Member rows live in super_tuser, go in
 * from d objects and come back through memberFromCursor, and some are then converted to
 * V2NIMTeamMember. Many removals only set valid_flag and member_flag, or valid, to 0, and many
 * list queries keep only rows where those flags cast to 1; clearAllTeams,
 * clearTeamMembers(boolean, List) and deleteTeamMemberDirect remove rows outright. Multi-row
 * writes sit between the database's g() and i() calls with h() in finally, and several bulk
 * methods split their input into parts of 100, 200 or 999.
 */
package com.netease.nimlib.superteam;

import com.netease.nimlib.NimConfig;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.biz.s;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.team.TeamDBHelperV2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and the log TAG, so it keeps no state between calls, and every
 * database access goes through database(). Table names passed in are spliced into the SQL text,
 * and the overloads without a table name pin it to super_team.
 */
public class SuperTeamDBHelperV2 {
    private static final String TAG = "SuperTeamDBHelperV2";

    /**
     * Wraps one team in a single-element list so it takes the same slicing, write and
     * search-notification path as saveTeams.
     */
    public static void saveSuperTeam(b team) {
        List<b> teamList = new ArrayList<>(1);
        teamList.add(team);
        saveTeams(teamList);
    }

    public static void saveTeams(List<b> teamList) {
        saveTeams(teamList, "super_team");
    }

    /**
     * Splits the list into slices of at most 200 and writes each with saveTeamsV2; for 450 teams
     * the slices are [0,200), [200,400) and [400,450). The subList views read the caller's list,
     * so it must not change while this runs. An empty tableName falls back to super_team. Because
     * saveTeamsV2 rethrows, a failure in one slice stops the later slices, while the earlier ones
     * stay written.
     */
    public static void saveTeams(List<b> teamList, String tableName) {
        if (teamList == null || teamList.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(tableName)) {
            tableName = "super_team";
        }

        int size = teamList.size();
        int batchSize = 200;
        for (int i = 0; i < size; i += batchSize) {
            List<b> batch = teamList.subList(i, Math.min(i + batchSize, size));
            saveTeamsV2(batch, tableName);
        }
        // The logged count is the whole input size, even though the writing happened slice by
        // slice.
        NimLog.d(TAG, "save teams count = " + size);
    }

    /**
     * Writes one slice, with one ContentValues per team passed to db.c, g() before the loop, i()
     * after it and h() in finally. A null database returns before any write and also skips
     * notifySearchPlugin. notifySearchPlugin runs once per slice and only after the whole slice
     * went through, since any throwable is logged and rethrown before it is reached.
     */
    private static void saveTeamsV2(List<b> teamList, String tableName) {
        if (teamList == null || teamList.isEmpty()) {
            return;
        }

        if (TextUtils.isEmpty(tableName)) {
            tableName = "super_team";
        }

        com.netease.nimlib.database.a.b db = null;
        try {
            db = database();
            if (db == null) {
                return;
            }
            db.g();
            for (b team : teamList) {
                // Enum-typed fields are stored as their getValue() ints. The 24 columns set here
                // match, name for name and in the same order, the column lists the team SELECTs
                // below read back.
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", team.getId());
                contentValues.put("name", team.getName());
                contentValues.put("creator", team.getCreator());
                contentValues.put("type", Integer.valueOf(team.getType().getValue()));
                contentValues.put("level", Integer.valueOf(team.a()));
                contentValues.put("valid_flag", Integer.valueOf(team.b()));
                contentValues.put("count", Integer.valueOf(team.getMemberCount()));
                contentValues.put("member_tt", Long.valueOf(team.d()));
                contentValues.put("introduce", team.getIntroduce());
                contentValues.put("announcement", team.getAnnouncement());
                contentValues.put("config", team.f());
                contentValues.put("timetag", Long.valueOf(team.c()));
                contentValues.put("extension", team.getExtension());
                contentValues.put("create_time", Long.valueOf(team.getCreateTime()));
                contentValues.put("join_mode", Integer.valueOf(team.getVerifyType().getValue()));
                contentValues.put("member_flag", Integer.valueOf(team.e()));
                contentValues.put("ext_server", team.getExtServer());
                contentValues.put("bits", Long.valueOf(team.g()));
                contentValues.put("icon", team.getIcon());
                contentValues.put("be_invite_mode", Integer.valueOf(team.getTeamBeInviteMode().getValue()));
                contentValues.put("invite_mode", Integer.valueOf(team.getTeamInviteMode().getValue()));
                contentValues.put("update_tinfo_mode", Integer.valueOf(team.getTeamUpdateMode().getValue()));
                contentValues.put("update_custom_mode", Integer.valueOf(team.getTeamExtensionUpdateMode().getValue()));
                contentValues.put("all_mute", Integer.valueOf(team.getMuteMode().getValue()));
                db.c(tableName, null, contentValues);
            }
            db.i();
        } catch (Throwable e) {
            NimLog.e(TAG, "saveTeamsV2 error" + e, e);
            throw e;
        } finally {
            if (db != null) {
                try {
                    db.h();
                } catch (Throwable e) {
                    NimLog.e(TAG, "saveTeamsV2 endTransaction error", e);
                }
            }
        }
        notifySearchPlugin();
    }

    /**
     * Returns null, not an empty list, when com.netease.nimlib.search.b_2.o().b() is false or
     * anything throws, so callers must check for null. Otherwise each b is mapped to its id and
     * looked up in tableName through queryTeamListById, which yields only the ids that have a
     * stored row.
     */
    public static ArrayList<SuperTeam> findExisted(List<b> teamList, String tableName) {
        try {
            if (!com.netease.nimlib.search.b_2.o().b()) {
                return null;
            }

            // CollectionUtils.mapToList with this Transformer turns each b into its id string
            // before the lookup.
            return queryTeamListById(CollectionUtils.mapToList(teamList, new CollectionUtils.Transformer<b, String>() {
                @Override
                public String transform(b team) {
                    return team.getId();
                }
            }), tableName);
        } catch (Throwable e) {
            NimLog.e(TAG, "findExisted catch Throwable", e);
            return null;
        }
    }

    /**
     * Calls h() on the same b_2.o() object only when its b() check is true. Any throwable is
     * logged and swallowed, so a write that already finished is not reported as failed because of
     * this step.
     */
    public static void notifySearchPlugin() {
        try {
            if (com.netease.nimlib.search.b_2.o().b()) {
                com.netease.nimlib.search.b_2.o().h();
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "notifySearchPlugin catch Throwable", e);
        }
    }

    public static ArrayList<SuperTeam> queryAllSuperTeams() {
        return queryAllTeams("super_team");
    }

    public static b querySuperTeam(String teamId) {
        return queryTeam(teamId, "super_team");
    }

    /**
     * Selects the 24 team columns for one id and converts only the first row with
     * SuperTeamDBHelper.teamFromCursor; it returns null when no row matches or the cursor is null.
     * It does not filter on valid_flag or member_flag, so a team marked by deleteTeam or quitTeam
     * is still returned. The id passes through com.netease.nimlib.database.a.d.a before it is
     * placed between single quotes.
     */
    public static b queryTeam(String teamId, String tableName) {
        b team = null;

        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + tableName + " where id='" + com.netease.nimlib.database.a.d.a(teamId) + "'";

        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                team = SuperTeamDBHelper.teamFromCursor(c);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query team id = " + teamId + ", team = " + team);
        return team;
    }

    public static void updateTeamMemberTimeTag(String teamId, long timeTag) {
        updateTeamMemberTimeTag("super_team", teamId, timeTag);
    }

    /**
     * Sets member_tt for one id with bound parameters, while table and column names come from
     * String.format. For table super_team and id t1 the statement is UPDATE super_team SET
     * member_tt=? WHERE id=? with args [timeTag, t1]. An id with no row updates nothing and raises
     * nothing; errors are logged and rethrown.
     */
    public static void updateTeamMemberTimeTag(String tableName, String teamId, long timeTag) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName,
                    "member_tt", "id");
            Object[] args = new Object[]{
                    timeTag,
                    teamId
            };
            database().a(sql, args);
            NimLog.d(TAG, "updateTeamMemberTimeTag team id = " + teamId + ", timeTag = " + timeTag);
        } catch (Throwable e) {
            NimLog.e(TAG, "updateTeamMemberTimeTag error", e);
            throw e;
        }
    }

    public static ArrayList<SuperTeam> queryAllTeams() {
        return queryAllTeams("super_team");
    }

    /**
     * Lists teams in tableName whose valid_flag and member_flag both cast to 1, so rows marked by
     * deleteTeam or quitTeam are left out. Row conversion and the size log are done by
     * SuperTeamDBHelper.queryTeamsInternal with the given log prefix.
     */
    public static ArrayList<SuperTeam> queryAllTeams(String tableName) {
        ArrayList<SuperTeam> result = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + tableName +
                " where CAST(valid_flag AS INTEGER)= 1 and " +
                "CAST(member_flag AS INTEGER)= 1 ";
        return SuperTeamDBHelper.queryTeamsInternal(database(), sql, "queryAllTeams super v2 size = ");
    }

    public static List<SuperTeam> queryAllMyTeams() {
        return queryAllMyTeams("super_team");
    }

    /**
     * Uses the same flag filter as queryAllTeams and also requires creator to equal
     * NimConfig.getAccount(), passed through d.a and quoted. Only teams whose creator is the
     * current account are listed.
     */
    public static List<SuperTeam> queryAllMyTeams(String tableName) {
        List<SuperTeam> result = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from "
                + tableName + " where " +
                "creator='" +
                com.netease.nimlib.database.a.d.a(NimConfig.getAccount()) + "'" + " AND CAST(valid_flag AS INTEGER)= 1 AND " +
                "CAST(member_flag AS INTEGER)= 1 ";
        return SuperTeamDBHelper.queryTeamsInternal(database(), sql, "queryAllMyTeams super v2 size = ");
    }

    /**
     * Counts rows in the fixed super_team table with both flags equal to 1; it returns 0 when the
     * cursor is null or has no row.
     */
    public static int queryTeamCount() {
        int result = 0;
        String sql = "SELECT COUNT(*) from super_team where CAST(valid_flag AS INTEGER)= 1 and CAST(member_flag AS INTEGER)= 1";
        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query team count = " + result);
        return result;
    }

    /**
     * Reads the name of one team from super_team whatever its flags. It returns null when there is
     * no row or when the stored name is null.
     */
    public static String queryTeamName(String teamId) {
        String result = null;
        String sql = "SELECT name from super_team where id='" + com.netease.nimlib.database.a.d.a(teamId) + "'";
        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                result = c.getString(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query team name id = " + teamId + ", name = " + result);
        return result;
    }

    /**
     * Clamps the rowid range before building the query: a negative startId becomes 0, and an endId
     * of 0 or less means no upper bound. For startId -5 and endId 0 the condition is rowid >= 0
     * AND rowid <= 9223372036854775807. Both bounds are inclusive, and only rows with both flags
     * at 1 are selected. rowid is selected first, ahead of the 24 team columns, for
     * queryTeamsInternalWithRowId.
     */
    public static ArrayList<c> querySuperTeamsByRowId(String tableName, long startId, long endId) {
        startId = Math.max(0L, startId);
        endId = endId <= 0L ? Long.MAX_VALUE : endId;
        String sql = "SELECT rowid,id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute FROM "
                + tableName +
                " WHERE CAST(valid_flag AS INTEGER) = 1 AND " +
                "CAST(member_flag AS INTEGER) = 1 AND rowid >= " + startId + " AND rowid " +
                "<= " + endId;

        return SuperTeamDBHelper.queryTeamsInternalWithRowId(database(), sql, "query all teams size = ", true);
    }

    public static ArrayList<SuperTeam> querySuperTeamListById(List<String> tidList) {
        return queryTeamListById(tidList, "super_team");
    }

    /**
     * Returns an empty list at once for a null or empty id list, before any SQL is built.
     * Otherwise every id goes into one IN clause without chunking, and ids with no row simply
     * produce nothing. Flags are not checked, so teams marked by deleteTeam or quitTeam are
     * included.
     */
    public static ArrayList<SuperTeam> queryTeamListById(List<String> tidList, String tableName) {
        ArrayList<SuperTeam> result = new ArrayList<>();
        if (tidList == null || tidList.isEmpty()) {
            return result;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ")
                .append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ").append(tableName).append(" where id in ('");

        // Each id is appended followed by ',' so the text ends in ','; replacing the last two
        // characters with ) closes the list. For ids A and B the clause grows from in (' to in
        // ('A','B',' and becomes in ('A','B').
        for (String teamId : tidList) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(teamId)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");

        return SuperTeamDBHelper.queryTeamsInternal(database(), sqlBuilder.toString(), "query super v2 team list by id size = ");
    }

    /**
     * Puts a null value for every requested id first, then overwrites the ids found in tableName.
     * The map thus has one key per distinct input id, and a null value marks an id with no stored
     * row. For input [t1, t2] with only t1 stored, the result is {t1: team, t2: null}. Each found
     * SuperTeam is cast to b when stored.
     */
    public static Map<String, b> queryTeamMapByIdWithNull(Collection<String> tidCollection, String tableName) {
        Map<String, b> result = new HashMap<>();
        if (tidCollection == null || tidCollection.isEmpty()) {
            return result;
        }

        for (String tid : tidCollection) {
            result.put(tid, null);
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ")
                .append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ").append(tableName).append(" where id in ('");

        for (String tid : tidCollection) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(tid)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");

        for (SuperTeam superTeam : SuperTeamDBHelper.queryTeamsInternal(database(), sqlBuilder.toString(),
                "query super team list by id size = ")) {
            result.put(superTeam.getId(), (b) superTeam);
        }

        NimLog.d(TAG, "query super team map by id with null size = " + result.size());
        return result;
    }

    /**
     * Same query as queryTeamMapByIdWithNull but without the null pre-fill, so ids with no stored
     * row are absent from the map rather than mapped to null.
     */
    public static Map<String, b> queryTeamMapById(Collection<String> tidCollection, String tableName) {
        Map<String, b> result = new HashMap<>();
        if (tidCollection == null || tidCollection.isEmpty()) {
            return result;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ")
                .append("id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute")
                .append(" from ").append(tableName).append(" where id in ('");

        for (String tid : tidCollection) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(tid)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");

        for (SuperTeam superTeam : SuperTeamDBHelper.queryTeamsInternal(database(), sqlBuilder.toString(),
                "queryTeamMapById super v2 size = ")) {
            result.put(superTeam.getId(), (b) superTeam);
        }

        return result;
    }

    /**
     * Fills one shared map by handing the ids to the private overload through
     * CollectionUtils.processInChunks with a chunk size of 200. Ids with no row get no entry, and
     * a repeated id is simply put again with the same value.
     */
    public static Map<String, Long> queryTeamTimeTagMapById(Collection<String> tidCollection, String tableName) {
        Map<String, Long> result = new HashMap<>();
        if (tidCollection == null || tidCollection.isEmpty()) {
            return result;
        }

        CollectionUtils.processInChunks(tidCollection, 200, part -> {
            queryTeamTimeTagMapById(part, tableName, result);
        });

        NimLog.d(TAG, "query team time tag by id size = " + result.size());
        return result;
    }

    /**
     * Runs one IN query for id and timetag and puts each row into result, keyed by id, with the
     * timetag read as a long. The map passed in is also the one returned, so all chunks add up in
     * the caller's map.
     */
    private static Map<String, Long> queryTeamTimeTagMapById(Collection<String> tidCollection, String tableName,
                                                             Map<String, Long> result) {
        if (tidCollection == null || tidCollection.isEmpty()) {
            return result;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ").append("id").append(",")
                .append("timetag")
                .append(" from ").append(tableName).append(" where ").append("id")
                .append(" in ('");
        for (String teamId : tidCollection) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(teamId)).append("','");
        }

        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");
        Cursor c = database().b(sqlBuilder.toString());

        if (c != null) {
            while (c.moveToNext()) {
                result.put(c.getString(0), c.getLong(1));
            }

            if (!c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    public static void deleteSuperTeam(String teamId) {
        deleteTeam(teamId, "super_team");
    }

    /**
     * Sets valid_flag and member_flag to 0 instead of removing the row. Flag-filtered queries such
     * as queryAllTeams, isMyTeam and isValidTeam then skip it, while queryTeam, queryTeamListById
     * and queryAllTeamId still return it. Errors are logged and rethrown.
     */
    public static void deleteTeam(String teamId, String tableName) {
        try {
            String sql = "UPDATE " + tableName + " set valid_flag=?, " +
                    "member_flag=? where id=?";
            Object[] args = new Object[]{
                    0,
                    0,
                    teamId
            };
            database().a(sql, args);
            NimLog.d(TAG, "delete team id = " + teamId);
        } catch (Throwable e) {
            NimLog.e(TAG, "deleteTeam error", e);
            throw e;
        }
    }

    public static void quitSuperTeam(String teamId) {
        quitTeam(teamId, "super_team");
    }

    /**
     * Sets only member_flag to 0 and leaves valid_flag as it was. After this, isMyTeam and the
     * flag-filtered lists skip the team, but isValidTeam reads valid_flag alone and still gives
     * true when that flag is 1.
     */
    public static void quitTeam(String teamId, String tableName) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", tableName,
                    "member_flag", "id");
            Object[] args = {0, teamId};
            database().a(sql, args);
            NimLog.d(TAG, "quit team id = " + teamId);
        } catch (Throwable e) {
            NimLog.e(TAG, "quitTeam error", e);
            throw e;
        }
    }

    public static void clearAllSuperTeams() {
        clearAllTeams("super_team");
    }

    /**
     * Removes every row of tableName outright, unlike the flag updates above; errors are logged
     * and rethrown.
     */
    public static void clearAllTeams(String tableName) {
        try {
            String sql = "DELETE FROM " + tableName;
            database().a(sql);
            NimLog.d(TAG, "clear all teams");
        } catch (Throwable e) {
            NimLog.e(TAG, "clearAllTeams error", e);
            throw e;
        }
    }

    public static List<String> queryAllSuperTeamId() {
        return queryAllTeamId("super_team");
    }

    /**
     * Returns every id in tableName with no flag filter, so teams marked by deleteTeam or quitTeam
     * are included. An empty table or a null cursor gives an empty list.
     */
    public static List<String> queryAllTeamId(String tableName) {
        String sql = "SELECT id from " + tableName;
        List<String> teamIds = new ArrayList<>();
        Cursor c = database().b(sql);
        if (c != null) {
            while (c.moveToNext()) {
                teamIds.add(c.getString(0));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return teamIds;
    }

    /**
     * Returns member_tt of one team in super_team, or 0 when no row matches or the cursor is null.
     */
    public static long queryMemberTimetag(String teamId) {
        long result = 0L;
        String sql = "SELECT member_tt from super_team where id='" + com.netease.nimlib.database.a.d.a(teamId) + "'";
        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                result = c.getLong(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query member timetag tid = " + teamId + ", timetag = " + result);
        return result;
    }

    /**
     * Collects the accounts of valid members of one team from super_tuser. Rows come back ordered
     * by join_time but are gathered into a HashSet, which keeps no insertion order and holds each
     * account once.
     */
    public static Set<String> queryMemberAccountList(String teamId) {
        Set<String> result = new HashSet<>();
        String sql = "SELECT account from super_tuser where tid='" + com.netease.nimlib.database.a.d.a(teamId)
                + "' and CAST(valid AS INTEGER)=1 " + "ORDER BY join_time ASC";

        Cursor c = database().b(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query member account list , tid = " + teamId + " , account size = " + result.size());
        return result;
    }

    /**
     * Calls s.b with the team id and 0 first. It then sets valid to 0 on every member row of that
     * team rather than deleting the rows. The s.b call has already happened even if the update
     * then throws; update errors are logged and rethrown.
     */
    public static void clearTeamMembers(String teamId) {
        s.b(teamId, 0L);
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=?", "super_tuser",
                    "valid", "tid");
            Object[] args = new Object[]{
                    0,
                    teamId
            };
            database().a(sql, args);
            NimLog.d(TAG, "clear team  member, tid is " + teamId);
        } catch (Throwable e) {
            NimLog.e(TAG, "clearTeamMembers error", e);
            throw e;
        }
    }

    /**
     * Deletes member rows for all the given team ids in one statement. When reserveSelf is false,
     * the WHERE clause also requires account to differ from NimConfig.getAccount(). It returns -1
     * without deleting when the cached account is null or differs from database().l(). Otherwise
     * it returns 0, including for a null or empty list, where nothing runs.
     */
    public static int clearTeamMembers(boolean reserveSelf, List<String> tidList) {

        if (tidList != null && !tidList.isEmpty()) {
            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append("DELETE FROM super_tuser WHERE ");
            if (!reserveSelf) {
                sqlBuilder.append("account")
                        .append("!='").append(com.netease.nimlib.database.a.d.a(NimConfig.getAccount())).append("' AND ");
            }
            sqlBuilder.append("tid")
                    .append(" in ('");
            for (String teamId : tidList) {
                sqlBuilder.append(com.netease.nimlib.database.a.d.a(teamId)).append("','");
            }
            sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");

            // only delete when the cached account owns the opened database
            String userName = NimConfig.getAccount();
            String dbUid = database().l();
            if (userName == null || !userName.equals(dbUid)) {
                NimLog.d(TAG, "clearSuperTeamMembers, account not match, db uid=" + dbUid + ", cache uid=" + userName);
                return -1;
            } else {
                NimLog.d(TAG, "clearSuperTeamMembers, account match, db uid=" + dbUid + ", cache uid=" + userName);
            }

            // Runs only after the account check has passed; the statement text is built before the
            // check, so on a mismatch it is simply dropped.
            database().a(sqlBuilder.toString());
            NimLog.d(TAG, "clear team members, tidList: " + CollectionUtils.join(tidList));
        }
        return 0;
    }

    /**
     * Reads bits of the current account's row in one team, with no valid filter; it returns 0 when
     * there is no such row.
     */
    public static long getMemberBits(String teamId) {
        long memberBits = 0L;
        String sql = "SELECT bits FROM super_tuser where tid='" + com.netease.nimlib.database.a.d.a(teamId) +
                "' and account='" + com.netease.nimlib.database.a.d.a(NimConfig.getAccount()) + "'";
        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                memberBits = c.getLong(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "get member bits, tid is " + teamId + ", bits is " + memberBits);
        return memberBits;
    }

    /**
     * Maps each team id that has a super_tuser row for the current account to the mute mode that
     * TeamDBHelperV2.getV2NIMTeamMessageMuteMode derives from the row's bits. The account is bound
     * as a parameter, and rows are not filtered on valid, so rows already set to valid 0 still
     * appear.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getAllMyMemberBits() {
        Map<String, V2NIMTeamMessageMuteMode> memberBits = new HashMap<>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append("tid")
                .append(",").append("bits").append(" from ")
                .append("super_tuser")
                .append(" where ")
                .append("account")
                .append(" = ? ");
        String[] selectionArgs = new String[1];
        selectionArgs[0] = NimConfig.getAccount();
        NimLog.d(TAG, "getAllMyMemberBits sql = " + sql);

        // 使用 try-with-resources 确保资源自动关闭
        try (Cursor c = database().a(sql.toString(), selectionArgs)) {
            if (c != null) {
                while (c.moveToNext()) {
                    String teamId = c.getString(0);
                    long bits = c.getLong(1);
                    V2NIMTeamMessageMuteMode tMode = TeamDBHelperV2.getV2NIMTeamMessageMuteMode(bits);
                    memberBits.put(teamId, tMode);
                }
            }
        }
        return memberBits;
    }

    /**
     * Returns an empty map for null or empty input. Otherwise it fills one shared HashMap through
     * processInChunks with 200 ids per part. Team ids with no row for the current account get no
     * entry.
     */
    public static Map<String, V2NIMTeamMessageMuteMode> getMemberBitsByTeamIds(List<String> teamIds) {
        final HashMap<String, V2NIMTeamMessageMuteMode> results = new HashMap<>();
        if (teamIds != null && !teamIds.isEmpty()) {
            CollectionUtils.processInChunks(teamIds, 200, part -> {
                getMemberBitsByTeamIds(part, results);
            });
            return results;
        }
        return results;
    }

    /**
     * Binds the current account as the first parameter and the team ids after it, so a part of n
     * ids uses n + 1 parameters, which is 201 for a full part of 200. If one tid has several rows,
     * the last one read wins.
     */
    private static void getMemberBitsByTeamIds(Collection<String> teamIds, Map<String, V2NIMTeamMessageMuteMode> results) {
        if (teamIds != null && !teamIds.isEmpty()) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ").append("tid")
                    .append(",").append("bits").append(" from ")
                    .append("super_tuser")
                    .append(" where ")
                    .append("account")
                    .append(" = ? and ")
                    .append("tid")
                    .append(" in (")
                    .append(generatePlaceholders(teamIds.size()))
                    .append(")");

            String[] selectionArgs = new String[teamIds.size() + 1];
            selectionArgs[0] = NimConfig.getAccount();

            int index = 1;
            for (String teamId : teamIds) {
                selectionArgs[index++] = teamId;
            }

            NimLog.d(TAG, "getMemberBitsByTeamIds sql = " + sql);

            // 使用 try-with-resources 确保资源自动关闭
            try (Cursor c = database().a(sql.toString(), selectionArgs)) {
                if (c != null) {
                    while (c.moveToNext()) {
                        String teamId = c.getString(0);
                        long bits = c.getLong(1);
                        V2NIMTeamMessageMuteMode tMode = TeamDBHelperV2.getV2NIMTeamMessageMuteMode(bits);
                        results.put(teamId, tMode);
                    }
                }
            }
        }
    }

    /**
     * Builds count question marks joined by commas: 3 gives ?,?,? and 0 gives an empty string.
     * Each caller in this class passes the size of a collection it has already checked to be
     * non-empty.
     */
    private static String generatePlaceholders(int count) {
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
        }
        return placeholders.toString();
    }

    /**
     * Looks up stored rows for the (tid, account) pairs of the given members, 100 pairs per query.
     * For 250 members count is 2 and remainder 50, so the slices are [0,100), [100,200) and
     * [200,250). For exactly 200 the remainder is 0 and no tail query runs, and up to 100 members
     * take one query. All slices append to the same result, and pairs with no stored row are
     * simply missing.
     */
    public static List<d> queryMemberListByServerTeamMembers(List<d> memberList) {
        List<d> result = new ArrayList<>();
        if (memberList == null || memberList.isEmpty()) {
            return result;
        }

        int size = memberList.size();
        NimLog.info("superTeam queryMemberListByServerTeamMembers memberList.size = " + size);
        if (size <= 100) {
            queryMemberListByServerTeamMembers(memberList, result);
        } else {
            int count = size / 100;
            int remainder = size % 100;
            for (int i = 0; i < count; i++) {
                int fromIndex = i * 100;
                int toIndex = fromIndex + 100;
                List<d> batch = memberList.subList(fromIndex, toIndex);
                NimLog.debugFormat("superTeam queryMemberListByServerTeamMembers for i = %d,fromIndex = %d,toIndex = %d", i, fromIndex, toIndex);
                queryMemberListByServerTeamMembers(batch, result);
            }
            if (remainder > 0) {
                int fromIndex = count * 100;
                int toIndex = fromIndex + remainder;
                List<d> batch = memberList.subList(fromIndex, toIndex);
                NimLog.debugFormat("superTeam queryMemberListByServerTeamMembers lastFromIndex = %d,lastToIndex = %d", fromIndex, toIndex);
                queryMemberListByServerTeamMembers(batch, result);
            }

        }
        NimLog.d(TAG, "superTeam queryMemberListByServerTeamMembers , result size = " + result.size());
        return result;
    }

    /**
     * Builds one OR of (tid = ? AND account = ?) terms and fills the args in pairs, so member i
     * binds to positions 2i and 2i+1 and 100 members use 200 parameters. The result list passed in
     * is appended to and also returned. Rows are not filtered on valid.
     */
    private static List<d> queryMemberListByServerTeamMembers(List<d> memberList,
                                                              List<d> result) {

        if (memberList == null || memberList.isEmpty()) {
            return result;
        }

        String[] selectionArgs = new String[2 * memberList.size()];
        StringBuilder selectionClause = new StringBuilder();

        for (int i = 0; i < memberList.size(); i++) {
            if (i != 0) {
                selectionClause.append(" OR ");
            }
            selectionClause.append("(").append("tid").append(" = ?")
                    .append(" AND ").append("account")
                    .append(" = ?)");
            d record = memberList.get(i);
            selectionArgs[2 * i] = record.getTid();
            selectionArgs[2 * i + 1] = record.getAccount();
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where ")
                .append(selectionClause);

        String sqlStr = sql.toString();
        NimLog.info("superTeam queryMemberListByServerTeamMembers sql = " + sqlStr);
        Cursor c = database().a(sqlStr, selectionArgs);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(memberFromCursor(c));
            }

            if (!c.isClosed()) {
                c.close();
            }
        }

        NimLog.debugFormat("superTeam queryMemberListByServerTeamMembers result", result);
        return result;
    }

    /**
     * Reads one member row by team and account with no valid filter, so a member set to valid 0 is
     * still returned with that value; null when no row matches.
     */
    public static d queryTeamMember(String teamId, String account) {
        d result = null;
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser where tid='"
                + com.netease.nimlib.database.a.d.a(teamId) + "' and account='"
                + com.netease.nimlib.database.a.d.a(account) + "'";

        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                result = memberFromCursor(c);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query member , tid = " + teamId + " , account = " + account + " , member = " + result);
        return result;
    }

    /**
     * Returns an empty list for null or empty accounts. Otherwise it fetches only the valid
     * members of one team whose account is in the list, in one IN clause without chunking.
     * Accounts with no valid row produce no entry.
     */
    public static List<d> queryTeamMembers(String teamId, List<String> accounts) {
        List<d> memberList = new ArrayList<>(accounts != null ? accounts.size() : 0);
        if (CollectionUtils.isNullOrEmpty(accounts)) {
            return memberList;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser")
                .append(" where tid='" + com.netease.nimlib.database.a.d.a(teamId) +
                        "' and CAST(valid AS INTEGER)=1 and account in('");
        for (String account : accounts) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(account)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");
        Cursor c = database().b(sqlBuilder.toString());
        if (c != null) {
            while (c.moveToNext()) {
                memberList.add(memberFromCursor(c));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return memberList;
    }

    /**
     * Same lookup as queryTeamMembers but without the valid filter, so members set to valid 0 by
     * deleteTeamMember or clearTeamMembers are included.
     */
    public static List<d> queryMemberByIds(String teamId, List<String> accounts) {
        if (CollectionUtils.isNullOrEmpty(accounts)) {
            return new ArrayList<>();
        }
        List<d> memberList = new ArrayList<>(accounts.size());
        if (CollectionUtils.isNullOrEmpty(accounts)) {
            return memberList;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser")
                .append(" where tid='" + com.netease.nimlib.database.a.d.a(teamId) +
                        "' and account in('");

        for (String account : accounts) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(account)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");
        Cursor c = database().b(sqlBuilder.toString());
        if (c != null) {
            while (c.moveToNext()) {
                memberList.add(memberFromCursor(c));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return memberList;
    }

    /**
     * Same query as queryTeamMembers, with the result keyed by account; if several rows share an
     * account, the last one read wins.
     */
    public static Map<String, d> queryMemberMapByAccids(String teamId, List<String> accounts) {
        Map<String, d> memberMap = new HashMap<>();
        if (CollectionUtils.isNullOrEmpty(accounts)) {
            return memberMap;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser")
                .append(" where tid='" + com.netease.nimlib.database.a.d.a(teamId) +
                        "' and CAST(valid AS INTEGER)=1 and account in('");
        for (String account : accounts) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(account)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");
        Cursor c = database().b(sqlBuilder.toString());
        if (c != null) {
            while (c.moveToNext()) {
                d member = memberFromCursor(c);
                memberMap.put(member.getAccount(), member);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return memberMap;
    }

    /**
     * Returns the valid members of one team ordered by join_time ascending; rows with equal
     * join_time get no further ordering.
     */
    public static ArrayList<d> queryMemberList(String teamId) {
        ArrayList<d> result = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser"
                + " where tid='" + com.netease.nimlib.database.a.d.a(teamId) + "' and CAST(" +
                "valid AS INTEGER)=1 " + "ORDER BY " +
                "join_time ASC";
        Cursor c = database().b(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(memberFromCursor(c));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query member list , tid = " + teamId + " , member size = " + result.size());
        return result;
    }

    /**
     * Pages the same ordered member list, with limit and offset written into the SQL as numbers.
     * For offset 40 and limit 20 it returns the 41st to 60th rows in join_time order.
     */
    public static ArrayList<d> queryMemberList(String teamId, int offset, int limit) {
        ArrayList<d> result = new ArrayList<>();
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser"
                + " where tid='" + com.netease.nimlib.database.a.d.a(teamId) + "' and CAST(" +
                "valid AS INTEGER)=1 " + "ORDER BY join_time ASC limit " +
                limit + " offset " + offset;
        Cursor c = database().b(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(memberFromCursor(c));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query member list , tid = " + teamId + " , member size = " + result.size());
        return result;
    }

    /**
     * Counts the valid member rows of one team; 0 when the cursor is null.
     */
    public static int queryMemberCount(String teamId) {
        int result = 0;
        String sql = "SELECT COUNT(*) from super_tuser" +
                " where tid='" + com.netease.nimlib.database.a.d.a(teamId) +
                "' and CAST(valid AS INTEGER)=1";
        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Lists the valid members of one team whose mute column casts to 1.
     */
    public static ArrayList<SuperTeamMember> queryMutedMemberList(String teamId) {
        ArrayList<SuperTeamMember> result = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids from super_tuser")
                .append(" where tid='" + com.netease.nimlib.database.a.d.a(teamId) +
                        "' and CAST(valid AS INTEGER)=1 and CAST(" +
                        "mute AS INTEGER)=1");
        String sql = sqlBuilder.toString();
        Cursor c = database().b(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(memberFromCursor(c));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Wraps one member in a single-element list so it takes the same sliced write path as
     * saveTeamMembers.
     */
    public static void saveTeamMember(d member) {
        List<d> members = new ArrayList<>(1);
        members.add(member);
        saveTeamMembers(members);
    }

    public static void saveTeamMembers(List<d> members) {
        saveTeamMembersB(members);
    }

    /**
     * Returns at once for null; an empty list writes nothing but still logs a count of 0. Members
     * are written in slices of at most 200: 350 members give [0,200) and [200,350), each passed to
     * insertBatchTeamMembers.
     */
    public static void saveTeamMembersB(List<d> members) {
        if (members == null) {
            return;
        }
        int size = members.size();
        int batchSize = 200;
        for (int i = 0; i < size; i += batchSize) {
            List<d> batch = members.subList(i, Math.min(i + batchSize, size));
            insertBatchTeamMembers(batch);
        }
        NimLog.d(TAG, "save team members: count=" + members.size());
    }

    /**
     * As in saveTeamsV2, an exception here is printed, logged and rethrown, so the remaining slices
     * do not run and the caller sees the failure. database().h() runs in finally on every path.
     */
    private static void insertBatchTeamMembers(List<d> memberList) {
        try {
            database().g();
            for (d member : memberList) {
                // One ContentValues per member is passed to database().b for super_tuser, with
                // mute stored as 1 or 0. The 12 columns set here are the same, in the same order,
                // as the ones memberFromCursor reads.
                ContentValues values = new ContentValues();
                values.put("tid", member.getTid());
                values.put("account", member.getAccount());
                values.put("type", Integer.valueOf(member.getType().getValue()));
                values.put("nick", member.getTeamNick());
                values.put("bits", Long.valueOf(member.a()));
                values.put("join_time", Long.valueOf(member.getJoinTime()));
                values.put("valid", Integer.valueOf(member.b()));
                values.put("custom", member.getExtension());
                values.put("mute", Integer.valueOf(member.isMute() ? 1 : 0));
                values.put("invitor_accid", member.getInvitorAccid());
                values.put("update_time", Long.valueOf(member.getUpdateTime()));
                values.put("follow_account_ids", member.c());
                database().b("super_tuser", null, values);
            }
            database().i();
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.e(TAG, "insertBatchTeamMembers " + CollectionUtils.join(memberList), e);
            // A RuntimeException is rethrown as it is; any other exception is wrapped in one, so
            // the method needs no throws clause.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        } finally {
            database().h();
        }
    }

    /**
     * The save runs before the delete inside the same g()/i()/h() bracket, so an account in both
     * saveList and delList ends up removed. Any throwable, including one from a null delList, is
     * logged and rethrown, and h() still runs.
     */
    public static void refreshAllTeamMembers(final String teamId,
                                             final List<d> saveList,
                                             final List<d> delList) {
        database().g();
        try {
            // saveTeamMembers reaches insertBatchTeamMembers, which calls g(), i() and h() again
            // for each slice inside this outer g() and i() pair.
            saveTeamMembers(saveList);
            deleteTeamMemberDirect(teamId, delList);
            database().i();
        } catch (Throwable e) {
            NimLog.e(TAG, "refreshAllTeamMembers error", e);
            throw e;
        } finally {
            database().h();
        }
    }

    /**
     * Sets valid to 0 for one (tid, account) row instead of deleting it; no matching row means
     * nothing changes. Errors are logged and rethrown.
     */
    public static void deleteTeamMember(String teamId, String account) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                    "super_tuser",
                    "valid", "tid", "account");
            Object[] args = new Object[]{
                    0,
                    teamId,
                    account
            };
            database().a(sql, args);
            NimLog.d(TAG, "delete team member tid: " + teamId + ", account: " + account);
        } catch (Throwable e) {
            NimLog.e(TAG, "deleteTeamMember error", e);
            throw e;
        }
    }

    /**
     * Returns without writing when tid is empty or CollectionUtils.isNullOrEmpty(accounts) holds. Each account gets its own
     * update inside one g()/i()/h() bracket. Errors are only logged at debug level and not
     * rethrown.
     */
    public static void deleteTeamMembers(String tid, List<String> accounts) {
        if (TextUtils.isEmpty(tid) || CollectionUtils.isNullOrEmpty(accounts)) {
            return;
        }
        com.netease.nimlib.database.b db = database();
        if (db == null) {
            return;
        }
        db.g();
        try {
            // Each account gets its own bound update on tid=? and account=?; an account with no
            // row changes nothing and the loop goes on.
            for (String account : accounts) {
                ContentValues values = new ContentValues();
                values.put("valid", Integer.valueOf(0));
                db.a("super_tuser",
                        values,
                        "tid=? and account=?",
                        new String[]{tid, account});
            }
            db.i();
        } catch (Throwable e) {
            NimLog.d("superTeam deleteTeamMembers tid=" + tid + " accounts=" + accounts, e);
        } finally {
            db.h();
        }
    }

    /**
     * Deletes the rows of the listed members in one team, OR-ing account equalities after a fixed
     * prefix that opens a parenthesis. Once the condition text passes 10000 characters it is
     * closed and run, and a fresh condition starts, so a long list becomes several statements. An
     * empty list runs no statement, and a null list throws at the loop.
     */
    public static void deleteTeamMemberDirect(String teamId, List<d> accounts) {
        String sqlPrefix = "DELETE FROM super_tuser WHERE tid='" +
                com.netease.nimlib.database.a.d.a(teamId) + "' AND (";
        StringBuilder condition = new StringBuilder();
        for (d record : accounts) {
            if (condition.length() != 0) {
                condition.append(" OR account='");
            } else {
                condition.append(" account='");
            }
            condition.append(com.netease.nimlib.database.a.d.a(record.getAccount()) + "'");
            // flush long statements in chunks
            if (condition.length() > 10000) {
                // This parenthesis closes the one at the end of sqlPrefix; the next chunk again
                // starts with account=' because its new builder is empty.
                condition.append(")");
                database().a(sqlPrefix + condition);
                condition = new StringBuilder();
            }
        }

        if (condition.length() > 0) {
            condition.append(")");
            database().a(sqlPrefix + condition);
        }
        NimLog.d(TAG, "delete team member direct tid: " + teamId + ", memberList: " + CollectionUtils.join(accounts));
    }

    /**
     * Reads the type of one member with no valid filter. With no row the value stays 0, and
     * TeamMemberType.typeOfValue(0) is returned.
     */
    public static TeamMemberType getMemberType(String teamId, String account) {
        int result = 0;
        String sql = "SELECT type FROM super_tuser where tid='" +
                com.netease.nimlib.database.a.d.a(teamId) + "' and account='" +
                com.netease.nimlib.database.a.d.a(account) + "'";

        Cursor c = database().b(sql);
        if (c != null) {
            if (c.moveToNext()) {
                result = c.getInt(0);
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return TeamMemberType.typeOfValue(result);
    }

    /**
     * Sets mute to 1 or 0 on one (tid, account) row with bound parameters; errors are logged and
     * rethrown.
     */
    public static void muteTeamMember(String teamId, String account, boolean mute) {
        try {
            String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                    "super_tuser",
                    "mute", "tid", "account");
            Object[] args = new Object[]{
                    mute ? 1 : 0,
                    teamId,
                    account
            };
            database().a(sql, args);
            NimLog.d(TAG, "mute team member, tid=" + teamId + ", account=" + account + ", mute=" + mute);
        } catch (Throwable e) {
            NimLog.e(TAG, "muteTeamMember error", e);
            throw e;
        }
    }

    /**
     * Writes the mute value as a literal 1 or 0 and puts all accounts of the team into one IN
     * clause, closed with the same two-character trim as the other IN builders; there is no
     * batching.
     */
    public static void muteTeamMembers(String teamId, List<String> accounts, boolean mute) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update ")
                .append("super_tuser")
                .append(" set ")
                .append("mute")
                .append("=")
                .append(mute ? 1 : 0)
                .append(" where ")
                .append("tid")
                .append("='")
                .append(com.netease.nimlib.database.a.d.a(teamId))
                .append("' and ")
                .append("account")
                .append(" in ('");
        for (String account : accounts) {
            sqlBuilder.append(com.netease.nimlib.database.a.d.a(account)).append("','");
        }
        sqlBuilder.replace(sqlBuilder.length() - 2, sqlBuilder.length(), ")");
        database().a(sqlBuilder.toString());
    }

    /**
     * Sets invitor_accid to each map value for the member whose account is the map key, one bound
     * UPDATE per entry, between g() and i() with h() in finally. For {a1: inviter1} the args are
     * [inviter1, teamId, a1]. Errors are only logged, so after a failure i() is not reached and
     * the caller gets no exception.
     */
    public static void updateTeamMemberInvitor(String teamId, Map<String, String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        database().g();
        try {
            for (Map.Entry<String, String> entry : accounts.entrySet()) {
                String sql = String.format("UPDATE %s SET %s=? WHERE %s=? and %s=?",
                        "super_tuser",
                        "invitor_accid", "tid", "account");

                Object[] args = new Object[]{
                        entry.getValue(),
                        teamId,
                        entry.getKey()
                };
                database().a(sql, args);
            }
            database().i();
        } catch (Throwable e) {
            NimLog.e(TAG, "updateTeamMemberInvitor error", e);
        } finally {
            database().h();
        }
    }

    /**
     * Reads by position from index 0, so every SELECT feeding it must list the member columns
     * first and in exactly the noted order; one extra leading column would shift every field.
     */
    private static d memberFromCursor(Cursor c) {
        int index = 0;
        d member = new d();
        // column order: tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids
        member.a(c.getString(index++));
        member.b(c.getString(index++));
        member.a(c.getInt(index++));
        member.c(c.getString(index++));
        member.a(c.getLong(index++));
        member.b(c.getLong(index++));
        member.b(c.getInt(index++));
        member.f(c.getString(index++));
        member.c(c.getInt(index++));
        member.d(c.getString(index++));
        member.c(c.getLong(index++));
        // A stored update_time of 0 falls back to the join time: with join_time 1500 and
        // update_time 0, the member ends up with update_time 1500.
        if (member.getUpdateTime() == 0L) {
            member.c(member.getJoinTime());
        }
        member.e(c.getString(index++));
        return member;
    }

    /**
     * Single access point to the database object, shared with SuperTeamDBHelper; saveTeamsV2 and
     * deleteTeamMembers return early when it is null.
     */
    private static com.netease.nimlib.database.b database() {
        return SuperTeamDBHelper.database();
    }

    /**
     * Searches super_team by name among teams with both flags at 1; the LIKE operand is the text
     * com.netease.nimlib.database.a.d.b returns for the keyword.
     */
    public static List<SuperTeam> searchTeamsByKeyword(String keyword) {
        List<SuperTeam> result = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from super_team" +
                " where " + "CAST(valid_flag AS INTEGER)= 1 and " +
                "CAST(member_flag AS INTEGER)= 1 and " +
                "name like " + com.netease.nimlib.database.a.d.b(keyword);
        return SuperTeamDBHelper.queryTeamsInternal(database(), sql, "searchTeamsByKeyword super v2 size = ");
    }

    /**
     * Same name search with no flag filter, so teams marked by deleteTeam or quitTeam match as
     * well.
     */
    public static List<SuperTeam> searchTeamsByKeywordIgnoreStatus(String keyword) {
        List<SuperTeam> result = new ArrayList<>();
        String sql = "SELECT id,name,creator,type,level,valid_flag,count,member_tt,introduce,announcement,config,timetag,extension,create_time,join_mode,member_flag,ext_server,bits,icon,be_invite_mode,invite_mode,update_tinfo_mode,update_custom_mode,all_mute from super_team" +
                " where name like " + com.netease.nimlib.database.a.d.b(keyword);
        return SuperTeamDBHelper.queryTeamsInternal(database(), sql, "searchTeamsByKeywordIgnoreStatus super v2 size = ");
    }

    /**
     * Exact name match over super_team with no flag filter. Several teams can share a name, so the
     * list may hold several ids or none.
     */
    public static ArrayList<String> queryTeamIdByName(String name) {
        String sql = "SELECT id from super_team" +
                " where name='" + com.netease.nimlib.database.a.d.a(name) + "'";
        ArrayList<String> result = new ArrayList<>();
        Cursor c = database().b(sql);
        if (c != null) {
            while (c.moveToNext()) {
                result.add(c.getString(0));
            }
            if (!c.isClosed()) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Binds tid and account as parameters and returns the first nick found, or null when there is
     * no row or the nick is null; the valid column is not checked.
     */
    public static String queryTeamMemberNick(String teamId, String account) {

        String[] selectionArgs = new String[]{teamId, account};
        String selectionClause = "(" +
                "tid" + " = ?" +
                " AND " +
                "account" + " = ?" +
                ")";
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("nick")
                .append(" from ").append("super_tuser")
                .append(" where ").append(selectionClause);
        String sqlStr = sql.toString();
        String result = null;
        Cursor c = database().a(sqlStr, selectionArgs);
        if (c != null) {
            if (c.moveToNext()) {
                result = c.getString(0);
            }

            if (!c.isClosed()) {
                c.close();
            }
        }
        NimLog.d(TAG, "query super team member nick , tid = " + teamId + " , account = " + account + " , nick = " + result);
        return result;
    }

    /**
     * needJoinTimeSort picks TeamDBHelperV2.searchTeamsMemberByKeywordWithAccount, otherwise
     * searchTeamsMemberByKeyword, both on super_tuser. Their cursors must carry the member columns
     * in memberFromCursor's order. Each row is converted with com.netease.nimlib.v2.u.a.e.a. Any
     * exception, including a null cursor failing at moveToNext, is logged, and the members
     * gathered so far are returned.
     */
    public static List<com.netease.nimlib.v2.u.a.e> searchTeamsMemberByKeyword(String keyword, String tid, int limit, V2NIMSortOrder sortOrder, int offset, boolean needJoinTimeSort) {
        Cursor cursor = null;
        List<com.netease.nimlib.v2.u.a.e> retV = new ArrayList<>();
        try {
            if (needJoinTimeSort) {
                cursor = TeamDBHelperV2.searchTeamsMemberByKeywordWithAccount("super_tuser", keyword, tid, limit, sortOrder, offset);
            } else {
                cursor = TeamDBHelperV2.searchTeamsMemberByKeyword("super_tuser", keyword, tid, limit, sortOrder, offset);
            }
            while (cursor.moveToNext()) {
                d record = memberFromCursor(cursor);
                retV.add(com.netease.nimlib.v2.u.a.e.a(record));
            }
        } catch (Exception e) {
            NimLog.e(TAG, "searchTeamsMemberByKeyword", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return retV;
    }

    /**
     * Passes every argument unchanged to SuperTeamDBHelperV1.queryMemberListByTypes.
     */
    public static List<SuperTeamMember> queryMemberListByTypes(String teamId, Set<TeamMemberType> types, Integer limit, Integer offset, boolean sortByJoinTime) {
        return SuperTeamDBHelperV1.queryMemberListByTypes(teamId, types, limit, offset, sortByJoinTime);
    }

    /**
     * True only when super_team has a row with this id whose valid_flag and member_flag both cast
     * to 1. A null or empty id gives false without a query. Unlike isValidTeam, exceptions here
     * are not caught.
     */
    public static boolean isMyTeam(String teamId) {
        if (TextUtils.isEmpty(teamId)) {
            return false;
        }
        String sql = "SELECT COUNT(*) FROM super_team WHERE id = ? AND CAST(valid_flag AS INTEGER)= 1 AND CAST(member_flag AS INTEGER)= 1";
        String[] selectionArgs = new String[]{teamId};
        int count = 0;
        try (Cursor cursor = database().a(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        NimLog.d(TAG, "isMyTeam, teamId = " + teamId + " , result = " + (count > 0));
        return count > 0;
    }

    /**
     * Looks only at valid_flag, so a team left through quitTeam still counts as valid while
     * isMyTeam gives false. The column index is looked up by name. A missing row, a database error
     * or a flag other than 1 all give false, and errors are logged, not thrown.
     */
    public static boolean isValidTeam(String teamId) {
        if (teamId == null || teamId.isEmpty()) {
            NimLog.d(TAG, "Invalid team id: " + teamId);
            return false;
        }

        String sql = "SELECT valid_flag FROM super_team WHERE id = ?";
        String[] selectionArgs = new String[]{teamId};

        try (Cursor cursor = database().a(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("valid_flag");
                if (columnIndex != -1) {
                    boolean result = cursor.getInt(columnIndex) == 1;
                    NimLog.d(TAG, "Is valid team, team id = " + teamId + ", result = " + result);
                    return result;
                }
            }
        } catch (Throwable e) {
            NimLog.error(TAG, "Database error: " + e.getMessage());
        }

        NimLog.d(TAG, "Team not found or invalid, team id = " + teamId);
        return false;
    }

    /**
     * Builds a parameterized page query over the valid members of one team. onlyMute true adds
     * mute = 1, and a non-empty type set adds type IN with one placeholder per type. Bindings
     * follow the SQL order: teamId, each type value as a string, then limit and offset. For two
     * types, offset 0 and limit 50, that is [teamId, t1, t2, 50, 0]. sortByJoinTime true orders
     * join_time and account descending, false ascending, with account as the second key for equal
     * join times.
     */
    public static List<d> queryMemberListByPage(String teamId, Set<TeamMemberType> memberTypeSet, Boolean onlyMute, int offset, int limit, boolean sortByJoinTime) {
        List<d> memberList = new ArrayList<>();

        if (teamId == null || teamId.isEmpty()) {
            NimLog.d(TAG, "queryMemberListByPage invalid team id: " + teamId);
            return memberList;
        }

        // A null or empty team id, a negative offset or a limit of 0 or less returns the empty
        // list before any SQL is built.
        if (offset < 0 || limit <= 0) {
            NimLog.d(TAG, "queryMemberListByPage invalid offset or limit: offset=" + offset + ", limit=" + limit);
            return memberList;
        }

        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" FROM ")
                .append("super_tuser")
                .append(" WHERE ")
                .append("tid")
                .append(" = ?")
                .append(" AND CAST(")
                .append("valid")
                .append(" AS INTEGER)=1");

        if (Boolean.TRUE.equals(onlyMute)) {
            sqlBuilder.append(" AND CAST(")
                    .append("mute")
                    .append(" AS INTEGER)=1");
        }
        if (CollectionUtils.isNotEmpty(memberTypeSet)) {
            sqlBuilder.append(" AND ").append("type").append(" IN (");
            sqlBuilder.append(TextUtils.join(",", Collections.nCopies(memberTypeSet.size(), "?"))).append(")");
        }

        sqlBuilder.append(" ORDER BY ")
                .append("join_time")
                .append(sortByJoinTime ? " DESC" : " ASC")
                .append(", ")
                .append("account")
                .append(sortByJoinTime ? " DESC" : " ASC")
                .append(" LIMIT ? OFFSET ?");

        String sql = sqlBuilder.toString();
        List<String> args = new ArrayList<>();
        args.add(teamId);
        if (CollectionUtils.isNotEmpty(memberTypeSet)) {
            for (TeamMemberType type : memberTypeSet) {
                args.add(String.valueOf(type.getValue()));
            }
        }
        args.add(String.valueOf(limit));
        args.add(String.valueOf(offset));
        String[] selectionArgs = args.toArray(new String[0]);
        // Errors are logged, and whatever rows were read before the failure are returned.
        try (Cursor cursor = database().a(sql, selectionArgs)) {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    memberList.add(memberFromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "queryMemberListByPage error: " + e.getMessage(), e);
        }

        return memberList;
    }

    /**
     * Returns every valid member row whose account is the current account, bound as a parameter,
     * across all teams. Errors are logged, and an empty or partial list is returned.
     */
    public static List<d> queryAllMyTeamMember() {
        List<d> memberList = new ArrayList<>();
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ")
                .append("account")
                .append(" = ? ")
                .append(" AND CAST(")
                .append("valid")
                .append(" AS INTEGER)=1");

        String sql = sqlBuilder.toString();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = NimConfig.getAccount();

        NimLog.d(TAG, "queryAllMyMember sql = " + sql);
        try (Cursor cursor = database().a(sql, selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    d record = memberFromCursor(cursor);
                    memberList.add(record);
                }
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "queryAllMyMember error: " + e.getMessage(), e);
        }
        return memberList;
    }

    /**
     * Splits the pairs by whether a nick is given. Pairs with a nick are matched on account and
     * nick together, 100 pairs and so 200 parameters per query. Accounts with a null or empty nick
     * go into a set, which holds each account once, and are looked up 999 per query, keeping only
     * rows whose stored nick is empty. Both paths add to one map from team id to members. For
     * [(a1, Bob), (a2, empty)] it returns a1's rows with nick Bob plus a2's rows with no nick,
     * grouped by team.
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByNicks(List<Pair<String, String>> teamMemberList) {
        final HashMap<String, List<V2NIMTeamMember>> result = new HashMap<>();
        if (teamMemberList == null || teamMemberList.isEmpty()) {
            return result;
        }

        List<Pair<String, String>> queryByNick = new ArrayList<>();
        Set<String> queryByKey = new HashSet<>();
        for (Pair<String, String> pair : teamMemberList) {
            String accId = pair.first;
            String nick = pair.second;
            if (nick == null || nick.isEmpty()) {
                queryByKey.add(accId);
                continue;
            }
            queryByNick.add(new Pair<>(accId, nick));
        }

        if (!queryByNick.isEmpty()) {
            CollectionUtils.processInChunks(queryByNick, 100, part -> {
                queryTeamMemberMapByNicks(part, result);
            });
        }

        if (!queryByKey.isEmpty()) {
            // 999 accounts per part keeps each IN list at 999 bound parameters or fewer.
            CollectionUtils.processInChunks(queryByKey, 999, part -> {
                queryTeamMemberMapByAccountIdsWithoutNick(part, result);
            });
        }
        return result;
    }

    /**
     * Each pair becomes (account = ? AND nick = ?), joined with OR, binding account and then nick.
     * tid is not in the condition, so rows from any team can match. Matches are converted with
     * com.netease.nimlib.v2.u.a.e.a and appended to the list for their team id, which is created
     * on first use.
     */
    private static void queryTeamMemberMapByNicks(Collection<Pair<String, String>> teamMemberList, final Map<String, List<V2NIMTeamMember>> result) {
        if (teamMemberList == null || teamMemberList.isEmpty()) {
            return;
        }

        List<String> selectionArgs = new ArrayList<>(teamMemberList.size() * 2);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ");

        int index = 0;
        for (Pair<String, String> pair : teamMemberList) {
            String account = pair.first;
            String nick = pair.second;
            if (index > 0) {
                sql.append(" OR ");
            }
            sql.append("( ");
            sql.append("account").append(" = ?");
            sql.append(" AND ").append("nick").append(" = ?");
            sql.append(" )");

            selectionArgs.add(account);
            selectionArgs.add(nick);

            index++;
        }
        String[] selectionArgsArray = selectionArgs.toArray(new String[0]);

        NimLog.d(TAG, "queryTeamMemberMapByNicks sql = " + sql);
        try (Cursor cursor = database().a(sql.toString(), selectionArgsArray)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    d record = memberFromCursor(cursor);
                    V2NIMTeamMember v2Member = com.netease.nimlib.v2.u.a.e.a(record);
                    List<V2NIMTeamMember> members = result.get(v2Member.getTeamId());
                    if (members == null) {
                        members = new ArrayList<>();
                        result.put(v2Member.getTeamId(), members);
                    }
                    members.add(v2Member);
                }
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "queryTeamMemberMapByNicks error: " + e.getMessage(), e);
        }
    }

    /**
     * Selects every row of the given accounts in any team and skips those whose stored nick is not
     * empty. Only rows without a nick are added, grouped by team id as in
     * queryTeamMemberMapByNicks.
     */
    private static void queryTeamMemberMapByAccountIdsWithoutNick(Collection<String> accountIds, final Map<String, List<V2NIMTeamMember>> result) {
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ");

        sql.append("account").append(" in (").append(generatePlaceholders(accountIds.size())).append(")");

        String[] selectionArgs = new String[accountIds.size()];
        int index = 0;
        for (String accountId : accountIds) {
            selectionArgs[index++] = accountId;
        }

        NimLog.d(TAG, "queryTeamMemberMapByAccountIdsWithoutNick sql = " + sql);
        try (Cursor cursor = database().a(sql.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    d record = memberFromCursor(cursor);
                    if (!TextUtils.isEmpty(record.getTeamNick())) {
                        continue;
                    }

                    V2NIMTeamMember v2Member = com.netease.nimlib.v2.u.a.e.a(record);
                    List<V2NIMTeamMember> members = result.get(v2Member.getTeamId());
                    if (members == null) {
                        members = new ArrayList<>();
                        result.put(v2Member.getTeamId(), members);
                    }
                    members.add(v2Member);
                }
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "queryTeamMemberMapByAccountIdsWithoutNick error: " + e.getMessage(), e);
        }
    }

    /**
     * Groups every super_tuser row of the given accounts by team id, 999 accounts per query, into
     * one shared map. Rows are not filtered on valid, so members set to valid 0 are included.
     */
    public static Map<String, List<V2NIMTeamMember>> queryTeamMemberMapByAccountIds(List<String> accountIds) {
        final HashMap<String, List<V2NIMTeamMember>> result = new HashMap<>();
        if (accountIds == null || accountIds.isEmpty()) {
            return result;
        }
        CollectionUtils.processInChunks(accountIds, 999, partList -> {
            queryTeamMemberMapByAccountIds(partList, result);
        });
        return result;
    }

    /**
     * One IN query with one placeholder per account. Each row is converted and appended to its
     * team's list, which is created the first time that team id is seen.
     */
    private static void queryTeamMemberMapByAccountIds(Collection<String> accountIds, final Map<String, List<V2NIMTeamMember>> result) {
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append("tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids")
                .append(" from ")
                .append("super_tuser")
                .append(" where ");

        sql.append("account").append(" in (").append(generatePlaceholders(accountIds.size())).append(")");

        String[] selectionArgs = new String[accountIds.size()];
        int index = 0;
        for (String accountId : accountIds) {
            selectionArgs[index++] = accountId;
        }

        NimLog.d(TAG, "queryTeamMemberMapByAccountIds sql = " + sql);
        try (Cursor cursor = database().a(sql.toString(), selectionArgs)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    d record = memberFromCursor(cursor);
                    V2NIMTeamMember v2Member = com.netease.nimlib.v2.u.a.e.a(record);
                    List<V2NIMTeamMember> members = result.get(v2Member.getTeamId());
                    if (members == null) {
                        members = new ArrayList<>();
                        result.put(v2Member.getTeamId(), members);
                    }
                    members.add(v2Member);
                }
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "queryTeamMemberMapByAccountIds error: " + e.getMessage(), e);
        }
    }
}
