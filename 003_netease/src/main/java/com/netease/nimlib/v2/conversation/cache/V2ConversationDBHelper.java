/*
 * Keeps the local conversation table in step with in-memory conversation objects, and fills in
 * each conversation's display name, avatar and mute flag from friend, user, team and super team
 * data. queryAllConversations turns table rows into ConversationImpl objects, then sorts them by
 * target kind so that user, team and super team info is fetched with one batched query per kind
 * before the completeXConversation methods apply it. The completeDataBy methods patch a single
 * conversation taken from ConversationCacheHelper after a friend, user or team change, and post a
 * change notice only when a field really changed. Each write has a synchronous form that reports
 * success and an Async form that queues the same call on the helper's own TaskExecutor and drops
 * the result. Conversation ids are split into target id and type, and rebuilt from them, through
 * V2NIMConversationIdUtil.
 */
package com.netease.nimlib.v2.conversation.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.friend.FriendDBHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.superteam.SuperTeam;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageNotificationAttachment;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionManager;
import com.netease.nimlib.session.RecentContactImpl;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.user.UserInfoDBHelper;
import com.netease.nimlib.user.MuteListCache;
import com.netease.nimlib.user.NimUserInfoImpl;
import com.netease.nimlib.v2.conversation.impl.ConversationImpl;
import com.netease.nimlib.v2.database.V2DatabaseManager;
import com.netease.nimlib.v2.database.V2MainDatabase;
import com.netease.nimlib.v2.dispatch.ConversationNotificationCenter;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;
import com.netease.nimlib.threading.TaskExecutor;
import com.netease.nimlib.friend.FriendCache;
import com.netease.nimlib.friend.FriendInfo;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.superteam.SuperTeamImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Reads and writes the conversation table and fills display data on conversation objects. Every
 * public entry point first requires V2 mode and cloud conversations on. If either is off, it
 * returns false, an empty list or nothing. Database failures are caught and reported as false, not
 * thrown.
 */
public class V2ConversationDBHelper {

    /**
     * Serves as the log tag for every message here and as the name given to the task executor.
     */
    private static final String TAG = "V2ConversationDBHelper";

    /**
     * 数据库任务执行超时时间
     */
    private static final int TIMEOUT = 10 * 1000;

    /**
     * Filled with a column name, for example "conversation_id=?"; the value is bound separately as
     * an argument, never formatted into the text.
     */
    private static final String FORMAT_EQUAL_ONE_COL = "%s=?";

    /**
     * Filled with a table name, giving "DELETE FROM conversation"; only clear() uses it, and it
     * has no WHERE clause.
     */
    private static final String FORMAT_DELETE_ALL = "DELETE FROM %s";

    /**
     * The second slot takes a list of placeholders built by joining n copies of "?" with commas.
     * For 3 ids the result is "conversation_id IN (?,?,?)".
     */
    private static final String FORMAT_IN_ONE_COL = "%s IN (%s)";

    /**
     * Has no WHERE clause, so it touches every row. clearAllUnreadCount uses it as "UPDATE
     * conversation SET unread_count=?".
     */
    private static final String FORMAT_UPDATE_ONE_COL_ALL = "UPDATE %s SET %s=?";

    /**
     * Example: "UPDATE conversation SET stick_top=? WHERE conversation_id=?". Arguments must be
     * passed as the new value first and the id second, to match the placeholder order.
     */
    private static final String FORMAT_UPDATE_ONE_COL = FORMAT_UPDATE_ONE_COL_ALL + " WHERE %s=?";

    /**
     * The first bound argument is the new value and the rest fill the IN list, in that order.
     * clearUnreadCountByIds builds its argument array that way.
     */
    private static final String FORMAT_UPDATE_ONE_COL_IN = FORMAT_UPDATE_ONE_COL_ALL + " WHERE %s IN (%s)";


    /**
     * Holder idiom: the JVM builds INSTANCE when getInstance first touches this class. Class
     * initialization runs once, so every caller gets the same helper without explicit locking.
     */
    private static class InstanceHolder {
        private static final V2ConversationDBHelper INSTANCE = new V2ConversationDBHelper();
    }

    /**
     * Returns the one shared helper; its constructor is private, so this is the only way to get an
     * instance.
     */
    public static V2ConversationDBHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The one executor shared by every Async method here. clearTask shuts it down, and
     * executeDBTask starts it again on the next submission.
     */
    private TaskExecutor taskExecutor;


    /**
     * Builds the executor but does not start it; executeDBTask starts it on first use.
     */
    private V2ConversationDBHelper() {
        taskExecutor = new TaskExecutor(TAG,
                new TaskExecutor.PoolConfig(1, 1, TIMEOUT, false));
    }

    /**
     * Starts the executor lazily, so the first task, and the first task after clearTask, still
     * runs instead of being sent to a stopped executor.
     */
    public void executeDBTask(Runnable task) {
        // The check and the start are two separate calls on the executor, with no lock taken here.
        if (!taskExecutor.isRunning()) {
            taskExecutor.start();
        }
        taskExecutor.execute(task);
    }

    /**
     * After shutdown, already-queued work is handled by TaskExecutor's own rules. A later
     * executeDBTask sees it not running and restarts it.
     */
    public void clearTask() {
        taskExecutor.shutdown();
    }


    /**
     * Reads every stored conversation and fills names, avatars and mute from the user, team and
     * super team tables. A failed V2 check or a query that cannot run gives an empty list. Any
     * later exception returns the rows read so far, some possibly not completed.
     */
    public List<V2NIMConversation> queryAllConversations() {
        // The same list is returned on every path. The early returns hand it back empty, and the
        // catch hands back whatever rows were added before the throw.
        List<V2NIMConversation> list = new ArrayList<>();
        // This is the first of two gates. Both must pass before the table is read.
        if (!NimConfig.isV2Enabled()) {
            return list;
        }
        if (!NimConfig.isConversationEnabled()) {
            return list;
        }

        // Rows are grouped by target id so that each kind needs one batched info query instead of
        // one query per row. If two rows of one kind share a target id, the later row replaces the
        // earlier in the map, so only that one gets completed.
        Map<String, V2NIMConversation> p2pMap = new HashMap<>();
        Map<String, V2NIMConversation> teamMap = new HashMap<>();
        Map<String, V2NIMConversation> superTeamMap = new HashMap<>();

        // These columns match the ones the insertOrReplace and reset methods write, so a row
        // written there reads back with every field.
        String sql = "select conversation_id,type,stick_top,group_ids,local_extension,server_extension,last_message,last_message_status,unread_count,create_time,sort_order,update_time,is_local,last_read_time from conversation";

        // try-with-resources closes the cursor on both normal exit and exception. rawQuery gives
        // null instead of throwing, which is checked next.
        try (Cursor cursor = rawQuery(sql)) {
            // 遍历cursor获取数据
            if (cursor == null) {
                // A null cursor means the query could not run. The result is the same empty list
                // as when the V2 checks fail.
                return list;
            }
            // Each row is read by column name through getColumnIndex, so the order of columns in
            // the select does not matter.
            while (cursor.moveToNext()) {
                ConversationImpl conversation = new ConversationImpl();
                conversation.setConversationId(cursor.getString(cursor.getColumnIndex("conversation_id")));
                // The stored int is mapped back through typeOfValue. Which enum value an unmatched
                // int gives is decided there.
                conversation.setType(V2NIMConversationType.typeOfValue(cursor.getInt(cursor.getColumnIndex("type"))));
                // Only a stored 1 reads as true; 0 and any other number read as false. is_local
                // below follows the same rule.
                conversation.setStickTop(cursor.getInt(cursor.getColumnIndex("stick_top")) == 1);
                // group_ids holds a JSON array string. An empty or unparsable value becomes an
                // empty list instead of failing the row.
                conversation.setGroupIds(fromJsonArray(cursor.getString(cursor.getColumnIndex("group_ids"))));
                conversation.setLocalExtension(cursor.getString(cursor.getColumnIndex("local_extension")));
                conversation.setServerExtension(cursor.getString(cursor.getColumnIndex("server_extension")));
                String lastMessage = cursor.getString(cursor.getColumnIndex("last_message"));
                int lastMessageStatus = cursor.getInt(cursor.getColumnIndex("last_message_status"));
                // The last message is rebuilt from its stored text together with its stored status
                // int, the pair that the write methods save through getLastMessageProperty and
                // getLastMessageStateValue.
                conversation.updateLastMessage(lastMessage, lastMessageStatus, true);
                conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unread_count")));
                conversation.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                conversation.setSortOrder(cursor.getLong(cursor.getColumnIndex("sort_order")));
                conversation.setUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
                conversation.setLocal(cursor.getInt(cursor.getColumnIndex("is_local")) == 1);
                // last_read_time is the one column checked for NULL. A NULL is mapped to 0L on
                // purpose, instead of relying on what getLong returns for NULL.
                int index = cursor.getColumnIndex("last_read_time");
                if (!cursor.isNull(index)) {
                    conversation.setLastReadTime(cursor.getLong(index));
                } else {
                    conversation.setLastReadTime(0L);
                }
                // The row is added before its target id is checked. Rows with an unparsable id are
                // therefore still returned, only without name, avatar or mute filled in.
                list.add(conversation);

                // Example: for a P2P conversation with account u1, the target id is u1, and that
                // is the key the user lookup will use.
                String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
                if (TextUtils.isEmpty(targetId)) {
                    continue;
                }
                // Types other than the three listed are returned as read but go into no map, so no
                // display data is filled for them.
                if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                    p2pMap.put(targetId, conversation);
                } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
                    teamMap.put(targetId, conversation);
                } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    superTeamMap.put(targetId, conversation);
                }
            }

            // One query covers every P2P target. Completion runs once per entry of the returned
            // map, so a target missing from the map keeps only its stored fields.
            Map<String, NimUserInfoImpl> userInfoMap = UserInfoDBHelper.queryUserInfoMapByAccountsWithNull(p2pMap.keySet());
            for (Map.Entry<String, NimUserInfoImpl> entry : userInfoMap.entrySet()) {
                String key = entry.getKey();
                V2NIMConversation conversation = p2pMap.get(key);
                NimUserInfoImpl uInfo = entry.getValue();
                // Mute for P2P comes from MuteListCache, not from the user row.
                // completeP2PConversation applies it only when user info is present.
                boolean muteFlag = MuteListCache.isMute(key);
                completeP2PConversation((ConversationImpl) conversation, uInfo, muteFlag);
            }

            // This is the same batched pattern for teams. TeamImpl is passed as a Team, and its
            // notify type decides mute.
            Map<String, TeamImpl> teamInfoMap = TeamDBHelper.queryTeamMapByIdWithNull(teamMap.keySet());
            for (Map.Entry<String, TeamImpl> entry : teamInfoMap.entrySet()) {
                String key = entry.getKey();
                ConversationImpl tConversation = (ConversationImpl) teamMap.get(key);
                completeTeamConversation(tConversation, entry.getValue());
            }

            // The same pattern again for super teams, through SuperTeamDBHelper.
            Map<String, SuperTeamImpl> superTeamInfoMap = SuperTeamDBHelper.queryTeamMapByIdWithNull(superTeamMap.keySet());
            for (Map.Entry<String, SuperTeamImpl> entry : superTeamInfoMap.entrySet()) {
                String key = entry.getKey();
                ConversationImpl tConversation = (ConversationImpl) superTeamMap.get(key);
                completeSuperTeamConversation(tConversation, entry.getValue());
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "queryAllConversations error", e);
        }
        return list;
    }

    /**
     * Same completion as queryAllConversations, for conversations already held in memory. debug
     * only adds logs. Null or empty input or a failed V2 check does nothing. Nothing here catches
     * exceptions.
     */
    public void completeDataList(boolean debug, Collection<ConversationImpl> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        // Grouping is by target id, as in queryAllConversations. Elements with an empty target id
        // or another type are left untouched.
        Map<String, V2NIMConversation> p2pMap = new HashMap<>();
        Map<String, V2NIMConversation> teamMap = new HashMap<>();
        Map<String, V2NIMConversation> superTeamMap = new HashMap<>();

        // The collection holds ConversationImpl, but the loop reads through V2NIMConversation. The
        // maps store that type, and each use later casts back.
        for (V2NIMConversation conversation : conversations) {
            String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
            if (TextUtils.isEmpty(targetId)) {
                continue;
            }
            if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                p2pMap.put(targetId, conversation);
            } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
                teamMap.put(targetId, conversation);
            } else if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                superTeamMap.put(targetId, conversation);
            }
        }

        // Unlike queryAllConversations, none of these lookups sits inside a try block, so a
        // failure here reaches the caller.
        Map<String, NimUserInfoImpl> userInfoMap = UserInfoDBHelper.queryUserInfoMapByAccountsWithNull(p2pMap.keySet());
        for (Map.Entry<String, NimUserInfoImpl> entry : userInfoMap.entrySet()) {
            String key = entry.getKey();
            V2NIMConversation conversation = p2pMap.get(key);
            NimUserInfoImpl uInfo = entry.getValue();
            boolean muteFlag = MuteListCache.isMute(key);
            // debug passes through to each complete method, where it only decides whether start,
            // name and end lines are logged.
            completeP2PConversation(debug, (ConversationImpl) conversation, uInfo, muteFlag);
        }

        Map<String, TeamImpl> teamInfoMap = TeamDBHelper.queryTeamMapByIdWithNull(teamMap.keySet());
        for (Map.Entry<String, TeamImpl> entry : teamInfoMap.entrySet()) {
            String key = entry.getKey();
            ConversationImpl tConversation = (ConversationImpl) teamMap.get(key);
            completeTeamConversation(debug, tConversation, entry.getValue());
        }

        Map<String, SuperTeamImpl> superTeamInfoMap = SuperTeamDBHelper.queryTeamMapByIdWithNull(superTeamMap.keySet());
        for (Map.Entry<String, SuperTeamImpl> entry : superTeamInfoMap.entrySet()) {
            String key = entry.getKey();
            ConversationImpl tConversation = (ConversationImpl) superTeamMap.get(key);
            completeSuperTeamConversation(debug, tConversation, entry.getValue());
        }

    }

    /**
     * Completes one conversation, querying the friend table, user table, team table or super team
     * table directly on each call, unlike completeDataList, which batches. A null conversation, an
     * empty id, or a null or UNKNOWN type returns with nothing changed. Nothing is written back to
     * the table; only the object changes.
     */
    public void completeData(ConversationImpl conversation) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }

        // This check and the two after it guard the lookups below: a missing id would give no
        // target key, and a missing type gives no branch to run.
        if (conversation == null) {
            return;
        }
        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        // The explicit UNKNOWN check keeps such a conversation out of every branch and out of the
        // cost log.
        V2NIMConversationType type = conversation.getType();
        if (type == null || type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            return;
        }

        // elapsedRealtime is monotonic, so the cost in the logs stays correct even if the wall
        // clock changes during the queries.
        long start = SystemClock.elapsedRealtime();
        NimLog.d(TAG, "completeData conversationId: " + conversationId);

        // The target id does two jobs: it is the lookup key for every branch, and it is the final
        // fallback name when no other source has one.
        String name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            String key = name;
            // Both rows are read before the name search. The user row is needed afterwards for the
            // avatar even when a friend alias wins the name.
            NimUserInfoImpl uInfo = UserInfoDBHelper.queryUserInfo(key);
            FriendInfo friendInfo = FriendDBHelper.queryMyFriend(key);
            // The labelled block lets each source end the search with break X. Order: friend
            // alias, then SessionManager.getInstance().getSessionNick(...), then user name, then last message sender name, then the
            // conversation's current name. If all are empty, the target id stays.
            X:
            {
                if (friendInfo != null && !TextUtils.isEmpty(friendInfo.getAlias())) {
                    name = friendInfo.getAlias();
                    break X;
                }
                String alias = SessionManager.getInstance().getSessionNick(key, SessionTypeEnum.P2P, key);
                if (!TextUtils.isEmpty(alias)) {
                    name = alias;
                    break X;
                }
                if (uInfo != null && !TextUtils.isEmpty(uInfo.getName())) {
                    name = uInfo.getName();
                    break X;
                }
                V2NIMLastMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getSenderName())) {
                    NimLog.d(TAG, "completeData senderName: " + lastMessage.getSenderName());
                    name = lastMessage.getSenderName();
                    break X;
                }
                if (!TextUtils.isEmpty(conversation.getName())) {
                    name = conversation.getName();
                }
            }
            // The name is set on every P2P path, even when no source matched and it is still the
            // target id.
            conversation.setName(name);
            // Avatar and mute change only when a user row exists. Without one, whatever avatar and
            // mute the conversation already held are kept.
            if (uInfo != null) {
                conversation.setAvatar(uInfo.getAvatar());
                // Mute is read from MuteListCache by account. Example: an account on the mute list
                // gives true even if its user row changes nothing else.
                boolean mute = MuteListCache.isMute(key);
                conversation.setMute(mute);

            } else {
                long cost = SystemClock.elapsedRealtime() - start;
                NimLog.d(TAG, "completeData queryUserInfo is null,conversationId: " + conversationId + ",cost = " + cost);
            }

        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            // For a team conversation the target id is the team id, which keeps the lookup key and
            // the fallback name the same.
            X:
            {
                String key = name;
                TeamImpl team = TeamDBHelper.queryTeam(key);
                // No team row: the name, and the avatar, may still come from a team-update
                // notification carried by the last message. Mute is left as it was on this path.
                if (team == null) {
                    // Example: if the last message is a notification whose updated team info has
                    // name "Dev", the name becomes "Dev". An empty name keeps the team id.
                    V2NIMUpdatedTeamInfo teamInfo = getTeamNameFromLastMessage(conversation.getLastMessage());
                    if (teamInfo != null) {
                        String teamName = teamInfo.getName();
                        NimLog.d(TAG, "completeData teamName: " + teamName);
                        // An empty notification name falls back to the team id, so the name set
                        // here is always either that name or the id.
                        name = !TextUtils.isEmpty(teamName) ? teamName : name;
                        conversation.setName(name);
                        conversation.setAvatar(teamInfo.getAvatar());
                    } else {
                        conversation.setName(name);
                    }
                    long cost = SystemClock.elapsedRealtime() - start;
                    NimLog.d(TAG, "completeData queryTeam is null,conversationId: " + conversationId + ",cost = " + cost);
                    // This early return skips the final cost log; the log just above already
                    // records the cost for this path.
                    return;
                }
                // Example: a team row with name "" and id 123 gives the name 123, and a name "Dev"
                // gives "Dev".
                name = !TextUtils.isEmpty(team.getName()) ? team.getName() : name;
                conversation.setName(name);
                conversation.setAvatar(team.getIcon());
                // 处理notifyMute
                TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
                // Only a null notify type or All counts as not muted. Any other value of the enum
                // sets mute to true.
                if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                    conversation.setMute(false);
                } else {
                    // Mute和Manager都是屏蔽
                    conversation.setMute(true);
                }
            }
        } else if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            // Same rules as the team branch, except that the lookup goes to the super team table.
            X:
            {
                String key = name;
                SuperTeamImpl team = SuperTeamDBHelper.querySuperTeam(key);
                // As with teams, the fallback uses the last message's notification and leaves mute
                // unchanged.
                if (team == null) {
                    V2NIMUpdatedTeamInfo teamInfo = getTeamNameFromLastMessage(conversation.getLastMessage());
                    if (teamInfo != null) {
                        String teamName = teamInfo.getName();
                        NimLog.d(TAG, "completeData teamName: " + teamName);
                        name = !TextUtils.isEmpty(teamName) ? teamName : name;
                        conversation.setName(name);
                        conversation.setAvatar(teamInfo.getAvatar());
                    } else {
                        conversation.setName(name);
                    }
                    conversation.setName(name);
                    long cost = SystemClock.elapsedRealtime() - start;
                    NimLog.d(TAG, "completeData querySuperTeam is null,conversationId: " + conversationId + ",cost = " + cost);
                    return;
                }
                name = !TextUtils.isEmpty(team.getName()) ? team.getName() : name;
                conversation.setName(name);
                conversation.setAvatar(team.getIcon());
                // 处理notifyMute
                TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
                if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                    conversation.setMute(false);
                } else {
                    // Mute和Manager都是屏蔽
                    conversation.setMute(true);
                }
            }
        }

        // Reached only on the paths that did not return early: P2P, and team or super team when
        // the row was found.
        long cost = SystemClock.elapsedRealtime() - start;
        NimLog.d(TAG, "completeData conversationId: " + conversationId + ",cost = " + cost);
    }

    /**
     * This overload is the form queryAllConversations uses: no debug logging.
     */
    public boolean completeP2PConversation(ConversationImpl conversation, @Nullable NimUserInfoImpl uInfo, boolean muteFlag) {
        return completeP2PConversation(false, conversation, uInfo, muteFlag);
    }

    /**
     * Returns false only for a null conversation, an empty id or a non-P2P type. Otherwise it
     * returns true, even without user info. Name order matches completeData, except the first
     * alias comes from the friend cache and not the friend table.
     */
    public boolean completeP2PConversation(boolean debug, ConversationImpl conversation, @Nullable NimUserInfoImpl uInfo, boolean muteFlag) {
        // These three checks are the only false results. Every later path returns true, whether or
        // not user info was found.
        if (conversation == null) {
            return false;
        }
        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        V2NIMConversationType type = conversation.getType();
        // A non-P2P conversation is rejected here, so completeDataList cannot apply user data to a
        // team conversation even if the maps were mixed up.
        if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
            return false;
        }
        if (debug) {
            NimLog.d(TAG, "completeP2PConversation start conversationId: " + conversationId);
        }
        // As in completeData, the target id is both the lookup key and the last-resort name.
        String name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        // The friend alias is read from FriendCache in memory, so batch completion does not query
        // the friend table once per conversation.
        String alias = FriendCache.getFriendNick(name);
        X:
        {
            if (!TextUtils.isEmpty(alias)) {
                name = alias;
                break X;
            }
            // The account is passed as both the session id and the last argument of
            // getSessionNick.
            alias = SessionManager.getInstance().getSessionNick(name, SessionTypeEnum.P2P, name);

            if (!TextUtils.isEmpty(alias)) {
                name = alias;
                break X;
            }
            if (uInfo != null && !TextUtils.isEmpty(uInfo.getName())) {
                name = uInfo.getName();
                break X;
            }
            V2NIMLastMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null && !TextUtils.isEmpty(lastMessage.getSenderName())) {
                if (debug) {
                    NimLog.d(TAG, "completeP2PConversation senderName: " + lastMessage.getSenderName());
                }
                name = lastMessage.getSenderName();
                break X;
            }
            if (!TextUtils.isEmpty(conversation.getName())) {
                name = conversation.getName();
            }
        }
        if (debug) {
            NimLog.d(TAG, "completeP2PConversation name: " + name);
        }
        conversation.setName(name);
        // Without user info the name is still set, but avatar and mute keep their previous values,
        // and the muteFlag argument is ignored.
        if (uInfo != null) {
            conversation.setAvatar(uInfo.getAvatar());
            conversation.setMute(muteFlag);
        } else {
            if (debug) {
                NimLog.d(TAG, "completeP2PConversation UserInfo is null,conversationId: " + conversationId);
            }
        }
        if (debug) {
            NimLog.d(TAG, "completeP2PConversation end conversationId: " + conversationId);
        }
        // True means the name was set. It does not mean that avatar or mute were filled.
        return true;
    }

    /**
     * This overload is used by queryAllConversations, with debug logging off.
     */
    public boolean completeTeamConversation(ConversationImpl conversation, @Nullable Team team) {
        return completeTeamConversation(false, conversation, team);
    }

    /**
     * Applies team data to a team conversation. It returns false only for a null conversation, an
     * empty id or a non-team type, and true otherwise, including when team is null.
     */
    public boolean completeTeamConversation(boolean debug, ConversationImpl conversation, @Nullable Team team) {
        if (conversation == null) {
            return false;
        }
        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        V2NIMConversationType type = conversation.getType();
        if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM) {
            return false;
        }
        if (debug) {
            NimLog.d(TAG, "completeTeamConversation start conversationId: " + conversationId);
        }
        // The team id doubles as the fallback name when the team has no name, and when no team or
        // notification is available.
        String name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        X:
        {
            // A null team means no row was found for this id. Name and avatar then come from the
            // last message's team-update notification when there is one, and mute is not touched.
            if (team == null) {
                // See getTeamNameFromLastMessage: only a notification attachment yields info; any
                // other last message gives null here.
                V2NIMUpdatedTeamInfo teamInfo = getTeamNameFromLastMessage(conversation.getLastMessage());
                if (teamInfo != null) {
                    String teamName = teamInfo.getName();
                    if (debug) {
                        NimLog.d(TAG, "completeTeamConversation teamName: " + teamName);
                    }
                    name = !TextUtils.isEmpty(teamName) ? teamName : name;
                    conversation.setName(name);
                    conversation.setAvatar(teamInfo.getAvatar());
                } else {
                    conversation.setName(name);
                }
                if (debug) {
                    NimLog.d(TAG, "completeTeamConversation team is null,conversationId: " + conversationId);
                }
                // Returns true even though only the name, and perhaps the avatar, was set.
                return true;
            }
            // A non-empty team name wins. Example: name "" with id 123 gives 123.
            name = !TextUtils.isEmpty(team.getName()) ? team.getName() : name;
            conversation.setName(name);
            conversation.setAvatar(team.getIcon());
            // 处理notifyMute
            TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
            // Example: notify type All gives mute false, and any other non-null type gives mute
            // true.
            if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                conversation.setMute(false);
            } else {
                // Mute和Manager都是屏蔽
                conversation.setMute(true);
            }
        }
        if (debug) {
            NimLog.d(TAG, "completeTeamConversation end conversationId: " + conversationId);
        }
        return true;
    }

    /**
     * This overload is used by queryAllConversations, with debug logging off.
     */
    public boolean completeSuperTeamConversation(ConversationImpl conversation, @Nullable SuperTeam team) {
        return completeSuperTeamConversation(false, conversation, team);
    }

    /**
     * Same contract as completeTeamConversation for super team conversations: false for a null
     * conversation, an empty id or another type, and true otherwise.
     */
    public boolean completeSuperTeamConversation(boolean debug, ConversationImpl conversation, @Nullable SuperTeam team) {
        if (conversation == null) {
            return false;
        }
        String conversationId = conversation.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        V2NIMConversationType type = conversation.getType();
        if (type != V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
            return false;
        }
        if (debug) {
            NimLog.d(TAG, "completeSuperTeamConversation start conversationId: " + conversationId);
        }
        // The super team id is the fallback name.
        String name = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        X:
        {
            // Without a super team row, only name and avatar can change, and only from a
            // notification in the last message.
            if (team == null) {
                V2NIMUpdatedTeamInfo teamInfo = getTeamNameFromLastMessage(conversation.getLastMessage());
                if (teamInfo != null) {
                    String teamName = teamInfo.getName();
                    if (debug) {
                        NimLog.d(TAG, "completeSuperTeamConversation teamName: " + teamName);
                    }
                    name = !TextUtils.isEmpty(teamName) ? teamName : name;
                    conversation.setName(name);
                    conversation.setAvatar(teamInfo.getAvatar());
                } else {
                    conversation.setName(name);
                }
                if (debug) {
                    NimLog.d(TAG, "completeSuperTeamConversation team is null,conversationId: " + conversationId);
                }
                // True even on this fallback path, which matches the team version.
                return true;
            }
            name = !TextUtils.isEmpty(team.getName()) ? team.getName() : name;
            conversation.setName(name);
            conversation.setAvatar(team.getIcon());
            // 处理notifyMute
            TeamMessageNotifyTypeEnum notifyTypeEnum = team.getMessageNotifyType();
            // The mute rule is the same as for teams: only a null notify type or All leaves the
            // conversation unmuted.
            if (notifyTypeEnum == null || notifyTypeEnum == TeamMessageNotifyTypeEnum.All) {
                conversation.setMute(false);
            } else {
                // Mute和Manager都是屏蔽
                conversation.setMute(true);
            }
        }
        if (debug) {
            NimLog.d(TAG, "completeSuperTeamConversation end conversationId: " + conversationId);
        }
        return true;
    }

    /**
     * Gives the team info carried by the last message only when its attachment is a notification
     * attachment. A null last message or any other attachment gives null. Callers also treat a
     * null result from getUpdatedTeamInfo as no info.
     */
    private V2NIMUpdatedTeamInfo getTeamNameFromLastMessage(V2NIMLastMessage lastMessage) {
        if (lastMessage == null) {
            return null;
        }
        V2NIMMessageAttachment messageAttachment = lastMessage.getAttachment();
        // instanceof is also false for a null attachment, so no separate null check is needed.
        if (messageAttachment instanceof V2NIMMessageNotificationAttachment) {
            return ((V2NIMMessageNotificationAttachment) messageAttachment).getUpdatedTeamInfo();
        }
        return null;
    }


    /**
     * Applies a friend alias change to the cached P2P conversation of that friend. Only the
     * in-memory object from ConversationCacheHelper changes; nothing here writes the table. A
     * notice goes out only when the name really changed and postUpdateNotify is true.
     */
    public void completeDataByFriend(String oldAlias, FriendInfo friend, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (friend == null) {
            return;
        }

        NimLog.d(TAG, "completeDataByFriend oldAlias: " + oldAlias + ",newAlias: " + friend.getAlias());

        String newAlias = friend.getAlias();
        // TextUtils.equals is null-safe, so two null aliases, or two equal ones, count as no
        // change and return early.
        if (TextUtils.equals(oldAlias, newAlias)) {
            NimLog.d(TAG, "completeDataByFriend oldAlias equals newAlias,return");
            return;
        }

        // The P2P conversation id is rebuilt from the friend's account. A conversation that is not
        // in the cache is skipped, even if its row exists in the table.
        String conversationId = V2NIMConversationIdUtil.conversationId(friend.getAccount(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        // The cast assumes the cache stores ConversationImpl objects.
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            NimLog.d(TAG, "completeDataByFriend conversation is null,return");
            return;
        }

        // isChanged stays false when the new alias already equals the current name, so an
        // unchanged name posts no notice.
        boolean isChanged = false;
        X:
        {
            // A non-empty new alias always wins, whatever the current name is. Example: name "u1"
            // and alias "Bob" gives "Bob".
            if (!TextUtils.isEmpty(newAlias)) {
                if (!newAlias.equals(conversation.getName())) {
                    conversation.setName(newAlias);
                    isChanged = true;
                }
                break X;
            }
            // The alias was cleared. The name is reset only if it still shows the old alias.
            // Example: old "Bob", name "Bobby" set from elsewhere: nothing changes.
            if (!TextUtils.equals(oldAlias, conversation.getName())) {
                break X;
            }
            // The reset name is the user's name when a user row has a non-empty one, and the
            // account otherwise. Example: old "Bob", name "Bob", user name "Robert" gives
            // "Robert".
            String accid = friend.getAccount();
            NimUserInfoImpl userInfo = UserInfoDBHelper.queryUserInfo(friend.getAccount());
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                accid = userInfo.getName();
            }
            conversation.setName(accid);
            isChanged = true;
        }

        NimLog.d(TAG, "completeDataByFriend isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());

        // The list holds only this conversation, so observers receive one changed item.
        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }

    /**
     * Same rules as completeDataByFriend, but driven by an account and its old and new nick, with
     * no FriendInfo. The account is used without a null check and only serves to build the P2P
     * conversation id.
     */
    public void completeDataByFriendNick(String account, String oldNick, String newNick, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }

        NimLog.d(TAG, "completeDataByFriendNick oldAlias: " + oldNick + ",newAlias: " + newNick);

        // Null-safe comparison: two null nicks, or two equal ones, end here with no lookup.
        if (TextUtils.equals(oldNick, newNick)) {
            NimLog.d(TAG, "completeDataByFriendNick oldAlias equals newAlias,return");
            return;
        }

        // Only a cached conversation is changed, and no table write happens here.
        String conversationId = V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            NimLog.d(TAG, "completeDataByFriendNick conversation is null,return");
            return;
        }

        // The name is read once before the block. Both branches compare against this snapshot.
        String conversationName = conversation.getName();
        NimLog.d(TAG, "completeDataByFriendNick conversationName: " + conversationName);

        boolean isChanged = false;
        X:
        {
            // A non-empty new nick replaces the name whenever it differs. Example: name "u1" and
            // new nick "Ann" gives "Ann".
            if (!TextUtils.isEmpty(newNick)) {
                if (!newNick.equals(conversationName)) {
                    conversation.setName(newNick);
                    isChanged = true;
                }
                break X;
            }
            // The nick was cleared. The name is reset only while it still equals the old nick, so
            // a name set from another source is kept.
            if (!TextUtils.equals(oldNick, conversationName)) {
                break X;
            }
            // The fallback is the user row's name when non-empty, otherwise the raw account.
            String accid = account;
            NimUserInfoImpl userInfo = UserInfoDBHelper.queryUserInfo(account);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                accid = userInfo.getName();
            }
            conversation.setName(accid);
            isChanged = true;
        }

        NimLog.d(TAG, "completeDataByFriend isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());

        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }

    /**
     * Applies a user profile change to the cached P2P conversation. Name changes follow the rules
     * below, the avatar is always synced, and mute is not touched. debug only controls logging.
     * Nothing here writes the table.
     */
    public void completeDataByUser(boolean debug, String oldAlias, NimUserInfoImpl user, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }

        // With a null user there is no account to build an id from, so the method stops.
        if (user == null) {
            if (debug) {
                NimLog.d(TAG, "completeDataByUser newUserInfo is null,return");
            }
            return;
        }

        if (debug) {
            NimLog.d(TAG, "completeDataByUser oldUserName: " + oldAlias + ",newUserName: " + user.getName());
        }

        // The id is built from the user's account, and only a cached conversation is changed.
        String conversationId = V2NIMConversationIdUtil.conversationId(user.getAccount(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            if (debug) {
                NimLog.d(TAG, "completeDataByUser conversation is null,return");
            }
            return;
        }


        boolean isChanged = false;
        // newName is the user's new profile name; oldAlias is the name the caller says it had
        // before.
        String newName = user.getName();
        X:
        {
            if (!TextUtils.isEmpty(newName)) {
                // A non-empty new name is applied when the conversation still shows the bare
                // account, or when it shows the old name and that name really changed. Example:
                // old "Ann", new "Anna", name "Ann" gives "Anna". Name "u1", the account itself,
                // gives "Anna" too. Name "Boss" set from a friend alias is kept.
                if ((!TextUtils.equals(oldAlias, conversation.getName()) || newName.equals(oldAlias)) && !TextUtils.equals(user.getAccount(), conversation.getName())) {
                    break X;
                }
                if (debug) {
                    NimLog.d(TAG, "completeDataByUser set newUserName: " + newName);
                }
                conversation.setName(newName);
                isChanged = true;
                break X;
            }
            // The new name is empty. The name falls back to the account only if it still shows the
            // old user name.
            if (!TextUtils.equals(oldAlias, conversation.getName())) {
                break X;
            }
            if (debug) {
                NimLog.d(TAG, "completeDataByUser set account: " + user.getAccount());
            }
            // Example: old "Ann", new "", name "Ann", account u1 gives "u1".
            conversation.setName(user.getAccount());
            isChanged = true;
        }
        // The avatar is compared null-safely and copied whenever it differs, even when it becomes
        // null, and that alone marks the conversation changed.
        if (!TextUtils.equals(user.getAvatar(), conversation.getAvatar())) {
            conversation.setAvatar(user.getAvatar());
            isChanged = true;
        }

        if (debug) {
            NimLog.d(TAG, "completeDataByUser isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());
        }

        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }

    /**
     * Fully syncs one cached team conversation to the team: name, avatar and mute. Unlike the
     * overload that takes oldName, it overwrites whatever name the conversation showed. It returns
     * quietly when V2 is off, the team is null or the conversation is not cached.
     */
    public void completeDataByTeam(TeamImpl team, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (team == null) {
            return;
        }
        // The team id with the TEAM type gives the conversation id that is looked up in the cache.
        String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }

        boolean isChanged = false;
        String newName = team.getName();
        X:
        {
            // A non-empty team name always wins here, even over a name set from another source.
            if (!TextUtils.isEmpty(newName)) {
                if (!newName.equals(conversation.getName())) {
                    conversation.setName(newName);
                    isChanged = true;
                }
                break X;
            }
            // With an empty team name, the team id is used. Example: id 123 gives the name 123,
            // and it counts as a change only if the name differed.
            if (!TextUtils.equals(team.getId(), conversation.getName())) {
                conversation.setName(team.getId());
                isChanged = true;
            }
        }
        // The icon is copied whenever it differs, including to null.
        if (!TextUtils.equals(team.getIcon(), conversation.getAvatar())) {
            conversation.setAvatar(team.getIcon());
            isChanged = true;
        }

        // The old mute flag is kept so that an unchanged value does not mark the conversation
        // changed.
        boolean mute = conversation.isMute();
        TeamMessageNotifyTypeEnum newMessageNotifyType = team.getMessageNotifyType();
        // Example: null or All gives false, and any other notify type gives true; this is the same
        // rule as the complete methods.
        boolean newMute = newMessageNotifyType != null && newMessageNotifyType != TeamMessageNotifyTypeEnum.All;
        if (mute != newMute) {
            conversation.setMute(newMute);
            isChanged = true;
        }

        NimLog.d(TAG, "completeDataByTeam 1 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());

        // Observers get one notice with this single conversation, and only when something changed.
        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }

    /**
     * Batch form of completeDataByTeam(team, notify): the same name, avatar and mute rules are
     * applied to every cached conversation that matches a team in the list. All changed
     * conversations are posted in one notice.
     */
    public void completeDataByTeams(List<TeamImpl> teams, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (CollectionUtils.isNullOrEmpty(teams)) {
            return;
        }

        // The map is keyed by conversation id. If the list holds the same team twice, the later
        // entry wins.
        Map<String, TeamImpl> teamsMap = new HashMap<>();
        for (TeamImpl team : teams) {
            String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
            if (TextUtils.isEmpty(conversationId)) {
                continue;
            }
            // Only teams with a buildable conversation id take part; the rest are skipped.
            teamsMap.put(conversationId, team);
        }
        // A single cache call returns the conversations for all keys. Teams with no cached
        // conversation are silently left out.
        List<V2NIMConversation> conversations = ConversationCacheHelper.getInstance().getConversationList(teamsMap.keySet());
        if (CollectionUtils.isNullOrEmpty(conversations)) {
            return;
        }
        List<ConversationImpl> changeConversations = new ArrayList<>();
        // Null results, and conversations whose id maps to no team, are skipped instead of failing
        // the batch.
        for (V2NIMConversation conversation : conversations) {
            ConversationImpl modifyConversation = (ConversationImpl) conversation;
            if (modifyConversation == null) {
                continue;
            }
            // The conversation id is the key back into teamsMap, the same key used to build the
            // query.
            TeamImpl team = teamsMap.get(modifyConversation.getConversationId());
            if (team == null) {
                continue;
            }
            // isChanged is reset for each conversation, so only those that really changed go into
            // the notice.
            boolean isChanged = false;
            String newName = team.getName();
            X:
            {
                if (!TextUtils.isEmpty(newName)) {
                    if (!newName.equals(modifyConversation.getName())) {
                        modifyConversation.setName(newName);
                        isChanged = true;
                    }
                    break X;
                }
                if (!TextUtils.equals(team.getId(), modifyConversation.getName())) {
                    modifyConversation.setName(team.getId());
                    isChanged = true;
                }
            }
            if (!TextUtils.equals(team.getIcon(), modifyConversation.getAvatar())) {
                modifyConversation.setAvatar(team.getIcon());
                isChanged = true;
            }

            boolean mute = modifyConversation.isMute();
            TeamMessageNotifyTypeEnum newMessageNotifyType = team.getMessageNotifyType();
            boolean newMute = newMessageNotifyType != null && newMessageNotifyType != TeamMessageNotifyTypeEnum.All;
            if (mute != newMute) {
                modifyConversation.setMute(newMute);
                isChanged = true;
            }

            // A conversation is collected only once, even if its name, icon and mute all changed.
            if (isChanged) {
                changeConversations.add(modifyConversation);
            }
            NimLog.d(TAG, "completeDataByTeams isChanged: " + isChanged + ",conversationId: " + modifyConversation.getConversationId() + ",name = " + modifyConversation.getName());
        }
        // Changed conversations are posted together in one call, only when postUpdateNotify is set
        // and CollectionUtils.isNotEmpty(changeConversations) holds.
        if (CollectionUtils.isNotEmpty(changeConversations) && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(new ArrayList<V2NIMConversation>(changeConversations));
        }
    }


    /**
     * Applies a team update while respecting a custom name. The team's new name replaces the
     * conversation name only if the name still shows the team id, or shows oldName and that name
     * really changed. Avatar and mute are always synced. Only the cached object changes.
     */
    public void completeDataByTeam(String oldName, TeamImpl team, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (team == null) {
            return;
        }

        NimLog.d(TAG, "completeDataByTeam oldName: " + oldName + ",newName: " + team.getName());

        String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            NimLog.d(TAG, "completeDataByTeam conversation is null,return");
            return;
        }

        boolean isChanged = false;
        // newName is the team's current name, and oldName is the name the caller reports it had
        // before.
        String newName = team.getName();
        X:
        {
            if (!TextUtils.isEmpty(newName)) {
                // Example: old "Dev", new "Core", name "Dev" gives "Core". A name equal to the
                // team id 123 also gives "Core". A name "My Team" from elsewhere stays.
                if ((!TextUtils.equals(oldName, conversation.getName()) || newName.equals(oldName)) && !TextUtils.equals(team.getId(), conversation.getName())) {
                    break X;
                }
                conversation.setName(newName);
                isChanged = true;
                break X;
            }
            // The team name is empty. The name falls back to the team id only if it still shows
            // the old name.
            if (!TextUtils.equals(oldName, conversation.getName())) {
                break X;
            }
            conversation.setName(team.getId());
            isChanged = true;
        }
        // Avatar and mute below are synced regardless of how the name check ended.
        if (!TextUtils.equals(team.getIcon(), conversation.getAvatar())) {
            conversation.setAvatar(team.getIcon());
            isChanged = true;
        }

        boolean mute = conversation.isMute();
        TeamMessageNotifyTypeEnum newMessageNotifyType = team.getMessageNotifyType();
        boolean newMute = newMessageNotifyType != null && newMessageNotifyType != TeamMessageNotifyTypeEnum.All;
        // Example: the notify type changes from All to a muting type. The flag flips from false to
        // true, and that alone makes the conversation count as changed.
        if (mute != newMute) {
            conversation.setMute(newMute);
            isChanged = true;
        }
        NimLog.d(TAG, "completeDataByTeam 2 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());

        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }


    /**
     * Super team version of completeDataByTeam(team, notify): it overwrites name, avatar and mute
     * from the super team. It is looked up under the SUPER_TEAM conversation type.
     */
    public void completeDataBySuperTeam(SuperTeamImpl team, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (team == null) {
            return;
        }
        // The super team id with the SUPER_TEAM type forms the id, so a team and a super team that
        // share an id map to different conversations.
        String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }

        boolean isChanged = false;
        String newName = team.getName();
        X:
        {
            if (!TextUtils.isEmpty(newName)) {
                if (!newName.equals(conversation.getName())) {
                    conversation.setName(newName);
                    isChanged = true;
                }
                break X;
            }
            // An empty super team name falls back to its id. The name counts as changed only if it
            // differed.
            if (!TextUtils.equals(team.getId(), conversation.getName())) {
                conversation.setName(team.getId());
                isChanged = true;
            }
        }
        if (!TextUtils.equals(team.getIcon(), conversation.getAvatar())) {
            conversation.setAvatar(team.getIcon());
            isChanged = true;
        }

        boolean mute = conversation.isMute();
        TeamMessageNotifyTypeEnum newMessageNotifyType = team.getMessageNotifyType();
        boolean newMute = newMessageNotifyType != null && newMessageNotifyType != TeamMessageNotifyTypeEnum.All;
        if (mute != newMute) {
            conversation.setMute(newMute);
            isChanged = true;
        }

        NimLog.d(TAG, "completeDataBySuperTeam 1 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());

        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }

    /**
     * Batch form of completeDataBySuperTeam(team, notify), using the same steps as
     * completeDataByTeams but for super team conversation ids.
     */
    public void completeDataBySuperTeams(List<SuperTeamImpl> teams, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (CollectionUtils.isNullOrEmpty(teams)) {
            return;
        }

        // The map is keyed by conversation id; a super team listed twice keeps its later entry.
        Map<String, SuperTeamImpl> teamsMap = new HashMap<>();
        for (SuperTeamImpl team : teams) {
            String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
            if (TextUtils.isEmpty(conversationId)) {
                continue;
            }
            teamsMap.put(conversationId, team);
        }
        // Super teams with no cached conversation are not in the result and are skipped.
        List<V2NIMConversation> conversations = ConversationCacheHelper.getInstance().getConversationList(teamsMap.keySet());
        if (CollectionUtils.isNullOrEmpty(conversations)) {
            return;
        }

        List<ConversationImpl> changeConversations = new ArrayList<>();
        for (V2NIMConversation conversation : conversations) {
            ConversationImpl modifyConversation = (ConversationImpl) conversation;
            if (modifyConversation == null) {
                continue;
            }
            // Each cached conversation is matched back to its super team through its conversation
            // id.
            SuperTeamImpl team = teamsMap.get(modifyConversation.getConversationId());
            if (team == null) {
                continue;
            }
            boolean isChanged = false;
            String newName = team.getName();
            X:
            {
                if (!TextUtils.isEmpty(newName)) {
                    if (!newName.equals(modifyConversation.getName())) {
                        modifyConversation.setName(newName);
                        isChanged = true;
                    }
                    break X;
                }
                if (!TextUtils.equals(team.getId(), modifyConversation.getName())) {
                    modifyConversation.setName(team.getId());
                    isChanged = true;
                }
            }
            if (!TextUtils.equals(team.getIcon(), modifyConversation.getAvatar())) {
                modifyConversation.setAvatar(team.getIcon());
                isChanged = true;
            }

            boolean mute = modifyConversation.isMute();
            TeamMessageNotifyTypeEnum newMessageNotifyType = team.getMessageNotifyType();
            boolean newMute = newMessageNotifyType != null && newMessageNotifyType != TeamMessageNotifyTypeEnum.All;
            if (mute != newMute) {
                modifyConversation.setMute(newMute);
                isChanged = true;
            }

            if (isChanged) {
                changeConversations.add(modifyConversation);
            }

            NimLog.d(TAG, "completeDataBySuperTeams isChanged: " + isChanged + ",conversationId: " + modifyConversation.getConversationId() + ",name = " + modifyConversation.getName());
        }
        if (CollectionUtils.isNotEmpty(changeConversations) && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(new ArrayList<V2NIMConversation>(changeConversations));
        }
    }

    /**
     * Super team version of completeDataByTeam(oldName, team, notify): a custom name survives
     * unless it still shows the super team id or the old name.
     */
    public void completeDataBySuperTeam(String oldName, SuperTeamImpl team, boolean postUpdateNotify) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        if (team == null) {
            return;
        }

        NimLog.d(TAG, "completeDataBySuperTeam oldName: " + oldName + ",newName: " + team.getName());

        String conversationId = V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
        ConversationImpl conversation = (ConversationImpl) ConversationCacheHelper.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }

        boolean isChanged = false;
        String newName = team.getName();
        X:
        {
            if (!TextUtils.isEmpty(newName)) {
                // Example: old "Ops", new "SRE", name "Ops" gives "SRE". Name "Ops" with new name
                // "Ops" changes nothing, and name "Mine" is kept.
                if ((!TextUtils.equals(oldName, conversation.getName()) || newName.equals(oldName)) && !TextUtils.equals(team.getId(), conversation.getName())) {
                    break X;
                }
                conversation.setName(newName);
                isChanged = true;
                break X;
            }
            if (!TextUtils.equals(oldName, conversation.getName())) {
                break X;
            }
            conversation.setName(team.getId());
            isChanged = true;
        }

        // The icon and the mute flag below are always brought in line with the super team.
        if (!TextUtils.equals(team.getIcon(), conversation.getAvatar())) {
            conversation.setAvatar(team.getIcon());
            isChanged = true;
        }

        boolean mute = conversation.isMute();
        TeamMessageNotifyTypeEnum newMessageNotifyType = team.getMessageNotifyType();
        boolean newMute = newMessageNotifyType != null && newMessageNotifyType != TeamMessageNotifyTypeEnum.All;
        if (mute != newMute) {
            conversation.setMute(newMute);
            isChanged = true;
        }

        NimLog.d(TAG, "completeDataBySuperTeam 2 isChanged: " + isChanged + ",conversationId: " + conversation.getConversationId() + ",name = " + conversation.getName());

        if (isChanged && postUpdateNotify) {
            ConversationNotificationCenter.notifyConversationChanged(CollectionUtils.arrayListOf(conversation));
        }
    }


    /**
     * Writes every stored field of one conversation as one row. This row layout is the one
     * queryAllConversations reads back. The result is true only when the write call returned
     * without throwing.
     */
    public boolean insertOrReplaceConversation(ConversationImpl conversation) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        try {
            V2MainDatabase db = database();
            // The database is checked before the argument. Both give false, but only a missing
            // database would log nothing.
            if (db == null) {
                return false;
            }
            // A null conversation is also rejected here instead of throwing on the first getter.
            if (conversation == null) {
                return false;
            }
            ContentValues values = new ContentValues();
            values.put("conversation_id", conversation.getConversationId());
            // A null type throws here. The catch turns that into false, so no row is written.
            values.put("type", conversation.getType().getValue());
            // stick_top is stored as 1 or 0, and the reader treats only 1 as true.
            values.put("stick_top", conversation.isStickTop() ? 1 : 0);
            // An empty or null list is stored as "", which fromJsonArray reads back as an empty
            // list.
            values.put("group_ids", toJsonArray(conversation.getGroupIds()));
            values.put("local_extension", conversation.getLocalExtension());
            values.put("server_extension", conversation.getServerExtension());
            // The last message is stored as its text form plus a separate status int.
            // queryAllConversations passes both back into updateLastMessage.
            values.put("last_message", conversation.getLastMessageProperty());
            values.put("last_message_status", conversation.getLastMessageStateValue());
            values.put("unread_count", conversation.getUnreadCount());
            values.put("create_time", conversation.getCreateTime());
            values.put("sort_order", conversation.getSortOrder());
            values.put("update_time", conversation.getUpdateTime());
            // The boolean goes in as a ContentValues boolean, and the reader compares the stored
            // value with 1.
            values.put("is_local", conversation.isLocal());
            // last_read_time is always written here, so it is not NULL for rows written by this
            // method.
            values.put("last_read_time", conversation.getLastReadTime());
            db.insertOrReplace("conversation", null, values);
        } catch (Throwable e) {
            NimLog.e(TAG, "insertOrReplaceConversation error", e);
            return false;
        }
        return true;
    }

    /**
     * Queues insertOrReplaceConversation and returns at once, and the result is dropped. Fields
     * are read when the task runs, so changes made to the object before then are the ones written.
     */
    public void insertOrReplaceConversationAsync(ConversationImpl conversation) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // The task calls the synchronous method, which repeats the V2 checks, so turning either
        // flag off before the task runs stops the write.
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                insertOrReplaceConversation(conversation);
            }
        });

    }

    /**
     * Writes many conversations inside one transaction, using the same column mapping as
     * insertOrReplaceConversation. A null or empty collection returns false, so callers cannot
     * tell it from a failed write.
     */
    public boolean insertOrReplaceConversations(Collection<V2NIMConversation> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (conversations == null || conversations.isEmpty()) {
            return false;
        }
        // db is declared outside the try so that the finally block can end the transaction it
        // began.
        V2MainDatabase db = null;
        try {
            db = database();
            if (db == null) {
                return false;
            }
            // Everything up to setTransactionSuccessful is one unit. A throw skips that call, and
            // endTransaction in finally then closes the transaction without it.
            db.beginTransaction();
            for (V2NIMConversation item : conversations) {
                // Every item must be a ConversationImpl with a non-null
                // type. A null item, another implementation or a null type throws and ends the
                // whole batch with false.
                ConversationImpl conversation = (ConversationImpl) item;
                ContentValues values = new ContentValues();
                values.put("conversation_id", conversation.getConversationId());
                values.put("type", conversation.getType().getValue());
                values.put("stick_top", conversation.isStickTop() ? 1 : 0);
                values.put("group_ids", toJsonArray(conversation.getGroupIds()));
                values.put("local_extension", conversation.getLocalExtension());
                values.put("server_extension", conversation.getServerExtension());
                values.put("last_message", conversation.getLastMessageProperty());
                values.put("last_message_status", conversation.getLastMessageStateValue());
                values.put("unread_count", conversation.getUnreadCount());
                values.put("create_time", conversation.getCreateTime());
                values.put("sort_order", conversation.getSortOrder());
                values.put("update_time", conversation.getUpdateTime());
                values.put("is_local", conversation.isLocal());
                values.put("last_read_time", conversation.getLastReadTime());
                db.insertOrReplace("conversation", null, values);
            }
            // This is reached only after every item was written without a throw.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            NimLog.e(TAG, "insertOrReplaceConversations error", e);
            return false;
        } finally {
            // endTransaction runs on both success and failure. Its own errors are only logged, so
            // they cannot turn a true result into false.
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    NimLog.e(TAG, "insertOrReplaceConversations endTransaction error", e);
                }
            }
        }

        // Reached only when nothing in the try threw; a caught error has already returned false.
        return true;
    }

    /**
     * Queues insertOrReplaceConversations, and the result is not reported. The collection is
     * iterated when the task runs, not when it is queued.
     */
    public void insertOrReplaceConversationsAsync(Collection<V2NIMConversation> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                insertOrReplaceConversations(conversations);
            }
        });

    }


    /**
     * Replaces every non-local row with the given conversations: rows stored with is_local 0 are
     * deleted first, then each given conversation is written. Local rows that are not in the
     * collection stay.
     */
    public boolean resetConversations(Collection<V2NIMConversation> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (conversations == null || conversations.isEmpty()) {
            return false;
        }
        V2MainDatabase db = null;
        try {
            db = database();
            if (db == null) {
                return false;
            }
            // clearRemote runs before beginTransaction, outside the batch below. Its boolean
            // result is not checked.
            clearRemote();
            // From here on, the writes follow the same all-in-one-transaction pattern as
            // insertOrReplaceConversations.
            db.beginTransaction();
            for (V2NIMConversation item : conversations) {
                ConversationImpl conversation = (ConversationImpl) item;
                ContentValues values = new ContentValues();
                values.put("conversation_id", conversation.getConversationId());
                values.put("type", conversation.getType().getValue());
                values.put("stick_top", conversation.isStickTop() ? 1 : 0);
                values.put("group_ids", toJsonArray(conversation.getGroupIds()));
                values.put("local_extension", conversation.getLocalExtension());
                values.put("server_extension", conversation.getServerExtension());
                values.put("last_message", conversation.getLastMessageProperty());
                values.put("last_message_status", conversation.getLastMessageStateValue());
                values.put("unread_count", conversation.getUnreadCount());
                values.put("create_time", conversation.getCreateTime());
                values.put("sort_order", conversation.getSortOrder());
                values.put("update_time", conversation.getUpdateTime());
                values.put("is_local", conversation.isLocal());
                values.put("last_read_time", conversation.getLastReadTime());
                db.insertOrReplace("conversation", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            NimLog.e(TAG, "resetConversations error", e);
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    NimLog.e(TAG, "resetConversations endTransaction error", e);
                }
            }
        }

        return true;
    }

    /**
     * Queues resetConversations, so the delete of remote rows and the rewrite both happen later,
     * on the executor.
     */
    public void resetConversationsAsync(Collection<V2NIMConversation> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                resetConversations(conversations);
            }
        });

    }

    /**
     * Deletes one conversation row and, when includeMessage is true, also clears its messages and
     * recent contact and sends both delete notices. An empty id returns false before any database
     * access.
     */
    public boolean deleteConversation(String conversationId, boolean includeMessage) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        try {
            // Example: builds "conversation_id=?" with the id bound as the only argument.
            String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "conversation_id");
            String[] whereArgs = new String[]{conversationId};
            // database() is not null-checked here. A null database throws, and the catch returns
            // false.
            database().deleteWithArgs("conversation", whereClause, whereArgs);
            // Without includeMessage the work ends after the row delete. Messages, the recent
            // contact and notices are left alone.
            if (!includeMessage) {
                return true;
            }
            // This runs after the row delete and is not part of it. If clearing throws, false
            // comes back although the row is already gone.
            clearConversationMessage(conversationId);
        } catch (Throwable e) {
            NimLog.e(TAG, "deleteConversation error", e);
            return false;
        }
        return true;
    }

    /**
     * Maps the V2 conversation type to a SessionTypeEnum, then clears that session's messages and
     * recent contact and notifies both observer paths. Types that map to None do nothing.
     */
    private static void clearConversationMessage(String conversationId) {
        String targetId = V2NIMConversationIdUtil.conversationTargetId(conversationId);
        V2NIMConversationType type = V2NIMConversationIdUtil.conversationType(conversationId);
        // None is the default, so any type not listed in the switch skips all clearing below.
        SessionTypeEnum sessionTypeEnum = SessionTypeEnum.None;
        // Example: an id of type TEAM gives SessionTypeEnum.Team, and its target id is the team
        // id.
        switch (type) {
            case V2NIM_CONVERSATION_TYPE_P2P:
                sessionTypeEnum = SessionTypeEnum.P2P;
                break;
            case V2NIM_CONVERSATION_TYPE_TEAM:
                sessionTypeEnum = SessionTypeEnum.Team;
                break;
            case V2NIM_CONVERSATION_TYPE_SUPER_TEAM:
                sessionTypeEnum = SessionTypeEnum.SUPER_TEAM;
                break;
        }
        // Every action below needs a real session type; a None session would have no messages to
        // clear.
        if (sessionTypeEnum != SessionTypeEnum.None) {
            // Messages are cleared before the recent contact is deleted, and both happen before
            // any observer is told.
            MsgDBHelper.clearMessage(targetId, sessionTypeEnum);
            MsgDBHelper.deleteRecentContact(targetId, sessionTypeEnum);
            RecentContactImpl rc = new RecentContactImpl(targetId, sessionTypeEnum);
            // Observers of the older API are notified through TransactionManager under the key
            // formed by MsgServiceObserve's simple name plus "/observeRecentContactDeleted", with
            // a RecentContactImpl built from the target and session type.
            TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeRecentContactDeleted", rc);
            // The V2 local notice carries a conversation id rebuilt from the target id and session
            // type, as a single-item list.
            LocalConversationNotificationCenter.notifyConversationDeleted(
                    Collections.singletonList(V2NIMConversationIdUtil.conversationId(targetId, sessionTypeEnum))
            );
        }
    }

    /**
     * Queues deleteConversation. The id and flag are captured now and used when the task runs.
     */
    public void deleteConversationAsync(String conversationId, boolean includeMessage) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                deleteConversation(conversationId, includeMessage);
            }
        });

    }

    /**
     * Deletes many rows with one IN statement, then clears messages for each id when
     * includeMessage is true. Null or empty input returns false.
     */
    public boolean deleteConversations(List<String> conversationIds, boolean includeMessage) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            return false;
        }
        try {
            // Example: 2 ids give "conversation_id IN (?,?)", one placeholder per id.
            String whereClause = String.format(FORMAT_IN_ONE_COL, "conversation_id",
                    TextUtils.join(",", Collections.nCopies(conversationIds.size(), "?")));
            // The ids become the bound arguments, in list order, one per placeholder.
            String[] whereArgs = conversationIds.toArray(new String[0]);
            database().deleteWithArgs("conversation", whereClause, whereArgs);

            if (!includeMessage) {
                return true;
            }
            // Clearing follows the single delete, one id at a time. A throw stops the remaining
            // ids and returns false after all rows are already deleted.
            for (String conversationId : conversationIds) {
                clearConversationMessage(conversationId);
            }
        } catch (Throwable e) {
            NimLog.e(TAG, "deleteConversations error", e);
            return false;
        }
        return true;
    }

    /**
     * Queues deleteConversations. The list is read when the task runs, so changes made to it
     * before then affect which ids are deleted.
     */
    public void deleteConversationsAsync(List<String> conversationIds, boolean includeMessage) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                deleteConversations(conversationIds, includeMessage);
            }
        });

    }

    /**
     * Sets stick_top to 1 or 0 for one id. True only means the statement ran; a missing row still
     * gives true, since the statement returns no count.
     */
    public boolean stickTopConversation(String conversationId, boolean stickTop) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "stick_top", "conversation_id");
            // The order is value first, then id, to match "SET stick_top=? WHERE
            // conversation_id=?".
            Object[] args = new Object[]{stickTop ? 1 : 0, conversationId};
            database().execSQLWithArgs(sql, args);
            // No check on conversationId is done before this statement.
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "stickTopConversation error", e);
            return false;
        }
    }

    /**
     * Queues stickTopConversation. The two values are captured when the task is queued.
     */
    public void stickTopConversationAsync(String conversationId, boolean stickTop) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                stickTopConversation(conversationId, stickTop);
            }
        });

    }

    /**
     * Writes one last_read_time. An empty id returns false before the database is touched.
     */
    public boolean updateConversationLastReadTime(String conversationId, long timeStamp) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        // The timestamp itself is not checked, so 0 or a negative value is written as given.
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "last_read_time", "conversation_id");
            Object[] args = new Object[]{timeStamp, conversationId};
            database().execSQLWithArgs(sql, args);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "updateConversationLastReadTime error", e);
            return false;
        }
    }

    /**
     * Writes many read times in one transaction. Map keys are conversation ids and values are the
     * times to store.
     */
    public boolean updateConversationLastReadTimes(Map<String, Long> conversationsTimeStamp) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (conversationsTimeStamp == null || conversationsTimeStamp.isEmpty()) {
            return false;
        }
        V2MainDatabase db = null;
        try {
            db = database();
            if (db == null) {
                return false;
            }
            db.beginTransaction();
            for (Map.Entry<String, Long> entry : conversationsTimeStamp.entrySet()) {
                String key = entry.getKey();
                // Unboxing happens before the key check, so a null value throws, the batch is not
                // marked successful, and false is returned.
                long readTime = entry.getValue();
                // Entries with an empty id are skipped, and the rest of the batch goes on.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // The same statement text is built on every pass; only the bound arguments differ.
                String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "last_read_time", "conversation_id");
                Object[] args = new Object[]{readTime, key};
                db.execSQLWithArgs(sql, args);
            }
            // Reached only when every entry was written or skipped without a throw.
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            NimLog.e(TAG, "updateConversationLastReadTimes error", e);
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    NimLog.e(TAG, "endTransaction error", e);
                }
            }
        }

        return true;
    }

    /**
     * Queues the single-row updateConversationLastReadTime. There is no async form of the batch
     * here.
     */
    public void updateConversationLastReadTimeAsync(String conversationId, long timeStamp) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                updateConversationLastReadTime(conversationId, timeStamp);
            }
        });

    }


    /**
     * Replaces local_extension for one id. A null extension is rejected, but an empty string is
     * written and clears the field.
     */
    public boolean updateConversation(String conversationId, String extension) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        // An empty id or a null extension returns false, and no statement is built.
        if (TextUtils.isEmpty(conversationId) || extension == null) {
            return false;
        }

        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL, "conversation", "local_extension", "conversation_id");
            String[] args = new String[]{extension, conversationId};
            // The cast passes the String array as the varargs array itself rather than as one
            // element, so two values are bound to the two placeholders.
            database().execSQLWithArgs(sql, (Object[]) args);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "updateConversation error", e);
            return false;
        }
    }

    /**
     * Queues the local-extension updateConversation. This overload is chosen because the second
     * argument is a String.
     */
    public void updateConversationAsync(String conversationId, String extension) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                updateConversation(conversationId, extension);
            }
        });
    }

    /**
     * Partial update: only the columns named by the ContentValues keys change, and every other
     * column of the row keeps its value.
     */
    public boolean updateConversation(String conversationId, ContentValues conversation) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        // An empty ContentValues is rejected. An update with no columns has nothing to set.
        if (TextUtils.isEmpty(conversationId) || conversation == null || conversation.size() == 0) {
            return false;
        }


        try {
            V2MainDatabase db = database();
            if (db == null) {
                return false;
            }

            String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "conversation_id");
            String[] whereArgs = new String[]{conversationId};
            // The where clause is "conversation_id=?", bound to the given id, so at most the rows
            // with that id change.
            db.update("conversation", conversation, whereClause, whereArgs);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "updateConversation error", e);
            return false;
        }
    }

    /**
     * Queues the ContentValues form. The values object is read when the task runs, so later
     * changes to it are what get written.
     */
    public void updateConversationAsync(String conversationId, ContentValues conversation) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        // The lambda's result is ignored, so it serves as a Runnable.
        executeDBTask(() -> updateConversation(conversationId, conversation));
    }

    /**
     * Applies one partial update per map entry, with the key as the conversation id, inside a
     * single transaction.
     */
    public boolean updateConversations(Map<String, ContentValues> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (conversations == null || conversations.isEmpty()) {
            return false;
        }
        V2MainDatabase db = null;
        try {
            db = database();
            if (db == null) {
                return false;
            }
            db.beginTransaction();

            // Null ContentValues are not checked here; any update failure ends the batch with
            // false.
            for (Map.Entry<String, ContentValues> entry : conversations.entrySet()) {
                String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "conversation_id");
                String[] whereArgs = new String[]{entry.getKey()};
                // Each entry changes only the columns present in its own ContentValues.
                db.update("conversation", entry.getValue(), whereClause, whereArgs);
            }
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            NimLog.e(TAG, "updateConversations error", e);
            return false;
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Throwable e) {
                    NimLog.e(TAG, "updateConversations endTransaction error", e);
                }
            }
        }

        return true;
    }

    /**
     * Queues updateConversations. The map is iterated when the task runs.
     */
    public void updateConversationsAsync(Map<String, ContentValues> conversations) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(() -> updateConversations(conversations));
    }

    /**
     * Sets unread_count to 0 on every row, both local and remote, with one UPDATE that has no
     * WHERE clause.
     */
    public boolean clearAllUnreadCount() {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL_ALL, "conversation", "unread_count");
            // The single 0 fills the one placeholder in "UPDATE conversation SET unread_count=?".
            Integer[] args = new Integer[]{0};
            database().execSQLWithArgs(sql, args);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "clearAllUnreadCount error", e);
            return false;
        }
    }

    /**
     * Queues clearAllUnreadCount, and the result is dropped.
     */
    public void clearAllUnreadCountAsync() {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                clearAllUnreadCount();
            }
        });
    }

    /**
     * Sets unread_count to 0 for the listed ids with one statement. Null or an empty list returns
     * false.
     */
    public boolean clearUnreadCountByIds(List<String> conversationIds) {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        if (conversationIds == null || conversationIds.isEmpty()) {
            return false;
        }
        try {
            String sql = String.format(FORMAT_UPDATE_ONE_COL_IN, "conversation", "unread_count", "conversation_id",
                    TextUtils.join(",", Collections.nCopies(conversationIds.size(), "?")));
            // The array holds one slot for the SET value and one per id. Example: 3 ids give an
            // array of 4.
            Object[] args = new Object[conversationIds.size() + 1];
            // Slot 0 is the new count, because the SET placeholder comes before the IN
            // placeholders in the SQL.
            args[0] = 0;
            for (int i = 0; i < conversationIds.size(); i++) {
                // Ids shift by one. Example: ids [a, b] give arguments [0, a, b].
                args[i + 1] = conversationIds.get(i);
            }
            database().execSQLWithArgs(sql, args);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "clearUnreadCountByIds error", e);
            return false;
        }
    }

    /**
     * Queues clearUnreadCountByIds. The list is read when the task runs.
     */
    public void clearUnreadCountByIdsAsync(List<String> conversationIds) {
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        if (!NimConfig.isConversationEnabled()) {
            return;
        }
        executeDBTask(new Runnable() {
            @Override
            public void run() {
                clearUnreadCountByIds(conversationIds);
            }
        });
    }


    /**
     * Deletes every conversation row, local and remote. Compare clearRemote, which keeps local
     * rows.
     */
    public boolean clear() {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        try {
            // This gives "DELETE FROM conversation", with no arguments.
            String sql = String.format(FORMAT_DELETE_ALL, "conversation");
            database().execSQL(sql);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "clear error", e);
            return false;
        }
    }


    /**
     * Deletes only the rows whose is_local equals 0, keeping the local conversations.
     * resetConversations calls this before rewriting rows.
     */
    public boolean clearRemote() {
        if (!NimConfig.isV2Enabled()) {
            return false;
        }
        if (!NimConfig.isConversationEnabled()) {
            return false;
        }
        try {
            String whereClause = String.format(FORMAT_EQUAL_ONE_COL, "is_local");
            // The value 0 is bound as the text "0".
            String[] whereArgs = new String[]{"0"};
            database().deleteWithArgs("conversation", whereClause, whereArgs);
            return true;
        } catch (Throwable e) {
            NimLog.e(TAG, "clearRemote error", e);
            return false;
        }
    }


    /**
     * The main database is fetched from V2DatabaseManager on each call, with no caching here. Some
     * callers check for null and others rely on the catch.
     */
    private V2MainDatabase database() {
        return V2DatabaseManager.getInstance().getMainDatabase();
    }

    private Cursor rawQuery(String sql) {
        return rawQuery(sql, null);
    }

    /**
     * Turns any query failure into a null cursor. The caller must close a non-null cursor, which
     * queryAllConversations does with try-with-resources.
     */
    private Cursor rawQuery(String sql, String[] whereArgs) {
        try {
            return database().rawQueryWithArgs(sql, whereArgs);
        } catch (Throwable throwable) {
            NimLog.d("raw query error", throwable);
        }
        return null;
    }

    /**
     * Parses the stored group_ids string back into a list. It always returns a new, non-null list,
     * empty for null, "" or unparsable text.
     */
    private List<String> fromJsonArray(String jsonArray) {
        // An empty string is what toJsonArray writes for no groups, so it reads back as an empty
        // list without a parse attempt.
        if (TextUtils.isEmpty(jsonArray)) {
            return new ArrayList<>();
        }
        try {
            JSONArray array = new JSONArray(jsonArray);
            List<String> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Example: the text ["g1","g2"] gives the list [g1, g2], in the same order.
                result.add(array.getString(i));
            }
            return result;
        } catch (Throwable throwable) {
            NimLog.d("fromJsonArray error", throwable);
        }
        // A parse failure gives an empty list instead of a partial one, since the partial list is
        // dropped with the exception.
        return new ArrayList<>();
    }

    /**
     * Turns group ids into the text stored in group_ids. Example: [g1, g2] gives ["g1","g2"].
     */
    public String toJsonArray(List<String> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) {
            // No groups is stored as "" rather than "[]". fromJsonArray treats both as an empty
            // list.
            return "";
        }
        try {
            JSONArray array = new JSONArray();
            for (String groupId : groupIds) {
                // Ids are added in list order, so the order of groups survives a write and a later
                // read.
                array.put(groupId);
            }
            return array.toString();
        } catch (Throwable throwable) {
            NimLog.d("toJsonArray error", throwable);
        }
        return "";
    }

}
