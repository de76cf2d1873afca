/*
 * Keeps the local copies of teams, team members and team join actions in step with server data,
 * and turns stored rows into the V2 models that queries return. Normal teams go through
 * TeamCacheManager and TeamDBHelper, and super teams go through SuperTeamHelper and
 * SuperTeamDBHelper. After each write, a TeamNotificationCenter event is raised only when the
 * caller's flag is set and NimConfig.isV2Enabled() holds. When a member row belongs to the
 * logged-in account, the update also refreshes that team's stored member bits, the conversation
 * mute state and the search index. Join actions are read from a dedicated table or rebuilt from
 * stored system messages, depending on NimConfig.useTeamJoinActionTable(); a one-time import fills
 * the table from old system messages, and later server batches are merged with local rows inside
 * one transaction.
 */
package com.netease.nimlib.v2.teamjoin;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.wrapper.DatabaseHandle;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.SearchIndexManager;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRole;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamMemberRoleQueryType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamMemberImpl;
import com.netease.nimlib.team.TeamCacheManager;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.team.TeamMemberImpl;
import com.netease.nimlib.team.TeamMemberBits;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.dispatch.SettingNotificationCenter;
import com.netease.nimlib.v2.dispatch.TeamNotificationCenter;
import com.netease.nimlib.v2.team.join.TeamJoinActionInfo;
import com.netease.nimlib.v2.team.join.TeamMemberInfo;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 群、群成员及入群操作记录的本地处理
 */
public class V2TeamHelper {
    /**
     * Log tag for the import and merge paths. The member update paths log under the same literal
     * text written out in full.
     */
    private static final String TAG = "V2TeamHelper";

    private static final Set<String> pendingTeamIds = new HashSet<>();
    private static final Set<String> processedTeamIds = new HashSet<>();


    /**
     * In-memory import flag, kept apart from the persisted MigrationPrefs marker.
     * importTeamJoinActions sets it only after a non-empty import finishes; it is not set when the
     * import is skipped or when no system messages are found.
     */
    private static boolean importCompleted = false;

    /**
     * Set at login while the join actions' sync from the server has not yet brought its first
     * batch: that batch replaces the actions made locally in its time range.
     */
    private static volatile boolean syncing = false;

    /**
     * The field is volatile, so a value set on one thread is seen by readers on other threads
     * without locking.
     */
    public static boolean isSyncing() {
        return syncing;
    }

    /**
     * The login flow sets this to true; it must be set back to false once the first server batch
     * has been merged.
     */
    public static void setSyncing(boolean value) {
        syncing = value;
    }
   /**
     * 设置导入完成状态
     */
    public static void setImportCompleted(boolean completed) {
        // Writes only the in-memory flag; the persisted MigrationPrefs marker is not touched here.
        importCompleted = completed;
    }

    /**
     * 检查是否导入已完成
     */
    public static boolean isImportCompleted() {
        // Plain read of a non-volatile field, so a write made on another thread is not guaranteed
        // to be visible here.
        return importCompleted;
    }

    /**
     * 保存V1的群
     */
    public static V2TeamImpl cacheTeam(TeamImpl team, boolean isKickRemove) {
        // A null team returns null and has no side effects. The team is always saved. The V2 copy
        // is built and announced as created only when isKickRemove is set and V2 is enabled;
        // otherwise the method returns null even though the save took place.
        if (team == null) {
            return null;
        }
        TeamCacheManager.saveTeam(team);
        V2TeamImpl teamConverter = null;
        if (isKickRemove && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromTeam(team);
            TeamNotificationCenter.notifyTeamCreated(teamConverter);
        }
        return teamConverter;
    }

    /**
     * Same contract as cacheTeam for super teams. accountId is passed through to
     * SuperTeamHelper.saveTeam, and the created event is gated the same way.
     */
    public static V2TeamImpl cacheSuperTeam(SuperTeamImpl superTeam, String accountId, boolean isKickRemove) {
        if (superTeam == null) {
            return null;
        }
        V2TeamImpl teamConverter = null;
        SuperTeamHelper.saveTeam(superTeam, accountId);
        if (isKickRemove && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromSuperTeam(superTeam);
            TeamNotificationCenter.notifyTeamCreated(teamConverter);
        }
        return teamConverter;
    }

    /**
     * Same save-then-maybe-notify shape as cacheTeam, but isUpdate gates the event and the event
     * raised is team joined, not team created.
     */
    public static V2NIMTeam refreshTeam(TeamImpl team, boolean isUpdate) {
        if (team == null) {
            return null;
        }
        TeamCacheManager.saveTeam(team);
        V2TeamImpl teamConverter = null;
        if (isUpdate && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromTeam(team);
            TeamNotificationCenter.notifyTeamJoined(teamConverter);
        }
        return teamConverter;
    }

    /**
     * Super team form of refreshTeam. The save always happens; the joined event fires only with
     * isUpdate and V2 enabled.
     */
    public static V2NIMTeam refreshSuperTeam(SuperTeamImpl team, String accountId, boolean isUpdate) {
        if (team == null) {
            return null;
        }
        SuperTeamHelper.saveTeam(team, accountId);
        V2TeamImpl teamConverter = null;
        if (isUpdate && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromSuperTeam(team);
            TeamNotificationCenter.notifyTeamJoined(teamConverter);
        }
        return teamConverter;
    }

    /**
     * 根据TeamId和packet更新群资料
     **/
    public static V2TeamImpl fetchTeamFromPacket(String teamId, SparseValueMap packetReader, boolean isNeedDBNotification) {
        // An empty team id or a null packet returns null before the cache is touched.
        if (TextUtils.isEmpty(teamId) || packetReader == null) {
            return null;
        }
        // TeamCacheManager applies the packet's fields to the cached team. A null result means no
        // team was updated, so no event is raised and null is returned.
        TeamImpl team = TeamCacheManager.updateTeamFromPacket(teamId, packetReader, true, false);
        if (team == null) {
            return null;
        }
        V2TeamImpl teamConverter = null;
        // The V2 copy is returned only when the info updated event was also raised; with the flag
        // off, callers get null even after a successful update.
        if (isNeedDBNotification && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromTeam(team);
            TeamNotificationCenter.notifyTeamInfoUpdated(teamConverter);
        }
        return teamConverter;
    }

    /**
     * Like refreshTeam, but it raises team info updated instead of team joined.
     */
    public static V2NIMTeam pushTeam(TeamImpl team, boolean isUpdate) {
        if (team == null) {
            return null;
        }
        TeamCacheManager.saveTeam(team);
        V2TeamImpl teamConverter = null;
        if (isUpdate && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromTeam(team);
            TeamNotificationCenter.notifyTeamInfoUpdated(teamConverter);
        }
        return teamConverter;
    }

    /**
     * Super team form of pushTeam. accountId is forwarded to SuperTeamHelper.saveTeam.
     */
    public static V2NIMTeam pushSuperTeam(SuperTeamImpl team, String accountId, boolean isUpdate) {
        if (team == null) {
            return null;
        }
        SuperTeamHelper.saveTeam(team, accountId);
        V2TeamImpl teamConverter = null;
        if (isUpdate && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromSuperTeam(team);
            TeamNotificationCenter.notifyTeamInfoUpdated(teamConverter);
        }
        return teamConverter;
    }

    /**
     * 根据TeamId和packet更新超大群资料
     **/
    public static V2TeamImpl fetchSuperTeamFromPacket(String teamId, SparseValueMap packetReader, String accountId, boolean isNeedDBNotification) {
        // Super team form of fetchTeamFromPacket. accountId is forwarded to
        // SuperTeamHelper.updateTeamFromPacket along with the packet.
        if (TextUtils.isEmpty(teamId) || packetReader == null) {
            return null;
        }
        SuperTeamImpl team = SuperTeamHelper.updateTeamFromPacket(teamId, packetReader, accountId, false);
        V2TeamImpl teamConverter = null;
        if (isNeedDBNotification && NimConfig.isV2Enabled()) {
            teamConverter = V2TeamImpl.fromSuperTeam(team);
            TeamNotificationCenter.notifyTeamInfoUpdated(teamConverter);
        }
        return teamConverter;
    }

    /**
     * Removes the team by its id and passes false as the second argument to removeTeam;
     * invalidateTeam passes true. The left event is built from the team that removeTeam returns,
     * not from the argument.
     */
    public static void evictTeam(TeamImpl team, boolean isLocal) {
        if (team == null) {
            return;
        }
        TeamImpl removeTeam = TeamCacheManager.removeTeam(team.getId(), false);
        if (isLocal && NimConfig.isV2Enabled()) {
            TeamNotificationCenter.notifyTeamLeft(V2TeamImpl.fromTeam(removeTeam), false);
        }
    }

    /**
     * Super team form of evictTeam. It removes by id through SuperTeamHelper with false and raises
     * a left event only when isLocal is set and V2 is enabled.
     */
    public static void evictSuperTeam(SuperTeamImpl team, String accountId, boolean isLocal) {
        if (team == null) {
            return;
        }
        SuperTeamImpl removeTeam = SuperTeamHelper.removeTeam(team.getId(), accountId, false);
        if (isLocal && NimConfig.isV2Enabled()) {
            TeamNotificationCenter.notifyTeamLeft(V2TeamImpl.fromSuperTeam(removeTeam), false);
        }
    }

    /**
     * Same steps as evictTeam, but it passes true to removeTeam and raises a dismissed event
     * instead of a left event.
     */
    public static void invalidateTeam(TeamImpl team, boolean isLocal) {
        if (team == null) {
            return;
        }
        TeamImpl removeTeam = TeamCacheManager.removeTeam(team.getId(), true);
        if (isLocal && NimConfig.isV2Enabled()) {
            TeamNotificationCenter.notifyTeamDismissed(V2TeamImpl.fromTeam(removeTeam));
        }
    }

    /**
     * Super team form of invalidateTeam, with accountId forwarded to SuperTeamHelper.removeTeam.
     */
    public static void invalidateSuperTeam(SuperTeamImpl team, String accountId, boolean isLocal) {
        if (team == null) {
            return;
        }
        SuperTeamImpl removeTeam = SuperTeamHelper.removeTeam(team.getId(), accountId, true);
        if (isLocal && NimConfig.isV2Enabled()) {
            TeamNotificationCenter.notifyTeamDismissed(V2TeamImpl.fromSuperTeam(removeTeam));
        }
    }

    /**
     * Reads straight from the database helpers, not the cache. An empty id, or a null or INVALID
     * type, gives null; a missing row also gives null.
     */
    public static V2TeamImpl queryTeamById(String teamId, V2NIMTeamType teamType) {
        if (TextUtils.isEmpty(teamId) || teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return null;
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            SuperTeamImpl superTeam = SuperTeamDBHelper.querySuperTeam(teamId);
            return superTeam == null ? null : V2TeamImpl.fromSuperTeam(superTeam);
        }

        // Every valid type other than SUPER ends here and reads the normal team table.
        TeamImpl team = TeamDBHelper.queryTeam(teamId);

        return team == null ? null : V2TeamImpl.fromTeam(team);
    }

    /**
     * Bad input returns an empty list, never null. The result follows the order of teamIds, not
     * the order of the map: ids with no stored team are skipped, and an id listed twice yields its
     * team twice.
     */
    public static List<V2NIMTeam> queryTeamsByIds(List<String> teamIds, V2NIMTeamType teamType) {
        List<V2NIMTeam> teamList = new ArrayList<>();
        if (teamIds == null || teamIds.isEmpty() || teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return teamList;
        }

        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            Map<String, SuperTeamImpl> superTeamMap = SuperTeamDBHelper.queryTeamMapById(teamIds);
            // Nothing was found for any id, so the method returns without walking the list.
            if (superTeamMap.isEmpty()) {
                return teamList;
            }
            for (String teamId : teamIds) {
                SuperTeamImpl team = superTeamMap.get(teamId);
                if (team == null) {
                    continue;
                }
                teamList.add(V2TeamImpl.fromSuperTeam(team));
            }
        } else {
            Map<String, TeamImpl> teamMap = TeamDBHelper.queryTeamMapById(teamIds);
            if (teamMap.isEmpty()) {
                return teamList;
            }
            for (String teamId : teamIds) {
                TeamImpl team = teamMap.get(teamId);
                if (team == null) {
                    continue;
                }
                teamList.add(V2TeamImpl.fromTeam(team));
            }
        }

        return teamList;
    }

    /**
     * A null or empty type list means all teams and is handed to queryAllTeams. Otherwise super
     * and normal teams are added only for the types listed; other values add nothing, so a list
     * holding only INVALID gives an empty result.
     */
    public static List<V2NIMTeam> queryTeamsByType(List<V2NIMTeamType> teamTypes) {
        List<V2NIMTeam> teamList = new ArrayList<>();
        if (CollectionUtils.isEmpty(teamTypes)) {
            return queryAllTeams();
        }
        if (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            teamList.addAll(querySuperTeams());
        }
        if (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            teamList.addAll(queryNormalTeams());
        }

        // Ascending by create time. Collections.sort is stable, so ties keep insertion order,
        // which here puts super teams before normal ones. For example, create times 300, 100, 200
        // come out as 100, 200, 300.
        Collections.sort(teamList, (lhs, rhs) -> {
            if (lhs.getCreateTime() == rhs.getCreateTime()) {
                return 0;
            }
            return (lhs.getCreateTime() > rhs.getCreateTime()) ? 1 : -1;
        });

        return teamList;
    }

    /**
     * Normal teams are added before super teams, so after the stable sort, teams with equal create
     * times list normal teams first. queryTeamsByType uses the opposite tie order.
     */
    public static List<V2NIMTeam> queryAllTeams() {
        List<V2NIMTeam> teamList = new ArrayList<>();
        teamList.addAll(queryNormalTeams());
        teamList.addAll(querySuperTeams());
        Collections.sort(teamList, (lhs, rhs) -> {
            if (lhs.getCreateTime() == rhs.getCreateTime()) {
                return 0;
            }
            return (lhs.getCreateTime() > rhs.getCreateTime()) ? 1 : -1;
        });
        return teamList;
    }

    /**
     * Each element is cast to TeamImpl. Any other Team subtype coming back from TeamDBHelper would
     * throw ClassCastException.
     */
    public static List<V2NIMTeam> queryNormalTeams() {
        List<V2NIMTeam> teamList = new ArrayList<>();
        List<Team> allTeams = TeamDBHelper.queryAllTeams();
        for (Team team : allTeams) {
            teamList.add(V2TeamImpl.fromTeam((TeamImpl) team));
        }
        return teamList;
    }

    /**
     * Each element is cast to SuperTeamImpl, under the same rule as queryNormalTeams.
     */
    public static List<V2NIMTeam> querySuperTeams() {
        List<V2NIMTeam> teamList = new ArrayList<>();
        List<SuperTeam> allTeams = SuperTeamDBHelper.queryAllTeams();
        for (SuperTeam team : allTeams) {
            teamList.add(V2TeamImpl.fromSuperTeam((SuperTeamImpl) team));
        }
        return teamList;
    }

    /**
     * 查询我加入的群 teamTypes 群类型
     */
    public static List<V2NIMTeam> queryMyTeamsByType(List<V2NIMTeamType> teamTypes) {
        // Same type handling and create-time sort as queryTeamsByType, but built from the helpers'
        // queryAllMyTeams lists instead of every stored team.
        List<V2NIMTeam> teamList = new ArrayList<>();
        if (CollectionUtils.isEmpty(teamTypes)) {
            return queryAllMyTeams();
        }
        if (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            teamList.addAll(queryMySuperTeams());
        }
        if (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            teamList.addAll(queryMyNormalTeams());
        }

        Collections.sort(teamList, (lhs, rhs) -> {
            if (lhs.getCreateTime() == rhs.getCreateTime()) {
                return 0;
            }
            return (lhs.getCreateTime() > rhs.getCreateTime()) ? 1 : -1;
        });

        return teamList;
    }

    /**
     * Normal before super, so the tie order after sorting matches queryAllTeams.
     */
    public static List<V2NIMTeam> queryAllMyTeams() {
        List<V2NIMTeam> teamList = new ArrayList<>();
        teamList.addAll(queryMyNormalTeams());
        teamList.addAll(queryMySuperTeams());
        Collections.sort(teamList, (lhs, rhs) -> {
            if (lhs.getCreateTime() == rhs.getCreateTime()) {
                return 0;
            }
            return (lhs.getCreateTime() > rhs.getCreateTime()) ? 1 : -1;
        });
        return teamList;
    }

    /**
     * Converts each row from TeamDBHelper.queryAllMyTeams, in the order it is returned; the
     * callers then sort the combined list.
     */
    public static List<V2NIMTeam> queryMyNormalTeams() {
        List<V2NIMTeam> teamList = new ArrayList<>();
        List<Team> joinTeams = TeamDBHelper.queryAllMyTeams();
        for (Team team : joinTeams) {
            teamList.add(V2TeamImpl.fromTeam((TeamImpl) team));
        }
        return teamList;
    }

    /**
     * Super team counterpart of queryMyNormalTeams, with the same cast requirement.
     */
    public static List<V2NIMTeam> queryMySuperTeams() {
        List<V2NIMTeam> teamList = new ArrayList<>();
        List<SuperTeam> joinTeams = SuperTeamDBHelper.queryAllMyTeams();
        for (SuperTeam team : joinTeams) {
            teamList.add(V2TeamImpl.fromSuperTeam((SuperTeamImpl) team));
        }
        return teamList;
    }

    /**
     * 查询我管理的群
     */
    public static List<V2NIMTeam> queryManagedTeams(List<V2NIMTeamType> teamTypes) {
        // Finds teams where the logged-in account is owner or manager by joining two lists in
        // memory: the teams from queryTeamsByType and the account's own member rows from
        // queryAllMyTeamMembers. Teams with no member row for the account are skipped. The result
        // keeps the create-time order of the team list.
        List<V2NIMTeam> joinTeams = queryTeamsByType(teamTypes);
        if (CollectionUtils.isEmpty(joinTeams)) {
            return new ArrayList<>(0);
        }
        List<V2NIMTeamMember> joinTeamMembers = new ArrayList<>();
        // isQueryAll follows the way queryTeamsByType treats a null or empty list, so the member
        // rows cover the same types as the teams.
        boolean isQueryAll = CollectionUtils.isEmpty(teamTypes);
        if (isQueryAll ||
                teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
            List<V2NIMTeamMember> superTeamMembers = queryAllMyTeamMembers(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER);
            joinTeamMembers.addAll(superTeamMembers);
        }
        if (isQueryAll ||
                teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
            List<V2NIMTeamMember> normalTeamMembers = queryAllMyTeamMembers(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL);
            joinTeamMembers.addAll(normalTeamMembers);
        }
        Map<String, V2NIMTeamMember> teamMemberMap = new HashMap<>();
        for (V2NIMTeamMember member : joinTeamMembers) {
            // The key joins the team type's string form with the team id, so a normal team and a
            // super team that share an id do not collide. If two member rows give the same key,
            // the later one wins.
            String key = member.getTeamType() + member.getTeamId();
            teamMemberMap.put(key, member);
        }

        List<V2NIMTeam> managedTeamList = new ArrayList<>();
        for (V2NIMTeam team : joinTeams) {
            String key = team.getTeamType() + team.getTeamId();
            V2NIMTeamMember member = teamMemberMap.get(key);
            if (member == null) {
                continue;
            }
            // Only OWNER and MANAGER qualify; normal members and any other role are dropped.
            if (member.getMemberRole() == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_OWNER ||
                    member.getMemberRole() == V2NIMTeamMemberRole.V2NIM_TEAM_MEMBER_ROLE_MANAGER) {
                managedTeamList.add(team);
            }
        }

        return managedTeamList;
    }


    /**
     * Mirrors queryTeamsByType: an empty list counts every team. Otherwise only the listed types
     * are summed, and a type listed twice is still counted once, because each contains check runs
     * only once.
     */
    public static int getTeamCount(List<V2NIMTeamType> teamTypes) {
        if (CollectionUtils.isEmpty(teamTypes)) {
            return getAllTeamCount();
        } else {
            int count = 0;
            if (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER)) {
                count += getSuperTeamCount();
            }
            if (teamTypes.contains(V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL)) {
                count += getNormalTeamCount();
            }
            return count;
        }
    }

    /**
     * Sum of both tables' counts. Counting runs in the database, so no team rows are loaded.
     */
    public static int getAllTeamCount() {
        int count = 0;
        count += getNormalTeamCount();
        count += getSuperTeamCount();
        return count;
    }

    public static int getNormalTeamCount() {
        return TeamDBHelper.queryTeamCount();
    }

    public static int getSuperTeamCount() {
        return SuperTeamDBHelper.queryTeamCount();
    }

    /**
     * Forwards bits as oldLocalMemberBits, with isReset and isUpdate both set to true.
     */
    public static List<TeamImpl> updateTeamMembers(List<TeamMemberImpl> memberList, long bits) {
        return updateTeamMembers(memberList, true, bits, true);
    }

    /**
     * Forwards 0 as oldLocalMemberBits.
     */
    public static List<TeamImpl> updateTeamMembers(List<TeamMemberImpl> memberList, boolean isReset, boolean isUpdate) {
        return updateTeamMembers(memberList, isReset, 0, isUpdate);
    }

    public static List<TeamImpl> updateTeamMembers(List<TeamMemberImpl> memberList, boolean isReset, long oldLocalMemberBits, boolean isUpdate) {
        // Loads the stored rows for the incoming members in one query, so each of the logged-in
        // account's rows can be compared with its stored copy without a query per member.
        List<TeamMemberImpl> dbTeamMemberList = TeamDBHelper.queryMemberListByServerTeamMembers(memberList);
        Map<String, TeamMemberImpl> updateLocalTeamMap = new HashMap<>();
        // Only the logged-in account's rows are checked, because only that account's bits are
        // copied onto the team record below. A team is queued when its stored row has different
        // bits, or when it has no stored row and the incoming bits are non-zero. Keys are team
        // ids, so a later row for the same team replaces an earlier one.
        for (TeamMemberImpl serverMember : memberList) {
            if (!serverMember.getAccount().equals(NimConfig.getAccount())) {
                //非自己，不继续往下走
                continue;
            }
            TeamMemberImpl dbTeamMember = null;
            // Linear scan matching on both team id and account. The cost grows with incoming
            // members times stored rows.
            for (TeamMemberImpl member : dbTeamMemberList) {
                if (Objects.equals(serverMember.getTid(), member.getTid()) &&
                        Objects.equals(serverMember.getAccount(), member.getAccount())) {
                    dbTeamMember = member;
                    break;
                }
            }
            if (dbTeamMember == null) {
                //服务器返回的member变化，但是本地无缓存，直接更新数据库
                if (serverMember.getBits() != 0) {
                    NimLog.info("V2TeamHelper", String.format(Locale.ENGLISH,
                            "notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d",
                            serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                    updateLocalTeamMap.put(serverMember.getTid(), serverMember);
                }
            } else if (dbTeamMember.getBits() != serverMember.getBits()) {
                NimLog.info("V2TeamHelper", String.format(Locale.ENGLISH,
                        "notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d",
                        serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                updateLocalTeamMap.put(serverMember.getTid(), serverMember);
            }
        }
        // Only queued teams are reloaded. A queued id with no team row does not come back, so it
        // produces no team update.
        List<Team> updatedTeams = TeamDBHelper.queryTeamListById(new ArrayList<>(updateLocalTeamMap.keySet()));
        List<TeamImpl> updatedTeamList = new ArrayList<>();
        for (Team t : updatedTeams) {
            if (t == null) continue;
            TeamImpl team = (TeamImpl) t;
            TeamMemberImpl updateMember = updateLocalTeamMap.get(team.getId());
            if (updateMember == null) continue;
            // The new bits are written onto the loaded team before anything reads its notify type,
            // so the mute flags computed below reflect the incoming value.
            TeamImpl.setMemberBits(team, updateMember.getBits());
            updatedTeamList.add(team);
            if (isUpdate && NimConfig.isV2Enabled()) {
                //我的群资料更新通知
                TeamNotificationCenter.notifyTeamInfoUpdated(V2TeamImpl.fromTeam(team));
            }
        }
        //更新群资料
        LocalTeamSync.syncTeams(updatedTeamList);
        // Builds one map from conversation id to mute flag and applies it in a single
        // updateMuteStatuses call. Any notify type other than All, including Manager, counts as
        // muted; a null type counts as not muted.
        if (NimConfig.isV2Enabled()) {
            //会话勿扰更新通知
            Map<String, Boolean> result = new HashMap<>();
            for (TeamImpl team : updatedTeamList) {
                TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = team.getMessageNotifyType();
                boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                String conversationId = V2NIMConversationIdUtil.conversationId(
                        team.getId(),
                        V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
                result.put(conversationId, isMute);
            }
            V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(result);
        }
        // Every row in memberList is saved and synced, not only the account's own. This runs even
        // when no team was queued.
        TeamDBHelper.saveTeamMembers(memberList);
        LocalTeamSync.syncTeamMembers(memberList);
        // With isReset, the event is member joined and leaves out the logged-in account's own row.
        // Otherwise every row, own row included, goes out as member info updated. The search index
        // receives the same list as the event.
        if (isUpdate) {
            //我的群成员更新通知
            List<V2NIMTeamMember> teamMembers = new ArrayList<>();
            if (isReset) {
                for (TeamMemberImpl member : memberList) {
                    if (!member.getAccount().equals(NimConfig.getAccount())) {
                        teamMembers.add(TeamMemberInfo.fromTeamMember(member));
                    }
                }
                TeamNotificationCenter.notifyTeamMemberJoined(teamMembers);
            } else {
                for (TeamMemberImpl member : memberList) {
                    teamMembers.add(TeamMemberInfo.fromTeamMember(member));
                }
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(teamMembers);
            }
            SearchIndexManager.getInstance().indexTeamMembers(teamMembers);
        }
        // Holds only the teams whose bits changed; it is empty when none did.
        return updatedTeamList;
    }

    public static void updateTeamMember(TeamMemberImpl member, boolean isUpdate) {
        // team and muteMode stay null unless the member is the logged-in account, its stored bits
        // differ and the team row exists. A non-null muteMode later selects the mute change event
        // in place of the plain member event.
        TeamImpl team = null;
        V2NIMTeamMessageMuteMode muteMode = null;
        if (member.getAccount().equals(NimConfig.getAccount())) {
            // Compares with the bits stored for that team. Equal bits skip reloading the team, so
            // no mute-related work happens.
            long bits = TeamDBHelper.getMemberBits(member.getTid());
            if (bits != member.getBits()) {
                team = TeamDBHelper.queryTeam(member.getTid());
                if (team != null) {
                    TeamImpl.setMemberBits(team, member.getBits());
                    // toMuteMode returns null only for a null notify type, so any loaded team with
                    // a notify type makes the event path below report a mute mode change.
                    muteMode = toMuteMode(team.getMessageNotifyType());
                    LocalTeamSync.syncTeam(team);
                    if (NimConfig.isV2Enabled()) {
                        TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = team.getMessageNotifyType();
                        boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                        String conversationId = V2NIMConversationIdUtil.conversationId(
                                team.getId(),
                                V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
                        V2LocalConversationCacheHelper.getInstance().updateMuteStatus(conversationId, isMute);
                        V2LocalConversationCacheHelper.getInstance().completeDataByTeam(team.getName(), team, true);
                    }
                }
            }
        }
        // The member row is saved and synced whether or not the team changed, and before any event
        // fires.
        TeamDBHelper.saveTeamMember(member);
        LocalTeamSync.syncTeamMember(member);
        if (isUpdate && NimConfig.isV2Enabled()) {
            TeamMemberInfo memberInfo = TeamMemberInfo.fromTeamMember(member);
            // team is non-null here, because muteMode is assigned only after the team has loaded.
            // Both the conversation cache and the conversation table are refreshed from the team,
            // and a mute mode change event replaces the member info event.
            if (muteMode != null) {
                V2LocalConversationCacheHelper.getInstance().completeDataByTeam(team.getName(), team, true);
                V2ConversationDBHelper.getInstance().completeDataByTeam(team.getName(), team, true);
                SettingNotificationCenter.notifyTeamMessageMuteModeChanged(
                        member.getTid(),
                        V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL,
                        muteMode);
            } else {
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(CollectionUtils.arrayListOf(memberInfo));
            }
            // The search index is updated on both event paths, still gated by isUpdate and V2.
            SearchIndexManager.getInstance().indexTeamMember(memberInfo);
        }
    }

    /**
     * Reads the stored member bits for the team and maps them through toNotifyType. The result is
     * always one of Mute, Manager or All.
     */
    public static TeamMessageNotifyTypeEnum getSuperTeamNotifyType(String teamId) {
        long bits = SuperTeamDBHelper.getMemberBits(teamId);
        return toNotifyType(bits);
    }

    /**
     * Normal team form of getSuperTeamNotifyType, reading bits from TeamDBHelper.
     */
    public static TeamMessageNotifyTypeEnum getNormalTeamNotifyType(String teamId) {
        long bits = TeamDBHelper.getMemberBits(teamId);
        return toNotifyType(bits);
    }

    /**
     * Full mute is tested first, so it wins when both bits are set: full mute gives Mute,
     * otherwise normal mute gives Manager, otherwise All. Bits for which neither test holds map to
     * All.
     */
    @NonNull
    private static TeamMessageNotifyTypeEnum toNotifyType(long bits) {
        boolean muted = TeamMemberBits.isFullMute(bits);
        boolean atAllMuted = TeamMemberBits.isNormalMute(bits);

        TeamMessageNotifyTypeEnum alias;
        if (muted) {
            alias = TeamMessageNotifyTypeEnum.Mute;
        } else if (atAllMuted) {
            alias = TeamMessageNotifyTypeEnum.Manager;
        } else {
            alias = TeamMessageNotifyTypeEnum.All;
        }
        return alias;
    }

    public static void updateTeamMemberFromPacket(SparseValueMap packetReader, boolean isUpdate) {
        NimLog.info("V2TeamHelper", String.format("updateTeamMember, member property: %s", packetReader));
        // A null or empty packet is ignored. The log line above still prints it.
        if (packetReader == null || packetReader.size() == 0) {
            return;
        }
        // Field 1 is passed as the team id and field 3 as the account, the argument order
        // queryTeamMember uses elsewhere in this class. With no stored row, the packet is dropped
        // and no event fires.
        TeamMemberImpl member = TeamDBHelper.queryTeamMember(packetReader.getString(1), packetReader.getString(3));
        if (member != null) {
            // Only fields present in the packet overwrite the stored row, so a packet with just
            // field 7 changes the bits and nothing else. A bits change is what makes
            // updateTeamMember refresh the team.
            if (packetReader.has(5)) {
                member.setTeamNick(packetReader.getString(5));
            }
            if (packetReader.has(7)) {
                member.setBits(packetReader.getLong(7));
            }
            if (packetReader.has(12)) {
                member.setCustom(packetReader.getString(12));
            }
            if (packetReader.has(13)) {
                member.setMute(packetReader.getInteger(13));
            }
            if (packetReader.has(11)) {
                member.setUpdateTime(packetReader.getLong(11));
            }
            // The normal team path reads the inviter from field 16; the super team path reads
            // field 17.
            if (packetReader.has(16)) {
                member.setInvitorAccid(packetReader.getString(16));
            }
            // Hands over to the same save, sync and event logic used for single member updates.
            updateTeamMember(member, isUpdate);
        }
    }

    /**
     * Forwards bits as oldLocalMemberBits, with isReset and isUpdate both set to true, like the
     * normal team overload.
     */
    public static List<SuperTeamImpl> updateSuperTeamMembers(List<SuperTeamMemberImpl> memberList, String accountId, long bits) {
        return updateSuperTeamMembers(memberList, accountId, true, bits, true);
    }

    /**
     * Forwards 0 as oldLocalMemberBits.
     */
    public static List<SuperTeamImpl> updateSuperTeamMembers(List<SuperTeamMemberImpl> memberList, String accountId, boolean isReset, boolean isUpdate) {
        return updateSuperTeamMembers(memberList, accountId, isReset, 0, isUpdate);
    }

    public static List<SuperTeamImpl> updateSuperTeamMembers(List<SuperTeamMemberImpl> memberList, String accountId, boolean isReset, long oldLocalMemberBits, boolean isUpdate) {
        // Super team version of the normal team updateTeamMembers flow. It uses the same matching,
        // queuing and event rules, forwards accountId to LocalTeamSync, and keys conversations as
        // SUPER_TEAM.
        List<SuperTeamMemberImpl> dbTeamMemberList = SuperTeamDBHelper.queryMemberListByServerTeamMembers(memberList);
        Map<String, SuperTeamMemberImpl> updateLocalTeamMap = new HashMap<>();
        for (SuperTeamMemberImpl serverMember : memberList) {
            if (!serverMember.getAccount().equals(NimConfig.getAccount())) {
                //非自己，不继续往下走
                continue;
            }
            SuperTeamMemberImpl dbTeamMember = null;
            for (SuperTeamMemberImpl member : dbTeamMemberList) {
                if (Objects.equals(serverMember.getTid(), member.getTid()) &&
                        Objects.equals(serverMember.getAccount(), member.getAccount())) {
                    dbTeamMember = member;
                    break;
                }
            }
            if (dbTeamMember == null) {
                //服务器返回的member变化，但是本地无缓存，直接更新数据库
                if (serverMember.getBits() != 0) {
                    NimLog.info("V2TeamHelper", String.format(Locale.ENGLISH,
                            "superTeam notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d",
                            serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                    updateLocalTeamMap.put(serverMember.getTid(), serverMember);
                }
            } else if (dbTeamMember.getBits() != serverMember.getBits()) {
                NimLog.info("V2TeamHelper", String.format(Locale.ENGLISH,
                        "superTeam notifyTeamAsMemberBitsUpdated dbTeamMember is null ,need update member.tid = %s,member.account = %s,member.bits = %d",
                        serverMember.getTid(), serverMember.getAccount(), serverMember.getBits()));
                updateLocalTeamMap.put(serverMember.getTid(), serverMember);
            }
        }
        // Reloads only the queued super teams; a team missing from the table drops out of the
        // update.
        List<SuperTeam> updatedTeams = SuperTeamDBHelper.querySuperTeamListById(new ArrayList<>(updateLocalTeamMap.keySet()));
        List<SuperTeamImpl> updatedTeamList = new ArrayList<>();
        for (SuperTeam t : updatedTeams) {
            if (t == null) continue;
            SuperTeamImpl team = (SuperTeamImpl) t;
            SuperTeamMemberImpl updateMember = updateLocalTeamMap.get(t.getId());
            if (updateMember == null) continue;
            SuperTeamImpl.setMemberBits(team, updateMember.getBits());
            updatedTeamList.add(team);
            if (isUpdate && NimConfig.isV2Enabled()) {
                //我的群资料更新通知
                TeamNotificationCenter.notifyTeamInfoUpdated(V2TeamImpl.fromSuperTeam(team));
            }
        }
        //更新群资料
        LocalTeamSync.syncSuperTeams(updatedTeamList, accountId);
        // Same mute map as the normal path, with any non-All notify type counted as muted, but
        // with conversation ids of the SUPER_TEAM type.
        if (NimConfig.isV2Enabled()) {
            //会话勿扰更新通知
            Map<String, Boolean> result = new HashMap<>();
            for (SuperTeamImpl team : updatedTeamList) {
                TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = team.getMessageNotifyType();
                boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                String conversationId = V2NIMConversationIdUtil.conversationId(
                        team.getId(),
                        V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
                result.put(conversationId, isMute);
            }
            V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(result);
        }
        // All rows are saved and synced, not only the logged-in account's.
        SuperTeamDBHelper.saveTeamMembers(memberList);
        LocalTeamSync.syncSuperTeamMembers(memberList, accountId);
        if (isUpdate) {
            //我的群成员更新通知
            List<V2NIMTeamMember> teamMembers = new ArrayList<>();
            if (isReset) {
                for (SuperTeamMemberImpl member : memberList) {
                    if (!member.getAccount().equals(NimConfig.getAccount())) {
                        teamMembers.add(TeamMemberInfo.fromSuperTeamMember(member));
                    }
                }
                TeamNotificationCenter.notifyTeamMemberJoined(teamMembers);
            } else {
                for (SuperTeamMemberImpl member : memberList) {
                    teamMembers.add(TeamMemberInfo.fromSuperTeamMember(member));
                }
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(teamMembers);
            }
            SearchIndexManager.getInstance().indexTeamMembers(teamMembers);
        }
        return updatedTeamList;
    }

    public static void updateSuperTeamMember(SuperTeamMemberImpl member, String accountId, boolean isUpdate) {
        // Same logic as updateTeamMember, using the super team helpers and SUPER_TEAM conversation
        // ids. The mute change event is raised with team type SUPER.
        SuperTeamImpl team = null;
        V2NIMTeamMessageMuteMode muteMode = null;
        if (member.getAccount().equals(NimConfig.getAccount())) {
            long bits = SuperTeamDBHelper.getMemberBits(member.getTid());
            if (bits != member.getBits()) {
                team = SuperTeamDBHelper.querySuperTeam(member.getTid());
                if (team != null) {
                    SuperTeamImpl.setMemberBits(team, member.getBits());
                    muteMode = toMuteMode(team.getMessageNotifyType());
                    LocalTeamSync.syncSuperTeam(team, accountId);
                    if (NimConfig.isV2Enabled()) {
                        TeamMessageNotifyTypeEnum teamMessageNotifyTypeEnum = team.getMessageNotifyType();
                        boolean isMute = teamMessageNotifyTypeEnum != null && teamMessageNotifyTypeEnum != TeamMessageNotifyTypeEnum.All;
                        String conversationId = V2NIMConversationIdUtil.conversationId(
                                team.getId(),
                                V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
                        V2LocalConversationCacheHelper.getInstance().updateMuteStatus(conversationId, isMute);
                        V2LocalConversationCacheHelper.getInstance().completeDataBySuperTeam(team.getName(), team, true);
                    }
                }
            }
        }
        SuperTeamDBHelper.saveTeamMember(member);
        LocalTeamSync.syncSuperTeamMember(member, accountId);
        // On the mute path, team is non-null, because muteMode is set only once the super team has
        // loaded.
        if (isUpdate && NimConfig.isV2Enabled()) {
            TeamMemberInfo memberInfo = TeamMemberInfo.fromSuperTeamMember(member);
            if (muteMode != null) {
                V2LocalConversationCacheHelper.getInstance().completeDataBySuperTeam(team.getName(), team, true);
                V2ConversationDBHelper.getInstance().completeDataBySuperTeam(team.getName(), team, true);
                SettingNotificationCenter.notifyTeamMessageMuteModeChanged(
                        member.getTid(),
                        V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER,
                        muteMode);
            } else {
                TeamNotificationCenter.notifyTeamMemberInfoUpdated(CollectionUtils.arrayListOf(memberInfo));
            }
            SearchIndexManager.getInstance().indexTeamMember(memberInfo);
        }
    }

    public static void updateSuperTeamMemberFromPacket(SparseValueMap packetReader, String accountId, boolean isUpdate) {
        NimLog.info("V2TeamHelper", String.format("updateSuperTeamMember, member property: %s", packetReader));
        if (packetReader == null || packetReader.size() == 0) {
            return;
        }
        // Same parsing as updateTeamMemberFromPacket: field 1 is the team id and field 3 the
        // account, and a missing stored row drops the packet.
        SuperTeamMemberImpl member = SuperTeamDBHelper.queryTeamMember(packetReader.getString(1), packetReader.getString(3));
        if (member != null) {
            if (packetReader.has(5)) {
                member.setTeamNick(packetReader.getString(5));
            }
            if (packetReader.has(7)) {
                member.setBits(packetReader.getLong(7));
            }
            if (packetReader.has(12)) {
                member.setCustom(packetReader.getString(12));
            }
            if (packetReader.has(13)) {
                member.setMute(packetReader.getInteger(13));
            }
            if (packetReader.has(11)) {
                member.setUpdateTime(packetReader.getLong(11));
            }
            // The super team inviter comes from field 17, not 16.
            if (packetReader.has(17)) {
                member.setInvitorAccid(packetReader.getString(17));
            }
            updateSuperTeamMember(member, accountId, isUpdate);
        }
    }

    /**
     * 更新群成员信息
     *
     * @param teamId    群ID
     * @param accountId 群成员ID
     * @param joined    是否在群中
     * @param isUpdate  是否需要抛出更新通知
     */
    public static void syncTeamMember(String teamId, String accountId, boolean joined, boolean isUpdate) {
        // The join state change is applied whatever isUpdate is. The member returned by
        // updateMemberJoinState is sent as a single-item info updated event.
        TeamMemberImpl member = TeamCacheManager.updateMemberJoinState(teamId, accountId, joined);
        if (isUpdate && NimConfig.isV2Enabled()) {
            TeamNotificationCenter.notifyTeamMemberInfoUpdated(CollectionUtils.arrayListOf(TeamMemberInfo.fromTeamMember(member)));
        }
    }

    /**
     * 更新超大群的群成员信息
     *
     * @param teamId    群ID
     * @param accountId 群成员ID
     * @param joined    是否在群中
     * @param isUpdate  是否需要抛出更新通知
     */
    public static void syncSuperTeamMembers(String teamId, List<String> accountId, boolean joined, String accountUId, boolean isUpdate) {
        // Join state is updated for every listed account in one call. A single info updated event
        // then covers every member that call returns; accountUId is forwarded to SuperTeamHelper.
        List<SuperTeamMemberImpl> members = SuperTeamHelper.updateMembersJoinState(teamId, accountId, joined, accountUId);
        if (isUpdate && NimConfig.isV2Enabled()) {
            List<V2NIMTeamMember> memberInfoList = new ArrayList<>();
            for (SuperTeamMemberImpl member : members) {
                memberInfoList.add(TeamMemberInfo.fromSuperTeamMember(member));
            }
            TeamNotificationCenter.notifyTeamMemberInfoUpdated(memberInfoList);
        }
    }

    public static List<V2NIMTeamMember> queryTeamMembersByIds(String teamId,
                                                              V2NIMTeamType teamType,
                                                              List<String> accountIds) {
        // An empty team id, a null or INVALID type, or an empty account list each return an empty
        // list without querying.
        List<V2NIMTeamMember> memberList = new ArrayList<>();
        if (TextUtils.isEmpty(teamId)) {
            return memberList;
        }
        if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return memberList;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            return memberList;
        }
        // SUPER reads the super team table; every other valid type reads the normal team table.
        // Accounts with no row are absent from the result, which may be shorter than accountIds.
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            List<SuperTeamMemberImpl> superTeamMemberList = SuperTeamDBHelper.queryMemberByIds(teamId, accountIds);
            for (SuperTeamMemberImpl member : superTeamMemberList) {
                memberList.add(TeamMemberInfo.fromSuperTeamMember(member));
            }
        } else {
            List<TeamMemberImpl> teamMemberList = TeamDBHelper.queryMemberByIds(teamId, accountIds);
            for (TeamMemberImpl member : teamMemberList) {
                memberList.add(TeamMemberInfo.fromTeamMember(member));
            }
        }
        return memberList;
    }

    public static void deleteTeamMember(String teamId, String accountId, boolean isKickRemove) {
        // An empty team id or account returns without any change.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(accountId)) {
            return;
        }
        // Passes true as the third argument to TeamDBHelper.deleteTeamMember. The steps below use
        // the row read back afterwards; if none is found, nothing else happens.
        TeamDBHelper.deleteTeamMember(teamId, accountId, true);

        TeamMemberImpl model = TeamDBHelper.queryTeamMember(teamId, accountId);
        if (model == null) {
            return;
        }

        List<TeamMemberImpl> deleteMembers = new ArrayList<>(1);
        deleteMembers.add(model);
        LocalTeamSync.syncRemovedTeamMembers(deleteMembers);

        // The left event fires only when isKickRemove is set and the removed account is not the
        // logged-in one. NimConfig.isV2Enabled() does not gate it.
        if (isKickRemove && !accountId.equals(NimConfig.getAccount())) {
            List<V2NIMTeamMember> members = new ArrayList<>(1);
            members.add(TeamMemberInfo.fromTeamMember(model));
            TeamNotificationCenter.notifyTeamMemberLeft(members);
        }
    }

    public static void deleteTeamMembers(String teamId, String tid, List<String> accountIds, boolean isKickRemove) {
        // teamId selects the rows to delete, while tid is used only as the team id reported in the
        // kicked event. Both must be non-empty.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(tid)) {
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            return;
        }

        // Rows are loaded before the delete so they can still be reported. If nothing loads, the
        // method stops and nothing is deleted.
        List<TeamMemberImpl> teamMembers = TeamDBHelper.queryMemberListByAccids(teamId, accountIds);
        if (CollectionUtils.isEmpty(teamMembers)) {
            return;
        }
        TeamDBHelper.deleteTeamMembers(teamId, accountIds, true);
        // The in-memory copies are set to valid 0 to match the deleted rows before they are handed
        // to LocalTeamSync.
        for (TeamMemberImpl t : teamMembers) {
            t.setValid(0);
        }
        LocalTeamSync.syncRemovedTeamMembers(teamMembers);
        // The kicked event leaves out the logged-in account. With isKickRemove set, it still
        // fires, possibly with an empty list, when only that account was removed.
        if (isKickRemove) {
            String accountId = NimConfig.getAccount();
            List<V2NIMTeamMember> members = new ArrayList<>();
            for (TeamMemberImpl model : teamMembers) {
                if (!model.getAccount().equals(accountId)) {
                    members.add(TeamMemberInfo.fromTeamMember(model));
                }
            }
            TeamNotificationCenter.notifyTeamMemberKicked(tid, members);
        }
    }

    public static void deleteSuperTeamMember(String teamId, String accountId, String accountUId, boolean isKickRemove) {
        // Same steps as deleteTeamMember on the super team tables, with accountUId forwarded to
        // LocalTeamSync.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(accountId)) {
            return;
        }
        SuperTeamDBHelper.deleteTeamMember(teamId, accountId, true);
        SuperTeamMemberImpl model = SuperTeamDBHelper.queryTeamMember(teamId, accountId);
        if (model == null) {
            return;
        }

        List<SuperTeamMemberImpl> deleteMembers = new ArrayList<>(1);
        deleteMembers.add(model);
        LocalTeamSync.syncRemovedSuperTeamMembers(deleteMembers, accountUId);

        if (isKickRemove && !accountId.equals(NimConfig.getAccount())) {
            List<V2NIMTeamMember> members = new ArrayList<>(1);
            members.add(TeamMemberInfo.fromSuperTeamMember(model));
            TeamNotificationCenter.notifyTeamMemberLeft(members);
        }
    }

    public static void deleteSuperTeamMembers(String teamId, String tid, List<String> accountIds, String accountUId, boolean isKickRemove) {
        // Same contract as deleteTeamMembers: teamId picks the rows and tid names the team in the
        // kicked event. accountUId is forwarded to LocalTeamSync.
        if (TextUtils.isEmpty(teamId) || TextUtils.isEmpty(tid)) {
            return;
        }
        if (CollectionUtils.isEmpty(accountIds)) {
            return;
        }
        // Loads the rows before deleting them so the removal sync and the event still have member
        // data.
        List<SuperTeamMemberImpl> teamMembers = SuperTeamDBHelper.queryTeamMembers(teamId, accountIds);
        if (CollectionUtils.isEmpty(teamMembers)) {
            return;
        }
        SuperTeamDBHelper.deleteTeamMembers(teamId, accountIds, true);
        for (SuperTeamMemberImpl t : teamMembers) {
            t.setValid(0);
        }
        LocalTeamSync.syncRemovedSuperTeamMembers(teamMembers, accountUId);
        if (isKickRemove) {
            String accountId = NimConfig.getAccount();
            List<V2NIMTeamMember> members = new ArrayList<>();
            for (SuperTeamMemberImpl model : teamMembers) {
                if (!model.getAccount().equals(accountId)) {
                    members.add(TeamMemberInfo.fromSuperTeamMember(model));
                }
            }
            TeamNotificationCenter.notifyTeamMemberKicked(tid, members);
        }
    }

    public static V2NIMTeamMessageMuteMode toMuteMode(TeamMessageNotifyTypeEnum notifyType) {
        // A null input gives null, which updateTeamMember uses to choose its event. Manager maps
        // to NORMAL_ON, Mute maps to ON, and All or any other value maps to OFF.
        if (notifyType == null) {
            return null;
        }
        switch (notifyType) {
            case Manager:
                return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
            case Mute:
                return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
            default:
                return V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
        }
    }

    public static List<V2NIMTeamJoinActionInfo> queryTeamJoinActions(List<V2NIMTeamJoinActionType> types,
                                                                     long timestamp,
                                                                     int limit,
                                                                     List<V2NIMTeamJoinActionStatus> statuses) {
        // With the join action table enabled, the query goes straight to TeamDBHelper with the
        // arguments unchanged. Otherwise join actions are rebuilt from stored system messages
        // below.
        if (NimConfig.useTeamJoinActionTable()) {
            return TeamDBHelper.queryTeamJoinActionInfoList(types, timestamp, limit, statuses);
        }
        List<SystemMessageType> systemTypes = new ArrayList<>();
        // An empty type list asks for all eight system message types. Each V2 action type expands
        // to both its normal and super team message types; for example, APPLICATION adds
        // ApplyJoinTeam and SuperTeamApply. An unhandled type adds nothing.
        if (CollectionUtils.isEmpty(types)) {
            systemTypes.add(SystemMessageType.ApplyJoinTeam);
            systemTypes.add(SystemMessageType.RejectTeamApply);
            systemTypes.add(SystemMessageType.TeamInvite);
            systemTypes.add(SystemMessageType.DeclineTeamInvite);
            systemTypes.add(SystemMessageType.SuperTeamApply);
            systemTypes.add(SystemMessageType.SuperTeamApplyReject);
            systemTypes.add(SystemMessageType.SuperTeamInvite);
            systemTypes.add(SystemMessageType.SuperTeamInviteReject);
        } else {
            for (V2NIMTeamJoinActionType type : types) {
                switch (type) {
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION:
                        systemTypes.add(SystemMessageType.ApplyJoinTeam);
                        systemTypes.add(SystemMessageType.SuperTeamApply);
                        break;
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION:
                        systemTypes.add(SystemMessageType.RejectTeamApply);
                        systemTypes.add(SystemMessageType.SuperTeamApplyReject);
                        break;
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION:
                        systemTypes.add(SystemMessageType.TeamInvite);
                        systemTypes.add(SystemMessageType.SuperTeamInvite);
                        break;
                    case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION:
                        systemTypes.add(SystemMessageType.DeclineTeamInvite);
                        systemTypes.add(SystemMessageType.SuperTeamInviteReject);
                        break;
                    default:
                        break;
                }
            }
        }

        List<SystemMessageStatus> systemStatuses = new ArrayList<>();
        // An empty status list means all four statuses. Listed statuses are mapped one by one, and
        // any with no system message counterpart is dropped.
        if (CollectionUtils.isEmpty(statuses)) {
            systemStatuses.add(SystemMessageStatus.init);
            systemStatuses.add(SystemMessageStatus.passed);
            systemStatuses.add(SystemMessageStatus.declined);
            systemStatuses.add(SystemMessageStatus.expired);
        } else {
            for (V2NIMTeamJoinActionStatus status : statuses) {
                SystemMessageStatus systemMessageStatus = toSystemMessageStatus(status);
                if (systemMessageStatus != null)
                    systemStatuses.add(systemMessageStatus);
            }
        }

        // The type list, status list, timestamp and limit all go to one MsgDBHelper query;
        // filtering and the count limit happen there.
        List<SystemMessage> systemMessageList = MsgDBHelper.querySystemMessage(
                systemTypes, systemStatuses, (int) timestamp, limit);

        List<V2NIMTeamJoinActionInfo> actionList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(systemMessageList)) {
            for (SystemMessage systemMessage : systemMessageList) {
                // Messages that fromSystemMessage cannot convert come back null and are left out,
                // so the result can be shorter than the rows the query returned.
                V2NIMTeamJoinActionInfo actionInfo = TeamJoinActionInfo.fromSystemMessage(systemMessage);
                if (actionInfo != null) {
                    actionList.add(actionInfo);
                }
            }
        }
        return actionList;
    }

    public static void updateJoinActionStatus(V2NIMTeamJoinActionInfo actionRecord,
                                              V2NIMTeamJoinActionStatus actionStatus) {
        // A null record or status does nothing. So does a status with no system message
        // counterpart.
        if (actionRecord == null || actionStatus == null) {
            return;
        }

        SystemMessageStatus systemMessageStatus = toSystemMessageStatus(actionStatus);
        if (systemMessageStatus == null) {
            return;
        }

        // The system message type is chosen from the record's action type and team type. The
        // update then targets that team, type and operator account, passing init as the status to
        // move from.
        SystemMessageType type = toSystemMessageType(
                actionRecord.getActionType(),
                actionRecord.getTeamType());
        MsgDBHelper.updateSystemMessageStatus(
                actionRecord.getTeamId(),
                type,
                actionRecord.getOperatorAccountId(),
                SystemMessageStatus.init,
                systemMessageStatus);
    }

    public static void resetJoinActionStatus(V2NIMTeamJoinActionInfo actionRecord, V2NIMTeamJoinActionStatus actionStatus) {
        // Runs the same mapping and the same MsgDBHelper.updateSystemMessageStatus call, from
        // init, as updateJoinActionStatus.
        if (actionRecord == null || actionStatus == null) {
            return;
        }
        SystemMessageStatus systemMessageStatus = toSystemMessageStatus(actionStatus);
        if (systemMessageStatus == null) {
            return;
        }

        SystemMessageType type = toSystemMessageType(
                actionRecord.getActionType(),
                actionRecord.getTeamType());
        MsgDBHelper.updateSystemMessageStatus(
                actionRecord.getTeamId(),
                type,
                actionRecord.getOperatorAccountId(),
                SystemMessageStatus.init,
                systemMessageStatus);
    }

    public static void markJoinActionRead(V2NIMTeamJoinActionInfo actionRecord) {
        // Marks as read the system messages matched by team id, derived type and operator account.
        // A null record is ignored.
        if (actionRecord == null) {
            return;
        }
        SystemMessageType type = toSystemMessageType(
                actionRecord.getActionType(),
                actionRecord.getTeamType());
        MsgDBHelper.markSystemMessageRead(
                actionRecord.getTeamId(),
                type,
                actionRecord.getOperatorAccountId());
    }

    public static V2NIMTeamJoinActionStatus toJoinActionStatus(SystemMessageStatus from) {
        // Inverse of toSystemMessageStatus: init maps to INIT, passed to AGREED, declined to
        // REJECTED and expired to EXPIRED. Any other system status, or null, gives null.
        if (from == null) {
            return null;
        }
        switch (from) {
            case init:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT;
            case passed:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED;
            case declined:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
            case expired:
                return V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED;
            default:
                return null;
        }
    }

    private static SystemMessageStatus toSystemMessageStatus(V2NIMTeamJoinActionStatus actionStatus) {
        // A null status, or any status beyond the four handled here, gives null. The callers treat
        // null as skip: updates return early and queries drop the status.
        if (actionStatus == null) {
            return null;
        }
        switch (actionStatus) {
            case V2NIM_TEAM_JOIN_ACTION_STATUS_INIT:
                return SystemMessageStatus.init;
            case V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED:
                return SystemMessageStatus.passed;
            case V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED:
                return SystemMessageStatus.declined;
            case V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED:
                return SystemMessageStatus.expired;
            default:
                return null;
        }
    }

    public static SystemMessageType toSystemMessageType(V2NIMTeamJoinActionType actionType, V2NIMTeamType teamType) {
        // SUPER picks the SuperTeam message type; every other team type falls to the normal team
        // type. For example, INVITATION with SUPER gives SuperTeamInvite, and with NORMAL gives
        // TeamInvite. A null argument or an unhandled action type gives null.
        if (actionType == null || teamType == null) {
            return null;
        }
        switch (actionType) {
            case V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamApply;
                } else {
                    return SystemMessageType.ApplyJoinTeam;
                }
            case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamApplyReject;
                } else {
                    return SystemMessageType.RejectTeamApply;
                }
            case V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamInvite;
                } else {
                    return SystemMessageType.TeamInvite;
                }

            case V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION:
                if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
                    return SystemMessageType.SuperTeamInviteReject;
                } else {
                    return SystemMessageType.DeclineTeamInvite;
                }
            default:
                return null;
        }
    }

    public static List<V2NIMTeamMember> queryTeamMemberPage(String teamId,
                                                            V2NIMTeamType teamType,
                                                            V2NIMTeamMemberRoleQueryType roleQueryType,
                                                            Boolean ascOrder,
                                                            int nextToken,
                                                            int limit,
                                                            boolean isForce) {
        List<V2NIMTeamMember> members = new ArrayList<>();
        // An empty team id, or a null or INVALID type, returns an empty list without querying.
        if (TextUtils.isEmpty(teamId) ||
                teamType == null ||
                teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
            return members;
        }
        // A MANAGER query includes owners as well as managers, and a NORMAL query includes only
        // normal members. Any other role query type, null included, leaves the set empty and
        // passes it on as is.
        Set<TeamMemberType> targetRoleSet = new HashSet<>();
        if (roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_MANAGER) {
            targetRoleSet.add(TeamMemberType.Manager);
            targetRoleSet.add(TeamMemberType.Owner);
        } else if (roleQueryType == V2NIMTeamMemberRoleQueryType.V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_NORMAL) {
            targetRoleSet.add(TeamMemberType.Normal);
        }
        // ascOrder, nextToken, limit and isForce go unchanged to the matching database helper,
        // which does the paging. The result only converts the returned rows.
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            List<SuperTeamMemberImpl> superMemberList = SuperTeamDBHelper.queryMemberListByPage(
                    teamId,
                    targetRoleSet,
                    ascOrder,
                    nextToken,
                    limit,
                    isForce
            );
            for (SuperTeamMemberImpl member : superMemberList) {
                members.add(TeamMemberInfo.fromSuperTeamMember(member));
            }
        } else {
            List<TeamMemberImpl> teamMemberList = TeamDBHelper.queryMemberListByPage(
                    teamId,
                    targetRoleSet,
                    ascOrder,
                    nextToken,
                    limit,
                    isForce
            );
            for (TeamMemberImpl member : teamMemberList) {
                members.add(TeamMemberInfo.fromTeamMember(member));
            }
        }
        return members;
    }

    public static List<V2NIMTeamMember> queryAllMyTeamMembers(V2NIMTeamType teamType) {
        List<V2NIMTeamMember> members = new ArrayList<>();
        // SUPER reads super team rows; every other value, null included, reads normal team rows.
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            List<SuperTeamMemberImpl> superMemberList = SuperTeamDBHelper.queryAllMyTeamMember();
            for (SuperTeamMemberImpl member : superMemberList) {
                members.add(TeamMemberInfo.fromSuperTeamMember(member));
            }
        } else {
            List<TeamMemberImpl> teamMemberList = TeamDBHelper.queryAllMyTeamMember();
            for (TeamMemberImpl member : teamMemberList) {
                members.add(TeamMemberInfo.fromTeamMember(member));
            }
        }
        return members;
    }

    /**
     * Forwards offset and limit to TeamDBHelper's delete of finished join actions that have no
     * server id.
     */
    public static void deleteFinishedJoinActions(long offset, long limit) {
        TeamDBHelper.deleteFinishTeamJoinActionWithoutServerId(offset, limit);
    }

    /**
     * 清理时间范围内没有serverId的操作记录
     */
    public static void cleanupJoinActions(V2NIMTeamJoinActionInfo rec, long las) {
        TeamDBHelper.cleanupTeamJoinActionsWithoutServerIdInTimeRange(rec, las);
    }

    public static long importTeamJoinActions(DatabaseHandle dbHandle) {
        NimLog.info(TAG, "importTeamJoinActionRecord start");

        // Returns the time of the first queried system message. It returns 0 when V2 is off, the
        // import already ran, no messages exist or anything throws, so callers cannot tell these
        // cases apart from the value alone.
        if (!NimConfig.isV2Enabled()) {
            NimLog.info(TAG, "importTeamJoinActionRecord: V2 API not enabled, skipping migration");
            return 0;
        }

        try {
            // The MigrationPrefs marker is checked before any query, so once it is set the import
            // does not repeat. If reading it throws, isMigrationDone reports false and the import
            // runs.
            if (isMigrationDone()) {
                NimLog.info(TAG, "importTeamJoinActionRecord: migration already completed, skipping");
                return 0;
            }
            List<SystemMessage> dbMessageList = querySystemMessagesForImport();

            // An empty source still sets the persisted marker, so later calls skip the query. The
            // in-memory importCompleted flag stays unchanged here.
            if (dbMessageList.isEmpty()) {
                NimLog.info(TAG, "importTeamJoinActionRecord: no system messages found, marking as completed");
                markImportCompleted();
                return 0;
            }
            // The time is taken from element 0, so the return value depends on the order
            // querySystemMessagesByTypes returns. It is read before conversion, so it counts even
            // if that message fails to convert.
            long lastMessageTime = dbMessageList.get(0).getTime();
            List<TeamJoinActionInfo> list = convertSystemMessages(dbMessageList);
            if (!CollectionUtils.isEmpty(list)) {
                NimLog.info(TAG, "importTeamJoinActionRecord: inserting " + list.size() + " team join action records");
                // Rows are inserted through the dbHandle passed in by the caller, not one opened
                // here. An empty conversion result skips the insert but still marks the import
                // done.
                TeamDBHelper.insertTeamJoinActions(dbHandle, list);
                NimLog.info(TAG, "importTeamJoinActionRecord: insertion completed successfully");
            }

            // Both flags are set only after the insert returns. If the insert throws, the catch
            // below returns 0 and the marker stays unset, so a later call tries again.
            importCompleted = true;
            markImportCompleted();
            NimLog.info(TAG, "importTeamJoinActionRecord completed successfully, created " + list.size() + " records lastSystemMessageTime:" + lastMessageTime);

            return lastMessageTime;
        } catch (Throwable e) {
            // Any Throwable, errors included, is logged and swallowed. The caller only sees 0.
            NimLog.error(TAG, "importTeamJoinActionRecord error", e);
            return 0;
        }
    }

    /**
     * 合并和更新服务器返回的 TeamJoinActionRecord 的状态
     */
    public static List<TeamJoinActionInfo> mergeServerJoinActions(List<TeamJoinActionInfo> serverRecords) {
        if (CollectionUtils.isEmpty(serverRecords)) {
            // A null or empty list is returned as it was given, null included, without opening the
            // database.
            NimLog.debug(TAG, "mergeServerTeamJoinActionRecord: server record list is empty");
            return serverRecords;
        }

        NimLog.info(TAG, "mergeServerTeamJoinActionRecord: processing " + serverRecords.size() + " server records");

        // Uses the message database. A transaction is begun only when none is active; inside a
        // caller's transaction, committing or rolling back is left to that caller.
        DatabaseHandle dbHandle = DatabaseManager.getInstance().getMessageDatabase();
        List<TeamJoinActionInfo> recordsToDelete = new ArrayList<>();
        List<TeamJoinActionInfo> recordsToUpdate = new ArrayList<>();
        List<TeamJoinActionInfo> serverRecordsToSave = new ArrayList<>();

        boolean needTransaction = !dbHandle.inTransaction();
        try {
            if (needTransaction) {
                dbHandle.beginTransaction();
            }

            // Loads local rows for the incoming server records in one query, as a map that
            // mergeLocalJoinAction reads by buildJoinActionKey.
            Map<String, List<TeamJoinActionInfo>> localRecordsMap =
                    TeamDBHelper.queryInitTeamJoinActionInfoList(dbHandle, serverRecords);

            // Each server record yields exactly one record to save, either itself or a merged
            // copy, plus any local rows to delete and any local rows to expire. For example, two
            // server records, one of which matches a local row with no server id, give two saves
            // and one delete.
            for (TeamJoinActionInfo serverRecord : serverRecords) {
                MergeResult result = mergeLocalJoinAction(serverRecord, localRecordsMap);
                recordsToDelete.addAll(result.mergedRecords);
                recordsToUpdate.addAll(result.expiredRecords);
                serverRecordsToSave.add(result.savedRecord);
            }

            // All deletes, expiries and inserts run before the transaction is marked successful.
            // When this method owns the transaction, a failure in any of them leaves it unmarked,
            // so endTransaction rolls back the whole batch.
            executeJoinActionDbOps(dbHandle, recordsToDelete, recordsToUpdate, serverRecordsToSave);

            if (needTransaction) {
                dbHandle.setTransactionSuccessful();
            }

            NimLog.info(TAG, "mergeServerTeamJoinActionRecord: completed successfully deleted=" +
                    recordsToDelete.size() + ", expired=" + recordsToUpdate.size() + ", saved=" + serverRecordsToSave.size());

            // Returns the records as saved, which may be merged copies rather than the input
            // objects. This includes records the insert step skipped for an already expired server
            // id.
            return serverRecordsToSave;

        } catch (Throwable e) {
            NimLog.error(TAG, "mergeServerTeamJoinActionRecord error", e);
            // On failure the original server records are returned, so callers still get a list.
            return serverRecords;
        } finally {
            if (needTransaction) {
                dbHandle.endTransaction();
            }
        }
    }

    private static void executeJoinActionDbOps(DatabaseHandle dbHandle,
                                               List<TeamJoinActionInfo> toDelete,
                                               List<TeamJoinActionInfo> toUpdate,
                                               List<TeamJoinActionInfo> toSave) {

        // The order is fixed: local rows absorbed by merges are deleted, then stale INIT rows are
        // set to EXPIRED, then the server records are inserted. Exceptions are logged and rethrown
        // so mergeServerJoinActions can abandon its transaction.
        try {
            if (!CollectionUtils.isEmpty(toDelete)) {
                TeamDBHelper.deleteTeamJoinActions(dbHandle, toDelete);
                NimLog.info(TAG, "executeDatabaseOperations: deleted " + toDelete.size() + " records");
            }
            if (!CollectionUtils.isEmpty(toUpdate)) {
                TeamDBHelper.updateTeamJoinActionStatus(dbHandle, toUpdate,
                        V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
                NimLog.info(TAG, "executeDatabaseOperations: updated " + toUpdate.size() + " records");
            }
            if (!CollectionUtils.isEmpty(toSave)) {
                // Server ids already stored with an expired status are looked up first. Records
                // carrying one of those ids are not inserted, so the stored expired row stays as
                // it is.
                Set<String> existingExpiredServerIds = TeamDBHelper.queryExistingExpiredServerIds(dbHandle, toSave);
                // No conflicts were found, so the whole batch is inserted in one call.
                if (existingExpiredServerIds.isEmpty()) {
                    TeamDBHelper.insertTeamJoinActions(dbHandle, toSave);
                    NimLog.info(TAG, "executeDatabaseOperations: inserted " + toSave.size() + " records");
                } else {
                    List<TeamJoinActionInfo> filteredToSave = new ArrayList<>();
                    int skippedCount = 0;
                    
                    // Records with no server id are always kept. For example, saves with ids a, b
                    // and none, where b is already expired, insert a and the record with no id,
                    // skip b, and log skipped 1.
                    for (TeamJoinActionInfo record : toSave) {
                        String serverId = record.getServerId();
                        if (TextUtils.isEmpty(serverId) || !existingExpiredServerIds.contains(serverId)) {
                            filteredToSave.add(record);
                        } else {
                            skippedCount++;
                            NimLog.info(TAG, "executeDatabaseOperations: skipped record with existing expired serverId=" + serverId);
                        }
                    }
                    
                    if (!CollectionUtils.isEmpty(filteredToSave)) {
                        TeamDBHelper.insertTeamJoinActions(dbHandle, filteredToSave);
                        NimLog.info(TAG, "executeDatabaseOperations: inserted " + filteredToSave.size() + 
                            " records, skipped " + skippedCount + " expired records");
                    } else {
                        NimLog.info(TAG, "executeDatabaseOperations: no records to insert, all " + 
                            skippedCount + " records were skipped due to existing expired records");
                    }
                }
            }

        } catch (Exception e) {
            NimLog.error(TAG, "executeDatabaseOperations failed", e);
            throw e;
        }
    }

    private static MergeResult mergeLocalJoinAction(TeamJoinActionInfo serverRecord,
                                                    Map<String, List<TeamJoinActionInfo>> localRecordsMap){
        // Local rows are matched on from account, target account, team id and team type. A server
        // record with no local match is saved unchanged.
        String recordKey = buildJoinActionKey(serverRecord);
        List<TeamJoinActionInfo> localRecords = localRecordsMap.get(recordKey);
        MergeResult result = new MergeResult(serverRecord);
        if (CollectionUtils.isEmpty(localRecords)) {
            return result;
        }
        String serverId = serverRecord.getServerId();
        // Local rows are walked in stored order. The first row with no server id is taken as the
        // local copy of this action: it is queued for deletion, a merged record replaces the one
        // to save, and the walk stops, so later rows are not examined.
        for (TeamJoinActionInfo local : localRecords) {
            String localServerId = local.getServerId();
            if(TextUtils.isEmpty(localServerId)){
                result.mergedRecords.add(local);
                result.savedRecord = buildMergedJoinAction(serverRecord, local);
                NimLog.info(TAG, "Merged server and local record for: " + recordKey);
                break;
            }
            // Same server id: the server record takes the local read flag, except that it is
            // forced unread when the local row is INIT and the server record's operator is not the
            // logged-in account.
            if(Objects.equals(serverId, localServerId)){
                if(isInitFromOthers(local, serverRecord)){
                    serverRecord.setRead(false);
                }else{
                    serverRecord.setRead(local.isRead());
                }
            }else{
                // Different server id while the local row is still INIT: the local row takes the
                // server record's update time and is queued to be set EXPIRED.
                if(isInitStatus(local, serverRecord)){
                    local.setUpdateTimestamp(serverRecord.getUpdateTimestamp());
                    result.expiredRecords.add(local);
                }
            }
        }
        return result;
    }

    private static boolean isInitStatus(TeamJoinActionInfo local, TeamJoinActionInfo serverRecord) {
        return local.getActionStatus() == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT;
    }

    /**
     * True only when the local row is INIT and the server record's operator is another account.
     * For example, a local INIT row whose server operator equals NimConfig.getAccount() gives
     * false, so the local read flag is kept.
     */
    private static boolean isInitFromOthers(TeamJoinActionInfo local, TeamJoinActionInfo serverRecord) {
        return local.getActionStatus() == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT
            && !Objects.equals(serverRecord.getOperatorAccountId(), NimConfig.getAccount());
    }

    private static TeamJoinActionInfo buildMergedJoinAction(TeamJoinActionInfo serverRecord, TeamJoinActionInfo local) {
        try {
            // A new record is built, so neither input is changed. Every field comes from the
            // server record, local id included, except the read flag, which follows
            // isInitFromOthers, and the postscript history, which combines both sides.
            TeamJoinActionInfo merged = new TeamJoinActionInfo();

            merged.setFromAccountId(serverRecord.getFromAccountId());
            merged.setTargetAccountId(serverRecord.getTargetAccountId());
            merged.setOperatorAccountId(serverRecord.getOperatorAccountId());
            merged.setActionType(serverRecord.getActionType());
            merged.setActionStatus(serverRecord.getActionStatus());
            merged.setTimestamp(serverRecord.getTimestamp());
            merged.setUpdateTimestamp(serverRecord.getUpdateTimestamp());
            merged.setLocalId(serverRecord.getLocalId());
            merged.setServerId(serverRecord.getServerId());
            merged.setTeamId(serverRecord.getTeamId());
            merged.setTeamType(serverRecord.getTeamType());
            merged.setServerExtension(serverRecord.getServerExtension());

            merged.setRead(serverRecord.isRead());
            if(isInitFromOthers(local, serverRecord)){
                merged.setRead(false);
            }else{
                merged.setRead(local.isRead());
            }
            merged.setPostscriptHistory(mergePostscriptHistory(serverRecord.getPostscriptHistory(), local.getPostscriptHistory()));

            return merged;
        } catch (Throwable e) {
            // If building fails, the unmerged server record is saved instead. The local row was
            // already queued for deletion by the caller before this call.
            NimLog.error(TAG, "mergeTeamJoinAction failed", e);
            return serverRecord;
        }
    }

    /**
     * 合并两个 postscript history 列表，去重并按时间排序
     */
    private static List<V2NIMPostscript> mergePostscriptHistory(
            List<V2NIMPostscript> serverHistory,
            List<V2NIMPostscript> localHistory) {
        // Every server entry is kept, including duplicates among server entries. A local entry is
        // added only if no server entry has the same sender and content, and null local entries
        // are skipped.
        List<V2NIMPostscript> merged = new ArrayList<>();
        // 先添加服务器 history
        if (!CollectionUtils.isEmpty(serverHistory)) {
            merged.addAll(serverHistory);
        }
        // 合并本地 history 中不在服务器 history 中的条目
        if (!CollectionUtils.isEmpty(localHistory)) {
            List<V2NIMPostscript> localOnly = new ArrayList<>();
            // Walks the local list from the end and puts the collected entries at the front of
            // merged. That position is only temporary, because the sort below reorders everything
            // by time.
            for (int i = localHistory.size() - 1; i >= 0 ; --i) {
                V2NIMPostscript postscript = localHistory.get(i);
                if (postscript == null) continue;
                // 检查该 postscript 是否已存在于服务器 history 中
                if (!containsPostscript(postscript, serverHistory)){
                    localOnly.add(postscript);
                }
            }
            if(!localOnly.isEmpty()){
                merged.addAll(0, localOnly);
            }
        }
        // Stable ascending sort on time, so entries with equal times keep the front-loaded order,
        // local-only entries first. For example, local [A at 2, B at 5] and server [S at 5] give
        // [A, B, S].
        Collections.sort(merged, new Comparator<V2NIMPostscript>() {
            @Override
            public int compare(V2NIMPostscript p1, V2NIMPostscript p2) {
                return Long.compare(p1.getTime(), p2.getTime());
            }
        });
        NimLog.debug(TAG, "Merged postscript history: server=" +
                (serverHistory != null ? serverHistory.size() : 0) +
                ", local=" + (localHistory != null ? localHistory.size() : 0) +
                ", merged=" + merged.size());
        return merged;
    }

    /**
     * 检查 V2NIMPostscript 列表中是否包含相同内容的 postscript
     * 通过 fromAccount 和 content 进行比较
     */
    private static boolean containsPostscript(V2NIMPostscript postscript, List<V2NIMPostscript> list) {
        // Time is not compared, so the same content from the same account at two different times
        // counts as a match. A null postscript or an empty list gives false, and null items are
        // skipped.
        if (postscript == null || CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (V2NIMPostscript item : list) {
            if (item == null) continue;
            if (Objects.equals(postscript.getFromAccount(), item.getFromAccount())
                    && Objects.equals(postscript.getContent(), item.getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 转换系统消息为 TeamJoinActionRecord
     */
    private static List<TeamJoinActionInfo> convertSystemMessages(List<SystemMessage> systemMessages) {
        // One pass in input order. A message that converts to null or throws is counted as skipped
        // without stopping the rest. Two maps keyed by buildJoinActionKey let dispatchJoinAction
        // fold repeated INIT messages for the same from, target and team into one record's
        // history.
        List<TeamJoinActionInfo> joinActionInfos = new ArrayList<>(systemMessages.size());
        HashMap<String, TeamJoinActionInfo> initActionById = new HashMap<>();
        HashMap<String, TeamJoinActionInfo> waitInitActionById = new HashMap<>();
        int processedCount = 0;
        int skippedCount = 0;

        for (SystemMessage systemMessage : systemMessages) {
            try {
                TeamJoinActionInfo info = toJoinAction(systemMessage);
                if (info == null) {
                    skippedCount++;
                    continue;
                }
                dispatchJoinAction(info, joinActionInfos, initActionById, waitInitActionById);
                processedCount++;
            } catch (Throwable e) {
                NimLog.error(TAG, "convertSystemMessagesToTeamJoinActions: error processing system message, messageId=" +
                        systemMessage.getMessageId(), e);
                skippedCount++;
            }
        }

        NimLog.debug(TAG, "convertSystemMessagesToTeamJoinActions: processing completed, processed=" +
                processedCount + ", skipped=" + skippedCount + ", result size=" + joinActionInfos.size());
        return joinActionInfos;
    }

    private static void dispatchJoinAction(
            TeamJoinActionInfo join,
            List<TeamJoinActionInfo> outList,
            Map<String, TeamJoinActionInfo> processedById,
            Map<String, TeamJoinActionInfo> deferredById) {
        // A record whose status is not INIT is always emitted. Later INIT messages with its key
        // attach their postscripts to it. It is also removed from the deferred map, but an earlier
        // INIT record for the key stays in the output. INIT records go to collectInitJoinAction.
        String key = buildJoinActionKey(join);
        if (join.getActionStatus() == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
            collectInitJoinAction(join, outList, processedById, deferredById);
        } else {
            outList.add(join);
            processedById.put(key, join);
            deferredById.remove(key);
        }
    }

    private static void collectInitJoinAction(
            TeamJoinActionInfo join,
            List<TeamJoinActionInfo> outList,
            Map<String, TeamJoinActionInfo> processedById,
            Map<String, TeamJoinActionInfo> deferredById) {
        // If a finished record already holds this key, the INIT message is not emitted; it becomes
        // a postscript at the front of that record's history. Otherwise the first INIT for the key
        // is emitted and remembered, and later INITs are folded into its history the same way.
        String key = buildJoinActionKey(join);
        long updateTimestamp = join.getUpdateTimestamp();
        String operator = join.getOperatorAccountId();
        String ps = join.getPostscript();
        // A missing postscript is stored as an empty string, so history entries never carry null
        // content.
        if (ps == null) {
            ps = "";
        }
        TeamJoinActionInfo processedAction = processedById.get(key);
        if (processedAction != null) {
            List<V2NIMPostscript> postscriptHistory = processedAction.getPostscriptHistory();
            V2NIMPostscript postscript = new V2NIMPostscript(operator, updateTimestamp, ps);
            // Entries are inserted at index 0, so the later of two folded messages ends up first.
            // For example, passed, then init "hi", then init "please" for one key leaves one
            // record whose history starts "please", "hi". The getter must return a modifiable list
            // or add throws.
            postscriptHistory.add(0, postscript);
            processedAction.setPostscriptHistory(postscriptHistory);
        } else {
            TeamJoinActionInfo deferredAction = deferredById.get(key);
            if (deferredAction == null){
                outList.add(join);
                deferredById.put(key, join);
            } else {
                List<V2NIMPostscript> postscriptHistory = deferredAction.getPostscriptHistory();
                postscriptHistory.add(0, new V2NIMPostscript(operator, updateTimestamp, ps));
                deferredAction.setPostscriptHistory(postscriptHistory);
            }
        }
    }

    /**
     * The single conversion step used by the import. A null result, when fromSystemMessage cannot
     * build an action, is counted as skipped by convertSystemMessages.
     */
    private static TeamJoinActionInfo toJoinAction(SystemMessage systemMessage) {
        return TeamJoinActionInfo.fromSystemMessage(systemMessage);
    }

    /**
     * 获取需要导入的系统消息列表
     */
    private static List<SystemMessage> querySystemMessagesForImport() {
        // Uses the same eight types as the unfiltered branch of queryTeamJoinActions. Only the
        // types are passed, so every stored message of those types is loaded in one list.
        NimLog.debug(TAG, "querySystemMessages: querying system messages");
        List<SystemMessageType> systemMessageTypes = new ArrayList<>();
        systemMessageTypes.add(SystemMessageType.ApplyJoinTeam);
        systemMessageTypes.add(SystemMessageType.RejectTeamApply);
        systemMessageTypes.add(SystemMessageType.TeamInvite);
        systemMessageTypes.add(SystemMessageType.DeclineTeamInvite);
        systemMessageTypes.add(SystemMessageType.SuperTeamApply);
        systemMessageTypes.add(SystemMessageType.SuperTeamApplyReject);
        systemMessageTypes.add(SystemMessageType.SuperTeamInvite);
        systemMessageTypes.add(SystemMessageType.SuperTeamInviteReject);
        List<SystemMessage> systemMessages = MsgDBHelper.querySystemMessagesByTypes(systemMessageTypes);
        NimLog.info(TAG, "querySystemMessages: found " + systemMessages.size() + " messages");
        return systemMessages;
    }

    /**
     * 检查导入是否已经完成
     */
    private static boolean isMigrationDone() {
        // A failure while reading the marker counts as not done, so the import is attempted rather
        // than skipped.
        try {
            return MigrationPrefs.isTeamJoinActionImported();
        } catch (Exception e) {
            NimLog.error(TAG, "isImportAlreadyCompleted: error checking import status", e);
            return false;
        }
    }

    /**
     * 标记导入完成
     */
    private static void markImportCompleted() {
        // Errors are logged and swallowed. The import's inserts stand, but a later call will not
        // find the marker and will run the import again.
        try {
            NimLog.debug(TAG, "markImportCompleted: migration marked as completed");
            MigrationPrefs.setTeamJoinActionImported(true);
        } catch (Exception e) {
            NimLog.error(TAG, "markImportCompleted: error marking import as completed", e);
        }
    }

    /**
     * 生成 TeamJoinActionRecord 的 key，用于匹配
     */
    private static String buildJoinActionKey(TeamJoinActionInfo record) {
        // The key has the shape from_target_teamId_typeValue; for example, accounts a and b, team
        // 100 and a team type whose value is 1 give a_b_100_1. Null ids appear as the text null,
        // and a record with no team type throws NullPointerException.
        String fromAccount = record.getFromAccountId();
        String toAccount = record.getTargetAccountId();
        String teamId = record.getTeamId();
        int teamType = record.getTeamType().getValue();
        return fromAccount + "_" + toAccount + "_" + teamId + "_" + teamType;
    }

    /**
     * Removes every stored join action through TeamDBHelper, with no filter on status, team or
     * time.
     */
    public static void clearAllJoinActions() {
        TeamDBHelper.clearAllTeamJoinActions();
    }

    /**
     * An empty server id is ignored, so this path never targets rows without a server id. teamId
     * and subType narrow the match in TeamDBHelper.
     */
    public static void deleteJoinActionByServerId(String serverId, String teamId, int subType) {
        if (TextUtils.isEmpty(serverId)) {
            return;
        }
        TeamDBHelper.deleteTeamJoinActionByServerId(serverId, teamId, subType);
    }

    public static void deleteJoinActionsByServerIds(List<TeamJoinActionInfo> actions) {
        // Deletes each action by server id, team id and team type value, all in one transaction
        // that is begun only if none is active. A failure is logged and swallowed; when this
        // method owns the transaction, the deletes made so far are rolled back.
        if (actions == null || actions.isEmpty()) {
            return;
        }
        DatabaseHandle dbHandle = DatabaseManager.getInstance().getMessageDatabase();
        boolean needTransaction = !dbHandle.inTransaction();
        try {
            if (needTransaction) {
                dbHandle.beginTransaction();
            }
            for (TeamJoinActionInfo action : actions) {
                TeamDBHelper.deleteTeamJoinActionByServerId(
                        action.getServerId(),
                        action.getTeamId(),
                        action.getTeamType().getValue());
            }
            if (needTransaction) {
                dbHandle.setTransactionSuccessful();
            }
        } catch (Throwable e) {
            NimLog.error(TAG, "Error while deleting team join actions", e);
        } finally {
            if (needTransaction) {
                dbHandle.endTransaction();
            }
        }
    }

    /**
     * Forwards timestamp and limit to TeamDBHelper.clearTeamJoinActions unchanged.
     */
    public static void clearJoinActions(long timestamp, int limit) {
        TeamDBHelper.clearTeamJoinActions(timestamp, limit);
    }

    /** Deletes the stored join action, matched by its server id, team and team type. */
    public static void removeJoinActionInfo(V2NIMTeamJoinActionInfo record) {
        deleteJoinActionByServerId(record.getServerId(), record.getTeamId(), record.getTeamType().getValue());
    }

    /**
     * Single-record form of the EXPIRED update that executeJoinActionDbOps applies in bulk during
     * merges.
     */
    public static void expireJoinAction(V2NIMTeamJoinActionInfo record) {
        TeamDBHelper.updateTeamJoinActionStatus(record, V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED);
    }


    /**
     * Passes the record and the flag to TeamDBHelper, which changes only that record's read
     * status.
     */
    public static void setJoinActionRead(V2NIMTeamJoinActionInfo record, boolean isRead) {
        TeamDBHelper.updateTeamJoinActionReadStatus(record, isRead);
    }

    /**
     * Sets every stored join action to the given read state in one database call.
     */
    public static void setAllJoinActionsRead(boolean isRead) {
        TeamDBHelper.updateAllTeamJoinActionReadStatus(isRead);
    }

    /**
     * Counts the stored join actions that TeamDBHelper reports as unread, the same read flag the
     * merge path and setJoinActionRead set.
     */
    public static int getUnreadJoinActionCount() {
        return TeamDBHelper.queryUnreadTeamJoinActionInfoCount();
    }

    /**
     * Result of merging one server record: local rows to delete because a merge absorbed them,
     * local INIT rows to set EXPIRED, and the single record to insert. That record starts as the
     * server record and is replaced only by a merge.
     */
    private static class MergeResult {
        final List<TeamJoinActionInfo> mergedRecords = new ArrayList<>();
        final List<TeamJoinActionInfo> expiredRecords = new ArrayList<>();
        TeamJoinActionInfo savedRecord;

        MergeResult(TeamJoinActionInfo serverRecord) {
            this.savedRecord = serverRecord;
        }
    }
}
