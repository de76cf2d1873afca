/*
 * Builds one query on the tuser table of the message database for a team's members. It keeps only
 * valid rows of the given role types, sorts by join time in either direction and pages when a
 * limit is given. Each row is then mapped to a TeamMemberImpl by column position.
 */
package com.netease.nimlib.team;

import android.database.Cursor;

import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The members of one team whose role is one of the given types, in order of joining, a page at a
 * time, from the tuser table.
 */
public class TeamDBHelperV1 {

    public static List<TeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> types, Integer limit, Integer offset, boolean desc) {
        List<TeamMember> members = new ArrayList<>();
        MessageDatabase db = TeamDBHelper.database();
        // A null db, or null or empty types, returns an empty list without running any query.
        if (db == null || types == null || types.isEmpty()) {
            return members;
        }
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids FROM tuser WHERE tid=? AND valid=1 AND type IN (");
        args.add(tid);
        for (TeamMemberType type : types) {
            // args already holds the tid, so the first type gets ? with no comma; two types give
            // IN (?,?).
            sql.append(args.size() == 1 ? "?" : ",?");
            args.add(String.valueOf(type.getValue()));
        }
        sql.append(") ORDER BY join_time ").append(desc ? "DESC" : "ASC");
        // A null or non-positive limit returns every match, and a null offset counts as 0.
        // Example: limit 10 with offset null binds 10 and then 0 after the tid and type values.
        if (limit != null && limit > 0) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(String.valueOf(limit));
            args.add(String.valueOf(offset == null ? 0 : offset));
        }
        Cursor cursor = db.query(sql.toString(), args.toArray(new String[0]));
        if (cursor == null) {
            return members;
        }
        try {
            while (cursor.moveToNext()) {
                // The indexes follow the select list, from tid at 0 to follow_account_ids at 11.
                TeamMemberImpl member = new TeamMemberImpl();
                member.setTid(cursor.getString(0));
                member.setAccount(cursor.getString(1));
                member.setType(cursor.getInt(2));
                member.setTeamNick(cursor.getString(3));
                member.setBits(cursor.getLong(4));
                member.setJoinTime(cursor.getLong(5));
                member.setValid(cursor.getInt(6));
                member.setCustom(cursor.getString(7));
                member.setMute(cursor.getInt(8));
                member.setInvitorAccid(cursor.getString(9));
                member.setUpdateTime(cursor.getLong(10));
                member.setFollowAccountIds(cursor.getString(11));
                members.add(member);
            }
        } finally {
            cursor.close();
        }
        return members;
    }
}
