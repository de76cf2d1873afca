package com.netease.nimlib.search.team;

import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.superteam.SuperTeamWithRowId;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamWithRowId;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The team index's records, read from the team tables: the teams (kind 65536) and super teams
 * (kind 65537) this account is in whose row ids lie after one sync position and up to another,
 * and the record of one team whose name changed.
 */
public final class TeamIndexRecords {

    public static final long TYPE_TEAM = 65536L;

    public static final long TYPE_SUPER_TEAM = 65537L;

    private TeamIndexRecords() {
    }

    public static List<NIMTeamIndexRecord> queryTeams(String table, long fromRowId, long toRowId) {
        List<NIMTeamIndexRecord> records = new ArrayList<>();
        for (TeamWithRowId team : TeamDBHelperV2.queryTeamsByRowId(table, fromRowId, toRowId)) {
            records.add(record(TYPE_TEAM, team.getId(), team.getName(), team.getCreateTime()));
        }
        return records;
    }

    public static List<NIMTeamIndexRecord> querySuperTeams(String table, long fromRowId, long toRowId) {
        List<NIMTeamIndexRecord> records = new ArrayList<>();
        for (SuperTeamWithRowId team : SuperTeamDBHelperV2.querySuperTeamsByRowId(table, fromRowId, toRowId)) {
            records.add(record(TYPE_SUPER_TEAM, team.getId(), team.getName(), team.getCreateTime()));
        }
        return records;
    }

    /**
     * The record of a V2 team; none for a team of no known kind.
     */
    public static NIMTeamIndexRecord toIndexRecord(V2TeamImpl team) {
        if (team == null || team.getTeamType() == null) {
            return null;
        }
        if (team.getTeamType() == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            return record(TYPE_TEAM, team.getTeamId(), team.getName(), team.getCreateTime());
        }
        if (team.getTeamType() == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            return record(TYPE_SUPER_TEAM, team.getTeamId(), team.getName(), team.getCreateTime());
        }
        return null;
    }

    private static NIMTeamIndexRecord record(long type, String id, String name, long time) {
        NIMTeamIndexRecord record = new NIMTeamIndexRecord();
        record.type = type;
        record.id = id;
        record.name = name == null ? "" : name;
        record.time = time;
        return record;
    }
}
