/*
 * Decides, for each clientId, whether a streaming chunk is delivered now, held in a per-clientId
 * queue, or dropped. It does this by comparing the chunk's timestamp with a recorded final
 * timestamp and a current round timestamp. All shared maps, epoch and roundSeq are guarded by one
 * lock, and local message lookups through MessageQuery run with the lock released. Each such
 * lookup is bracketed by epoch checks, so a reset() in between discards the stale decision.
 * Batches go through orderBatch, which registers placeholder counts, and are later consumed once
 * by replayBatch or replayForKeys, which advance round times and hand queued chunks back under a
 * new round number. Handed-back chunks re-enter through orderReplay, and drainLatest collects
 * whatever was queued while that round was active.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.msg.enums.NIMMessageAIStreamStatus;
import com.netease.nimlib.sdk.msg.enums.NIMMessageStreamStatus;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMMessageAIConfig;
import com.netease.nimlib.sdk.msg.model.NIMMessageStreamConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AIStreamOrdering {

    /**
     * 单例，通过 MsgDBHelper 查询本地消息
     */
    private static final AIStreamOrdering INSTANCE = new AIStreamOrdering(
            new MessageQuery() {
                @Override
                public IMMessage queryMessage(String clientId) {
                    // Single lookup by clientId, made by resolveChunk for both live and replayed
                    // chunks, always outside the lock.
                    return MsgDBHelper.queryMessageByUuid(clientId);
                }

                @Override
                public Map<String, IMMessage> queryMessages(Collection<String> clientIds) {
                    // Bulk lookup made at most once per orderBatch call, only for clientIds that
                    // had no recorded final; orderBatch treats a null result as an empty map.
                    return MsgDBHelper.queryMsgMapByUuid(clientIds);
                }
            }
    );

    /**
     * PASS means the caller may deliver the chunk now, PENDING means it is held in pendingChunks
     * until a round is opened for its clientId, and DROP_OLD means it is not delivered at all.
     */
    public enum Decision {
        /**
         * 可继续下游流程发放
         **/
        PASS,
        /**
         * 已加入暂存等待队列，本次不发放
         **/
        PENDING,
        /**
         * 因各种状态，需要drop
         **/
        DROP_OLD
    }

    /**
     * 对单条来包做AI流式顺序判定后的结果
     */
    public static final class OrderResult {

        private final Decision decision;

        private final String clientId;

        private final long time;

        private final boolean resumed;

        /**
         * clientId and time echo what was read from the property; for a null property they are
         * null and 0.
         */
        private OrderResult(Decision decision, String clientId, long time, boolean resumed) {
            this.decision = decision;
            this.clientId = clientId;
            this.time = time;
            this.resumed = resumed;
        }

        private static OrderResult ofPass(String clientId, long time, boolean resumed) {
            return new OrderResult(Decision.PASS, clientId, time, resumed);
        }

        private static OrderResult ofPending(String clientId, long time) {
            return new OrderResult(Decision.PENDING, clientId, time, false);
        }

        private static OrderResult ofDrop(String clientId, long time) {
            return new OrderResult(Decision.DROP_OLD, clientId, time, false);
        }

        public Decision getDecision() {
            return decision;
        }

        public long getTime() {
            return time;
        }

        /**
         * 是否是final后新增的轮次
         */
        public boolean isResumed() {
            return resumed;
        }
    }

    /**
     * final 属性的判定快照
     */
    public static final class StateSnapshot {

        /**
         * False only for empty(); ofClient yields a valid but non-final snapshot when the clientId
         * is blank or the time is not positive, so reconcileFinal rejects it either way.
         */
        private final boolean valid;

        private final boolean finalized;

        private final String clientId;

        private final long timestamp;

        private final boolean recovered;

        /**
         * -1 unless the snapshot is final; for final snapshots it is the epoch read under the same
         * lock as markFinal, which lets reconcileFinal detect a reset that happened while the
         * caller queried.
         */
        private final long epoch;

        private StateSnapshot(boolean valid, boolean finalized, String clientId, long timestamp, boolean recovered, long epoch) {
            this.valid = valid;
            this.finalized = finalized;
            this.clientId = clientId;
            this.timestamp = timestamp;
            this.recovered = recovered;
            this.epoch = epoch;
        }

        private static StateSnapshot empty() {
            return new StateSnapshot(false, false, null, 0L, false, -1L);
        }

        private static StateSnapshot ofClient(String clientId, long timestamp) {
            return new StateSnapshot(true, false, clientId, timestamp, false, -1L);
        }

        /**
         * @param clientId 必须有效，非空
         * @param timestamp final 时间戳
         * @param recovered markFinal 是否生效
         * @param epoch 判定时的 epoch
         * @return final 状态的快照
         */
        private static StateSnapshot ofFinal(String clientId, long timestamp, boolean recovered, long epoch) {
            return new StateSnapshot(true, true, clientId, timestamp, recovered, epoch);
        }

        /**
         * 是否为有效的final状态
         */
        public boolean isFinal() {
            return valid && finalized;
        }
    }

    /**
     * 暂存的原始单包信息
     */
    public static final class PendingChunk {

        private final String clientId;

        private final long time;

        private final SparseValueMap property;

        private final PacketHeader header;

        /**
         * Epoch at enqueue time; after reset() it no longer matches, so isCurrentChunk,
         * orderReplay and drainLatest all reject the chunk.
         */
        private final long epoch;

        /**
         * Stays 0 until assignRound stamps it; roundSeq is pre-incremented from 0, so 0 never
         * equals an active round and an unassigned chunk can never be replayed.
         */
        private long round;

        private PendingChunk(String clientId, long time, SparseValueMap property, PacketHeader header, long epoch) {
            this.clientId = clientId;
            this.time = time;
            this.property = property;
            this.header = header;
            this.epoch = epoch;
        }

        public String getClientId() {
            return clientId;
        }

        public long getTime() {
            return time;
        }

        public SparseValueMap getProperty() {
            return property;
        }

        public PacketHeader getHeader() {
            return header;
        }
    }

    /**
     * 消息仓库，用于获取消息原始数据
     */
    interface MessageQuery {
        IMMessage queryMessage(String clientId);

        Map<String, IMMessage> queryMessages(Collection<String> clientIds);
    }

    /**
     * 批量判定的结果
     */
    public static final class PacketBatch {

        /**
         * 后续的chunks，经过筛选的
         */
        private final List<SparseValueMap> chunks;

        /**
         * 保留下来的占位符，clientId 到最大时间戳
         */
        private final Map<String, Long> placeholderStates;

        /**
         * Largest time among final-flagged entries dropped for not being newer than the recorded
         * final; 0 when none were dropped.
         */
        private final long maxTime;

        /**
         * 待消费的占位符，clientId到时间戳
         */
        private final Map<String, Long> placeholders;

        /**
         * -1 in the empty, ofChunks and ofFiltered forms; those also carry no placeholders, so
         * drainBatch returns before it ever compares this value.
         */
        private final long epoch;

        /**
         * 避免重复执行消费批次
         */
        private boolean consumed;

        private PacketBatch(List<SparseValueMap> chunks, Map<String, Long> placeholderStates, long maxTime,
                            Map<String, Long> placeholders, long epoch) {
            this.chunks = chunks;
            this.placeholderStates = placeholderStates;
            this.maxTime = maxTime;
            this.placeholders = placeholders;
            this.epoch = epoch;
        }

        private static PacketBatch empty() {
            return new PacketBatch(Collections.<SparseValueMap>emptyList(), Collections.<String, Long>emptyMap(), 0L, Collections.<String, Long>emptyMap(), -1L);
        }

        private static PacketBatch ofChunks(List<SparseValueMap> chunks) {
            return new PacketBatch(new ArrayList<>(chunks), Collections.<String, Long>emptyMap(), 0L, Collections.<String, Long>emptyMap(), -1L);
        }

        /**
         * 剥掉满足 isFinalProperty 的属性
         */
        private static PacketBatch ofFiltered(List<SparseValueMap> packets) {
            // Used when a reset happened during the batch query: null entries and entries passing
            // isFinalProperty are left out, and nothing is registered, so replaying this batch
            // yields nothing.
            List<SparseValueMap> copied = new ArrayList<>(packets.size());
            for (SparseValueMap packet : packets) {
                if (packet != null && !isFinalProperty(packet)) {
                    copied.add(packet);
                }
            }
            return ofChunks(copied);
        }

        public List<SparseValueMap> getChunks() {
            return chunks;
        }

        public long getMaxTime() {
            return maxTime;
        }
    }

    /**
     * 判定属性的 65 与 67 是否均为 1
     * @param property 待判定的属性
     * @return 满足时返回true
     */
    public static boolean isFinalProperty(SparseValueMap property) {
        // Both keys must read exactly 1; checkFinal instead requires 67 to be at least 2, so no
        // property satisfies both tests, and orderBatch treats properties passing this one as
        // placeholder entries.
        return property != null
                && property.getInteger(65) == 1
                && property.getInteger(67) == 1;
    }

    /**
     * 列表中是否有满足 isFinalProperty 的属性
     */
    public static boolean hasFinalProperty(List<SparseValueMap> properties) {
        // Null elements are skipped because isFinalProperty returns false for null.
        if (properties == null || properties.isEmpty()) {
            return false;
        }
        for (SparseValueMap property : properties) {
            if (isFinalProperty(property)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every mutable map plus epoch and roundSeq is read and written only while holding this
     * monitor; MessageQuery calls are made with it released.
     */
    private final Object lock = new Object();

    /**
     * 缓存和db查询的final时间戳，clientId（占位符）- timestamp
     */
    private final Map<String, Long> finalTimes = new HashMap<>();

    /**
     * 当前轮次的时间戳，clientId - timestamp
     */
    private final Map<String, Long> roundTimes = new HashMap<>();

    /**
     * 等待发放的 chunk 队列，clientId - 队列
     */
    private final Map<String, ArrayDeque<PendingChunk>> pendingChunks = new HashMap<>();

    /**
     * 批次中登记的占位符计数
     */
    private final Map<String, Integer> placeholderCounts = new HashMap<>();

    /**
     * 批次中登记的占位符最大 time
     */
    private final Map<String, Long> placeholderTimes = new HashMap<>();

    /**
     * 批次消费时待推进的占位符时间戳，key 为 clientId
     */
    private final Set<String> lifecycleKeys = new HashSet<>();

    /**
     * 批次消费时待推进的占位符时间戳，key 为 clientId，value 为 time
     */
    private final Map<String, Long> replayTimes = new HashMap<>();

    /**
     * 正在回放的 chunk 轮次，clientId - 轮次号
     */
    private final Map<String, Long> activeRounds = new HashMap<>();

    /**
     * reset 时递增，用于识别过期的判定
     */
    private long epoch;

    /**
     * 轮次号生成
     */
    private long roundSeq;

    private final MessageQuery messageQuery;

    public static AIStreamOrdering getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private so an instance can take a different MessageQuery; a null query is rejected
     * immediately rather than failing on the first chunk.
     */
    AIStreamOrdering(MessageQuery messageQuery) {
        if (messageQuery == null) {
            throw new IllegalArgumentException("messageQuery must not be null");
        }
        this.messageQuery = messageQuery;
    }

    /**
     * 判定 final 属性，并记录当前 clientId 对应的 final 时间戳
     *
     * @param property AIStream属性
     * @return 快照
     */
    public StateSnapshot checkFinal(SparseValueMap property) {
        if (property == null) {
            logIgnored("final", null, "property is null");
            return StateSnapshot.empty();
        }

        // Only a property with 65 equal to 1 and 67 at or above 2 counts as final; anything else
        // returns an empty snapshot without logging.
        int streamStatus = property.getInteger(67);
        if (property.getInteger(65) != 1 || !isFinalStatus(streamStatus)) {
            return StateSnapshot.empty();
        }

        // 11: clientId，62: 时间戳
        String clientId = property.getString(11);
        long finalTime = property.getLong(62);
        if (isBlank(clientId)) {
            logIgnored("final", null, "clientId is empty");
            return StateSnapshot.ofClient(clientId, finalTime);
        }

        if (finalTime <= 0) {
            logIgnored("final", clientId, "finalTime is invalid");
            return StateSnapshot.ofClient(clientId, finalTime);
        }

        // markFinal may record the time without applying it when a newer round is active;
        // recovered carries that outcome.
        synchronized (lock) {
            long currentEpoch = epoch;
            boolean recovered = markFinal(clientId, finalTime);
            return StateSnapshot.ofFinal(clientId, finalTime, recovered, currentEpoch);
        }
    }

    /**
     * 用本地消息的 final 状态再次确认快照，epoch 变化时放弃
     * @param snapshot checkFinal 得到的快照
     * @param message 查询得到的消息
     * @return final 是否生效
     */
    public boolean reconcileFinal(StateSnapshot snapshot, IMMessage message) {
        if (snapshot == null || !snapshot.isFinal()) {
            return false;
        }

        // Only an IMMessageImpl whose stream status is 2 or higher confirms the final; any other
        // message leaves state unchanged.
        IMMessageImpl messageImpl = asImpl(message);
        if (messageImpl == null || !isFinalStatus(streamStatus(messageImpl))) {
            return false;
        }

        long modifyTime = messageImpl.getModifyTime();
        if (modifyTime <= 0) {
            logIgnored("local final", snapshot.clientId, "modifyTime is invalid");
            return false;
        }

        // The later of the two times wins, e.g. snapshot 100 with local modifyTime 150 marks the
        // final at 150.
        long finalTime = Math.max(snapshot.timestamp, modifyTime);
        synchronized (lock) {
            // A reset during the caller's query bumps epoch; applying the old final then would
            // refill maps that reset just cleared.
            if (snapshot.epoch != epoch) {
                logIgnored("final reconcile", snapshot.clientId, "lifecycle changed during query");
                return false;
            }
            return markFinal(snapshot.clientId, finalTime);
        }
    }

    /**
     * 判定单个 chunk，必要时查询本地消息
     */
    public OrderResult orderChunk(SparseValueMap property, PacketHeader header) {
        return resolveChunk(property, header, null);
    }

    public OrderResult orderReplay(PendingChunk event) {
        // A null event is dropped with time 0 and no state change.
        if (event == null) {
            logIgnored("replay chunk", null, "event is null");
            return OrderResult.ofDrop(null, 0L);
        }
        return resolveChunk(event.property, event.header, event);
    }


    /**
     * 统一 chunk 判定入口：
     * - live chunk（replay == null）
     * - replay（replay != null）：须与当前 epoch 和轮次一致，否则丢弃
     */
    private OrderResult resolveChunk(SparseValueMap property, PacketHeader header, PendingChunk replay) {
        if (property == null) {
            logIgnored("chunk", null, "property is null");
            return OrderResult.ofDrop(null, 0L);
        }

        // 11: clientId，62: 时间戳
        String clientId = property.getString(11);
        long chunkTime = property.getLong(62);
        if (isBlank(clientId)) {
            logIgnored("chunk", null, "clientId is empty");
            return OrderResult.ofDrop(clientId, chunkTime);
        }

        if (header == null) {
            logIgnored("chunk", clientId, "packet header is null");
            return OrderResult.ofDrop(clientId, chunkTime);
        }

        // A non-positive time is only logged here; resolveState later drops such a chunk whenever
        // any final is recorded for its clientId.
        if (chunkTime <= 0) {
            logIgnored("chunk", clientId, "chunkTime is invalid");
        }

        long currentEpoch;
        boolean replayMatched;
        IMMessage queriedMsg;
        synchronized (lock) {
            // Captured so the second locked section can tell whether reset() ran during the
            // unlocked query.
            currentEpoch = this.epoch;
            Long activeRound = activeRounds.get(clientId);
            // A replay matches only if its property and header are the very objects stored in the
            // event (identity, not equals), its epoch is current and its round is still the active
            // one; orderReplay passes the event's own fields, so in practice only epoch or round
            // can fail.
            replayMatched = replay != null
                    && replay.property == property
                    && replay.header == header
                    && clientId.equals(replay.clientId)
                    && replay.epoch == this.epoch
                    && activeRound != null
                    && activeRound.longValue() == replay.round;
            if (replay != null) {
                if (!replayMatched) {
                    return OrderResult.ofDrop(clientId, chunkTime);
                }
            } else if (!replayMatched && activeRounds.containsKey(clientId)) {
                // While a round is being replayed for this clientId, new live chunks join the
                // queue behind it and are picked up by drainLatest.
                return enqueueChunk(clientId, chunkTime, property, header);
            }
            // When the round time is not ahead of the final and a batch has registered or marked
            // this clientId, the chunk is dropped if it is no newer than the final, otherwise held
            // until the batch is consumed.
            if (!isRoundAhead(clientId)
                    && (placeholderTimes.containsKey(clientId) || lifecycleKeys.contains(clientId))) {
                Long finalTime = finalTimes.get(clientId);
                if (finalTime != null && (chunkTime <= 0 || chunkTime <= finalTime)) {
                    return OrderResult.ofDrop(clientId, chunkTime);
                }
                // final 补齐窗口内新到的 chunk 先入队
                return enqueueChunk(clientId, chunkTime, property, header);
            }
            // Returns null when neither the final nor the round time settles the chunk.
            OrderResult result = resolveState(clientId, chunkTime);
            if (result != null) {
                return result;
            }
            // A non-empty queue means earlier chunks are still waiting, so this one joins them in
            // arrival order without another query.
            if (pendingChunks.containsKey(clientId)) {
                return enqueueChunk(clientId, chunkTime, property, header);
            }
            queriedMsg = null;
        }

        // query local message outside lock
        try {
            // A failure only logs and leaves queriedMsg null; a null message has status 0, so the
            // chunk then passes through resolveState and is queued if still undecided.
            queriedMsg = messageQuery.queryMessage(clientId);
        } catch (Throwable t) {
            NimLog.d("AIStreamOrdering", "query chunk state failed, clientId=" + clientId, t);
        }

        synchronized (lock) {
            // reset() ran during the query, so every decision based on the earlier snapshot is
            // abandoned.
            if (currentEpoch != this.epoch) {
                return OrderResult.ofDrop(clientId, chunkTime);
            }
            // State may have changed while the lock was released, so the same queue checks as
            // before the query are repeated.
            if (!replayMatched && activeRounds.containsKey(clientId)) {
                return enqueueChunk(clientId, chunkTime, property, header);
            }
            if (!isRoundAhead(clientId)
                    && (placeholderTimes.containsKey(clientId) || lifecycleKeys.contains(clientId))) {
                Long finalTime = finalTimes.get(clientId);
                if (finalTime != null && (chunkTime <= 0 || chunkTime <= finalTime)) {
                    return OrderResult.ofDrop(clientId, chunkTime);
                }
                // final 补齐窗口内新到的 chunk 先入队
                return enqueueChunk(clientId, chunkTime, property, header);
            }

            IMMessageImpl msgImpl = asImpl(queriedMsg);
            int streamStatus = streamStatus(msgImpl);
            boolean dropAsStale = false;
            if (streamStatus == 1) { // placeholder
                long time = msgImpl == null ? 0L : msgImpl.getTime();
                Long knownFinalTime = finalTimes.get(clientId);
                // Example: recorded final 100 and local placeholder time 120 set the round time to
                // 120, after which resolveState passes a chunk at 130 and drops one at 90.
                if (time > 0 && (knownFinalTime == null || time > knownFinalTime)) {
                    // 本地 placeholder 比 final 新时，用它推高 round 时间戳
                    recordRoundTime(clientId, time);
                } else if (time <= 0) {
                    logIgnored("local placeholder", clientId, "time is invalid");
                }
            } else if (isFinalStatus(streamStatus)) {
                // The markFinal result is ignored on purpose; the final time is recorded either
                // way and resolveState decides the chunk.
                long modifyTime = msgImpl == null ? 0L : msgImpl.getModifyTime();
                if (modifyTime > 0) { // 不关心final是否生效，只记录final时间戳
                    markFinal(clientId, modifyTime);
                } else {
                    // The local message says final but offers no usable time, so the chunk is
                    // dropped unless resolveState already passes it.
                    dropAsStale = true;
                    logIgnored("local final", clientId, "modifyTime is invalid");
                }
            }

            OrderResult result = resolveState(clientId, chunkTime);
            if (result != null) {
                return result;
            }
            if (dropAsStale) {
                return OrderResult.ofDrop(clientId, chunkTime);
            }

            // Neither local state nor recorded times settle the order, so the chunk waits for a
            // placeholder sync or a batch drain to open a round.
            return enqueueChunk(clientId, chunkTime, property, header);
        }
    }

    /**
     * 对批量属性做顺序校正，必要时批量查询本地消息
     *
     * @param packets   原始同步来的批量属性列表
     * @param highestAi 为 false 时不做判定，原样返回
     */
    public PacketBatch orderBatch(List<SparseValueMap> packets, boolean highestAi) {
        if (packets == null || packets.isEmpty()) {
            return PacketBatch.empty();
        }
        // With highestAi false the packets are returned unfiltered with no placeholders, so
        // replaying this batch yields nothing.
        if (!highestAi) {
            return PacketBatch.ofChunks(packets);
        }

        // Each packet is parsed once; the entry's clientId comes from key 11 and its time from key
        // 7.
        List<PlaceholderEntry> entries = new ArrayList<>(packets.size());
        for (SparseValueMap packet : packets) {
            entries.add(PlaceholderEntry.of(packet));
        }

        Set<String> requiredFinalQueries = new LinkedHashSet<>();
        Map<String, Long> recordedFinals = new LinkedHashMap<>();
        long currentEpoch;
        synchronized (lock) {
            // First pass: for each final-flagged entry with a clientId and a positive time newer
            // than any recorded final, keep the maximum time per clientId; clientIds with no
            // recorded final at all also need a local query.
            currentEpoch = epoch;
            for (PlaceholderEntry entry : entries) {
                if (!entry.isFinal || isBlank(entry.clientId) || entry.time <= 0) {
                    continue;
                }
                Long finalTime = finalTimes.get(entry.clientId);
                if (finalTime != null && entry.time <= finalTime) {
                    continue;
                }

                putMaxTime(recordedFinals, entry.clientId, entry.time);
                if (finalTime == null) {
                    requiredFinalQueries.add(entry.clientId);
                }
            }
            // Registering before the unlocked query makes concurrent resolveChunk calls hold
            // chunks for these clientIds instead of passing them.
            for (Map.Entry<String, Long> entry : recordedFinals.entrySet()) {
                recordPlaceholder(entry.getKey(), entry.getValue());
            }
        }

        Map<String, IMMessage> queriedStates = Collections.emptyMap();
        boolean queryFailed = false;
        if (!requiredFinalQueries.isEmpty()) {
            try {
                Map<String, IMMessage> stateMap = messageQuery.queryMessages(requiredFinalQueries);
                queriedStates = stateMap == null ? Collections.<String, IMMessage>emptyMap() : stateMap;
            } catch (Throwable t) {
                // With the query failed, local results are ignored and entries are judged only
                // against finalTimes.
                queryFailed = true;
                NimLog.d("AIStreamOrdering", "query placeholder states failed, count=" + requiredFinalQueries.size(), t);
            }
        }

        List<SparseValueMap> chunks = new ArrayList<>(packets.size());
        Map<String, Long> placeholders = new LinkedHashMap<>();
        long maxTime = 0L;

        Map<String, Long> resolvedFinals = new LinkedHashMap<>();
        synchronized (lock) {
            // reset() also cleared placeholderCounts, so the first-pass registrations need no
            // release here.
            if (currentEpoch != epoch) {
                return PacketBatch.ofFiltered(packets);
            }
            for (PlaceholderEntry entry : entries) {
                // A null property is logged and left out, while non-final, blank-clientId and
                // bad-time entries are kept unchanged.
                if (entry.property == null) {
                    logIgnored("placeholder", null, "property is null");
                } else if (!entry.isFinal) {
                    chunks.add(entry.property);
                } else if (isBlank(entry.clientId)) {
                    logIgnored("placeholder", null, "clientId is empty");
                    chunks.add(entry.property);
                } else if (entry.time <= 0) {
                    logIgnored("placeholder", entry.clientId, "placeholderTime is invalid");
                    chunks.add(entry.property);
                } else {
                    // Local state is applied only while no final is known for the clientId; once
                    // markFinal records one, later entries with that clientId skip this block.
                    if (requiredFinalQueries.contains(entry.clientId) && !finalTimes.containsKey(entry.clientId) && !queryFailed) {
                        IMMessageImpl msgImpl = asImpl(queriedStates.get(entry.clientId));
                        int streamStatus = streamStatus(msgImpl);
                        if (streamStatus == 1) { // placeholder
                            boolean multiPlaceholder = hasMultiplePlaceholders(entry.clientId);
                            // A count above 1 means another unconsumed batch also registered this
                            // clientId; the local placeholder time then raises the round time only
                            // if a round time already exists.
                            if ((!multiPlaceholder && !lifecycleKeys.contains(entry.clientId))
                                    || roundTimes.containsKey(entry.clientId)) {
                                long time = msgImpl == null ? 0L : msgImpl.getTime();
                                Long knownFinalTime = finalTimes.get(entry.clientId);
                                if (time > 0 && (knownFinalTime == null || time > knownFinalTime)) {
                                    recordRoundTime(entry.clientId, time);
                                } else if (time <= 0) {
                                    logIgnored("local placeholder", entry.clientId, "time is invalid");
                                }
                            }
                        } else if (isFinalStatus(streamStatus)) {
                            long modifyTime = msgImpl == null ? 0L : msgImpl.getModifyTime();
                            if (modifyTime > 0) {
                                markFinal(entry.clientId, modifyTime);
                            } else {
                                logIgnored("local final", entry.clientId, "modifyTime is invalid");
                            }
                        }
                    }

                    // Entries not newer than the final are dropped but still feed maxTime, e.g.
                    // final 200 and entry 150 drop the entry and raise maxTime to at least 150.
                    Long finalTime = finalTimes.get(entry.clientId);
                    if (finalTime != null && entry.time <= finalTime) {
                        maxTime = Math.max(maxTime, entry.time);
                        continue;
                    }

                    // Kept entries stay in the batch, and resolvedFinals tracks the maximum kept
                    // time per clientId.
                    chunks.add(entry.property);
                    Long finalTimeFinally = resolvedFinals.get(entry.clientId);
                    if (finalTimeFinally == null || entry.time > finalTimeFinally) {
                        resolvedFinals.put(entry.clientId, entry.time);
                    }
                }
            }

            // First-pass registrations are released and replaced by one per surviving clientId at
            // its maximum kept time; a clientId whose entries were all dropped ends with no
            // registration from this batch.
            for (Map.Entry<String, Long> entry : recordedFinals.entrySet()) {
                releasePlaceholder(entry.getKey());
            }

            for (Map.Entry<String, Long> entry : resolvedFinals.entrySet()) {
                recordPlaceholder(entry.getKey(), entry.getValue());
                placeholders.put(entry.getKey(), entry.getValue());
            }
            // placeholderStates and placeholders hold the same entries; drainBatch works only from
            // placeholders and from epoch.
            return new PacketBatch(chunks, resolvedFinals, maxTime, placeholders, currentEpoch);
        }
    }

    /**
     * 用已同步到本地的占位消息推进轮次，返回可回放的 chunk
     *
     * @param syncedMsgs 已同步的消息列表
     * @return 待回放的事件集合
     */
    public List<PendingChunk> syncPlaceholders(Collection<IMMessageImpl> syncedMsgs) {
        if (syncedMsgs == null || syncedMsgs.isEmpty()) {
            return Collections.emptyList();
        }

        List<PendingChunk> events = new ArrayList<>();
        synchronized (lock) {
            // Runs under the lock because collectSynced reads and writes the shared maps and
            // roundSeq.
            collectSynced(syncedMsgs, events);
        }
        return events;
    }

    /**
     * 把各消息已经同步到本地的占位符时间戳收敛到 pending chunks，
     * 必须在持锁期间调用
     */
    private void collectSynced(Collection<IMMessageImpl> syncedMsgs,
                               List<PendingChunk> events) {
        for (IMMessageImpl msgImpl : syncedMsgs) {
            if (msgImpl == null) {
                continue;
            }

            // Only messages whose stream status is 1 count as synced placeholders; all others are
            // skipped.
            if (streamStatus(msgImpl) != 1) {
                continue;
            }

            String clientId = msgImpl.getUuid();
            long time = msgImpl.getTime();
            if (isBlank(clientId)) {
                logIgnored("synced placeholder", null, "clientId is empty");
                continue;
            }

            if (time <= 0) {
                logIgnored("synced placeholder", clientId, "placeholderTime is invalid");
                continue;
            }

            // A placeholder that is not newer than the recorded final cannot open a round.
            Long finalTime = finalTimes.get(clientId);
            if (finalTime != null && time <= finalTime) {
                continue;
            }
            // Example: final 100 and synced placeholder 150 set the round time to 150, after which
            // resolveState passes any chunk newer than 100.
            lifecycleKeys.remove(clientId);
            recordRoundTime(clientId, time);
            // With no round being replayed, the queue is taken and its chunks get a fresh number
            // from roundSeq; an active round leaves the queue for drainLatest.
            if (!activeRounds.containsKey(clientId)) {
                ArrayDeque<PendingChunk> pending = pendingChunks.remove(clientId);
                if (pending != null && !pending.isEmpty()) {
                    long round = ++roundSeq;
                    activeRounds.put(clientId, round);
                    assignRound(events, pending, round);
                }
            }
        }
    }

    /**
     * 消费批次：把批次中仍比 final 新的占位符标记到 lifecycleKeys，并返回可回放的 chunk
     */
    public List<PendingChunk> replayBatch(PacketBatch batch) {
        if (!hasPlaceholders(batch)) {
            return Collections.emptyList();
        }

        // replayBatch supplies no source times, so it sets lifecycle marks and only advances
        // clientIds that an earlier replayForKeys left in replayTimes.
        return drainBatch(batch, Collections.<String, Long>emptyMap(), true);
    }

    /**
     * 从 sourcePackets 中取属于本批次、且 clientId 在 clientIds 内的属性，
     * 同一 clientId 取 max time 后消费批次
     */
    public List<PendingChunk> replayForKeys(PacketBatch batch,
                                            Set<String> clientIds,
                                            Collection<SparseValueMap> sourcePackets) {
        if (!hasPlaceholders(batch)) {
            return Collections.emptyList();
        }
        Map<String, Long> placeholders = new LinkedHashMap<>();
        if (clientIds != null && !clientIds.isEmpty()
                && sourcePackets != null && !sourcePackets.isEmpty()) {
            // Identity matters here: only the exact SparseValueMap objects the batch kept are
            // accepted, and equal but distinct records are ignored.
            Set<SparseValueMap> batchChunksIdentity = Collections.newSetFromMap(
                    new IdentityHashMap<SparseValueMap, Boolean>());
            batchChunksIdentity.addAll(batch.chunks);
            for (SparseValueMap property : sourcePackets) {
                if (!batchChunksIdentity.contains(property)) {
                    continue;
                }
                // Collects the maximum time per requested clientId among final-flagged records in
                // the batch; other clientIds are ignored.
                PlaceholderEntry entry = PlaceholderEntry.of(property);
                if (!entry.isFinal || !clientIds.contains(entry.clientId)) {
                    continue;
                }
                Long existing = placeholders.get(entry.clientId);
                if (existing == null || entry.time > existing) {
                    placeholders.put(entry.clientId, entry.time);
                }
            }
        }
        // No lifecycle marks are set on this path.
        return drainBatch(batch, placeholders, false);
    }

    private List<PendingChunk> drainBatch(PacketBatch batch,
                                          Map<String, Long> sourcePlaceholders,
                                          boolean markLifecycle) {
        if (!hasPlaceholders(batch)) {
            return Collections.emptyList();
        }

        List<PendingChunk> events = new ArrayList<>();
        synchronized (lock) {
            // consumed is set before the epoch check, so a stale batch is also spent and any
            // second call returns nothing.
            if (batch.consumed) {
                return Collections.emptyList();
            }
            batch.consumed = true;

            if (batch.epoch != epoch) {
                return Collections.emptyList();
            }

            // Source times that are not newer than the final are skipped, and replayTimes keeps
            // only the maximum per clientId.
            for (Map.Entry<String, Long> entry : sourcePlaceholders.entrySet()) {
                String clientId = entry.getKey();
                long time = entry.getValue();
                Long finalTime = finalTimes.get(clientId);
                if (finalTime != null && time <= finalTime) {
                    continue;
                }
                Long placeholderTime = replayTimes.get(clientId);
                if (placeholderTime == null || time > placeholderTime) {
                    replayTimes.put(clientId, time);
                }
            }

            // 批次中仍比 final 新的占位符标记到 lifecycleKeys
            if (markLifecycle) {
                // Marking lifecycleKeys makes resolveChunk keep holding new chunks for these
                // clientIds until a round time moves ahead of the final.
                for (Map.Entry<String, Long> entry : batch.placeholders.entrySet()) {
                    String clientId = entry.getKey();
                    Long placeholderTime = entry.getValue();
                    Long finalTime = finalTimes.get(clientId);
                    if (placeholderTime != null
                            && (finalTime == null || placeholderTime > finalTime)) {
                        lifecycleKeys.add(clientId);
                    }
                }
            }

            // Releases once per clientId, matching the single recordPlaceholder per clientId made
            // at the end of orderBatch.
            for (Map.Entry<String, Long> entry : batch.placeholders.entrySet()) {
                String clientId = entry.getKey();
                releasePlaceholder(clientId); // 消费，释放占位符计数
            }

            for (Map.Entry<String, Long> entry : batch.placeholders.entrySet()) {
                String clientId = entry.getKey();
                // A clientId still registered by another unconsumed batch keeps its replay time
                // for that batch's drain.
                if (placeholderTimes.containsKey(clientId)) {
                    continue;
                }
                Long replayTime = replayTimes.remove(clientId);
                if (replayTime == null) {
                    continue;
                }

                // 不比 final 新时不再推进轮次
                Long finalTime = finalTimes.get(clientId);
                // A replay time that is not newer than the final clears the lifecycle mark without
                // opening a round.
                if (finalTime != null && replayTime <= finalTime) {
                    lifecycleKeys.remove(clientId);
                    continue;
                }

                lifecycleKeys.remove(clientId);
                recordRoundTime(clientId, replayTime);
                // Same hand-off as collectSynced: a new round only when none is active and chunks
                // are queued.
                if (!activeRounds.containsKey(clientId)) {
                    ArrayDeque<PendingChunk> pending = pendingChunks.remove(clientId);
                    if (pending != null && !pending.isEmpty()) {
                        long round = ++roundSeq;
                        activeRounds.put(clientId, round);
                        assignRound(events, pending, round);
                    }
                }
            }
        }
        return events;
    }

    /**
     * 批次是否带有待消费的占位符
     *
     * @param packetBatch 批量判定结果
     * @return 有占位符时返回true
     */
    private static boolean hasPlaceholders(PacketBatch packetBatch) {
        return packetBatch != null && !packetBatch.placeholders.isEmpty();
    }

    /**
     * 回放事件是否仍属于当前 epoch 与轮次
     */
    public boolean isCurrentChunk(PendingChunk event) {
        // Same epoch and round test that orderReplay applies, without the object identity check.
        if (event == null || event.property == null) {
            return false;
        }

        synchronized (lock) {
            Long activeRound = activeRounds.get(event.clientId);
            return event.epoch == epoch
                    && activeRound != null
                    && activeRound.longValue() == event.round;
        }
    }

    public List<PendingChunk> drainLatest(List<PendingChunk> events) {
        if (events == null || events.isEmpty()) {
            return Collections.emptyList();
        }

        List<PendingChunk> currentEvents = new ArrayList<>();
        Map<String, Long> keptRounds = new LinkedHashMap<>();
        synchronized (lock) {
            for (PendingChunk event : events) {
                // Events from before the last reset() are ignored.
                if (event == null || event.epoch != epoch) {
                    continue;
                }
                // If the list holds events from two rounds for one clientId, it is marked -1,
                // which can never equal an active round since roundSeq starts at 1.
                Long round = keptRounds.get(event.clientId);
                if (round == null) {
                    keptRounds.put(event.clientId, event.round);
                } else if (round.longValue() != event.round) {
                    keptRounds.put(event.clientId, -1L);
                }
            }

            for (Map.Entry<String, Long> entry : keptRounds.entrySet()) {
                String clientId = entry.getKey();
                long round = entry.getValue().longValue();
                // Only the round still active collects the chunks queued while it ran.
                Long activeRound = activeRounds.get(clientId);
                if (activeRound == null || activeRound.longValue() != round) {
                    continue;
                }
                // Chunks queued during the round are handed out under the same round number; an
                // empty queue ends the round, so later live chunks are no longer forced to queue.
                ArrayDeque<PendingChunk> pending = pendingChunks.remove(clientId);
                if (pending == null || pending.isEmpty()) {
                    activeRounds.remove(clientId);
                    continue;
                }
                assignRound(currentEvents, pending, round);
            }
        }
        return currentEvents;
    }

    /**
     * 重置全部顺序状态并递增 epoch
     */
    public void reset() {
        synchronized (lock) {
            // Incrementing epoch invalidates every snapshot, batch and pending event captured
            // earlier, since each carries the old epoch.
            epoch++;
            finalTimes.clear();
            roundTimes.clear();
            pendingChunks.clear();
            placeholderCounts.clear();
            placeholderTimes.clear();
            replayTimes.clear();
            lifecycleKeys.clear();
            activeRounds.clear();
        }
    }

    /**
     * 把等待发放的流式包放入等待队列
     *
     * @param clientId  关联的占位符会话 clientId
     * @param chunkTime 当前流式包时间戳
     * @param property  当前流式包原始数据
     * @param header    当前流式包的 header
     * @return PENDING 判定结果
     */
    private OrderResult enqueueChunk(String clientId,
                                     long chunkTime,
                                     SparseValueMap property,
                                     PacketHeader header) {
        // Caller holds the lock; the chunk is stamped with the current epoch and keeps round 0
        // until assignRound runs.
        PendingChunk event = new PendingChunk(clientId, chunkTime, property.copy(), header.copy(), epoch);
        ArrayDeque<PendingChunk> pending = pendingChunks.get(clientId);
        if (pending == null) {
            pending = new ArrayDeque<>();
            pendingChunks.put(clientId, pending);
        }
        pending.addLast(event);
        return OrderResult.ofPending(clientId, chunkTime);
    }

    private OrderResult resolveState(String clientId,
                                     long chunkTime) {
        Long finalTime = finalTimes.get(clientId);
        Long roundTime = roundTimes.get(clientId);

        // Example: with final 100, chunks at 100 or at 0 are dropped.
        if (finalTime != null && (chunkTime <= 0 || chunkTime <= finalTime)) {
            // 不晚于 final 的流式包丢弃
            return OrderResult.ofDrop(clientId, chunkTime);
        }

        // 当前轮次比 final 新，直接发放
        if (roundTime != null && (finalTime == null || roundTime > finalTime)) {
            // Example: round 150 above final 100 passes any chunk newer than 100; with no final,
            // any round time passes.
            return OrderResult.ofPass(clientId, chunkTime, false);
        }

        // final 之后的新轮次
        if (finalTime != null) {
            // A chunk newer than the final with no newer round starts a new round at its own time,
            // e.g. final 100 and chunk 120 set the round to 120, drop the queue and return resumed
            // true.
            roundTimes.put(clientId, chunkTime);
            pendingChunks.remove(clientId);
            return OrderResult.ofPass(clientId, chunkTime, true);
        }

        // No final is known, so the caller either queries local state or queues the chunk.
        return null;
    }

    /**
     * 记录 final 时间戳；早于已记录的 final 时忽略，早于当前轮次时只记录不生效
     *
     * @return final 是否生效
     */
    private boolean markFinal(String clientId,
                              long finalTime) {
        Long roundTime = roundTimes.get(clientId);
        Long oldFinal = finalTimes.get(clientId);
        // An equal time is not rejected here and may still apply, clearing round state again.
        if (oldFinal != null && finalTime < oldFinal) {
            logIgnored("final", clientId,
                    "older than recorded final, finalTime=" + finalTime + ", recorded=" + oldFinal);
            return false;
        }

        Long placeholderTime = getPlaceholderTime(clientId);
        Long replayTime = replayTimes.get(clientId);
        // The active round time is the largest of the round, placeholder and replay times, with a
        // missing value counting as 0.
        long activeRoundTime = Math.max(roundTime == null ? 0L : roundTime,
                Math.max(placeholderTime == null ? 0L : placeholderTime,
                        replayTime == null ? 0L : replayTime));
        // Example: active round 200 and final 150 store 150 only if it beats the old final, but do
        // not apply it, so round and queue survive and the call returns false.
        if (activeRoundTime > 0 && finalTime < activeRoundTime) {
            if (oldFinal == null || finalTime > oldFinal) {
                finalTimes.put(clientId, finalTime);
            }
            logIgnored("final", clientId,
                    "older than active round, finalTime=" + finalTime + ", roundTime=" + activeRoundTime);
            return false;
        }

        // Applying clears round, queue, replay time, lifecycle mark and active round for the
        // clientId; placeholder registrations stay in place for their batches to release.
        finalTimes.put(clientId, finalTime);
        roundTimes.remove(clientId);
        pendingChunks.remove(clientId);
        replayTimes.remove(clientId);
        lifecycleKeys.remove(clientId);
        removeDelivered(clientId);
        return true;
    }

    /**
     * 轮次时间戳是否比 final 新
     */
    private boolean isRoundAhead(String clientId) {
        Long roundTime = roundTimes.get(clientId);
        Long finalTime = finalTimes.get(clientId);
        return roundTime != null && (finalTime == null || roundTime > finalTime);
    }

    /**
     * 占位符计数加一，并记录最大时间戳
     */
    private void recordPlaceholder(String clientId,
                                   long placeholderTime) {
        Integer count = placeholderCounts.get(clientId);
        // Each call adds one to the count, so every recordPlaceholder must be matched by one
        // releasePlaceholder.
        placeholderCounts.put(clientId, count == null ? 1 : count.intValue() + 1);
        putMaxTime(placeholderTimes, clientId, placeholderTime);
    }

    /**
     * 释放当前 clientId 对应的一次占位符计数，
     * 当计数归零后清理最大时间戳
     */
    private void releasePlaceholder(String clientId) {
        Integer count = placeholderCounts.get(clientId);
        if (count == null) {
            return;
        }
        // Example: count 2 drops to 1 and keeps the maximum time unchanged, while count 1 removes
        // both the count and the time.
        if (count.intValue() <= 1) {
            placeholderCounts.remove(clientId);
            placeholderTimes.remove(clientId);
        } else {
            placeholderCounts.put(clientId, count.intValue() - 1);
        }
    }

    private Long getPlaceholderTime(String clientId) {
        return placeholderTimes.get(clientId);
    }

    private boolean hasMultiplePlaceholders(String clientId) {
        Integer count = placeholderCounts.get(clientId);
        return count != null && count.intValue() > 1;
    }

    private static void putMaxTime(Map<String, Long> times, String clientId, long time) {
        Long previous = times.get(clientId);
        if (previous == null || time > previous) {
            times.put(clientId, time);
        }
    }

    /**
     * 只保留更大的轮次时间戳
     */
    private void recordRoundTime(String clientId,
                                 long time) {
        Long oldTime = roundTimes.get(clientId);
        if (oldTime == null || time > oldTime) {
            roundTimes.put(clientId, time);
        }
    }

    private void assignRound(List<PendingChunk> events,
                             ArrayDeque<PendingChunk> pending,
                             long round) {
        // Chunks are stamped and appended in queue order, so replay keeps arrival order.
        for (PendingChunk event : pending) {
            event.round = round;
            events.add(event);
        }
    }

    private void removeDelivered(String clientId) {
        activeRounds.remove(clientId);
    }

    /**
     * 非 IMMessageImpl 时返回 null
     */
    private static IMMessageImpl asImpl(IMMessage message) {
        return message instanceof IMMessageImpl ? (IMMessageImpl) message : null;
    }

    private static int streamStatus(IMMessageImpl msgImpl) {
        if (msgImpl == null) {
            return 0;
        }
        // A stream config takes precedence; the AI config is consulted only when it reports an AI
        // stream, and 0 is returned otherwise.
        NIMMessageStreamConfig conf = msgImpl.getStreamConfig();
        if (conf != null) {
            NIMMessageStreamStatus status = conf.getStatus();
            return status == null ? 0 : status.getValue();
        }

        NIMMessageAIConfig aiConfig = msgImpl.getAIConfig();
        if (aiConfig != null && aiConfig.isAIStream()) {
            NIMMessageAIStreamStatus status = aiConfig.getAIStreamStatus();
            return status == null ? 0 : status.getValue();
        }
        return 0;
    }

    private static boolean isFinalStatus(int status) {
        // Per the status checks in this class, 1 marks a placeholder and anything at or above 2
        // marks a final.
        return status >= 2;
    }

    private static boolean isBlank(String value) {
        return value == null || value.isEmpty();
    }

    private static void logIgnored(String type, String clientId, String reason) {
        // Every ignored input is logged at error level with the clientId, which may be null.
        NimLog.e("AIStreamOrdering", type + " ignored, clientId=" + clientId + ", reason=" + reason);
    }


    /**
     * 单条属性的预解析结果
     */
    private static final class PlaceholderEntry {

        private final SparseValueMap property;

        private final boolean isFinal;

        private final String clientId;

        private final long time;

        private PlaceholderEntry(SparseValueMap property,
                                 boolean isFinal,
                                 String clientId,
                                 long time) {
            this.property = property;
            this.isFinal = isFinal;
            this.clientId = clientId;
            this.time = time;
        }

        private static PlaceholderEntry of(SparseValueMap property) {
            // A null property becomes a non-final entry with a null property, which orderBatch
            // logs and leaves out.
            if (property == null) {
                return new PlaceholderEntry(null, false, null, 0L);
            }
            // The time comes from key 7, whereas chunk handling reads key 62.
            return new PlaceholderEntry(
                    property,
                    isFinalProperty(property),
                    property.getString(11),
                    property.getLong(7)
            );
        }
    }
}
