/*
 * Keeps remote clear tasks, the latest task timestamp per appKey and account, and the next SDK
 * config request time, and resets local sync cursors on the server's command. Task records are
 * JSON strings in one preference file opened in multi-process mode, keyed by scope, appKey,
 * account and task key. The next request times live only in memory, so they are gone after a
 * process restart. The usual cycle is updateTasks storing server tasks, queryTask handing out an
 * uncompleted one, and markTaskCompleted with that same snapshot. All instance methods share one
 * lock, so each read, compare and write runs as one step.
 */
package com.netease.nimlib.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.sync.SyncTagType;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.JsonUtils;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * 远端清空任务管理器
 *
 * 负责离线覆盖语义的核心本地状态治理：
 * 1. 维护任务键值、作用域和完成态的本地映射。
 * 2. 持久化最新任务时间戳，并在内存中维护 SDK 配置下次请求时间。
 * 3. 在收到远端任务时执行“新任务覆盖旧任务”的覆盖判断。
 * 4. 在收到同步水位重置命令时清理本地同步时间戳。
 */
public final class RemoteClearTaskManager {

    private static final String TAG = "RemoteClearTaskManager";

    /**
     * This one file holds both the task records and the latest timestamps; it is reopened on every
     * access instead of being cached.
     */
    private static final String SP_NAME = "NIMSDK_REMOTE_CLEAR_TASKS";
    private static final String KEY_PREFIX_TASK = "k_remote_clear_task_";
    private static final String KEY_PREFIX_LATEST_TIME = "k_remote_clear_latest_ts_";
    /**
     * Keys with this prefix go only into the in-memory map and are never written to preferences.
     */
    private static final String KEY_PREFIX_NEXT_REQUEST_TIME =
            "k_sdk_config_next_request_time_";

    /**
     * Created eagerly when the class loads, so every caller in a process shares the same lock and
     * the same in-memory map.
     */
    private static final RemoteClearTaskManager instance = new RemoteClearTaskManager();

    /**
     * A ConcurrentHashMap alone makes single calls atomic but not a get followed by a put; this
     * lock makes each compare-then-write sequence atomic across threads.
     */
    private final Object lock = new Object();

    /**
     * Process-local: a fresh process starts empty and every lookup returns 0 until
     * updateSdkConfigNextRequestTime is called again.
     */
    private final Map<String, Long> sdkConfigNextRequestTimes =
            new ConcurrentHashMap<>();

    private RemoteClearTaskManager() {
    }

    /**
     * 获取单例实例。
     *
     * @return 管理器实例
     */
    public static RemoteClearTaskManager getInstance() {
        return instance;
    }

    /**
     * 获取按 account+appKey 维度保存的 SDK 配置下次请求时间戳。
     *
     * @param account 登录账号
     * @param appKey 应用 AppKey
     * @return 已保存的 SDK 配置下次请求时间戳；没有记录时返回 0
     */
    public long getSdkConfigNextRequestTime(@NonNull String account, @NonNull String appKey) {
        // A missing account or appKey gives the same 0 as "no record", so callers cannot tell the
        // two cases apart.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(appKey)) {
            NimLog.e(TAG, "getSdkConfigNextRequestTime requires account+appKey");
            return 0L;
        }
        synchronized (lock) {
            String key = nextRequestTimeKey(account, appKey);
            Long value = sdkConfigNextRequestTimes.get(key);
            long timestamp = value == null ? 0L : value.longValue();
            NimLog.d(TAG, "getSdkConfigNextRequestTime account=" + account
                    + ", appKey=" + appKey + ", ts=" + timestamp);
            return timestamp;
        }
    }

    /**
     * 更新按 account+appKey 维度保存的 SDK 配置下次请求时间戳。
     *
     * 进程内只保存更大的时间戳。
     *
     * @param account 登录账号
     * @param appKey 应用 AppKey
     * @param timestamp 待写入的 SDK 配置下次请求时间戳
     */
    public void updateSdkConfigNextRequestTime(@NonNull String account,
                                               @NonNull String appKey,
                                               long timestamp) {
        // Zero and negative timestamps are rejected, so 0 is never stored and always means "no
        // record" to the getter.
        if (timestamp <= 0 || TextUtils.isEmpty(account) || TextUtils.isEmpty(appKey)) {
            NimLog.e(TAG, "updateSdkConfigNextRequestTime requires account+appKey"
                    + ", timestamp=" + timestamp);
            return;
        }
        synchronized (lock) {
            String key = nextRequestTimeKey(account, appKey);
            Long value = sdkConfigNextRequestTimes.get(key);
            long current = value == null ? 0L : value.longValue();
            // The value only grows: with 5000 stored, 4000 or 5000 is ignored and 6000 replaces
            // it.
            if (timestamp <= current) {
                return;
            }
            sdkConfigNextRequestTimes.put(key, timestamp);
            NimLog.d(TAG, "updateSdkConfigNextRequestTime account=" + account
                    + ", appKey=" + appKey + ", ts=" + timestamp);
        }
    }

    /**
     * 获取指定账号与 appKey 维度下的最新任务时间戳。
     *
     * @param account 当前账号
     * @param appKey 当前 appKey
     * @return 最新任务时间戳；没有记录时返回 0
     */
    public long getLatestTimestamp(@NonNull String account, @NonNull String appKey) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(appKey)) {
            NimLog.e(TAG, "getLatestTimestamp requires account+appKey");
            return 0L;
        }
        synchronized (lock) {
            String key = latestTimestampKey(account, appKey);
            // Read from the shared preference file, so a value committed by another process can be
            // seen here.
            long timestamp = getPreferences().getLong(key, 0L);
            NimLog.d(TAG, "getLatestTimestamp account=" + account + ", appKey=" + appKey
                    + ", ts=" + timestamp);
            return timestamp;
        }
    }

    /**
     * 更新指定账号与 appKey 维度下的最新任务时间戳。
     *
     * 只保存更大的时间戳。
     *
     * @param account 当前账号
     * @param appKey 当前 appKey
     * @param timestamp 待保存的任务时间戳
     */
    public void updateLatestTimestamp(@NonNull String account,
                                      @NonNull String appKey,
                                      long timestamp) {
        if (timestamp <= 0 || TextUtils.isEmpty(account) || TextUtils.isEmpty(appKey)) {
            NimLog.e(TAG, "updateLatestTimestamp requires account+appKey, timestamp="
                    + timestamp);
            return;
        }
        synchronized (lock) {
            String key = latestTimestampKey(account, appKey);
            long current = getPreferences().getLong(key, 0L);
            // Same rule as the in-memory variant: with 5000 stored, 5000 is ignored and 6001 is
            // persisted.
            if (timestamp <= current) {
                return;
            }
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putLong(key, timestamp);
            // commit writes synchronously while the lock is held, so a later reader in this
            // process sees the new value on disk.
            editor.commit();
            NimLog.d(TAG, "updateLatestTimestamp account=" + account + ", appKey=" + appKey
                    + ", ts=" + timestamp);
        }
    }

    /**
     * 查询当前进程可见的最新任务文档。
     *
     * identity 要求：全局任务可传 null，APP_KEY 任务需要 appKey，UID 任务需要 account+appKey；仅返回覆盖表中尚未完成的任务。
     *
     * @param taskType 逻辑任务类型
     * @return 覆盖表中的最新任务；不存在或已完成时返回 null
     */
    @Nullable
    public ClearTask queryTask(@Nullable AccountIdentity identity, @Nullable TaskType taskType) {
        if (taskType == null) {
            NimLog.e(TAG, "queryTask with null taskType");
            return null;
        }

        // A null identity becomes the empty identity, which only satisfies GLOBAL scope.
        AccountIdentity resolved = resolveIdentity(identity);
        TaskScope scope = taskType.getScope();
        // The scope comes from the task type, not from the stored record; for example
        // SYNC_TIMESTAMP is UID scope and needs both account and appKey.
        if (!resolved.hasScopeValue(scope)) {
            NimLog.e(TAG, "queryTask missing scope value, scope=" + scope + ", key=" + taskType.getKey());
            return null;
        }

        synchronized (lock) {
            ClearTask task = loadTask(taskType.getKey(), scope, resolved);
            // A completed record stays on disk so that updateTasks can still compare timestamps
            // against it; here it is only hidden from the caller.
            if (task != null && task.isCompleted()) {
                NimLog.d(TAG, "queryTask skipped completed, key=" + taskType.getKey() + ", scope=" + scope);
                return null;
            }
            NimLog.d(TAG, "queryTask key=" + taskType.getKey()
                    + ", scope=" + scope
                    + ", account=" + resolved.getAccount()
                    + ", appKey=" + resolved.getAppKey()
                    + ", hit=" + (task != null));
            return task;
        }
    }

    /**
     * 批量应用远端下发的任务结果。
     *
     * updateTasks 不会恢复已完成状态；当远端任务时间戳严格新于旧任务时才覆盖。
     *
     * @param tasks 远端下发或响应中归一得到的任务
     */
    public void updateTasks(@Nullable AccountIdentity identity, @NonNull Collection<ClearTask> tasks) {
        // tasks must not be null; an empty collection returns before the identity is resolved or
        // the lock is taken.
        if (tasks.isEmpty()) {
            return;
        }
        AccountIdentity resolved = resolveIdentity(identity);

        synchronized (lock) {
            for (ClearTask task : tasks) {
                if (task == null || TextUtils.isEmpty(task.getKey())) {
                    NimLog.e(TAG, "updateTasks skip invalid task");
                    continue;
                }

                // Each task is stored under its own scope, so one batch can mix GLOBAL, APP_KEY
                // and UID tasks; any that the identity cannot key are skipped one by one.
                TaskScope scope = task.getScope();
                if (!resolved.hasScopeValue(scope)) {
                    NimLog.e(TAG, "updateTasks skip task without scope value, key=" + task.getKey() + ", scope=" + scope);
                    continue;
                }

                ClearTask current = loadTask(task.getKey(), scope, resolved);
                // The first record for a key is saved as given, including whatever completed flag
                // the incoming task carries.
                if (current == null) {
                    saveTask(task, scope, resolved);
                    NimLog.d(TAG, "updateTasks saved key=" + task.getKey() + ", scope=" + scope
                            + ", ts=" + task.getTimestamp());
                    continue;
                }

                // Only a strictly newer timestamp replaces the record, and the completed flag is
                // reset so the task shows up in queryTask again. For example, with 100 stored and
                // completed, an incoming 100 is ignored and stays completed, while 120 is saved as
                // pending.
                if (task.getTimestamp() > current.getTimestamp()) {
                    saveTask(task.withCompleted(false), scope, resolved);
                    NimLog.d(TAG, "updateTasks replaced key=" + task.getKey() + ", scope=" + scope
                            + ", ts=" + task.getTimestamp());
                }
            }
        }
    }

    /**
     * 标记清空任务在指定作用域下完成。
     *
     * 成功设置本地完成标记后，当前进程的查询结果会立即变为 null。
     *
     * @param task 本次客户端执行的任务快照
     */
    public void markTaskCompleted(@Nullable AccountIdentity identity, @NonNull ClearTask task) {
        if (task == null || TextUtils.isEmpty(task.getKey())) {
            NimLog.e(TAG, "markTaskCompleted skip invalid task");
            return;
        }

        AccountIdentity resolved = resolveIdentity(identity);
        TaskScope scope = task.getScope();
        if (!resolved.hasScopeValue(scope)) {
            NimLog.e(TAG, "markTaskCompleted missing scope value, key=" + task.getKey() + ", scope=" + scope);
            return;
        }

        synchronized (lock) {
            // The stored record is checked against the caller's snapshot, so a newer task that
            // arrived while the caller was working is not marked completed by mistake.
            ClearTask stored = loadTask(task.getKey(), scope, resolved);
            if (stored == null) {
                NimLog.d(TAG, "markTaskCompleted skipped missing task, key="
                        + task.getKey() + ", scope=" + scope);
                return;
            }
            // For example, the caller ran the task with timestamp 100, but updateTasks meanwhile
            // stored 120; the timestamps differ, so nothing is written and 120 stays pending.
            if (stored.getTimestamp() != task.getTimestamp()) {
                NimLog.d(TAG, "markTaskCompleted skipped timestamp changed, key=" + task.getKey()
                        + ", scope=" + scope + ", expectedTs=" + task.getTimestamp()
                        + ", actualTs=" + stored.getTimestamp());
                return;
            }
            if (stored.isCompleted()) {
                NimLog.e(TAG, "markTaskCompleted already completed, key=" + task.getKey() + ", scope=" + scope);
                return;
            }

            // The stored copy, not the caller's snapshot, is marked completed, so its persisted
            // fields are kept as they were.
            saveTask(stored.withCompleted(true), scope, resolved);
            NimLog.d(TAG, "markTaskCompleted saved, key=" + task.getKey() + ", scope=" + scope
                    + ", ts=" + stored.getTimestamp());
        }
    }

    /**
     * 按服务端返回的 syncTimeTag 数值列表清理本地同步游标。
     *
     * 按数组顺序逐个处理；数组中缺失的 tag 不会额外重置。
     *
     * @param syncTimeTagsJson 服务端返回的 syncTimeTag 数值数组 JSON
     */
    public static void resetSyncTimeTags(@Nullable String syncTimeTagsJson) {
        // Static and independent of the lock and the task records; it only forwards each
        // recognised tag to resetSyncTimeTag.
        if (TextUtils.isEmpty(syncTimeTagsJson)) {
            NimLog.e(TAG, "resetSyncTimeTags with empty json");
            return;
        }

        JSONArray tags = JsonUtils.parseJsonArray(syncTimeTagsJson);
        if (tags == null) {
            NimLog.e(TAG, "resetSyncTimeTags with invalid json: " + syncTimeTagsJson);
            return;
        }

        NimLog.d(TAG, "resetSyncTimeTags start, count=" + tags.length());
        for (int i = 0; i < tags.length(); i++) {
            // Accepts numbers or numeric strings; anything else at that index is logged and
            // skipped, and later entries are still handled.
            Integer value = optTag(tags, i);
            if (value == null) {
                NimLog.e(TAG, "resetSyncTimeTags skip invalid tag at index=" + i);
                continue;
            }
            // Values with no matching tag are skipped; the order of resets follows the array
            // order.
            SyncTagType.Tag tag = SyncTagType.Tag.byValue(value);
            if (tag == null) {
                NimLog.e(TAG, "resetSyncTimeTags skip unknown tag value=" + value);
                continue;
            }
            NimLog.d(TAG, "resetSyncTimeTags handle tag=" + tag + ", value=" + value);
            resetSyncTimeTag(tag);
        }
        NimLog.d(TAG, "resetSyncTimeTags done");
    }

    private ClearTask loadTask(String key, TaskScope scope, AccountIdentity identity) {
        // No record under the computed key, or an empty stored string, gives null.
        String json = getPreferences().getString(taskKey(scope, key, identity), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return ClearTask.fromJson(JsonUtils.parseJsonObject(json));
    }

    private void saveTask(ClearTask task, TaskScope scope, AccountIdentity identity) {
        ClearTask normalized = task;
        // Rewrites the record with the scope it is stored under, so the scope field inside the
        // JSON always matches the key it lives at.
        if (scope != task.getScope()) {
            normalized = new ClearTask(task.getKey(), task.getTimestamp(), task.getValue(), scope);
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(taskKey(scope, task.getKey(), identity), normalized.toJson().toString());
        editor.commit();
    }

    private SharedPreferences getPreferences() {
        // The context is fetched on every call; MODE_MULTI_PROCESS is passed so values written by
        // other processes are picked up.
        return NimConfig.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private String accountOrNull(@Nullable String account) {
        // A null or empty value becomes the literal segment "null", so the key always has the same
        // number of segments.
        return TextUtils.isEmpty(account) ? "null" : account;
    }

    private String appKeyOrNull(@Nullable String appKey) {
        return TextUtils.isEmpty(appKey) ? "null" : appKey;
    }

    private String latestTimestampKey(String account, String appKey) {
        // For example, appKey "ak" and account "u1" give the key "k_remote_clear_latest_ts_ak_u1".
        return KEY_PREFIX_LATEST_TIME + appKeyOrNull(appKey) + "_" + accountOrNull(account);
    }

    private String nextRequestTimeKey(String account, String appKey) {
        return KEY_PREFIX_NEXT_REQUEST_TIME + appKeyOrNull(appKey) + "_" + accountOrNull(account);
    }

    /**
     * GLOBAL keys ignore the identity, for example "k_remote_clear_task_global_AB_TEST"; APP_KEY
     * keys add the appKey, for example "k_remote_clear_task_appKey_ak_NOS"; any other scope is
     * keyed as UID, for example "k_remote_clear_task_uid_ak_u1_FCS".
     */
    private String taskKey(TaskScope scope, String key, AccountIdentity identity) {
        // Resolved again here so that a null identity builds a key with "null" segments instead of
        // throwing.
        AccountIdentity resolved = resolveIdentity(identity);
        String account = resolved.getAccount();
        String appKey = resolved.getAppKey();
        if (scope == TaskScope.GLOBAL) {
            return KEY_PREFIX_TASK + TaskScope.GLOBAL.getKey() + "_" + key;
        }
        if (scope == TaskScope.APP_KEY) {
            return KEY_PREFIX_TASK + TaskScope.APP_KEY.getKey() + "_" + appKeyOrNull(appKey) + "_" + key;
        }
        return KEY_PREFIX_TASK + TaskScope.UID.getKey()
                + "_" + appKeyOrNull(appKey) + "_" + accountOrNull(account)
                + "_" + key;
    }

    private AccountIdentity resolveIdentity(@Nullable AccountIdentity identity) {
        return identity == null ? AccountIdentity.empty() : identity;
    }

    @Nullable
    private static Integer optTag(@NonNull JSONArray tags, int index) {
        // opt gives null for an index out of range, and that falls through to return null.
        Object value = tags.opt(index);
        if (value instanceof Number) {
            // Fractional numbers are truncated by intValue, so 3.7 becomes 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Only plain integer text parses; "12" gives 12, while "12a" or " 12" give null.
                return Integer.parseInt((String) value);
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    private static void resetSyncTimeTag(@NonNull SyncTagType.Tag tag) {
        // Each tag clears its own stored cursor or cursors; some tags share a reset, and some
        // clear two stores at once.
        switch (tag) {
            case MY_INFO:
                SyncTimestampStore.saveMyInfoTimeTag(0);
                break;
            case UNREAD_MESSAGE:
            case AVCHAT:
            case DELAY_TAG:
            case SIGNALLING_MSG:
            case YSF_UNREAD_MSG:
                // These tags are acknowledged in the log but leave every stored cursor unchanged.
                NimLog.d(TAG, "resetSyncTimeTag no-op for tag=" + tag);
                break;
            case TINFO:
                SyncTimestampStore.saveTeamTimeTag(0);
                break;
            case DND_PUSH:
                SyncTimestampStore.saveDndPushTimeTag(0);
                break;
            case ROAMING_MSG:
            case SUPER_ROAMING_MSG:
                SyncTimestampStore.resetRoamingMsgTimeTag();
                break;
            case BLACK_AND_MUTE:
                SyncTimestampStore.resetBlackAndMuteTimeTag();
                break;
            case FREIND_LIST:
                MigrationPrefs.saveLastSyncTime(0);
                break;
            case FRIEND_INFO:
                MsgTimeUpdater.saveUserInfoTime(0);
                break;
            case MSG_READ:
            case P2P_MSG_READED_V2:
                // Either read tag clears both read cursors, so receiving both tags simply repeats
                // the same two resets.
                SyncTimestampStore.resetMsgReadTimeTag();
                SyncTimestampStore.resetP2pMsgReadV2TimeTag();
                break;
            case MY_TLIST:
                SyncTimestampStore.saveMyTeamMemberTimeTag(0);
                break;
            case DONNOP_PUSH:
                SyncTimestampStore.saveDonnopPushTimeTag(0);
                break;
            case ROAM_DELETE_MSG:
                SyncTimestampStore.saveRoamDeleteMsgTimeTag(0);
                break;
            case SESSION_ACK_LIST:
                SyncTimestampStore.saveSessionAckListTimeTag(0);
                break;
            case P2P_SESSION_ACK_V2:
                SyncTimestampStore.saveP2pSessionAckTimeTag(0);
                SyncTimestampStore.saveP2pSessionAckV2TimeTag(0);
                break;
            case TEAM_SESSION_ACK_V2:
                SyncTimestampStore.saveTeamSessionAckTimeTag(0);
                SyncTimestampStore.saveTeamSessionAckV2TimeTag(0);
                break;
            case SUPERTEAM_SESSION_ACK_LIST:
                SyncTimestampStore.saveSuperTeamSessionTimeTag(0);
                break;
            case SUPER_TEAM_SESSION_ACK_V2:
                SyncTimestampStore.saveSuperTeamSessionAckV2TimeTag(0);
                break;
            case ROBOT_LIST:
                SyncTimestampStore.saveRobotTimeTag(0);
                break;
            case BROADCAST_MSG:
                SyncTimestampStore.saveBroadcastTimeTag(0);
                break;
            case SUPER_TINFO:
                SyncTimestampStore.saveSuperTeamTimeTag(0);
                break;
            case MY_SUPER_TLIST:
                SyncTimestampStore.saveMySuperTeamMemberTimeTag(0);
                break;
            case ROAM_SUPERTEAM_DELETE_MSG:
                SyncTimestampStore.saveRoamSuperTeamDeleteMsgTimeTag(0);
                break;
            case MSG_DELETE_SELF:
                SyncTimestampStore.saveDeleteSelfTimeTag(0);
                break;
            case STICK_TOP_SESSION:
                SyncTimestampStore.saveStickTopSessionTimestamp(0);
                break;
            case SESSION_HISTORY_MSGS_DELETE:
                SyncTimestampStore.saveSessionHistoryMsgsDeleteTimeTag(0);
                break;
            case P2P_TEAM_MODIFY_MMESSAGE:
                MigrationPrefs.setTeamModifyTime(0);
                break;
            case SUPERTEAM_MODIFY_MMESSAGE:
                MigrationPrefs.setSuperTeamModifyTime(0);
                break;
            case FRIEND_OPERATOR_LIST:
            case FRIEND_APPLY_DELETE_OR_CLEAR:
                SyncTimestampStore.resetFriendOperatorListTimeTag();
                break;
            case TEAM_APPLY_LIST:
                SyncTimestampStore.saveTeamJoinActionTimestamp(0);
                break;
            // Tags not listed above are ignored without a log line.
            default:
                break;
        }
    }
}
