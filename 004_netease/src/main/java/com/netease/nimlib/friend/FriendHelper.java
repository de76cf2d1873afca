/*
 * Keeps the local friend records and friend add applications in step with server data and tells
 * listeners through LocalTeamSync after each change. Friend changes arrive as packet field maps or
 * as local add and delete calls; each one writes the record, refreshes friend aliases in the P2P
 * conversation caches and tables, then fires a changed notice and an added, updated or deleted
 * notice. Friend add applications come from two paths: a one-time import that turns stored
 * add-friend system messages into application rows and merges their postscripts, and a merge of
 * server records with local pending rows inside a database transaction. Queries read either the
 * application store or the system messages, depending on configuration.
 */
package com.netease.nimlib.friend;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.friend.FriendListRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.friend.FriendListResponse;
import com.netease.nimlib.biz.callback.RequestCallback2;
import com.netease.nimlib.database.DatabaseManager;
import com.netease.nimlib.database.MessageDatabase;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.friend.constant.FriendRelationship;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationStatus;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendDeletionType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.SessionConverter;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.friend.FriendStatusConverter;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Handles add/delete/update operations on local friend records and friend add applications,
 * including applying packet-based changes and dispatching friend change notifications.
 */
public class FriendHelper {

    private static final String TAG = "FriendHelper";

    /**
     * Accounts collected through addPendingAccounts and consumed by processSyncFriends, which
     * marks their pending applications as expired and then empties the set; duplicates collapse
     * because it is a set.
     */
    private static final Set<String> pendingFriendAccounts = new HashSet<>();

    /** The friend's alias, or null when the account is no friend. */
    public static String getAlias(String account) {
        FriendInfo friend = FriendDBHelper.queryMyFriend(account);
        return friend == null ? null : friend.getAlias();
    }

    /**
     * Adds to the pending set without clearing it first, so accounts build up across calls until
     * processSyncFriends or clearPendingAccounts runs.
     */
    public static void addPendingAccounts(Collection<String> accounts) {
        pendingFriendAccounts.addAll(accounts);
    }

    public static void clearPendingAccounts() {
        pendingFriendAccounts.clear();
    }

    /**
     * The kind of friend add application each account's last one was, as another client of this
     * account synced it.
     */
    private static final Map<String, V2NIMFriendAddApplicationType> friendAddApplicationTypes = new java.util.concurrent.ConcurrentHashMap<>();

    public static void setFriendAddApplicationType(String account, V2NIMFriendAddApplicationType type) {
        // The null check is needed because ConcurrentHashMap throws NullPointerException on a null
        // key or value; a null argument is silently ignored instead.
        if (account != null && type != null) {
            friendAddApplicationTypes.put(account, type);
        }
    }

    /**
     * Saves the account as a friend with the given alias and announces it. If the account was
     * already a friend, the added notice fires at once. Otherwise an incremental friend list
     * request runs first, and the added notice fires when it returns. It carries the server's copy
     * of this account when the reply holds one, and the locally built record otherwise. The
     * deleted flag goes both to the save and to the request's include-deleted option.
     */
    public static void addFriend(String account, String alias, boolean deleted) {
        // Read before the save and the request, so the incremental request asks for changes since
        // the last stored sync point, and the callback later replaces that point with the server's
        // timestamp.
        long lastSyncTime = MigrationPrefs.getLastSyncTime();
        FriendInfo friend = FriendDBHelper.queryFriend(account);
        // Worked out before any field is changed, since the lines below overwrite the relationship
        // on an existing record; a stored record whose relationship is NOT_FRIEND counts as new
        // and takes the request path.
        boolean alreadyFriend = (friend != null && friend.getRelationship() != FriendRelationship.NOT_FRIEND);
        if (friend == null) {
            friend = FriendInfo.fromAccount(account);
        } else {
            // An existing record, even one marked NOT_FRIEND, gets its relationship and flags
            // reset to the value 1 here, while a record built by fromAccount keeps whatever that
            // factory sets.
            friend.setRelationshipValue(Integer.valueOf(1));
            friend.setFlags(Integer.valueOf(1));
        }
        friend.setAlias(alias);
        FriendDBHelper.saveFriend(friend, deleted);
        // Null is passed as the old conversation name, and the final false is passed to both the
        // cache and the database helper, so the in-memory and stored conversations get the same
        // alias.
        V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick(account, null, friend.getAlias(), false);
        V2ConversationDBHelper.getInstance().completeDataByFriendNick(account, null, friend.getAlias(), false);
        // The changed notice always fires here, synchronously, while the added notice below may
        // wait for the network reply.
        LocalTeamSync.notifyFriendChanged(new FriendChangedNotify(friend, null));
        if (alreadyFriend) {
            LocalTeamSync.notifyFriendAdded(friend);
        } else {
            final FriendInfo originalFriend = friend;
            // Only the new-friend path asks the server, so the full server-side record, including
            // fields not known locally, can replace the record built from the account alone.
            FriendListRequest friendListRequest = new FriendListRequest(lastSyncTime);
            friendListRequest.setIncludeDeleted(deleted);
            RequestDispatcher.getInstance().execute(
                    new RequestCallback2(friendListRequest) {
                        @Override
                        public void onResponse(Response response) {
                            super.onResponse(response);
                            // On failure the sync time is left unchanged and listeners still get
                            // the added notice with the locally saved record, so an add is never
                            // left unannounced.
                            if (!response.isSuccess()) {
                                NimLog.w(TAG, "get friend list failed, code=" + response.getResultCode());
                                LocalTeamSync.notifyFriendAdded(originalFriend);
                                return;
                            }
                            // A successful reply of any other response type falls through with no
                            // added notice at all.
                            if (response instanceof FriendListResponse) {
                                FriendListResponse friendListResponse = (FriendListResponse) response;
                                // Saved before the emptiness check, so an empty response still
                                // advances the sync time. An empty or null list reports the
                                // locally built record and returns here.
                                MigrationPrefs.saveLastSyncTime(friendListResponse.getSyncTimestamp());
                                List<SparseValueMap> fields = friendListResponse.getFriends();
                                if (fields == null || fields.isEmpty()) {
                                    LocalTeamSync.notifyFriendAdded(originalFriend);
                                    return;
                                }
                                List<FriendInfo> friends = new ArrayList<>(fields.size());
                                FriendInfo addedFriend = null;
                                // Every returned friend is converted and saved, not just the one
                                // being added, because the incremental list can carry other
                                // accounts' changes since the last sync time.
                                for (SparseValueMap field : fields) {
                                    FriendInfo friendInfo = FriendInfo.fromPacket(field);
                                    friends.add(friendInfo);
                                    // If the account appears more than once, the last matching
                                    // entry wins.
                                    if (Objects.equals(friendInfo.getAccount(), account)) {
                                        addedFriend = friendInfo;
                                    }
                                }
                                FriendDBHelper.saveFriends(friends);
                                // Refreshes P2P conversation aliases for every saved friend, not
                                // only the added one, since any of them may have a new alias.
                                refreshConversations(friends);
                                if (addedFriend != null) {
                                    LocalTeamSync.notifyFriendAdded(addedFriend);
                                } else {
                                    LocalTeamSync.notifyFriendAdded(originalFriend);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Uses FriendDBHelper.deleteFriendInfo rather than deleteFriend, and always reports the
     * deletion as done by the current user.
     */
    public static void deleteFriendInfoLocally(String account) {
        FriendDBHelper.deleteFriendInfo(account);
        LocalTeamSync.notifyFriendChanged(new FriendChangedNotify(null, account));
        LocalTeamSync.notifyFriendDeleted(account, V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_SELF);
    }

    /**
     * Delete a friend record, reported as deleted by the friend.
     * @param account Account to delete
     */
    public static void deleteFriend(String account) {
        deleteFriendRecord(account, false, false);
    }

    /**
     * Delete a friend record and notify listeners.
     * @param account Account to delete
     * @param isHardDelete passed on to FriendDBHelper.deleteFriend
     * @param isLocalAction true if deletion was initiated by the current user
     */
    public static void deleteFriendRecord(String account, boolean isHardDelete, boolean isLocalAction) {
        // Listeners get a changed notice carrying only the account and then a deleted notice;
        // isLocalAction picks BY_SELF over BY_FRIEND.
        FriendDBHelper.deleteFriend(account, isHardDelete);
        LocalTeamSync.notifyFriendChanged(new FriendChangedNotify(null, account));
        LocalTeamSync.notifyFriendDeleted(account, isLocalAction
                ? V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_SELF
                : V2NIMFriendDeletionType.V2NIM_FRIEND_DELETION_TYPE_BY_FRIEND);
    }

    /**
     * Applies a partial friend update from a packet field map onto the stored record. A null or
     * empty map, or an account with no stored record, changes nothing and fires no notices. Only
     * tags present in the map are overwritten; tags outside 4 to 13 are ignored.
     */
    public static void updateFriendFromPacket(SparseValueMap packetReader, boolean deleted) {
        if (packetReader == null || packetReader.size() == 0) {
            return;
        }
        // tag 4 holds the friend account
        FriendInfo friend = FriendDBHelper.queryFriend(packetReader.getString(4));
        if (friend == null) {
            return;
        }
        // Captured before the loop, because tag 8 may overwrite the alias. The conversation
        // helpers need the old value.
        String oldAlias = friend.getAlias();
        // Walks the map by index, so fields are applied in the map's key order; a tag that repeats
        // a field simply overwrites it.
        for (int i = 0; i < packetReader.size(); i++) {
            int id = packetReader.keyAt(i);
            switch (id) {
                case 4:
                    friend.setAccount(packetReader.getString(id));
                    break;
                case 5:
                    friend.setRelationshipValue(packetReader.getInt(id));
                    break;
                case 6:
                    friend.setFlags(packetReader.getInt(id));
                    break;
                case 7:
                    // The source value is narrowed to a byte, so only its low eight bits are kept.
                    friend.setSource((byte) packetReader.getInt(id));
                    break;
                case 8:
                    friend.setAlias(packetReader.getString(id));
                    break;
                case 9:
                    friend.setCreateTime(packetReader.getLong(id));
                    break;
                case 10:
                    friend.setExtensionJson(packetReader.getString(id));
                    break;
                case 11:
                    friend.setUpdateTime(packetReader.getLong(id));
                    break;
                case 12:
                    friend.setServerTime(packetReader.getLong(id));
                    break;
                case 13:
                    friend.setServerExtension(packetReader.getString(id));
                    break;
            }
        }
        // The in-memory conversation cache is updated before the friend is saved and the
        // conversation table after it; both get the pre-update alias so they can tell whether the
        // conversation name came from the old alias.
        V2LocalConversationCacheHelper.getInstance().completeDataByFriend(oldAlias, friend, true);
        FriendDBHelper.saveFriend(friend, deleted);
        V2ConversationDBHelper.getInstance().completeDataByFriend(oldAlias, friend, true);
        LocalTeamSync.notifyFriendChanged(new FriendChangedNotify(friend, null));
        LocalTeamSync.notifyFriendUpdated(friend);
    }

    /**
     * Turns an extension map into JSON text. A null or empty map gives null, not "{}", and a map
     * JSONObject cannot serialize is logged and also gives null.
     */
    public static String mapToJsonString(Map<String, Object> extMap) {
        String extJson = null;
        if (extMap != null && !extMap.isEmpty()) {
            try {
                extJson = new JSONObject(extMap).toString();
            } catch (Exception e) {
                NimLog.w(TAG, "FriendHelper getJsonStringFromMap exception, e=" + e.getMessage());
            }
        }
        return extJson;
    }

    /**
     * The reverse of mapToJsonString, with three outcomes: empty input gives null, text that
     * parseJsonObject cannot parse gives an empty map, and an exception while reading keys gives
     * null.
     */
    public static Map<String, Object> jsonStringToMap(String extJson) {
        if (TextUtils.isEmpty(extJson)) {
            return null;
        }

        try {
            JSONObject jsonObject = JsonUtils.parseJsonObject(extJson);
            if(jsonObject == null){
                return new HashMap<>();
            }
            Iterator keys = jsonObject.keys();
            String key;
            Map<String, Object> map = new HashMap<>();
            while (keys.hasNext()) {
                key = (String) keys.next();
                // Values are stored exactly as JSONObject returns them, so nested objects and
                // arrays stay as org.json types and are not turned into maps or lists.
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (Exception e) {
            NimLog.w(TAG, "FriendHelper getMapFromJsonString exception, e=" + e.getMessage());
            return null;
        }
    }

    /**
     * Pushes each friend's alias into its P2P conversation. Only conversations already in the
     * local cache or the conversation cache are touched, and the current conversation name is
     * passed along as the old name. Null entries are skipped, and a null list does nothing.
     */
    private static void refreshConversations(List<FriendInfo> friends) {
        if (friends == null) {
            return;
        }
        NimLog.d(TAG, "refreshConversations, friends size=" + friends.size());
        for (FriendInfo friend : friends) {
            if (friend == null) {
                continue;
            }
            // 刷新对应 P2P 会话的别名
            String conversationId = V2NIMConversationIdUtil.conversationId(friend.getAccount(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
            // The local conversation cache and the conversation cache are looked up separately, so
            // a conversation present in only one of them is updated only there.
            V2NIMLocalConversation localConversation = V2LocalConversationCacheHelper.getInstance().getCachedConversation(conversationId);
            if (localConversation != null) {
                V2LocalConversationCacheHelper.getInstance().completeDataByFriendNick(friend.getAccount(), localConversation.getName(), friend.getAlias(), false);
            }
            V2NIMConversation conversation = ConversationCacheHelper.getInstance().getConversation(conversationId);
            if (conversation != null) {
                V2ConversationDBHelper.getInstance().completeDataByFriendNick(friend.getAccount(), conversation.getName(), friend.getAlias(), false);
            }
        }
    }

    /**
     * Runs the one-time import of add-friend system messages into the application store. The steps
     * run in order: check the V2 switch, check the completion flag, query the messages, convert
     * and merge them, insert, then set the flag. The flag is set only after a successful insert,
     * or when there is nothing to import. Any exception is logged and rethrown without setting the
     * flag, so the import runs again on the next call.
     */
    public static void importFriendAddApplicationRecords(MessageDatabase handle) {
        NimLog.d(TAG, "importFriendAddApplicationRecord start");
        // With V2 off the completion flag is not set, so enabling V2 later still runs the import.
        if (!NimConfig.isV2Enabled()) {
            NimLog.d(TAG, "importFriendAddApplicationRecord: V2 API not enabled, skipping migration");
            return;
        }
        try {
            // 第一步：检查是否已经导入完成
            if (isImportCompleted(handle)) {
                NimLog.d(TAG, "importFriendAddApplicationRecord: migration already completed, skipping");
                return;
            }

            // 第二步：查询并预处理系统消息
            List<SystemMessage> systemMessages = querySystemFriendMessages();
            // An empty message list still sets the completion flag, so later calls skip the query
            // entirely.
            if (systemMessages.isEmpty()) {
                // 第六步：标记导入完成
                NimLog.d(TAG, "importFriendAddApplicationRecord: no system messages found, marking as completed");
                markImportCompleted(handle);
                return;
            }

            // 第三、四、五步：转换系统消息并处理合并逻辑
            List<FriendAddApplicationImpl> validApplications = convertSystemMessagesToApplications(systemMessages);

            // 第七步：将合并后的结果写入本地存储
            if (!CollectionUtils.isNullOrEmpty(validApplications)) {
                NimLog.i(TAG, "importFriendAddApplicationRecord: inserting " + validApplications.size() + " friend add application records");
                // The handle passed in is the one written to, so the insert joins whatever
                // transaction the caller holds on it.
                FriendDBHelper.insertFriendAddApplication(handle, validApplications);
                NimLog.i(TAG, "importFriendAddApplicationRecord: insertion completed successfully");
            }
            // Reached also when every message was skipped and the list is empty, so messages that
            // fail to convert are never retried.
            markImportCompleted(handle);
            NimLog.d(TAG, "importFriendAddApplicationRecord completed successfully, created " + validApplications.size() + " records");
        } catch (Exception e) {
            NimLog.e(TAG, "importFriendAddApplicationRecord failed", e);
            throw e; // 重新抛出异常以便上层处理
        }
    }

    /**
     * 查询系统消息
     */
    private static List<SystemMessage> querySystemFriendMessages() {
        NimLog.i(TAG, "querySystemMessages: querying system messages");
        // Only AddFriend messages are queried; convertSystemMessages runs only on a non-empty list
        // and fills in the attachment objects that convertSystemMessageToApplication reads.
        List<SystemMessage> systemMessages = MsgDBHelper.querySystemMessages(SystemMessageType.AddFriend);
        if (!systemMessages.isEmpty()) {
            NimLog.i(TAG, "querySystemMessages: found " + systemMessages.size() + " system messages to process");
            SessionConverter.convertSystemMessages(systemMessages);
        }
        return systemMessages;
    }

    /**
     * 将系统消息转换为好友申请对象
     */
    private static List<FriendAddApplicationImpl> convertSystemMessagesToApplications(List<SystemMessage> systemMessages) {
        // Converts messages in query order and merges INIT-status postscripts into one record per
        // applicant and recipient pair. The two maps are scoped to this call and shared with
        // classifyApplication and mergeInitApplication.
        List<FriendAddApplicationImpl> result = new ArrayList<>(systemMessages.size());

        // 用于跟踪已处理的记录，实现合并逻辑
        // key: applicantId_recipientId, value: FriendAddApplicationImpl
        HashMap<String, FriendAddApplicationImpl> processedInitRecords = new HashMap<>(); // 非初始化状态的记录
        HashMap<String, FriendAddApplicationImpl> initRecordsToMerge = new HashMap<>();   // 初始化状态的记录

        int processedCount = 0;
        int skippedCount = 0;

        for (SystemMessage systemMessage : systemMessages) {
            try {
                // A failure on one message is counted as skipped and logged, and processing moves
                // on, so one bad message does not stop the import; a null result means no
                // attachment.
                FriendAddApplicationImpl application = convertSystemMessageToApplication(systemMessage);
                if (application == null) {
                    skippedCount++;
                    continue;
                }

                classifyApplication(application, result, processedInitRecords, initRecordsToMerge);
                processedCount++;
            } catch (Exception e) {
                // This also catches a ClassCastException from the attachment cast for an
                // attachment that is not an AddFriendNotify.
                NimLog.e(TAG, "convertSystemMessagesToApplications: error processing system message, messageId=" + systemMessage.getMessageId(), e);
                skippedCount++;
            }
        }

        NimLog.i(TAG, "convertSystemMessagesToApplications: processing completed, processed=" + processedCount + ", skipped=" + skippedCount + ", result size=" + result.size());
        return result;
    }

    /**
     * 将单个系统消息转换为好友申请对象
     */
    private static FriendAddApplicationImpl convertSystemMessageToApplication(SystemMessage systemMessage) {
        // Builds one application from a message, with no server id, and with the message id as the
        // last constructor argument. Returns null when the message has no attachment.
        AddFriendNotify addFriendNotify = (AddFriendNotify) systemMessage.getAttachObject();
        if (addFriendNotify == null) {
            NimLog.i(TAG, "convertSingleSystemMessage: skipping message with null attach data, messageId=" + systemMessage.getMessageId());
            return null;
        }

        AddFriendNotify.Event event = addFriendNotify.getEvent();
        // The status comes from the legacy system-message status through FriendStatusConverter and
        // also decides the operator below.
        V2NIMFriendAddApplicationStatus status = FriendStatusConverter.toV2Status(systemMessage.getStatus());

        // 根据事件类型确定申请人、接收人和操作人
        String applicantId;
        String recipientId;
        String operatorId;
        String senderAccountId = systemMessage.getFromAccount();
        String currentAccountId = NimConfig.getAccount();

        // Events other than the two received-request kinds are treated as requests the current
        // user sent, so the other party becomes recipient and operator.
        if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
            // 对方申请添加当前用户为好友
            applicantId = senderAccountId;
            recipientId = currentAccountId;
            // For a received request the sender is the operator if the add was direct or the
            // request is still INIT or DIRECT_ADD. Any other status, such as a request the current
            // user has handled, makes the current user the operator.
            if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT || status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD) {
                operatorId = senderAccountId;
            } else {
                operatorId = currentAccountId;
            }
        } else {
            // 当前用户申请添加对方为好友
            applicantId = currentAccountId;
            recipientId = senderAccountId;
            operatorId = senderAccountId;
        }

        // 设置已读状态
        boolean isRead = !systemMessage.isUnread();

        // The message content becomes the postscript and the message time becomes the timestamp;
        // the read flag is the inverse of the message's unread flag.
        return new FriendAddApplicationImpl(applicantId, recipientId, operatorId, systemMessage.getContent(), status, systemMessage.getTime(), isRead, null, systemMessage.getMessageId());
    }

    /**
     * 分类处理好友申请记录
     */
    private static void classifyApplication(FriendAddApplicationImpl application, List<FriendAddApplicationImpl> result, Map<String, FriendAddApplicationImpl> processedInitRecords, Map<String, FriendAddApplicationImpl> initRecordsToMerge) {
        // Sorts one converted application into the result. Any application the current user sent
        // is kept as is with no merging. A received non-INIT one is kept and becomes the merge
        // target for its pair. A received INIT one goes to mergeInitApplication.
        String applicantId = application.getApplicantAccountId();
        String recipientId = application.getRecipientAccountId();
        // Pairs are keyed as applicant, underscore, recipient, for example "alice_bob"; the same
        // format is used in mergeInitApplication and buildMergeResult.
        String key = applicantId + "_" + recipientId;
        String currentAccountId = NimConfig.getAccount();
        V2NIMFriendAddApplicationStatus status = application.getStatus();

        if (Objects.equals(applicantId, currentAccountId)) {
            // 返回申请人的当前用户所有信息
            result.add(application);
        } else if (status != V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT) {
            // 返回类型不为初始状态的非申请人当前用户所有信息,并且要删除所有符合条件的初始状态记录
            result.add(application);
            // Removing the pair from the INIT map means later INIT messages for the pair merge
            // into this record; an INIT record already added to result for the pair stays there.
            processedInitRecords.put(key, application);
            initRecordsToMerge.remove(key);
        } else {
            // 对于初始状态的记录，进行合并处理，如果存在同一applicantId,recipientId组合的非初始状态记录，则将initRecords中的记录合并过去。
            mergeInitApplication(application, result, processedInitRecords, initRecordsToMerge);
        }
    }

    /**
     * 合并初始化状态记录
     */
    private static void mergeInitApplication(FriendAddApplicationImpl application, List<FriendAddApplicationImpl> result, Map<String, FriendAddApplicationImpl> processedInitRecords, Map<String, FriendAddApplicationImpl> initRecordsToMerge) {
        // An INIT application either becomes a new entry in result, when its pair has no record
        // yet, or adds its postscript at the front of the history of the pair's existing record. A
        // non-INIT record takes priority over an earlier INIT one.
        String applicantId = application.getApplicantAccountId();
        String recipientId = application.getRecipientAccountId();
        String key = applicantId + "_" + recipientId;
        String operatorId = application.getOperatorAccountId();
        String postscript = application.getPostscript();
        // A missing postscript is stored as an empty string, so every history entry has non-null
        // content.
        if (postscript == null) {
            postscript = "";
        }

        FriendAddApplicationImpl existingProcessedRecord = processedInitRecords.get(key);
        if (existingProcessedRecord != null) {
            // 如果存在同一 applicantId, recipientId 组合的非初始状态记录，则将 initRecords 中的记录合并过去
            List<V2NIMPostscript> postscriptHistory = existingProcessedRecord.getPostscriptHistory();
            // Inserting at index 0 puts each newly merged message first, so the history ends up in
            // the reverse of processing order; for example INIT messages A then B for one pair
            // leave A's history as [B, A's original entries].
            postscriptHistory.add(0, new V2NIMPostscript(operatorId, application.getUpdateTimestamp(), postscript));
            existingProcessedRecord.setPostscriptHistory(postscriptHistory);
        } else {
            // The first INIT record for a pair goes into result and into the map; later ones only
            // add their postscripts to it.
            FriendAddApplicationImpl existingInitRecord = initRecordsToMerge.get(key);
            if (existingInitRecord == null) {
                result.add(application);
                initRecordsToMerge.put(key, application);
            } else {
                List<V2NIMPostscript> postscriptHistory = existingInitRecord.getPostscriptHistory();
                postscriptHistory.add(0, new V2NIMPostscript(operatorId, application.getUpdateTimestamp(), postscript));
                existingInitRecord.setPostscriptHistory(postscriptHistory);
            }
        }
    }

    /**
     * 检查导入是否已经完成
     */
    private static boolean isImportCompleted(MessageDatabase handle) {
        // Does not use the handle; a failure reading the flag returns false, which makes the
        // import run again.
        try {
            return MigrationPrefs.isImportCompleted();
        } catch (Exception e) {
            NimLog.e(TAG, "isImportAlreadyCompleted: error checking import status", e);
            return false;
        }
    }

    /**
     * 标记导入完成
     */
    private static void markImportCompleted(MessageDatabase handle) {
        // A failure saving the flag is only logged, so the rows stay inserted but the import will
        // run again on the next start.
        try {
            NimLog.i(TAG, "markImportCompleted: migration marked as completed");
            MigrationPrefs.setImportCompleted(true);
        } catch (Exception e) {
            NimLog.e(TAG, "markImportCompleted: error marking import as completed", e);
        }
    }

    /**
     * 合并服务器返回的单个好友申请记录与本地记录
     * 处理逻辑与批量数据类似，但专门处理单条记录的合并
     */
    public static void mergeServerFriendAddApplication(FriendAddApplicationImpl serverApplication) {
        // Merges one server application with local rows for its pair inside a transaction. It
        // begins its own transaction only when none is active, so it can run inside a caller's
        // transaction. Errors are logged and not rethrown.
        if (!isValidApplication(serverApplication)) {
            NimLog.e(TAG, "mergeServerFriendAddApplication: server application is invalid");
            return;
        }
        NimLog.i(TAG, "mergeServerFriendAddApplication: processing " + serverApplication);
        MessageDatabase database = DatabaseManager.getInstance().getMessageDatabase();
        // Only the transaction this method began is marked successful and ended; an outer
        // transaction is left to its owner.
        boolean isSelfTransaction = !database.inTransaction();
        List<FriendAddApplicationImpl> writeApplications = new ArrayList<>();
        List<FriendAddApplicationImpl> expiredApplications = new ArrayList<>();
        List<FriendAddApplicationImpl> saveApplications = new ArrayList<>();
        try {
            if (isSelfTransaction) {
                database.beginTransaction();
            }
            // queryInitFriendAddApplication supplies the pair-keyed map of local rows that
            // buildMergeResult expects.
            ApplicationMergeResult applicationMergeResult = buildMergeResult(serverApplication, FriendDBHelper.queryInitFriendAddApplication(database, serverApplication));
            writeApplications.addAll(applicationMergeResult.newApplications);
            expiredApplications.addAll(applicationMergeResult.expiredApplications);
            saveApplications.add(applicationMergeResult.savedApplication);
            executeDatabaseOperations(database, writeApplications, expiredApplications, saveApplications);
            if (isSelfTransaction) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            // Any exception, including one rethrown by executeDatabaseOperations, lands here;
            // setTransactionSuccessful has then been skipped for a transaction begun here.
            NimLog.e(TAG, "mergeServerFriendAddApplication: failed to begin transaction", e);
        } finally {
            if (isSelfTransaction) {
                database.endTransaction();
            }
        }
    }

    /**
     * 批量合并服务器返回的好友申请记录与本地记录
     *
     * @param serverApplications 服务器返回的好友申请记录列表
     */
    public static void mergeServerFriendAddApplications(List<FriendAddApplicationImpl> serverApplications) {
        // The batch form of mergeServerFriendAddApplication. It fetches local rows for all records
        // in one query, gathers every record's deletions, expirations and saves into three lists,
        // and writes them in one executeDatabaseOperations call. A null or empty list returns
        // before any database work.
        if (CollectionUtils.isNullOrEmpty(serverApplications)) {
            NimLog.i(TAG, "mergeServerFriendAddApplications: server applications list is empty");
            return;
        }
        NimLog.i(TAG, "mergeServerFriendAddApplications: processing " + serverApplications.size() + " server records");
        MessageDatabase database = DatabaseManager.getInstance().getMessageDatabase();
        // As in the single form, the transaction is begun and committed here only if none is
        // already active.
        boolean isSelfTransaction = !database.inTransaction();
        try {
            // 开始事务
            if (isSelfTransaction) {
                database.beginTransaction();
            }
            // 第一步：批量查询本地数据
            Map<String, List<FriendAddApplicationImpl>> localApplicationMap = FriendDBHelper.queryInitFriendAddApplications(database, serverApplications);
            // 准备批量操作列表
            List<FriendAddApplicationImpl> writeApplications = new ArrayList<>();
            List<FriendAddApplicationImpl> expiredApplications = new ArrayList<>();
            List<FriendAddApplicationImpl> saveApplications = new ArrayList<>();
            // 第二步：处理每个服务器记录
            int validCount = 0;
            int invalidCount = 0;
            // Invalid records are counted and skipped; each valid one adds its merge result to the
            // shared lists.
            for (FriendAddApplicationImpl serverApplication : serverApplications) {
                try {
                    // 验证服务器记录的基本完整性
                    if (!isValidApplication(serverApplication)) {
                        NimLog.e(TAG, "mergeServerFriendAddApplications: skipping invalid server application - " + (serverApplication != null ? serverApplication.getApplicantAccountId() + "_" + serverApplication.getRecipientAccountId() : "null"));
                        invalidCount++;
                        continue;
                    }
                    validCount++;
                    ApplicationMergeResult applicationMergeResult = buildMergeResult(serverApplication, localApplicationMap);
                    writeApplications.addAll(applicationMergeResult.newApplications);
                    expiredApplications.addAll(applicationMergeResult.expiredApplications);
                    saveApplications.add(applicationMergeResult.savedApplication);
                } catch (Exception e) {
                    NimLog.e(TAG, "mergeServerFriendAddApplications: error processing server app for " + (serverApplication != null ? serverApplication.getApplicantAccountId() + "_" + serverApplication.getRecipientAccountId() : "null"), e);
                    // If merging throws, nothing of that record's result has been added to the
                    // lists, so a valid record is saved as the server sent it, with no local rows
                    // deleted or expired for it.
                    if (isValidApplication(serverApplication)) {
                        saveApplications.add(serverApplication);
                        validCount++;
                    } else {
                        invalidCount++;
                    }
                }
            }
            // When nothing was valid, the return skips the database writes and
            // setTransactionSuccessful, while the finally block still ends a transaction begun
            // here.
            if (validCount == 0) {
                NimLog.e(TAG, "mergeServerFriendAddApplications: no valid server applications found, invalidCount=" + invalidCount);
                return;
            }
            // 第三步：执行批量数据库操作
            executeDatabaseOperations(database, writeApplications, expiredApplications, saveApplications);
            // 第四步：提交事务
            if (isSelfTransaction) {
                database.setTransactionSuccessful();
            }
            NimLog.d(TAG, "mergeServerFriendAddApplications: completed successfully - valid=" + validCount + ", invalid=" + invalidCount + ", deleted=" + writeApplications.size() + ", expired=" + expiredApplications.size() + ", saved=" + saveApplications.size());
        } catch (Exception e) {
            NimLog.e(TAG, "mergeServerFriendAddApplications failed", e);
        } finally {
            if (isSelfTransaction) {
                database.endTransaction();
            }
        }
    }

    /**
     * 验证好友申请记录的有效性
     */
    private static boolean isValidApplication(FriendAddApplicationImpl application) {
        return application != null && !TextUtils.isEmpty(application.getApplicantAccountId()) && !TextUtils.isEmpty(application.getRecipientAccountId()) && application.getStatus() != null;
    }

    /**
     * 构建服务器返回的记录的本地好友申请差异
     */
    private static ApplicationMergeResult buildMergeResult(FriendAddApplicationImpl application, Map<String, List<FriendAddApplicationImpl>> localDataMap) {
        // Compares one server application with the local rows for its pair. The result starts with
        // the server record as the one to save and no deletions or expirations.
        String compositeKey = application.getApplicantAccountId() + "_" + application.getRecipientAccountId();
        // 获取相关的本地记录
        List<FriendAddApplicationImpl> localApplications = localDataMap.get(compositeKey);
        ApplicationMergeResult applicationMergeResult = new ApplicationMergeResult(application);
        if (CollectionUtils.isNullOrEmpty(localApplications)) {
            return applicationMergeResult;
        }
        // For each local row: a row with no server id is a local temporary row. It is deleted and
        // replaced by a merged copy, and the loop stops, so rows after it are not examined. A row
        // with the same server id is left alone, and it can only turn the server record unread.
        // Any other INIT row is marked expired.
        String serverApplicationKey = application.getServerId();
        for (FriendAddApplicationImpl localApplication : localApplications) {
            String localItemKey = localApplication.getServerId();
            if (TextUtils.isEmpty(localItemKey)) {
                // 情况1：本地临时数据，直接合并
                applicationMergeResult.newApplications.add(localApplication);
                applicationMergeResult.savedApplication = mergeApplicationData(application, localApplication);
                NimLog.i(TAG, "Merged server and local record for: " + compositeKey);
                break;
            }
            // For example, a local INIT row with server id "s1" and a server ACCEPTED record "s1"
            // mark the saved server record unread, and the row itself is then replaced when the
            // server record is inserted.
            if (Objects.equals(serverApplicationKey, localItemKey)) {
                if (isLocalPendingOverridden(localApplication, application)) {
                    application.setRead(false);
                }
                continue;
            }
            // The expired row takes the server record's update time before being queued, so the
            // expiry shows when the newer application arrived.
            if (isLocalPending(localApplication, application)) {
                localApplication.setUpdateTimestamp(application.getUpdateTimestamp());
                applicationMergeResult.expiredApplications.add(localApplication);
            }
        }
        return applicationMergeResult;
    }

    /**
     * 检查本地初始状态是否被服务器更新状态覆盖
     */
    private static boolean isLocalPendingOverridden(FriendAddApplicationImpl localApp, FriendAddApplicationImpl serverApp) {
        // True when a local INIT row meets a server status other than INIT, which is the case that
        // makes the saved record unread.
        return localApp.getStatus() == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT && serverApp.getStatus() != V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
    }

    /**
     * 检查是否为本地初始状态
     */
    private static boolean isLocalPending(FriendAddApplicationImpl localApp, FriendAddApplicationImpl serverApp) {
        return localApp.getStatus() == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT;
    }

    /**
     * 执行批量数据库操作
     */
    private static void executeDatabaseOperations(MessageDatabase db, List<FriendAddApplicationImpl> writeApplications, List<FriendAddApplicationImpl> expiredApplications, List<FriendAddApplicationImpl> saveApplications) {
        // Writes in a fixed order: deletions of replaced local temporary rows, then expirations,
        // then inserts. The merged record replacing a temporary row is written only after that row
        // is removed. Exceptions are rethrown, so callers skip committing a transaction they
        // began.
        try {
            // 批量删除本地初始状态记录
            if (!CollectionUtils.isNullOrEmpty(writeApplications)) {
                // The list called writeApplications holds the rows to delete, which come from
                // ApplicationMergeResult.newApplications.
                FriendDBHelper.deleteFriendAddApplications(db, writeApplications);
                NimLog.i(TAG, "executeDatabaseOperations: deleted " + writeApplications.size() + " local init records");
            }
            // 批量更新过期状态
            if (!CollectionUtils.isNullOrEmpty(expiredApplications)) {
                FriendDBHelper.updateFriendAddApplicationStatus(db, expiredApplications, V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_EXPIRED);
                NimLog.i(TAG, "executeDatabaseOperations: marked " + expiredApplications.size() + " records as expired");
            }
            // 批量保存/更新记录
            if (!CollectionUtils.isNullOrEmpty(saveApplications)) {
                // Inserts are used for both new and updated records, so they rely on
                // insertFriendAddApplication handling rows that already exist.
                FriendDBHelper.insertFriendAddApplication(db, saveApplications);
                NimLog.i(TAG, "executeDatabaseOperations: saved " + saveApplications.size() + " merged records");
            }
        } catch (Exception e) {
            NimLog.e(TAG, "executeDatabaseOperations failed", e);
            throw e;
        }
    }

    /**
     * 合并服务器数据和本地数据
     * 使用服务器数据作为基础，结合本地特有信息
     */
    private static FriendAddApplicationImpl mergeApplicationData(FriendAddApplicationImpl serverData, FriendAddApplicationImpl localData) {
        try {
            // Copies the server record's fields into a new object, passing -1L as the last
            // constructor argument where converted messages pass their message id; the update
            // timestamp is copied separately because the constructor does not take it.
            FriendAddApplicationImpl application = new FriendAddApplicationImpl(serverData.getApplicantAccountId(), serverData.getRecipientAccountId(), serverData.getOperatorAccountId(), serverData.getPostscript(), serverData.getStatus(), serverData.getTimestamp(), serverData.isRead(), serverData.getServerId(), -1L);
            application.setUpdateTimestamp(serverData.getUpdateTimestamp());
            // This repeats the isLocalPendingOverridden rule: a local INIT row overridden by a
            // non-INIT server status turns the merged record unread.
            if (localData.getStatus() == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT &&
                serverData.getStatus() != V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT) {
                //服务器返回了非初始状态时要将数据设置未读
                application.setRead(false);
            }
            // On any exception the untouched server record is returned, so the merge never fails
            // outright; it only loses the local postscripts.
            List<V2NIMPostscript> mergedPostscriptHistory = mergePostscriptHistory(serverData.getPostscriptHistory(), localData.getPostscriptHistory());
            application.setPostscriptHistory(mergedPostscriptHistory);
            return application;
        } catch (Exception e) {
            NimLog.e(TAG, "mergeApplicationData failed", e);
            return serverData;
        }
    }

    /**
     * 合并postscript历史记录，去除重复项
     * 以服务器数据为主，添加本地数据中不存在的记录
     */
    private static List<V2NIMPostscript> mergePostscriptHistory(List<V2NIMPostscript> serverHistory, List<V2NIMPostscript> localHistory) {

        // Server entries come first, and then local entries that are not already present by
        // account, time and content. The result is then sorted by time, oldest first.
        List<V2NIMPostscript> mergedHistory = new ArrayList<>();
        // 首先添加服务器的历史记录
        if (!CollectionUtils.isNullOrEmpty(serverHistory)) {
            mergedHistory.addAll(serverHistory);
        }
        // 添加本地记录中不在服务器记录中的项
        if (!CollectionUtils.isNullOrEmpty(localHistory)) {
            // Duplicates are checked against the growing merged list, so two identical local
            // entries are also collapsed to one.
            for (V2NIMPostscript localPostscript : localHistory) {
                if (localPostscript != null && !containsPostscript(localPostscript, mergedHistory)) {
                    mergedHistory.add(localPostscript);
                }
            }
        }
        // 按时间戳升序排序（最新的在最后）
        Collections.sort(mergedHistory, new Comparator<V2NIMPostscript>() {
            // Collections.sort is stable, so entries with equal times keep their order: server
            // ones before local ones. For example, server [t=5] and local [t=3, t=5 with other
            // content] give [3, 5 server, 5 local].
            @Override
            public int compare(V2NIMPostscript lhs, V2NIMPostscript rhs) {
                // 升序排列：时间越早的越靠前
                return Long.compare(lhs.getTime(), rhs.getTime());
            }
        });
        NimLog.i(TAG, "Merged postscript history: server=" + (serverHistory != null ? serverHistory.size() : 0) + ", local=" + (localHistory != null ? localHistory.size() : 0) + ", merged=" + mergedHistory.size());
        return mergedHistory;
    }

    /**
     * 检查PostScript列表中是否已包含指定的PostScript
     * 通过fromAccount、time和content三个字段来判断重复
     */
    private static boolean containsPostscript(V2NIMPostscript postscript, List<V2NIMPostscript> list) {
        // A null entry or an empty list never counts as a match; null entries inside the list are
        // skipped.
        if (postscript == null || CollectionUtils.isNullOrEmpty(list)) {
            return false;
        }

        for (V2NIMPostscript item : list) {
            // All three fields must match; entries that differ only in content are both kept.
            if (item != null && Objects.equals(postscript.getFromAccount(), item.getFromAccount()) && postscript.getTime() == item.getTime() && Objects.equals(postscript.getContent(), item.getContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the pending applications for the collected accounts as expired, using the given sync
     * timestamp and the current account, then clears the set. A zero timestamp or an empty set
     * returns early, and the set is kept for a later call.
     */
    public static void processSyncFriends(long timeTag) {
        NimLog.d(TAG, "processSyncFriends syncTimestamp = " + timeTag);
        if(timeTag == 0){
            return;
        }
        if(pendingFriendAccounts.isEmpty()){
            return;
        }
        FriendDBHelper.updateFriendAddApplicationStatusToExpired(NimConfig.getAccount(), pendingFriendAccounts, timeTag);
        // Cleared only after the update call returns normally, so if the update throws, the
        // accounts stay pending.
        clearPendingAccounts();
    }

    /**
     * Rows are matched by applicant, recipient and timestamp; a null application is ignored.
     */
    public static void deleteFriendAddApplication(V2NIMFriendAddApplication application) {
        if (application == null) {
            return;
        }
        FriendDBHelper.deleteFriendAddApplication(application.getApplicantAccountId(),
            application.getRecipientAccountId(), application.getTimestamp());
    }

    /**
     * An empty or null server id is ignored, so the delete is never run without an id.
     */
    public static void deleteFriendAddApplicationByServerId(String serverId) {
        if (TextUtils.isEmpty(serverId)) {
            return;
        }
        FriendDBHelper.deleteFriendAddApplicationByServerId(serverId);
    }

    /**
     * A null or empty list returns without touching the database.
     */
    public static void deleteFriendAddApplicationsByServerIds(List<String> serverIds) {
        if (CollectionUtils.isNullOrEmpty(serverIds)) {
            return;
        }
        FriendDBHelper.deleteFriendAddApplicationsByServerIds(serverIds);
    }

    /**
     * The current account is passed on with the timestamp and type.
     */
    public static void clearFriendAddApplications(long timestamp, V2NIMFriendAddApplicationType type) {
        FriendDBHelper.clearFriendAddApplicationsByConditions(timestamp, type, NimConfig.getAccount());
    }

    public static void clearAllFriendAddApplications() {
        FriendDBHelper.clearAllFriendAddApplications();
    }

    public static List<V2NIMFriendAddApplication> queryFriendAddApplications(V2NIMFriendAddApplicationType type, List<V2NIMFriendAddApplicationStatus> statusList, long offset, int limit) {
        // With the application store on, rows come straight from FriendDBHelper. Otherwise
        // add-friend system messages are queried and converted with the same role rules as
        // convertSystemMessageToApplication.
        if (NimConfig.useAddApplicationStore()) {
            return FriendDBHelper.queryFriendAddApplications(type, statusList, offset, limit);
        } else {
            List<SystemMessageStatus> legacyStatusList;
            // A null or empty status list means every status: each V2 status is converted to its
            // legacy counterpart, so the legacy query filters on all of them.
            if (CollectionUtils.isNullOrEmpty(statusList)) {
                legacyStatusList = new ArrayList<>();
                for (V2NIMFriendAddApplicationStatus status : V2NIMFriendAddApplicationStatus.values()) {
                    legacyStatusList.add(FriendStatusConverter.toLegacyStatus(status));
                }
            } else {
                legacyStatusList = CollectionUtils.mapToListFiltered(statusList, true, FriendStatusConverter::toLegacyStatus);
            }
            // The offset is cast to int for the system message query, so values beyond the int
            // range lose their high bits.
            ArrayList<SystemMessage> systemMessages = MsgDBHelper.querySystemMessage(CollectionUtils.arrayListOf(new SystemMessageType[]{SystemMessageType.AddFriend}), legacyStatusList, (int) offset, limit);
            // convertSystemMessages fills in the attachment objects the mapper reads below.
            SessionConverter.convertSystemMessages(systemMessages);
            // A message without an attachment maps to null.
            return CollectionUtils.mapToList(systemMessages, systemMessage -> {
                AddFriendNotify addFriendNotify = (AddFriendNotify) systemMessage.getAttachObject();
                if (addFriendNotify == null) {
                    return null;
                }
                AddFriendNotify.Event event = addFriendNotify.getEvent();
                V2NIMFriendAddApplicationStatus status = FriendStatusConverter.toV2Status(systemMessage.getStatus());
                String fromAccountId = systemMessage.getFromAccount();
                String applicantAccountId;
                String recipientAccountId;
                String operatorAccountId;
                if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || event == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                    // 对方申请添加当前用户为好友
                    applicantAccountId = fromAccountId;
                    recipientAccountId = NimConfig.getAccount();
                    if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_INIT || status == V2NIMFriendAddApplicationStatus.V2NIM_FRIEND_ADD_APPLICATION_STATUS_DIRECT_ADD) {
                        operatorAccountId = fromAccountId;
                    } else {
                        operatorAccountId = NimConfig.getAccount();
                    }
                } else {
                    // 当前用户申请添加对方为好友
                    applicantAccountId = NimConfig.getAccount();
                    recipientAccountId = fromAccountId;
                    operatorAccountId = fromAccountId;
                }
                // 设置已读状态
                boolean isRead = !systemMessage.isUnread();
                // Unlike the import path, this path passes the message's server id, so
                // applications read from system messages carry a server id.
                return new FriendAddApplicationImpl(applicantAccountId, recipientAccountId, operatorAccountId, systemMessage.getContent(), status, systemMessage.getTime(), isRead, systemMessage.getMessageServerId(), systemMessage.getMessageId());
            });
        }
    }

    public static int getUnreadFriendAddApplicationCount() {
        return FriendDBHelper.queryUnreadFriendAddApplicationCount();
    }

    /**
     * Rows are matched the same way as deleteFriendAddApplication, by applicant, recipient and
     * timestamp; unlike that method, it has no null check on the application.
     */
    public static void updateFriendAddApplicationReadStatus(V2NIMFriendAddApplication application, boolean isRead) {
        FriendDBHelper.updateFriendAddApplicationReadStatus(application.getApplicantAccountId(), application.getRecipientAccountId(), application.getTimestamp(), isRead);
    }

    public static void updateAllFriendAddApplicationReadStatus(boolean isRead) {
        FriendDBHelper.updateAllFriendAddApplicationReadStatus(isRead);
    }

    /**
     * Holds the result of buildMergeResult for one server record. Callers drain it into the lists
     * they pass to executeDatabaseOperations.
     */
    private static class ApplicationMergeResult {
        /**
         * Local temporary rows to delete because the merged server record replaces them.
         */
        final List<FriendAddApplicationImpl> newApplications = new ArrayList<>();
        /**
         * Local INIT rows to set to EXPIRED because a different server application for the same
         * pair exists.
         */
        final List<FriendAddApplicationImpl> expiredApplications = new ArrayList<>();
        /**
         * The record to insert: the server record itself, or a merged copy when a local temporary
         * row was found.
         */
        FriendAddApplicationImpl savedApplication;

        ApplicationMergeResult(FriendAddApplicationImpl savedApplication) {
            this.savedApplication = savedApplication;
        }
    }
}
