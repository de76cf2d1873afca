/*
 * Keeps a per-account message search index in step with the local message store and answers
 * keyword searches against it. Searches and counts run directly on the caller's thread through the
 * shared index store. Syncing and every kind of delete are posted to one background handler thread
 * and run one at a time in queue order. A sync reads the highest local sequence id and the highest
 * indexed one, then indexes the gap in batches. The singleton owns both the store and the thread;
 * destroyInstance stops the thread before closing the store, and a later getInstance builds a
 * fresh pair.
 */
package com.netease.nimlib.lucene.index;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.lucene.store.LuceneIndexStore;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.search.util.SearchKeyBuilder;
import com.netease.nimlib.session.MsgSeqProvider;

import java.util.List;

/**
 * 消息体的查询接口与lucene的实现
 */
public final class IndexMsgManager {

    // 单例
    private static IndexMsgManager instance;

    /**
     * Opened once in the constructor against the account's index directory and closed only in
     * release; every search, count, sync and delete goes through it.
     */
    private LuceneIndexStore indexStore;

    // 异步任务 handler
    private IndexHandler handler;

    private IndexMsgManager() {
        indexStore = new LuceneIndexStore(NimContext.getContext(), LuceneIndexPath.getIndexPath());
        startHandler();
    }

    private void release() {
        stopHandler();
        // The handler is stopped first so that no queued job runs, and any running job finishes,
        // before the store is closed beneath it.
        indexStore.close();
    }

    /**
     * Lazily creates the manager under the class lock, so concurrent first callers share one store
     * and one handler thread.
     */
    public synchronized static IndexMsgManager getInstance() {
        if (instance == null) {
            instance = new IndexMsgManager();
            NimLogger.info("LuceneIndexMsgManager", "create LuceneIndexMsgManager instance");
        }
        return instance;
    }

    public synchronized static void destroyInstance() {
        if (instance != null) {
            // Releases and clears under the same lock as getInstance, so a following getInstance
            // creates a new store and thread instead of reusing closed ones.
            instance.release();
            instance = null;
            NimLogger.info("LuceneIndexMsgManager", "destroy LuceneIndexMsgManager instance");
        }
    }

    // 65536L 为消息类型的索引
    public final List<NIMIndexRecord> searchMessages(String keyword, int size) {
        return indexStore.search(65536L, keyword, size);
    }

    public final List<NIMIndexRecord> searchSessionMessages(String keyword, SessionTypeEnum sessionTypeEnum, String sessionId) {
        // The session key is built the same way as in the delete methods, so searches and deletes
        // address the same session entries.
        return indexStore.searchSession(65536L, keyword, SearchKeyBuilder.buildSessionKey(sessionTypeEnum, sessionId), -1);
    }

    public final List<NIMIndexRecord> searchSessionPage(String keyword, SessionTypeEnum sessionTypeEnum, String sessionId, int from, int pageSize) {
        return indexStore.searchSessionPage(65536L, keyword, SearchKeyBuilder.buildSessionKey(sessionTypeEnum, sessionId), from, pageSize);
    }

    public final List<NIMIndexRecord> searchSessionAfter(String keyword, SessionTypeEnum sessionTypeEnum, String sessionId, NIMIndexRecord afterRecord, int pageSize) {
        return indexStore.searchSessionAfter(65536L, keyword, SearchKeyBuilder.buildSessionKey(sessionTypeEnum, sessionId), afterRecord, pageSize);
    }

    public int countSessionMessages(String keyword, SessionTypeEnum sessionTypeEnum, String sessionId) {
        return indexStore.count(65536L, keyword, SearchKeyBuilder.buildSessionKey(sessionTypeEnum, sessionId));
    }

    public int countSessionMessagesLimit(String query, SessionTypeEnum sessionType, String sessionId, int limit) {
        return indexStore.countWithLimit(65536L, query, SearchKeyBuilder.buildSessionKey(sessionType, sessionId), limit);
    }

    // 延迟触发同步
    public final void scheduleSync() {
        // Bursts of calls collapse into a single sync; see scheduleSyncDelayed.
        handler.scheduleSyncDelayed();
    }

    public final void deleteMessage(long seqId) {
        // Deletes are only queued here: the call returns before the index changes, and the delete
        // runs after any job already queued.
        handler.sendDeleteSeqId(seqId);
    }

    public final void deleteSession(SessionTypeEnum sessionType, String fromId) {
        handler.sendDeleteSession(SearchKeyBuilder.buildSessionKey(sessionType, fromId));
    }

    public final void deleteSessionRange(SessionTypeEnum sessionType, String fromId, long start, long end) {
        handler.sendDeleteSessionRange(SearchKeyBuilder.buildSessionKey(sessionType, fromId), start, end);
    }

    public final void deleteAllMessages() {
        handler.sendDeleteMsgType();
    }

    public final void clearIndex() {
        handler.sendDeleteAll();
    }

    private void syncIndex() {
        try {
            long localMax = MsgSeqProvider.getMaxSeqId();
            // If either side reports -1, the sync is skipped entirely, so nothing is indexed until
            // both have a value.
            if (localMax == -1) {
                return;
            }
            long indexMax = indexStore.getMaxIndexedSeq(65536L);
            if (indexMax == -1) {
                return;
            }
            NimLogger.info("LuceneIndexMsgManager", "try sync from " + indexMax + " to " + localMax);
            // sync unit
            long delta = localMax - indexMax;
            // Batches hold at most 1000 ids; with indexMax 100 and localMax 2600, the ranges
            // passed are 100..1100, 1100..2100, then 2100..2600 after the end is clamped.
            long unit = delta < 1000L ? delta : 1000L;
            // When the index is already at or past localMax, the loop body never runs.
            for (long start = indexMax; start < localMax; ) {
                long endValue = start + unit;
                long end = endValue > localMax ? localMax : endValue;
                // do sync
                boolean result = indexStore.indexMessages(end, SearchKeyBuilder.queryMessages(start, end));
                // A failed batch ends the pass and later batches are not tried; the next scheduled
                // sync restarts from whatever getMaxIndexedSeq then reports.
                if (!result) {
                    return;
                }
                NimLogger.info("LuceneIndexMsgManager", "done sync unit from " + start + " to " + end);
                // Each batch starts at the previous end value, so consecutive ranges share their
                // boundary argument.
                start = end;
            }
        } catch (Exception exception) {
            // Any exception ends the pass without rethrowing, so the handler thread keeps running
            // for later jobs.
            exception.printStackTrace();
            NimLogger.error("LuceneIndexMsgManager", "do sync error", exception);
        }

    }

    private boolean deleteSeqId(long seqId) {
        return indexStore.deleteBySeqId(65536L, seqId);
    }

    private boolean deleteSessionById(String sessionId) {
        return indexStore.deleteBySession(65536L, sessionId);
    }

    private boolean deleteSessionRangeById(String sessionId, long start, long end) {
        return indexStore.deleteBySessionRange(65536L, sessionId, start, end);
    }

    private boolean deleteMsgTypeIndex() {
        return indexStore.deleteByType(65536L);
    }

    private boolean deleteAllIndex() {
        return indexStore.deleteAll();
    }

    /**
     * 在独立线程中执行索引的同步与删除
     */
    private class IndexHandler extends Handler {

        public IndexHandler(Looper looper) {
            super(looper);
        }

        /**
         * Removing a pending message 1 before posting debounces the sync: three calls 200 ms apart
         * yield one sync about 1000 ms after the last call.
         */
        void scheduleSyncDelayed() {
            removeMessages(1);
            sendMessageDelayed(obtainMessage(1), 1000L);
        }

        void sendDeleteSeqId(long seqId) {
            obtainMessage(2, seqId).sendToTarget();
        }

        void sendDeleteSession(String sessionId) {
            obtainMessage(3, sessionId).sendToTarget();
        }

        void sendDeleteSessionRange(String sessionId, long start, long end) {
            // The session key and the start/end pair travel nested in Pair objects and are
            // unpacked in case 6.
            obtainMessage(6, new Pair<>(sessionId, new Pair<>(start, end))).sendToTarget();
        }

        void sendDeleteMsgType() {
            obtainMessage(4).sendToTarget();
        }

        void sendDeleteAll() {
            obtainMessage(5).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // These what codes must match the ones posted by the send methods: 1 sync, 2 seq
            // delete, 3 session delete, 4 message-type delete, 5 delete all, 6 session range
            // delete.
            switch (msg.what) {
                case 1:
                    syncIndex();
                    break;
                case 2:
                    // The seq id was autoboxed to Long when posted, so this cast unboxes it.
                    long seqId = (long) msg.obj;
                    boolean deleteSeqId = deleteSeqId(seqId);
                    NimLogger.info("LuceneIndexMsgManager", "delete seqId " + seqId + ", result=" + deleteSeqId);
                    break;
                case 3:
                    String sessionId = (String) msg.obj;
                    boolean deleteSession = deleteSessionById(sessionId);
                    NimLogger.info("LuceneIndexMsgManager", "delete session " + sessionId + ", result=" + deleteSession);
                    break;
                case 4:
                    boolean deleteMsgType = deleteMsgTypeIndex();
                    NimLogger.info("LuceneIndexMsgManager", "delete msg type, result=" + deleteMsgType);
                    break;
                case 5:
                    boolean deleteAll = deleteAllIndex();
                    NimLogger.info("LuceneIndexMsgManager", "delete all, result=" + deleteAll);
                    break;
                case 6:
                    Pair<String, Pair<Long, Long>> obj = (Pair<String, Pair<Long, Long>>) msg.obj;
                    sessionId = obj.first;
                    Pair<Long, Long> range = obj.second;
                    long start = range.first;
                    long end = range.second;
                    boolean range_result = deleteSessionRangeById(sessionId, start, end);
                    NimLogger.info("LuceneIndexMsgManager", "delete session range" + sessionId + " startTime=" + range.first + " endTime=" + range.second + ", result=" + range_result);
                default:
                    break;
            }
        }
    }

    /**
     * The null check keeps a second call from starting another thread.
     */
    private synchronized void startHandler() {
        if (handler != null) {
            return;
        }

        HandlerThread indexHandlerThread = new HandlerThread("LuceneIndexMsgManager");
        indexHandlerThread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler is bound to a live queue.
        handler = new IndexHandler(indexHandlerThread.getLooper());
    }

    private synchronized void stopHandler() {
        if (handler == null) {
            return;
        }
        // Queued jobs are discarded, not run, before the looper is quit.
        // A job that is already running is allowed to finish before this returns.
        Looper looper = handler.getLooper();
        handler.removeCallbacksAndMessages(null);
        looper.quit();
        handler = null;
        Thread thread = looper.getThread();
        // Joining from the handler thread itself would wait forever, so the join is skipped when
        // stop runs on that thread.
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it, so the caller can still
                // see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
