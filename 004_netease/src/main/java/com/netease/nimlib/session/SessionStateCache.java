package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.net.upload.manager.UploadManager;
import com.netease.nimlib.common.CacheCleaner;
import com.netease.nimlib.net.download.cache.DownloadTaskManager;
import com.netease.nimlib.net.upload.UploadKeyBuilder;
import com.netease.nimlib.session.cache.MessageCacheEntry;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageAIStreamChunk;
import com.netease.nimlib.util.LruSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话状态内存缓存管理器
 * <p>
 * 该类作为单例模式实现，用于管理会话相关的各种临时状态信息，
 * 包括消息ID集合、请求管理、消息缓存、流式分块处理等。
 */
public class SessionStateCache {

    /**
     * 私有构造函数，防止外部实例化
     * 实现单例模式的基础
     */
    private SessionStateCache() {

    }

    /**
     * 静态实例引用，用于实现单例模式
     */
    private static SessionStateCache INSTANCE = new SessionStateCache();

    /**
     * 获取 SessionStateCache 的单例实例
     *
     * @return SessionStateCache 的全局唯一实例
     */
    public static SessionStateCache getInstance() {
        return INSTANCE;
    }

    /**
     * 活跃消息ID集合
     */
    private Set<String> activeIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 待处理消息ID集合
     */
    private Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 请求映射表
     */
    private ConcurrentHashMap<String, UploadKeyBuilder.PendingRequest> requestMap = new ConcurrentHashMap<String, UploadKeyBuilder.PendingRequest>();

    /**
     * 消息短期缓存
     * <p>
     * 以消息ID为键，保存消息对象及其时间戳
     */
    private ConcurrentHashMap<String, MessageCacheEntry> messageCache = new ConcurrentHashMap<String, MessageCacheEntry>();

    /**
     * 消息流式分块集合
     * <p>
     * 以消息ID为键，保存该消息已收到的流式分块
     */
    private ConcurrentHashMap<String, SortedSet<V2NIMMessageAIStreamChunk>> sortedSetMap = new ConcurrentHashMap<String, SortedSet<V2NIMMessageAIStreamChunk>>();

    /**
     * 最近消息ID集合（LRU，容量 100）
     */
    private final LruSet<String> recentIds = new LruSet<String>(100);

    /**
     * 已标记消息ID集合
     */
    private final Set<String> flaggedIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * 会话状态持有者
     */
    private final StateHolder stateHolder = new StateHolder();

    /**
     * 清空会话相关的缓存数据
     * <p>
     * 该方法会清空以下内存缓存：
     * - 消息短期缓存
     * - 活跃、待处理及已标记ID集合
     * - 消息流式分块集合
     */
    public void clearAll() {
        // Besides this class's own sets and maps, this also clears the upload, download and
        // CacheCleaner state. requestMap and recentIds are left untouched.
        UploadManager.shutdown();
        DownloadTaskManager.getInstance().clear();
        // UploadKeyBuilder is cleared only when hasInstance() reports that one exists.
        if (UploadKeyBuilder.hasInstance()) {
            UploadKeyBuilder.getInstance().clear();
        }
        CacheCleaner.clear();
        flaggedIds.clear();
        activeIds.clear();
        pendingIds.clear();
        sortedSetMap.clear();
        messageCache.clear();
    }

    /**
     * 添加到活跃ID集合
     * @param messageClientId 消息客户端间ID
     */
    public void addActiveId(String messageClientId) {
        activeIds.add(messageClientId);
    }

    /**
     * 从活跃ID集合中移除
     * @param messageClientId 消息客户端间ID
     */
    public void removeActiveId(String messageClientId) {
        activeIds.remove(messageClientId);
    }

    /**
     * 检查是否为活跃消息ID
     * @param messageClientId 消息客户端间ID
     * @return true表示是活跃消息ID，false表示不是
     */
    public boolean isActiveId(String messageClientId) {
        return activeIds.contains(messageClientId);
    }

    /**
     * 添加到待处理ID集合
     * @param messageClientId 消息客户端间ID
     */
    public void addPendingId(String messageClientId) {
        pendingIds.add(messageClientId);
    }

    /**
     * 从待处理ID集合中移除
     * @param messageClientId 消息客户端间ID
     */
    public void removePendingId(String messageClientId) {
        pendingIds.remove(messageClientId);
    }

    /**
     * 检查是否为待处理ID
     * @param messageClientId 消息客户端间ID
     * @return true表示是待处理ID，false表示不是
     */
    public boolean isPendingId(String messageClientId) {
        return pendingIds.contains(messageClientId);
    }

    /**
     * 获取会话状态持有者实例
     * @return StateHolder实例
     */
    public StateHolder getStateHolder() {
        return stateHolder;
    }

    /**
     * 添加请求映射项
     * @param messageClientId 消息客户端间ID
     * @param request 待处理请求
     */
    public void putRequest(String messageClientId, UploadKeyBuilder.PendingRequest request) {
        requestMap.put(messageClientId, request);
    }

    /**
     * 移除请求映射项
     * @param messageClientId 消息客户端间ID
     * @return 被移除的请求映射项，如果不存在则返回null
     */
    public UploadKeyBuilder.PendingRequest removeRequest(String messageClientId) {
        return requestMap.remove(messageClientId);
    }

    /**
     * 检查是否存在请求映射项
     * @param messageClientId 消息客户端间ID
     * @return true表示存在，false表示不存在
     */
    public boolean hasRequest(String messageClientId) {
        return requestMap.containsKey(messageClientId);
    }

    /**
     * 缓存消息到短期缓存中
     * <p>
     * 将消息对象存储到 messageCache 中，便于后续快速访问。
     * 如果消息已存在，则更新现有条目的消息和时间戳。
     *
     * @param msg           要缓存的消息对象
     * @param sendTimeStamp 消息发送时间戳
     */
    public void cacheMessage(IMMessageImpl msg, long sendTimeStamp) {
        if (msg == null) {
            return;
        }

        // Entries are keyed by messageClientId. An existing entry is updated in place, so anyone
        // already holding that entry sees the new message and time.
        MessageCacheEntry entry = messageCache.get(msg.getMessageClientId());
        if (entry != null) {
            entry.setMessage(msg);
            entry.setTime(sendTimeStamp);
            return;
        }

        messageCache.put(msg.getMessageClientId(), new MessageCacheEntry(msg, sendTimeStamp));
    }

    public void updateCachedMessage(IMMessageImpl msg) {
        if (msg == null) {
            return;
        }
        // 获取现有条目
        final MessageCacheEntry entry = messageCache.get(msg.getMessageClientId());
        // Only an existing entry is changed; no new entry is created here, and the stored time
        // stays as it was.
        if (entry != null) {
            // 更新现有条目的消息但保持时间戳不变
            entry.setMessage(msg);
        }
    }

    /**
     * 设置消息的时间戳
     * @param messageId 消息ID
     * @param time 时间戳值
     */
    public void setMessageTime(String messageId, long time) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        // 获取现有条目
        MessageCacheEntry entry = messageCache.get(messageId);
        // A missing entry is ignored; this never adds to the cache.
        if (entry != null) {
            // 更新现有条目的时间戳
            entry.setTime(time);
        }
    }

    /**
     * 从缓存中移除消息
     * @param messageId 消息ID
     */
    public void removeCachedMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        messageCache.remove(messageId);
    }

    /**
     * 从短期缓存中获取消息
     * <p>
     * 根据消息ID从 messageCache 中检索消息对象。
     * 如果消息不存在或消息ID无效，则返回 null。
     *
     * @param messageId 要获取的消息ID
     * @return 缓存中的消息对象，如果不存在则返回 null
     */
    public IMMessageImpl getCachedMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        MessageCacheEntry entry = messageCache.get(messageId);
        return entry == null ? null : entry.getMessage();
    }

    /**
     * 获取消息的副本
     * <p>
     * 该方法首先尝试从短期缓存中获取消息实例。
     * 如果缓存中存在该消息，返回其副本；如果不存在，返回原消息。
     *
     * @param msg 原始消息对象
     * @return 缓存中消息的副本，如果没有则返回原消息
     */
    public IMMessageImpl getCachedMessageCopy(IMMessageImpl msg) {
        // Any Throwable, including one thrown by clone(), makes this return the original message.
        try {
            // 检查输入参数是否有效
            if (msg == null) {
                return null;
            }
            // 获取当前实例的消息ID
            String messageId = msg.getMessageClientId();
            // 尝试从短期缓存中获取消息实例
            IMMessageImpl currentMsg = getInstance().getCachedMessage(messageId);
            // The cached instance is cloned so callers can modify the result without changing the
            // cache. When nothing is cached, the argument itself is returned, not a copy.
            final IMMessageImpl result = currentMsg != null ? currentMsg.clone() : msg;
            return result;
        } catch (Throwable ignore) {
            // 发生任何异常时，返回原始消息
            return msg;
        }
    }

    /**
     * 获取消息的时间戳
     * @param messageId 消息ID
     * @return 时间戳值，如果不存在则返回0
     */
    public long getMessageTime(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return 0;
        }
        MessageCacheEntry entry = messageCache.get(messageId);
        // 0 is returned both for an empty ID and for a missing entry, so 0 cannot tell these
        // apart.
        return entry == null ? 0 : entry.getTime();
    }

    /**
     * 向 sortedSetMap 中添加元素。
     * <p>
     * 该方法确保 sortedSetMap 中对应 messageId 的 SortedSet 已存在，
     * 然后将新的 V2NIMMessageAIStreamChunk 元素添加到 SortedSet 中。
     * SortedSet 按分块的 getIndex() 升序排序。
     *
     * @param messageId   消息 ID
     * @param chunkList 要添加到 SortedSet 的 V2NIMMessageAIStreamChunk 元素
     * @return 对应消息 ID 的 SortedSet，消息 ID 为空时返回 null
     */
    public SortedSet<V2NIMMessageAIStreamChunk> addToSortedSet(String messageId, List<V2NIMMessageAIStreamChunk> chunkList) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        // A null or empty list returns the existing set, possibly null, without creating one.
        if (chunkList == null || chunkList.isEmpty()) {
            return sortedSetMap.get(messageId);
        }
        SortedSet<V2NIMMessageAIStreamChunk> set = sortedSetMap.get(messageId);
        if (set == null) {
            // Chunks are ordered by getIndex(). For example, adding indices 2, 0, 1 iterates as 0,
            // 1, 2. A chunk whose index is already present is treated as a duplicate and not
            // added. Iterating the synchronized set requires holding its lock.
            set = Collections.synchronizedSortedSet(new TreeSet<>((first, second) -> first.getIndex() - second.getIndex()));
            SortedSet<V2NIMMessageAIStreamChunk> existing = sortedSetMap.putIfAbsent(messageId, set);
            set = existing != null ? existing : set;
        }
        set.addAll(chunkList);
        return set;
    }

    /**
     * 向 sortedSetMap 中添加元素。
     * <p>
     * 该方法确保 sortedSetMap 中对应 clientId 的 SortedSet 已存在，
     * 然后将新的 V2NIMMessageAIStreamChunk 元素添加到 SortedSet 中。
     * SortedSet 按分块的 getIndex() 升序排序。
     *
     * @param clientId   消息 ID
     * @param chunk 要添加的 V2NIMMessageAIStreamChunk 元素
     * @return 对应消息 ID 的 SortedSet，消息 ID 为空时返回 null
     */
    public SortedSet<V2NIMMessageAIStreamChunk> addItemToSortedSet(String clientId, V2NIMMessageAIStreamChunk chunk) {
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        if (chunk == null) {
            // A null chunk returns the existing set, possibly null, without creating one.
            return sortedSetMap.get(clientId);
        }
        SortedSet<V2NIMMessageAIStreamChunk> set = sortedSetMap.get(clientId);
        if (set == null) {
            // Uses the same ordering and duplicate-index rule as addToSortedSet, so both methods
            // can feed the same set.
            set = Collections.synchronizedSortedSet(new TreeSet<>((first, second) -> first.getIndex() - second.getIndex()));
            SortedSet<V2NIMMessageAIStreamChunk> existing = sortedSetMap.putIfAbsent(clientId, set);
            set = existing != null ? existing : set;
        }
        set.add(chunk);
        return set;
    }

    /**
     * 移除 sortedSetMap 中的 SortedSet。
     * <p>
     * 根据消息 ID 从 sortedSetMap 中移除对应的 SortedSet。
     *
     * @param clientId 消息 ID，如果为 null 或空字符串，则不执行任何操作。
     */
    public void removeSortedSet(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // The whole chunk set for this ID is dropped; callers still holding the returned set keep
        // their reference.
        sortedSetMap.remove(clientId);
    }

    /**
     * 获取 sortedSetMap 中的 SortedSet。
     *
     * @param clientId 消息 ID
     * @return 对应消息 ID 的 SortedSet 如果不存在则返回 null
     */
    public SortedSet<V2NIMMessageAIStreamChunk> getSortedSet(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        return sortedSetMap.get(clientId);
    }

    /**
     * 添加已标记消息ID
     * @param messageId 消息ID
     */
    public void addFlagged(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        flaggedIds.add(messageId);
    }

    /**
     * 移除已标记消息ID
     * @param messageId 消息ID
     */
    public void removeFlagged(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        flaggedIds.remove(messageId);
    }

    /**
     * 检查是否为已标记消息ID
     * @param messageId 消息ID
     * @return true表示已标记，false表示未标记
     */
    public boolean isFlagged(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        return flaggedIds.contains(messageId);
    }

    /**
     * 添加到最近消息ID集合
     * <p>
     * 将消息ID添加到 recentIds 集合中。
     * 由于使用了 LRU 淘汰策略，最近添加的消息ID会优先被保留。
     * 该方法是线程安全的。
     *
     * @param messageId 要添加的消息ID
     */
    public synchronized void addRecent(String messageId) {
        // recentIds is guarded by this object's monitor. Every access goes through these
        // synchronized methods, so new accesses must be synchronized too.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        recentIds.add(messageId);
    }

    /**
     * 检查是否为最近的消息ID
     * <p>
     * 检查给定的消息ID是否存在于最近消息ID集合中。
     * 该方法是线程安全的。
     *
     * @param messageId 要检查的消息ID
     * @return true表示是最近的消息ID，false表示不是
     */
    public synchronized boolean isRecent(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return false;
        }
        return recentIds.contains(messageId);
    }

    /**
     * 从最近消息ID集合中移除指定消息ID
     * <p>
     * 将消息ID从 recentIds 集合中移除。
     * 该方法是线程安全的。
     *
     * @param messageId 要移除的消息ID
     */
    public synchronized void removeRecent(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        recentIds.remove(messageId);
    }

    public void release() {
    }
}
