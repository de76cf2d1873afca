/*
 * Keeps a bounded cache of the newest message packets for each server/channel pair, both in memory
 * and in the database through QChatMessageDbHelper, but only when the SDK option turns it on. The
 * public entry points post their work onto a handler, so grouping, channel selection, diffing,
 * saving, eviction and reference updates all run inside those posted tasks. queryMessages reads
 * the in-memory list under the messageMap monitor from the caller's thread. lastTimeMap records
 * each tracked channel's newest field-7 value and decides which channels are evicted once there
 * are more than MAX_CHANNEL. messageMap holds each channel's list sorted newest first and is
 * filled lazily from the database. referKeys collects the ids that stored messages point to as
 * reply or thread targets but that have not been resolved yet.
 */
package com.netease.nimlib.qchat.cache;

import android.os.Handler;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatMessageCache;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QChatMessageCacheManager {

    private static final String TAG = "QChatMessageCacheManager";
    /**
     * Cap on the number of entries in lastTimeMap; once a batch pushes the count past it,
     * selectSessions keeps the top-ranked channels and evicts the rest.
     */
    private static final int MAX_CHANNEL = 100;
    /**
     * Limit passed to merge in diffCache: only incoming or cached packets whose field 7 is at
     * least that of the 20th newest in the merged order stay cached.
     */
    private static final int MAX_MESSAGE_PER_CHANNEL = 20;
    private static final Object lock = new Object();
    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile QChatMessageCacheManager instance;

    /**
     * Read once at construction; when false, every public method returns at once and queryMessages
     * returns null.
     */
    private final boolean cacheEnabled;
    @NonNull
    private final Handler handler;
    @NonNull
    private final Map<String, Long> lastTimeMap;
    @NonNull
    private final Map<String, List<MessagePacketCache>> messageMap;
    @NonNull
    private final Set<String> referKeys;

    public static QChatMessageCacheManager getInstance() {
        // The first null check avoids taking the lock on every call; the second, under the lock,
        // stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new QChatMessageCacheManager();
                }
            }
        }
        return instance;
    }

    private QChatMessageCacheManager() {
        cacheEnabled = NimConfig.getOptions().enabledQChatMessageCache;
        NimLog.info(TAG, String.format("init QChatMessageCacheManager, enable: %s, MAX_CHANNEL=%s MAX_MESSAGE_PER_CHANNEL=%s", cacheEnabled, MAX_CHANNEL, MAX_MESSAGE_PER_CHANNEL));
        messageMap = new ConcurrentHashMap<>();

        if (cacheEnabled) {
            // The first getInstance call with caching on runs three database queries on the
            // calling thread to restore channel times and unresolved reference ids.
            handler = HandlerProvider.getInstance().getHandler("QChatMessageCache");
            lastTimeMap = QChatMessageDbHelper.queryLatestMsgTimes();
            Set<String> ids1 = QChatMessageDbHelper.queryOrphanReplyIds();
            Set<String> ids2 = QChatMessageDbHelper.queryOrphanThreadIds();
            // Sized for the default 0.75 load factor: for example, 3 reply ids and 3 thread ids
            // give 6 * 4 / 3 + 1 = 9 buckets, so neither addAll has to rehash.
            referKeys = new HashSet<>((ids1.size() + ids2.size()) * 4 / 3 + 1);
            referKeys.addAll(ids1);
            referKeys.addAll(ids2);
        } else {
            // Every method that posts work returns early while caching is off, so these empty
            // collections only satisfy the final fields.
            handler = HandlerProvider.getInstance().getDefaultHandler();
            lastTimeMap = new HashMap<>(0);
            referKeys = new HashSet<>(0);
        }
    }

    @NonNull
    static String buildSessionKey(long serverId, long channelId) {
        // For example, server 12 and channel 34 give "12_34"; parseSessionKey reverses this.
        return serverId + "_" + channelId;
    }

    @Nullable
    static Pair<Long, Long> parseSessionKey(String sessionKey) {
        if (StringUtils.isEmpty(sessionKey)) {
            return null;
        }
        String[] parts = sessionKey.split("_");
        if (parts.length < 2) {
            return null;
        }
        long serverId = 0L;
        long channelId = 0L;
        try {
            serverId = Long.parseLong(parts[0]);
            channelId = Long.parseLong(parts[1]);
        } catch (Throwable e) {
            NimLog.warn(TAG, "invalid session key", e);
            return null;
        }
        return new Pair<>(serverId, channelId);
    }

    /**
     * A single packet may be new, an edit, or a quick comment; handleMessage tells these apart by
     * checking whether the database already holds its id.
     */
    public void onMessageUpdate(SparseValueMap messagePacket) {
        if (!cacheEnabled) {
            return;
        }
        handler.post(() -> {
            NimLog.info(TAG, "post on message update");
            handleMessage(messagePacket);
        });
    }

    /**
     * Wrapped in a one-element list so that it takes the same batch path as onMessagesCome.
     */
    public void onMessageCome(SparseValueMap messagePacket) {
        if (!cacheEnabled) {
            return;
        }
        handler.post(() -> {
            NimLog.info(TAG, "post on message come");
            handleMessages(CollectionUtils.toList(messagePacket));
        });
    }

    public void onMessagesCome(List<SparseValueMap> messagePackets) {
        if (!cacheEnabled) {
            return;
        }
        handler.post(() -> {
            NimLog.info(TAG, "post on messages come");
            handleMessages(messagePackets);
        });
    }

    public void onQuickCommentsCome(List<SparseValueMap> messagePackets) {
        if (!cacheEnabled) {
            return;
        }
        handler.post(() -> {
            NimLog.info(TAG, "post on quick comments come");
            handleQuickComments(messagePackets);
        });
    }

    /**
     * Tasks posted earlier on the handler run first, so updates already queued are written and
     * then wiped together.
     */
    public void clearMessages() {
        if (!cacheEnabled) {
            return;
        }
        handler.post(() -> {
            NimLog.info(TAG, "post clear messages");
            clearAll();
        });
    }

    @Nullable
    public List<QChatMessageCache> queryMessages(long serverId, long channelId) {
        if (!cacheEnabled) {
            return null;
        }
        // Holding the monitor keeps removeMessages from shrinking the list while it is being
        // mapped.
        synchronized (messageMap) {
            return CollectionUtils.map(
                    getCacheList(serverId, channelId),
                    true,
                    v -> v
            );
        }
    }


    private void handleMessages(List<SparseValueMap> messagePackets) {
        List<SparseValueMap> quickComments = new ArrayList<>();
        // Drops null packets and moves quick-comment packets aside: they are not stored as
        // messages of their own, only applied to the messages they refer to.
        CollectionUtils.removeIf(messagePackets, p -> {
            if (p == null) {
                return true;
            }
            boolean isQuickComment = isQuickCommentType(p.getInt(16));
            if (isQuickComment) {
                quickComments.add(p);
            }
            return isQuickComment;
        });
        // The local name shadows the messageMap field; it holds only this batch's packets, grouped
        // by session and sorted newest first.
        Map<String, ArrayList<SparseValueMap>> messageMap = groupBySession(messagePackets);
        Pair<Set<String>, Set<String>> selectedKeys = selectSessions(messageMap);
        // When lastTimeMap has at most MAX_CHANNEL entries this covers every session in the batch;
        // otherwise it covers only the sessions that rank within the cap.
        for (String sessionKey : selectedKeys.first) {
            handleChannelMessages(messageMap.get(sessionKey));
        }
        // Runs after the channel messages are saved, so messages inserted in this same batch can
        // also pick up these quick-comment packets.
        for (SparseValueMap p : quickComments) {
            applyReferUpdates(p);
        }
        // Evicted channels lose their lastTimeMap entry, their in-memory list and their database
        // rows.
        deleteChannels(selectedKeys.second);
    }

    private void handleMessage(SparseValueMap messagePacket) {
        if (messagePacket == null) {
            return;
        }
        // The id is read before the null-safe branches because it decides which path the packet
        // takes.
        String msgId = messagePacket.getString(13);
        long serverId = messagePacket.getLong(1);
        long channelId = messagePacket.getLong(2);
        int pushType = messagePacket.getInt(16);
        // An id the database does not know is handled as a new arrival.
        if (QChatMessageDbHelper.countByMsgId(msgId) <= 0) {
            if (isQuickCommentType(pushType)) {
                applyReferUpdates(messagePacket);
            } else {
                handleMessages(CollectionUtils.toList(messagePacket));
            }
        } else {
            // A known id that comes back with a quick-comment push type is removed from the cache;
            // any other known id replaces the stored packet. In both cases applyReferUpdates then
            // refreshes every cached message that uses this packet as a reply or thread target.
            if (isQuickCommentType(pushType)) {
                removeMessages(serverId, channelId, CollectionUtils.toList(msgId));
            } else {
                updateMessage(serverId, channelId, msgId, messagePacket, null, null);
            }
            applyReferUpdates(messagePacket);
        }
    }

    private void handleQuickComments(List<SparseValueMap> messagePackets) {
        if (CollectionUtils.isEmpty(messagePackets)) {
            return;
        }
        // Unlike groupBySession, these groups are not sorted, because each packet is matched to
        // its target on its own.
        Map<String, ArrayList<SparseValueMap>> messages = CollectionUtils.groupBy(messagePackets, true, p -> {
            if (p == null) {
                return null;
            }
            long serverId = p.getLong(1);
            long channelId = p.getLong(2);
            // Only logs a warning: a packet with server 0 and channel 5 is still grouped under
            // "0_5".
            if (serverId <= 0 || channelId <= 0) {
                NimLog.warn(TAG, String.format("received qchat message property with invalid server id: %s or channel id: %s", serverId, channelId));
            }
            return buildSessionKey(serverId, channelId);
        });
        for (Map.Entry<String, ArrayList<SparseValueMap>> entry : messages.entrySet()) {
            String sessionKey = entry.getKey();
            Pair<Long, Long> ids = parseSessionKey(sessionKey);
            if (ids == null) {
                NimLog.warn(TAG, String.format("invalid sessionKey %s in handling quick comments", sessionKey));
                continue;
            }
            long serverId = ids.first;
            long channelId = ids.second;
            if (CollectionUtils.isEmpty(entry.getValue())) {
                NimLog.warn(TAG, String.format("invalid sessionKey %s in handling quick comments", sessionKey));
                continue;
            }
            for (SparseValueMap messagePacket : entry.getValue()) {
                // Field 3 of the comment packet is the target, matched against field 14 of each
                // cached message in updateComment.
                updateComment(serverId, channelId, messagePacket.getLong(3), messagePacket);
            }
        }
    }


    private Map<String, ArrayList<SparseValueMap>> groupBySession(List<SparseValueMap> messagePackets) {
        // Same grouping rule as handleQuickComments, with null packets mapped to a null key.
        Map<String, ArrayList<SparseValueMap>> messages = CollectionUtils.groupBy(messagePackets, true, p -> {
            if (p == null) {
                return null;
            }
            long serverId = p.getLong(1);
            long channelId = p.getLong(2);
            if (serverId <= 0 || channelId <= 0) {
                NimLog.warn(TAG, String.format("received qchat message property with invalid server id: %s or channel id: %s", serverId, channelId));
            }
            return buildSessionKey(serverId, channelId);
        });
        for (Map.Entry<String, ArrayList<SparseValueMap>> entry : messages.entrySet()) {
            // Sorts by field 7 in descending order, so values 5, 9, 7 become 9, 7, 5;
            // selectSessions reads index 0 as the newest value of the group.
            CollectionUtils.sort(
                    entry.getValue(),
                    (p1, p2) -> -Long.compare(p1.getLong(7), p2.getLong(7))
            );
        }
        return messages;
    }

    // Keeps at most MAX_CHANNEL most recent channels; returns the sessions to store and the sessions to evict.
    private Pair<Set<String>, Set<String>> selectSessions(Map<String, ArrayList<SparseValueMap>> messageMap) {
        // A session already in lastTimeMap is cached; any other session in the batch is new.
        Set<String> newKeys = new HashSet<>();
        Set<String> cachedKeys = new HashSet<>();
        for (String key : messageMap.keySet()) {
            if (lastTimeMap.containsKey(key)) {
                cachedKeys.add(key);
            } else {
                newKeys.add(key);
            }
        }
        // A known channel's value only moves forward: with a stored 500 and a group head of 480,
        // it stays 500.
        for (String key : cachedKeys) {
            List<SparseValueMap> messages = messageMap.get(key);
            Long lastTime = lastTimeMap.get(key);
            if (CollectionUtils.isEmpty(messages) || lastTime == null) {
                NimLog.warn(TAG, String.format("can not find channel %s from cache or new properties", key));
                continue;
            }
            long firstMessageTime = messages.get(0).getLong(7);
            if (firstMessageTime > lastTime) {
                lastTimeMap.put(key, firstMessageTime);
            }
        }
        // A new channel starts at the newest value in its group, which can push lastTimeMap over
        // the cap.
        for (String key : newKeys) {
            List<SparseValueMap> messages = messageMap.get(key);
            if (CollectionUtils.isEmpty(messages)) {
                NimLog.warn(TAG, String.format("can not find channel %s new properties", key));
                continue;
            }
            long firstMessageTime = messages.get(0).getLong(7);
            lastTimeMap.put(key, firstMessageTime);
        }
        // Within the cap, every incoming session is kept and nothing is evicted.
        if (lastTimeMap.size() <= MAX_CHANNEL) {
            return new Pair<>(messageMap.keySet(), new HashSet<>(0));
        }
        // Ranks every tracked channel, not just those in the batch, by latest value in descending
        // order, so index 0 is the most recent.
        ArrayList<Map.Entry<String, Long>> entries = new ArrayList<>(lastTimeMap.entrySet());
        CollectionUtils.sort(
                entries,
                (e1, e2) -> -Long.compare(e1.getValue(), e2.getValue())
        );
        Set<String> deleteSet = new HashSet<>();
        Set<String> keepSet = new HashSet<>();
        for (int index = 0; index < entries.size(); index++) {
            Map.Entry<String, Long> entry = entries.get(index);
            String sessionKey = entry.getKey();
            if (entry == null || StringUtils.isEmpty(sessionKey)) {
                NimLog.warn(TAG, "null entry or empty session key in sorted last time entry list");
                continue;
            }
            // A channel is kept only if it ranks within the cap and has packets in this batch. A
            // channel beyond the cap is evicted only if it was already tracked. A new channel that
            // ranks beyond the cap lands in neither set, so its packets are not saved but its
            // lastTimeMap entry stays.
            if (index < MAX_CHANNEL && messageMap.containsKey(sessionKey)) {
                keepSet.add(sessionKey);
            } else if (index >= MAX_CHANNEL && !newKeys.contains(sessionKey)) {
                deleteSet.add(sessionKey);
            }
        }
        // Removing evicted keys here brings lastTimeMap back to the cap before deleteChannel runs.
        for (String sessionKey : deleteSet) {
            lastTimeMap.remove(sessionKey);
        }
        return new Pair<>(keepSet, deleteSet);
    }

    private void handleChannelMessages(List<SparseValueMap> messagePackets) {
        if (CollectionUtils.isEmpty(messagePackets)) {
            return;
        }
        // Every packet in the list shares the same server and channel because groupBySession
        // grouped them by that key.
        long serverId = messagePackets.get(0).getLong(1);
        long channelId = messagePackets.get(0).getLong(2);
        // Dedupe must come before diffCache, or an id that is already cached or repeated in the
        // batch could be inserted a second time.
        removeDuplicates(serverId, channelId, messagePackets);
        Pair<List<SparseValueMap>, List<String>> diffResult = diffCache(serverId, channelId, messagePackets);
        List<SparseValueMap> insertList = diffResult.first;
        if (CollectionUtils.isNotEmpty(insertList)) {
            saveCache(
                    serverId,
                    channelId,
                    CollectionUtils.transform(
                            insertList,
                            messagePacket -> {
                                // Reply and thread targets are looked up first in the channel
                                // cache and then in this same batch, so a reply that arrives
                                // together with its target is resolved at once.
                                Pair<SparseValueMap, SparseValueMap> refers = findReferMessages(messagePacket, messagePackets);
                                return new MessagePacketCache(messagePacket, refers.first, refers.second, null);
                            }
                    )
            );
        }
        // Cached ids that fell below the cutoff are removed after the insert, from memory and from
        // the database.
        removeMessages(serverId, channelId, diffResult.second);
    }

    private void saveCache(long serverId, long channelId, List<MessagePacketCache> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }
        String key = buildSessionKey(serverId, channelId);
        // Combines the new caches with the existing list in descending field-7 order, then
        // replaces the map entry with the merged list.
        List<MessagePacketCache> mergedMessages = CollectionUtils.merge(
                messages,
                getCacheList(serverId, channelId),
                0,
                (t1, t2) -> {
                    SparseValueMap p1 = t1.getMessagePacket();
                    SparseValueMap p2 = t2.getMessagePacket();
                    return -Long.compare(p1.getLong(7), p2.getLong(7));
                }
        );
        messageMap.put(key, mergedMessages);
        // Only the new caches are written; existing rows are left as they are.
        QChatMessageDbHelper.saveAll(messages);
        for (MessagePacketCache message : messages) {
            // A message whose reply or thread target was not found records that target id so a
            // later arrival can fill it in.
            if (message.hasUnresolvedReply()) {
                referKeys.add(message.getReplyId());
            }
            if (message.hasUnresolvedThread()) {
                referKeys.add(message.getThreadId());
            }
            String msgId = message.getMessageId();
            // If other messages were waiting on this id, the packet is applied to them. The key is
            // dropped whenever applyReferUpdates returns true, which happens once the channel list
            // is non-empty and the ids are valid, even if no cache matched.
            if (referKeys.contains(msgId) && applyReferUpdates(message.getMessagePacket())) {
                referKeys.remove(msgId);
            }
        }
    }

    // Finds which incoming messages fall within the newest MAX_MESSAGE_PER_CHANNEL and which cached ids drop out.
    @NonNull
    private Pair<List<SparseValueMap>, List<String>> diffCache(long serverId, long channelId, List<SparseValueMap> messages) {
        if (CollectionUtils.isEmpty(messages)) {
            return new Pair<>(new ArrayList<>(0), new ArrayList<>(0));
        }
        List<MessagePacketCache> cacheList = getCacheList(serverId, channelId);
        List<SparseValueMap> cachePackets = CollectionUtils.map(
                cacheList,
                true,
                t -> t == null ? null : t.getMessagePacket()
        );
        // Example: cached values 100 down to 81 (twenty entries) and incoming 95 and 50. The top
        // twenty of the merge are 100 to 82 plus 95, so the cutoff is 82; 95 is inserted, 50 is
        // not, and cached 81 is removed.
        List<SparseValueMap> messagesToCache = CollectionUtils.merge(messages, cachePackets, MAX_MESSAGE_PER_CHANNEL, (p1, p2) -> -Long.compare(p1.getLong(7), p2.getLong(7)));
        // With nothing merged the cutoff is 0. Because the comparison is >=, packets tied with the
        // cutoff all stay, so a channel can hold more than twenty.
        long minTime = CollectionUtils.isEmpty(messagesToCache) ? 0 : messagesToCache.get(messagesToCache.size() - 1).getLong(7);
        // Incoming packets at or above the cutoff become the insert list.
        List<SparseValueMap> needInsert = CollectionUtils.filter(messages, p -> p != null && p.getLong(7) >= minTime);
        // Cached packets below the cutoff yield their field-13 ids for removal; the rest map to
        // null and are dropped.
        ArrayList<String> needRemove = CollectionUtils.map(cachePackets, true, p -> {
            if (p == null) {
                return null;
            }
            if (p.getLong(7) >= minTime) {
                return null;
            }
            return p.getString(13);
        });
        return new Pair<>(needInsert, needRemove);
    }

    @NonNull
    private Pair<SparseValueMap, SparseValueMap> findReferMessages(SparseValueMap messagePacket, List<SparseValueMap> messagePackets) {
        if (messagePacket == null) {
            return new Pair<>(null, null);
        }
        long serverId = messagePacket.getLong(1);
        long channelId = messagePacket.getLong(2);
        if (serverId <= 0 || channelId <= 0) {
            NimLog.warn(TAG, String.format("find refer messages with invalid qchat server ID %s and qchat channel ID %s", serverId, channelId));
            return new Pair<>(null, null);
        }
        List<MessagePacketCache> caches = getCacheList(serverId, channelId);
        SparseValueMap replyPacket = null;
        String replyMessageId = messagePacket.getString(30);
        if (StringUtils.isNotEmpty(replyMessageId)) {
            // A cache counts as a match when its findPacket resolves the id.
            MessagePacketCache cache = CollectionUtils.find(caches, c -> c != null && c.findPacket(replyMessageId) != null);
            replyPacket = cache == null ? null : cache.findPacket(replyMessageId);
            if (replyPacket == null) {
                replyPacket = CollectionUtils.find(
                        messagePackets,
                        p -> p != null && Objects.equals(p.getString(13), replyMessageId)
                );
            }
        }
        SparseValueMap threadPacket = null;
        String threadMessageId = messagePacket.getString(26);
        if (StringUtils.isNotEmpty(threadMessageId)) {
            MessagePacketCache cache = CollectionUtils.find(caches, c -> c != null && c.findPacket(threadMessageId) != null);
            threadPacket = cache == null ? null : cache.findPacket(threadMessageId);
            if (threadPacket == null) {
                threadPacket = CollectionUtils.find(
                        messagePackets,
                        p -> p != null && Objects.equals(p.getString(13), threadMessageId)
                );
            }
        }
        return new Pair<>(replyPacket, threadPacket);
    }

    /**
     * Removes, in place, any incoming packet whose field-13 id is already cached or appeared
     * earlier in the batch. Since the batch is sorted newest first, the copy kept is the one with
     * the largest field 7.
     */
    private void removeDuplicates(long serverId, long channelId, List<SparseValueMap> messagePackets) {
        List<MessagePacketCache> caches = getCacheList(serverId, channelId);
        CollectionUtils.map(caches, true, c -> c == null ? null : c.getMessagePacket());
        Set<String> duplicateIds = new HashSet<>(CollectionUtils.map(caches, true, c -> {
            if (c == null) {
                return null;
            }
            SparseValueMap p = c.getMessagePacket();
            if (p == null) {
                return null;
            }
            return p.getString(13);
        }));
        // Sized for the default load factor, like referKeys: 6 packets give 6 * 4 / 3 + 1 = 9.
        Set<String> queryUsedIds = new HashSet<>((CollectionUtils.size(messagePackets) * 4 / 3) + 1);
        Iterator<SparseValueMap> it = messagePackets.iterator();
        while (it.hasNext()) {
            SparseValueMap p = it.next();
            String msgId = p.getString(13);
            if (duplicateIds.contains(msgId) || queryUsedIds.contains(msgId)) {
                it.remove();
            } else {
                queryUsedIds.add(msgId);
            }
        }
    }

    /**
     * Each id is found by a linear scan of the live channel list and removed under the map monitor
     * so that queryMessages never sees a half-changed list.
     */
    private void removeMessages(long serverId, long channelId, List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }
        String key = buildSessionKey(serverId, channelId);
        List<MessagePacketCache> messages = getCacheList(serverId, channelId);
        for (String id : ids) {
            int index = CollectionUtils.indexOf(messages, m -> {
                if (m == null) {
                    NimLog.warn(TAG, "null cache in caches");
                    return false;
                }
                SparseValueMap property = m.getMessagePacket();
                if (property == null) {
                    NimLog.warn(TAG, "null property in caches");
                    return false;
                }
                return Objects.equals(id, property.getString(13));
            });
            if (index < 0) {
                continue;
            }
            synchronized (messageMap) {
                messages.remove(index);
            }
        }
        // A channel left with no messages leaves lastTimeMap, so the next batch for it is treated
        // as a new channel.
        if (CollectionUtils.isEmpty(messages)) {
            lastTimeMap.remove(key);
        }
        messageMap.put(key, messages);
        // The database delete uses every id passed in, including ids that were not found in
        // memory.
        QChatMessageDbHelper.deleteByIds(ids);
    }

    /**
     * Keys that do not parse are logged and skipped; the others are deleted one by one.
     */
    private void deleteChannels(Collection<String> sessionKeys) {
        if (CollectionUtils.isEmpty(sessionKeys)) {
            return;
        }
        for (String sessionKey : sessionKeys) {
            Pair<Long, Long> ids = parseSessionKey(sessionKey);
            if (ids == null) {
                NimLog.warn(TAG, String.format("invalid sessionKey %s in deleting channel", sessionKey));
                continue;
            }
            deleteChannel(ids.first, ids.second);
        }
    }

    private void deleteChannel(long serverId, long channelId) {
        String key = buildSessionKey(serverId, channelId);
        lastTimeMap.remove(key);
        // An empty list stays in place for a known channel, so later getCacheList calls return it
        // without querying the database again.
        if (messageMap.containsKey(key)) {
            messageMap.put(key, new ArrayList<>(0));
        }
        QChatMessageDbHelper.deleteByChannelAndServer(serverId, channelId);
    }

    /**
     * Both maps and every database row are cleared; referKeys is left as it is.
     */
    private void clearAll() {
        lastTimeMap.clear();
        messageMap.clear();
        QChatMessageDbHelper.deleteAll();
    }


    /**
     * Offers this packet to every cache in its channel as a possible reply and thread target, and
     * saves only the references that changed. It returns false for a null packet, an empty id, a
     * non-positive server or channel id, or a channel with no cached messages. Otherwise it
     * returns true whether or not any cache matched.
     */
    private boolean applyReferUpdates(SparseValueMap messagePacket) {
        if (messagePacket == null) {
            return false;
        }
        String msgId = messagePacket.getString(13);
        long serverId = messagePacket.getLong(1);
        long channelId = messagePacket.getLong(2);
        List<MessagePacketCache> caches = getCacheList(serverId, channelId);
        if (StringUtils.isEmpty(msgId) || serverId <= 0 || channelId <= 0 || CollectionUtils.isEmpty(caches)) {
            return false;
        }
        for (MessagePacketCache cache : caches) {
            if (cache == null) {
                continue;
            }
            // Both setters are called on every cache, because one packet can be both the reply
            // target and the thread target of the same message.
            boolean replyUpdated = cache.setReplyPacket(messagePacket);
            boolean threadUpdated = cache.setThreadPacket(messagePacket);
            if (replyUpdated || threadUpdated) {
                // Passing null for the main packet and for any reference that did not change tells
                // updateMessage to leave those fields alone.
                updateMessage(
                        serverId,
                        channelId,
                        cache.getMessageId(),
                        null,
                        threadUpdated ? cache.getThreadPacket() : null,
                        replyUpdated ? cache.getReplyPacket() : null
                );
            }
        }
        return true;
    }

    /**
     * Null packet arguments mean "leave unchanged". An empty id returns before any search, but the
     * channel list has already been loaded by then.
     */
    private void updateMessage(long serverId, long channelId, String id, SparseValueMap messagePacket, SparseValueMap threadPacket, SparseValueMap replyPacket) {
        String key = buildSessionKey(serverId, channelId);
        List<MessagePacketCache> messages = getCacheList(serverId, channelId);
        if (StringUtils.isEmpty(id)) {
            return;
        }
        int index = CollectionUtils.indexOf(messages, m -> {
            if (m == null) {
                NimLog.warn(TAG, "null property in cache");
                return false;
            }
            SparseValueMap property = m.getMessagePacket();
            if (property == null) {
                NimLog.warn(TAG, "null property in cache");
                return false;
            }
            return Objects.equals(id, property.getString(13));
        });
        // A missing id is logged and ignored, so a reference update for a message that was already
        // evicted does nothing.
        if (index < 0 || index >= CollectionUtils.size(messages)) {
            NimLog.warn(TAG, String.format("can not find element when updating message and refer. index is %s with %s cache in %s_%s)", index, CollectionUtils.size(messages), serverId, channelId));
            return;
        }
        MessagePacketCache cache = messages.get(index);
        if (messagePacket != null) {
            cache.setMessagePacket(messagePacket);
        }
        if (threadPacket != null) {
            cache.setThreadPacket(threadPacket);
        }
        if (replyPacket != null) {
            cache.setReplyPacket(replyPacket);
        }
        // The cache object is changed in place; set and put keep the same list object in both the
        // list and the map.
        messages.set(index, cache);
        messageMap.put(key, messages);
        // Writes the whole cache row, including its reply and thread packets.
        QChatMessageDbHelper.insertOrReplace(cache);
    }

    /**
     * Attaches a quick-comment packet to the cached message whose field 14 equals targetId; a
     * non-positive target, or a target not found in the channel, causes no change.
     */
    private void updateComment(long serverId, long channelId, long targetId, SparseValueMap quickCommentPacket) {
        String key = buildSessionKey(serverId, channelId);
        List<MessagePacketCache> messages = getCacheList(serverId, channelId);
        if (targetId <= 0) {
            return;
        }
        int index = CollectionUtils.indexOf(messages, m -> {
            if (m == null) {
                NimLog.warn(TAG, "null property in cache");
                return false;
            }
            SparseValueMap property = m.getMessagePacket();
            if (property == null) {
                NimLog.warn(TAG, "null property in cache");
                return false;
            }
            return targetId == property.getLong(14);
        });
        if (index < 0 || index >= CollectionUtils.size(messages)) {
            // A target that is not cached is logged at info level and skipped.
            NimLog.info(TAG, String.format("can not find element when updating comment. index is %s with %s cache in %s_%s)", index, CollectionUtils.size(messages), serverId, channelId));
            return;
        }
        MessagePacketCache cache = messages.get(index);
        cache.setQuickCommentPacket(quickCommentPacket);
        messages.set(index, cache);
        messageMap.put(key, messages);
        QChatMessageDbHelper.insertOrReplace(cache);
    }

    /**
     * Returns the live list that callers change directly. On a miss it loads the channel from the
     * database and stores it, under the monitor, so that a concurrent queryMessages and a posted
     * task cannot both load it.
     */
    private List<MessagePacketCache> getCacheList(long serverId, long channelId) {
        String key = buildSessionKey(serverId, channelId);
        synchronized (messageMap) {
            List<MessagePacketCache> messages = messageMap.get(key);
            if (messages == null) {
                messages = QChatMessageDbHelper.queryMessages(serverId, channelId);
                messageMap.put(key, messages);
            }
            return messages;
        }
    }

    /**
     * Push types 1 and 2 are the ones this class routes as quick-comment packets instead of
     * storing them as messages.
     */
    private boolean isQuickCommentType(int pushType) {
        return pushType == 1 || pushType == 2;
    }
}
