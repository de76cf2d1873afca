/*
 * Completes a pending member-list transaction once a user-info fetch finishes, by calling
 * SuperTeamServiceImpl.replyMembers with the team id and paging values captured at construction.
 */
package com.netease.nimlib.superteam.impl;

import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.user.UserInfoRecord;

import java.util.ArrayList;

final class MemberListCallback extends RequestCallbackWrapper<ArrayList<UserInfoRecord>> {
    final String teamId;
    final Transaction reply;
    final boolean paged;
    final int page;
    final int pageSize;
    final SuperTeamServiceImpl outer;

    MemberListCallback(SuperTeamServiceImpl outer, String teamId, Transaction reply, boolean paged, int page, int pageSize) {
        this.outer = outer;
        this.teamId = teamId;
        this.reply = reply;
        this.paged = paged;
        this.page = page;
        this.pageSize = pageSize;
    }

    /**
     * The code, list and throwable are ignored, so members are replied from storage whether or not
     * the fetch succeeded.
     */
    public final void onResult(int code, ArrayList<UserInfoRecord> result, Throwable throwable) {
        SuperTeamServiceImpl.replyMembers(teamId, reply, paged, page, pageSize);
    }
}
