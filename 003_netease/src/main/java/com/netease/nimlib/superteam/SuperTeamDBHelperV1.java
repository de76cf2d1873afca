/*
 * Builds SELECT statements with placeholders over super_tuser and turns each cursor into
 * SuperTeamMemberImpl objects through readMembers, which both queries share. Each query keeps only
 * the team's rows with valid=1 and orders them by join_time, ascending unless desc is set. A
 * missing database gives an empty list without any query being run. The twelve selected columns
 * must stay in the order in which readMembers reads them by index.
 */
package com.netease.nimlib.superteam;

import android.database.Cursor;

import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.team.TeamDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The members of one team whose role is one of the given types, or whose nickname or account holds
 * a keyword, in order of joining, a page at a time, from the super_tuser table.
 */
public class SuperTeamDBHelperV1 {

    /**
     * A null or empty type set returns an empty list without querying, since the IN clause would
     * otherwise have no placeholders.
     */
    public static List<SuperTeamMember> queryMemberListByTypes(String tid, Set<TeamMemberType> types, Integer limit, Integer offset, boolean desc) {
        List<SuperTeamMember> members = new ArrayList<>();
        MessageDatabase db = TeamDBHelper.database();
        if (db == null || types == null || types.isEmpty()) {
            return members;
        }
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids FROM super_tuser WHERE tid=? AND valid=1 AND type IN (");
        // The team id is the first argument, so args.size()==1 marks the first type placeholder;
        // with types {0,2} the clause becomes IN (?,?) and args become tid, "0", "2".
        args.add(tid);
        for (TeamMemberType type : types) {
            sql.append(args.size() == 1 ? "?" : ",?");
            args.add(String.valueOf(type.getValue()));
        }
        sql.append(") ORDER BY join_time ").append(desc ? "DESC" : "ASC");
        // Paging applies only when the limit is positive, and a null offset counts as 0, so limit
        // 20 with a null offset gives LIMIT 20 OFFSET 0. Without a limit, every matching row comes
        // back.
        if (limit != null && limit > 0) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(String.valueOf(limit));
            args.add(String.valueOf(offset == null ? 0 : offset));
        }
        return readMembers(db.query(sql.toString(), args.toArray(new String[0])));
    }

    /**
     * The members of one team whose nickname or account holds the keyword, a page at a time.
     */
    public static List<SuperTeamMember> queryMemberListByKeyword(String tid, String keyword, int start, int end, boolean desc) {
        MessageDatabase db = TeamDBHelper.database();
        if (db == null) {
            return new ArrayList<>();
        }
        // A null keyword gives the pattern %%, which LIKE matches against any non-null nick or
        // account.
        String like = "%" + (keyword == null ? "" : keyword) + "%";
        String sql = "SELECT tid,account,type,nick,bits,join_time,valid,custom,mute,invitor_accid,update_time,follow_account_ids"
                + " FROM super_tuser WHERE tid=? AND valid=1 AND (nick LIKE ? OR account LIKE ?) ORDER BY join_time "
                + (desc ? "DESC" : "ASC") + " LIMIT ? OFFSET ?";
        // start and end bound the page as a half-open range, so start 10 and end 30 give LIMIT 20
        // OFFSET 10; an end below start is clamped to LIMIT 0, which gives an empty page.
        return readMembers(db.query(sql, new String[]{tid, like, like, String.valueOf(Math.max(0, end - start)), String.valueOf(start)}));
    }

    /**
     * Reads the columns by their position in the SELECT and closes the cursor in finally, even
     * when a getter throws; a null cursor gives an empty list.
     */
    private static List<SuperTeamMember> readMembers(Cursor cursor) {
        List<SuperTeamMember> members = new ArrayList<>();
        if (cursor == null) {
            return members;
        }
        try {
            while (cursor.moveToNext()) {
                SuperTeamMemberImpl member = new SuperTeamMemberImpl();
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
