package com.netease.nimlib.team;

import android.database.Cursor;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.DatabaseNames;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.g.dbapi.SqlUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The team tables' shared reads: the database they live in (the account's message database), a
 * team row read from a cursor, and this account's member bits of many teams at once.
 */
public class TeamDBHelper {

    private static final String TAG = "TeamDBHelper";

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
        return TeamDBHelperV2.queryTeamMapByIdWithNull(teamIds, DatabaseNames.getTeamDatabase());
    }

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
        Cursor cursor = db == null ? null : db.query(sql);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    TeamWithRowId team = teamFromCursorWithoutMemberBits(cursor, needRowid);
                    teams.add(team);
                    ids.add(team.getId());
                }
            } finally {
                cursor.close();
            }
        }
        if (!ids.isEmpty()) {
            Map<String, Long> memberBits = getMemberBitsBatch(db, ids, "tuser");
            for (TeamImpl team : teams) {
                Long bits = memberBits.get(team.getId());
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
        Map<String, Long> bits = new HashMap<>();
        if (db == null || ids == null || ids.isEmpty()) {
            return bits;
        }
        StringBuilder sql = new StringBuilder("SELECT tid,bits FROM ").append(table).append(" WHERE account='")
                .append(SqlUtils.escapeQuotes(NimConfig.getAccount())).append("' AND tid IN (");
        String[] args = new String[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
            args[i] = ids.get(i);
        }
        sql.append(")");
        Cursor cursor = db.query(sql.toString(), args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    bits.put(cursor.getString(0), cursor.getLong(1));
                }
            } finally {
                cursor.close();
            }
        }
        return bits;
    }

    static TeamWithRowId teamFromCursorWithoutMemberBits(Cursor cursor, boolean needRowid) {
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
        team.setAllMute(cursor.getInt(i));
        return team;
    }

    /**
     * A team row without the row id; its member bits from this account's member row.
     */
    public static TeamImpl teamFromCursor(Cursor cursor) {
        TeamImpl team = teamFromCursorWithoutMemberBits(cursor, false);
        TeamImpl.setMemberBits(team, TeamDBHelperV2.getMemberBits(team.getId()));
        return team;
    }
}
