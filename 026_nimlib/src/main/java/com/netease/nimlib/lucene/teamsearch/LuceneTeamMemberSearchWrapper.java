/*
 * Runs a keyword search over the team-member index and turns the matching index entries into
 * member records read from the database, grouped by team, then replies once through a Transaction.
 * searchTeamMembers checks the request and converts it to LuceneSearchParams. It collects an
 * (accountId, teamNick) pair from each hit and queries the normal-team and super-team tables
 * separately with the same pairs. Both results are merged into one map keyed by team reference,
 * optionally limited to the teams the caller asked for. The other two public methods forward
 * single or batch member changes to the same index singleton and log instead of throwing.
 */
package com.netease.nimlib.lucene.teamsearch;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.lucene.teamsearch.model.MemberIndexEntry;
import com.netease.nimlib.lucene.teamsearch.params.LuceneSearchParams;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.v2.team.model.TeamReferImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lucence包装的群成员搜索逻辑
 */
public class LuceneTeamMemberSearchWrapper {

    /**
     * Replies exactly once through the finally block whenever the transaction is non-null; with a
     * null transaction it only logs and returns, so nothing is ever replied.
     */
    public static void searchTeamMembers(Transaction transaction, V2NIMSearchTeamMemberParams params) {
        if (transaction == null) {
            Logger.warn(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "searchTeamMembersEx: transaction is null");
            return;
        }
        // Starts empty and is the map sent in every reply, so "nothing found" reaches the caller
        // as an empty map rather than as an error.
        Map<V2NIMTeamRefer, List<V2NIMTeamMember>> data = new HashMap<>();
        // Stays the success code unless the catch block runs, so invalid params, failed conversion
        // and zero hits are all reported as success.
        int code = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
        String desc = "";

        try {
            // Early returns here and below only set the result; the reply itself is still sent by
            // the finally block with the success code and the empty map.
            if (params == null || !params.isValid()) {
                Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "searchTeamMembersEx: invalid search params");
                transaction.setResult(data);
                return;
            }

            LuceneSearchParams luceneParams = convertToInternalParams(params);
            if (luceneParams == null || !luceneParams.isValid()) {
                Logger.e(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "searchTeamMembersEx: failed to convert params");
                transaction.setResult(data);
                return;
            }

            // 执行搜索
            List<MemberIndexEntry> searchResults = LuceneTeamMemberIndex.getInstance().search(luceneParams);
            if (searchResults.isEmpty()) {
                Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "searchTeamMembersEx: no search results found");
                transaction.setResult(data);
                return;
            }

            // 收集搜索结果中的账号和群昵称
            List<Pair<String, String>> accountIdSavePairList = new ArrayList<>();
            // Hits that are null or lack an account id are dropped, while the team nick is passed
            // on as is, even if empty.
            for (MemberIndexEntry entry : searchResults) {
                if (entry == null || TextUtils.isEmpty(entry.getAccountId())) {
                    continue;
                }
                accountIdSavePairList.add(new Pair<>(entry.getAccountId(), entry.getTeamNick()));
            }

            // Reached when every hit was dropped by the loop above, for example when all of them
            // lack an account id.
            if (accountIdSavePairList.isEmpty()) {
                Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "searchTeamMembersEx: no valid account ids found");
                transaction.setResult(data);
                return;
            }

            // A null or empty team list leaves the filter null, which means results from all teams
            // are kept; a HashSet is used so that each filter check is one lookup based on the
            // refer type's equals and hashCode.
            Set<V2NIMTeamRefer> teamRefers = null;
            if (params.getTeamRefers() != null && !params.getTeamRefers().isEmpty()) {
                teamRefers = new HashSet<>(params.getTeamRefers());
            }
            // 执行数据库查询,普通群和超大群的nick要分开查询
            // <teamId, List<TeamMember>>
            Map<String, List<V2NIMTeamMember>> normalTeamMembers = TeamDBHelperV2.queryTeamMemberMapByNicks(accountIdSavePairList);
            Map<String, List<V2NIMTeamMember>> superTeamMembers = SuperTeamDBHelperV2.queryTeamMemberMapByNicks(accountIdSavePairList);

            // Normal teams are added first and super teams second, each under a refer built with
            // its own team type, into the shared data map.
            addNormalTeamMembers(data, normalTeamMembers, teamRefers);
            addSuperTeamMembers(data, superTeamMembers, teamRefers);

            Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(),
                    "searchTeamMembersEx: found " + countMembers(data) +
                            " members in " + data.size() + " teams for keywords: " + params.getKeywordList());
        } catch (Exception e) {
            // If anything above throws, the entries already put into data are still sent, together
            // with the internal error code and the exception message.
            code = V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode();
            desc = "searchTeamMembersEx error " + e.getMessage();
            Logger.e(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "searchTeamMembersEx error", e);
        } finally {
            // This is the only reply; it calls setResult again, so the map set by an early return
            // is simply set once more before the code and description are attached.
            transaction.setResult(data).setResultCode(code, desc).reply();
        }
    }


    /**
     * 将API参数转换为内部参数格式
     */
    private static LuceneSearchParams convertToInternalParams(V2NIMSearchTeamMemberParams params) {
        try {
            LuceneSearchParams luceneParams = new LuceneSearchParams();
            luceneParams.setKeywords(params.getKeywordList());
            luceneParams.setKeywordMatchType(params.getKeywordMatchType());
            // Account ids are searched only when the request asks for it and the global NimConfig
            // switch is also on; otherwise only nick matching is requested.
            luceneParams.setSearchAccountId(params.isSearchAccountId() && NimConfig.isAccountIdSearchEnabled());
            luceneParams.setSearchTeamNick(params.isSearchTeamNick());
            // The hit limit is fixed at 10000 and does not depend on the request; each hit can add
            // one pair to the database queries.
            luceneParams.setLimit(10000);

            return luceneParams;
        } catch (Exception e) {
            // A null return here is treated by the caller like invalid params: an empty map with
            // the success code.
            Logger.e(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "convertToInternalParams error", e);
            return null;
        }
    }

    /**
     * 添加普通群成员搜索结果
     */
    private static void addNormalTeamMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> data,
                                             Map<String, List<V2NIMTeamMember>> normalTeamMembers,
                                             Set<V2NIMTeamRefer> teamRefers) {
        if (normalTeamMembers == null || normalTeamMembers.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<V2NIMTeamMember>> entry : normalTeamMembers.entrySet()) {
            String teamId = entry.getKey();
            List<V2NIMTeamMember> members = entry.getValue();
            // Teams with a null or empty member list are skipped, so the reply never holds a team
            // key with no members.
            if (members == null || members.isEmpty()) {
                continue;
            }

            V2NIMTeamRefer teamRefer = toTeamRefer(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);

            // 如果指定了要搜索的团队，只添加在指定团队列表中的结果
            if (teamRefers != null && !teamRefers.contains(teamRefer)) {
                continue;
            }

            // Each team id occurs once in the source map, so each put adds a new key within this
            // pass.
            data.put(teamRefer, members);
        }
    }

    /**
     * 添加超大群成员搜索结果
     */
    private static void addSuperTeamMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> data,
                                            Map<String, List<V2NIMTeamMember>> superTeamMembers,
                                            Set<V2NIMTeamRefer> teamRefers) {
        if (superTeamMembers == null || superTeamMembers.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<V2NIMTeamMember>> entry : superTeamMembers.entrySet()) {
            String teamId = entry.getKey();
            List<V2NIMTeamMember> members = entry.getValue();
            if (members == null || members.isEmpty()) {
                continue;
            }

            V2NIMTeamRefer teamRefer = toTeamRefer(teamId, V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);

            // 如果指定了要搜索的团队，只添加在指定团队列表中的结果
            if (teamRefers != null && !teamRefers.contains(teamRefer)) {
                continue;
            }

            data.put(teamRefer, members);
        }
    }

    /**
     * 将teamId转换为TeamRefer
     */
    private static V2NIMTeamRefer toTeamRefer(String teamId, V2NIMTeamType teamType) {
        // A new object is made for every team, so both the filter check and the map key depend on
        // equality, not on identity.
        return new TeamReferImpl(teamId, teamType);
    }

    /**
     * 统计搜索结果中的成员总数
     */
    private static int countMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> data) {
        // Used only for the log line; null member lists count as zero.
        int count = 0;
        for (List<V2NIMTeamMember> members : data.values()) {
            if (members != null) {
                count += members.size();
            }
        }
        return count;
    }

    /**
     * 更新单个群成员索引
     * @param teamMember 要更新的群成员信息
     */
    public static void updateTeamMemberIndex(V2NIMTeamMember teamMember) {
        // A null member is only logged, and the index is left as it was.
        if (teamMember == null) {
            Logger.e(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "updateTeamMemberIndex: teamMember is null");
            return;
        }

        try {
            // Any exception from the index is caught and logged, so callers never see a failure
            // from this method.
            LuceneTeamMemberIndex.getInstance().updateMember(teamMember);
            Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(),
                    "updateTeamMemberIndex: updated teamId:" + teamMember.getTeamId() + " accountId:" + teamMember.getAccountId() + " teamNick:" + teamMember.getTeamNick());
        } catch (Exception e) {
            Logger.e(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "batchUpdateTeamMemberIndex error", e);
        }
    }
    /**
     * 批量更新群成员索引
     * @param teamMembers 要更新的群成员列表
     */
    public static void batchUpdateTeamMemberIndex(List<V2NIMTeamMember> teamMembers) {
        // A null or empty list returns before the index singleton is even obtained.
        if (teamMembers == null || teamMembers.isEmpty()) {
            Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "batchUpdateTeamMemberIndex: empty teamMembers");
            return;
        }

        try {
            // The whole list goes to the index in one call; the log reports the input size, not
            // the number of members the index actually changed.
            LuceneTeamMemberIndex.getInstance().updateMembers(teamMembers);
            Logger.d(LuceneTeamMemberSearchWrapper.class.getSimpleName(),
                    "batchUpdateTeamMemberIndex: updated " + teamMembers.size() + " records");
        } catch (Exception e) {
            Logger.e(LuceneTeamMemberSearchWrapper.class.getSimpleName(), "batchUpdateTeamMemberIndex error", e);
        }
    }
}
