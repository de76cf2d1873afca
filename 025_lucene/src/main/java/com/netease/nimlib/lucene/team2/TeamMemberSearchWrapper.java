/*
 * Runs keyword searches over the Lucene team-member index and returns the matching team members
 * grouped by team. It also passes single and batch member updates on to the same index. A search
 * checks the request and converts it to keyword parameters, then collects (account ID, team nick)
 * pairs from the hits. It looks those pairs up in both the normal-team and super-team databases
 * and keys each team's member list by a team reference built from its ID and type. If the caller
 * gives a team filter, only teams in that filter are kept. After the null-transaction check, every
 * path dispatches the transaction exactly once, from the finally block.
 */
package com.netease.nimlib.lucene.team2;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.lucene.query.SearchKeywordParams;
import com.netease.nimlib.lucene.teamsearch.model.TeamMemberSearchRecord;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamRefer;
import com.netease.nimlib.sdk.v2.team.params.V2NIMSearchTeamMemberParams;
import com.netease.nimlib.superteam.SuperTeamDBHelperV2;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.v2.team.model.TeamRefer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群成员lucene搜索
 */
public class TeamMemberSearchWrapper {

    /**
     * 搜索群成员
     *
     * @param transaction 事务，用于处理异步回调
     * @param searchParams  搜索的具体参数
     */
    public static void searchTeamMembersEx(TransactionImpl transaction, V2NIMSearchTeamMemberParams searchParams) {
        // Without a transaction there is nowhere to deliver a reply. The return happens before the
        // try, so the finally block that dispatches is never reached.
        if (transaction == null) {
            NimLog.warn("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: transaction is null");
            return;
        }

        // Every exit path replies with this map. It stays empty on the early returns, and it may
        // be partly filled if an exception interrupts the merging.
        final Map<V2NIMTeamRefer, List<V2NIMTeamMember>> teamMemberMap = new HashMap<>();
        // This code stays at success on the early-return paths, so an invalid request or an empty
        // hit list reports a successful search with no teams. Only the catch block changes it.
        int resultCode = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
        String err = "";

        try {
            if (searchParams == null || !searchParams.isValid()) {
                NimLog.info("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: invalid search params");
                // The return still runs the finally block, which sets this same reply again and
                // dispatches it with the success code.
                transaction.setReply(teamMemberMap);
                return;
            }

            // 将V2NIMSearchTeamMemberParams转换为内部SearchKeywordParams
            SearchKeywordParams keywordParams = convertToInternalParams(searchParams);
            if (keywordParams == null || !keywordParams.isValid()) {
                NimLog.error("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: failed to convert params");
                transaction.setReply(teamMemberMap);
                return;
            }

            // 使用现有的LuceneTeamMemberSearchManager进行搜索
            List<TeamMemberSearchRecord> searchResults = LuceneTeamMemberSearchManager.getInstance().search(keywordParams);
            if (searchResults.isEmpty()) {
                NimLog.info("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: no search results found");
                transaction.setReply(teamMemberMap);
                return;
            }

            // 将搜索结果转换为Pair<accountId, teamNick>格式
            List<Pair<String, String>> accountIds = new ArrayList<>();
            // Hits without an account ID are dropped. Each kept pair holds the nick from the index
            // next to the account ID, and both database queries receive this list of pairs.
            for (TeamMemberSearchRecord record : searchResults) {
                if (record != null && !TextUtils.isEmpty(record.getAccountId())) {
                    accountIds.add(new Pair<>(record.getAccountId(), record.getTeamNick()));
                }
            }

            if (accountIds.isEmpty()) {
                NimLog.info("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: no valid account ids found");
                transaction.setReply(teamMemberMap);
                return;
            }

            // 处理群过滤逻辑
            Set<V2NIMTeamRefer> teamFilter = null;
            // A null or empty team list from the caller leaves the filter null, and a null filter
            // keeps results from every team.
            if (searchParams.getTeamRefers() != null && !searchParams.getTeamRefers().isEmpty()) {
                teamFilter = new HashSet<>(searchParams.getTeamRefers());
            }

            // 查询普通群成员
            Map<String, List<V2NIMTeamMember>> normalQueryResult = TeamDBHelperV2.queryTeamMemberMapByNicks(accountIds);

            // 查询超级群成员
            Map<String, List<V2NIMTeamMember>> superQueryResult = SuperTeamDBHelperV2.queryTeamMemberMapByNicks(accountIds);

            // 处理普通群查询结果
            addNormalTeamMembers(teamMemberMap, normalQueryResult, teamFilter);

            // 处理超级群查询结果
            addSuperTeamMembers(teamMemberMap, superQueryResult, teamFilter);

            NimLog.info("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx: found " + countMembers(teamMemberMap) + " members in " + teamMemberMap.size() + " teams for keywords: " + searchParams.getKeywordList());

        } catch (Exception e) {
            // Any exception thrown while searching, querying the databases or merging lands here.
            // Whatever teams are already in the map are sent together with the internal error
            // code.
            resultCode = V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode();
            err = "searchTeamMembersEx error " + e.getMessage();
            NimLog.error("LuceneTeamMemberSearchWrapper", "searchTeamMembersEx error", e);
        } finally {
            // This runs on every path inside the try, including the early returns, so the caller
            // gets exactly one dispatch. The reply is set again here because an exception may have
            // skipped the earlier setReply calls.
            transaction
                    .setReply(teamMemberMap)
                    .setCodeAndMessage(resultCode, err)
                    .dispatch();
        }
    }

    /**
     * 将V2NIMSearchTeamMemberParams转换为内部SearchKeywordParams
     */
    private static SearchKeywordParams convertToInternalParams(V2NIMSearchTeamMemberParams params) {
        // Any exception while copying values is logged and turned into null, which the caller
        // treats as a failed conversion.
        try {
            SearchKeywordParams keywordParams = new SearchKeywordParams();

            // 设置关键词
            keywordParams.setKeywords(params.getKeywordList());

            // 设置匹配类型
            keywordParams.setMathType(params.getKeywordMatchType());

            // Strict matching is on only when the caller asks to search account IDs and the global
            // account-ID split-search switch is also on. Otherwise it is false.
            keywordParams.setStrictMatch(params.isSearchAccountId() && NimConfig.isAccountIdSplitSearchEnabled());

            // 设置搜索群昵称
            keywordParams.setAllowPrefix(params.isSearchTeamNick());

            // 最多返回10000条结果
            keywordParams.setLimit(10000);

            return keywordParams;
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchWrapper", "convertToInternalParams error", e);
            return null;
        }
    }

    /**
     * 添加普通群成员到结果中
     */
    private static void addNormalTeamMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> teamMemberMap, Map<String, List<V2NIMTeamMember>> queryResult, Set<V2NIMTeamRefer> teamFilter) {
        if (queryResult == null || queryResult.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<V2NIMTeamMember>> entry : queryResult.entrySet()) {
            String teamId = entry.getKey();
            List<V2NIMTeamMember> members = entry.getValue();

            if (members != null && !members.isEmpty()) {
                // The team type is fixed by which helper produced the map. Entries from
                // TeamDBHelperV2 are treated as normal teams, both for the filter check and for
                // the key.
                V2NIMTeamType teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;

                // 如果有群过滤条件，检查当前群是否在过滤列表中
                if (teamFilter != null && !containsTeamRefer(teamFilter, teamId, teamType)) {
                    continue;
                }

                // put replaces any list already stored under an equal key instead of merging the
                // two.
                teamMemberMap.put(buildTeamRefer(teamId, teamType), members);
            }
        }
    }

    /**
     * 添加超级群成员到结果中
     */
    private static void addSuperTeamMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> teamMemberMap, Map<String, List<V2NIMTeamMember>> queryResult, Set<V2NIMTeamRefer> teamFilter) {
        if (queryResult == null || queryResult.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<V2NIMTeamMember>> entry : queryResult.entrySet()) {
            String teamId = entry.getKey();
            List<V2NIMTeamMember> members = entry.getValue();

            if (members != null && !members.isEmpty()) {
                V2NIMTeamType teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;

                // 如果有群过滤条件，检查当前群是否在过滤列表中
                if (teamFilter != null && !containsTeamRefer(teamFilter, teamId, teamType)) {
                    continue;
                }

                // Super-team entries go into the same map after the normal ones. A filter entry
                // must carry the super type to keep them.
                teamMemberMap.put(buildTeamRefer(teamId, teamType), members);
            }
        }
    }

    /**
     * 检查团队引用集合中是否包含指定的团队
     */
    private static boolean containsTeamRefer(Set<V2NIMTeamRefer> teamRefers, String teamId, V2NIMTeamType teamType) {
        // Matching is done by a linear scan on team ID and type instead of Set.contains, so it
        // does not depend on how the caller's refer class implements equals and hashCode.
        if (teamRefers == null || teamRefers.isEmpty()) {
            return false;
        }

        for (V2NIMTeamRefer refer : teamRefers) {
            // Null filter entries are skipped, and a null team ID matches only a refer whose ID is
            // also null. For example, the filter {("123", SUPER)} keeps super team 123 but drops
            // normal team 123.
            if (refer != null && teamType == refer.getTeamType() && ((teamId == null)? null == refer.getTeamId() : teamId.equals(refer.getTeamId()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 构建团队引用对象
     */
    private static V2NIMTeamRefer buildTeamRefer(String teamId, V2NIMTeamType teamType) {
        return new TeamRefer(teamId, teamType);
    }

    /**
     * 统计团队成员总数
     */
    private static int countMembers(Map<V2NIMTeamRefer, List<V2NIMTeamMember>> teamMemberMap) {
        // Sums the list sizes across all teams and skips null lists. The total is used only in the
        // summary log line.
        int count = 0;
        for (List<V2NIMTeamMember> members : teamMemberMap.values()) {
            if (members != null) {
                count += members.size();
            }
        }
        return count;
    }

    /**
     * 更新群成员索引
     */
    public static void updateTeamMemberIndex(V2NIMTeamMember teamMember) {
        // A null member is logged and ignored, and the index is not touched.
        if (teamMember == null) {
            NimLog.error("LuceneTeamMemberSearchWrapper", "updateTeamMemberIndex: teamMember is null");
            return;
        }

        // Index failures are logged and swallowed, so the caller gets no sign that the update
        // failed.
        try {
            // 使用现有的LuceneTeamMemberSearchManager更新索引
            LuceneTeamMemberSearchManager.getInstance().updateMember(teamMember);
            NimLog.info("LuceneTeamMemberSearchWrapper", "updateTeamMemberIndex: updated teamId:" + teamMember.getTeamId() + " accountId:" + teamMember.getAccountId() + " teamNick:" + teamMember.getTeamNick());
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex error", e);
        }
    }

    /**
     * 批量更新群成员索引
     */
    public static void batchUpdateTeamMemberIndex(List<V2NIMTeamMember> teamMembers) {
        // A null or empty list returns before the index is touched.
        if (teamMembers == null || teamMembers.isEmpty()) {
            NimLog.info("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex: empty teamMembers");
            return;
        }

        // The whole list is handed over in one call. An exception is logged and swallowed, and the
        // success log line is skipped.
        try {
            // 使用现有的LuceneTeamMemberSearchManager批量更新索引
            LuceneTeamMemberSearchManager.getInstance().updateMembers(teamMembers);
            NimLog.info("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex: updated " + teamMembers.size() + " records");
        } catch (Exception e) {
            NimLog.error("LuceneTeamMemberSearchWrapper", "batchUpdateTeamMemberIndex error", e);
        }
    }
}
