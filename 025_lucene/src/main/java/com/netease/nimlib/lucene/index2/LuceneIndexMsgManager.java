/*
 * Keeps one Lucene index of chat messages per account in step with the message database, and
 * answers searches against that index. One shared instance, created on first use, owns the index
 * and a dedicated handler thread. Writes from any thread are posted as numbered messages and run
 * one at a time on that thread: delayed syncs, re-indexing by client id, and the delete variants.
 * Searches and counts run directly on the caller's thread and may block. destroy() releases the
 * handler, waits for the handler thread to end, then closes the index; queued work checks
 * isReleased() between steps so it stops early.
 */
package com.netease.nimlib.lucene.index2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.search.util.SearchKeyUtil;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.message.impl2.MessageSearchResultImpl;
import com.netease.nimlib.v2.messageget.PageTokenCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * All index writes go through the handler, so the index is only modified from the single handler
 * thread while it is alive.
 */
public final class LuceneIndexMsgManager {

    /**
     * Read and written only inside the class-locked getInstance() and destroy(), so callers never
     * see a half-built or already-closed instance.
     */
    private static LuceneIndexMsgManager sInst;

    private LuceneIndex index; // 每个账号单独一个索引目录
    /**
     * Null once released. Public methods copy it into a local first because releaseHandler() may
     * clear the field between the null check and the call.
     */
    private IndexHandler handler;
    private final String accountId; // 当前索引对应的账号

    private LuceneIndexMsgManager() {
        // The account is read once here. The instance keeps this account until destroy() runs and
        // a later getInstance() builds a new instance.
        accountId = NimConfig.getAccount();
        index = new LuceneIndex(NimConfig.getContext(), LuceneIndexPath.buildIndexPath(accountId), accountId);
        initHandler();
    }

    /**
     * Release the handler before closing the index. Queued work is dropped, and a task already
     * running sees isReleased() at its next check and stops; the index is closed once it has.
     */
    private void shutdown() {
        // The handler is captured before releaseHandler() clears the field, so the thread can
        // still be joined afterwards.
        IndexHandler current = handler;
        releaseHandler();
        // The join is skipped when destroy runs on the handler thread itself, because a thread
        // that joins itself never returns.
        if (current != null && current.getLooper().getThread() != Thread.currentThread()) {
            try {
                current.getLooper().getThread().join();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the index is still closed, even though the
                // worker may not have finished.
                Thread.currentThread().interrupt();
            }
        }
        // The index is closed only after the worker has stopped, so a running sync or delete does
        // not write to a closed index.
        index.close();
    }

    /**
     * The lock makes concurrent first calls share one instance. Creating the instance also starts
     * the handler thread.
     */
    public static synchronized LuceneIndexMsgManager getInstance() {
        if (sInst == null) {
            sInst = new LuceneIndexMsgManager();
            NimLog.d("LuceneIndexMsgManager", "create LuceneIndexMsgManager instance");
        }
        return sInst;
    }

    /**
     * After this, the next getInstance() creates a fresh index and thread, possibly for a
     * different account.
     */
    public static synchronized void destroy() {
        if (sInst != null) {
            sInst.shutdown();
            sInst = null;
            NimLog.d("LuceneIndexMsgManager", "destroy LuceneIndexMsgManager instance");
        }
    }

    // 下列方法供外部搜索接口使用，可能阻塞等待，外部需要保证在子线程调用
    // 65536L 为消息类型的索引类型

    public final List<NIMIndexRecord> searchAllSession(String accountId, int sessionCount) {
        // Uses the caller's accountId parameter, which shadows the field, not the account captured
        // at construction.
        return index.queryAll(65536L, accountId, sessionCount);
    }

    public final List<NIMIndexRecord> searchSession(String accountId, SessionTypeEnum sessionType, String sessionId) {
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        // Runs the same query as searchSessionPage, but with fixed offset 1 and page size -1.
        return index.querySessionPage(65536L, accountId, sessionKey, 1, -1);
    }

    public final List<NIMIndexRecord> searchSessionPage(String accountId, SessionTypeEnum sessionType, String sessionId, int pageOffset, int pageSize) {
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        return index.querySessionPage(65536L, accountId, sessionKey, pageOffset, pageSize);
    }

    public final List<NIMIndexRecord> searchSessionNextPage(String accountId, SessionTypeEnum sessionType, String sessionId, NIMIndexRecord lastResult, int pageSize) {
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        // Cursor paging: the query continues after lastResult. The service layer passes null here
        // when it has no previous page.
        return index.querySessionNextPage(65536L, accountId, sessionKey, lastResult, pageSize);
    }

    public int countSessionMatches(String accountId, SessionTypeEnum sessionType, String sessionId) {
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        return index.countSessionMatches(65536L, accountId, sessionKey);
    }

    public int countSessionPage(String accountId, SessionTypeEnum sessionType, String sessionId, int pageSize) {
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        return index.countSessionPages(65536L, accountId, sessionKey, pageSize);
    }

    // 与外部搜索接口无关，可由外部线程快速调用

    public final void scheduleSync() {
        // If the manager is already released, the request is dropped silently.
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.sendScheduleSync();
    }

    public final void modifyMessages(List<String> cClientIds) {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        // The list reference is posted as is, so the caller should not change it after this call.
        h.sendModifyMessages(cClientIds);
    }

    public final void deleteBySeqId(long seqId) {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.sendDeleteBySeqId(seqId);
    }

    public final void deleteSession(SessionTypeEnum sessionType, String sessionId) {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        // The session key is built on the caller's thread, so only a String travels to the
        // handler.
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        h.sendDeleteSession(sessionKey);
    }

    public final void deleteSessionRange(SessionTypeEnum sessionType, String sessionId, long startTime, long endTime) {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        String sessionKey = SearchKeyUtil.getSessionKey(sessionType, sessionId);
        h.sendDeleteSessionRange(sessionKey, startTime, endTime);
    }

    public final void deleteMsgType() {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.sendDeleteMsgType();
    }

    public final void deleteBeforeTime(long beforeTime) {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.sendDeleteBeforeTime(beforeTime);
    }

    public final void deleteAll() {
        IndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.sendDeleteAll();
    }

    // 数据库同步

    private void syncIndex() {
        try {
            // toSeq is the newest message id in the database. A result of -1 means nothing can be
            // read, so the sync is skipped.
            long toSeq = MsgDBHelper.queryLastMessageIdSafe(accountId);
            if (toSeq == -1) {
                return;
            }
            if (isReleased()) {
                return;
            }
            // The version is the page end passed to the last syncRecords call, which is the id the
            // previous sync reached.
            long fromSeq = index.getVersion(65536L);
            if (fromSeq == -1) {
                return;
            }
            if (isReleased()) {
                return;
            }

            NimLog.d("LuceneIndexMsgManager", "try sync from " + fromSeq + " to " + toSeq);

            // The index claims more than the database holds. Example: fromSeq 5000, toSeq 4000,
            // maxSeq 4500 wipes the message records and resyncs from 0. With maxSeq 6000, or
            // maxSeq 0, nothing is reset and the loop below does not run, because 5000 is not
            // below 4000.
            if (fromSeq > toSeq) {

                // reset the index only if its version is beyond the last allocated message id
                long maxSeq = MsgDBHelper.queryLastAllocatedMessageId(accountId);
                if (maxSeq > 0 && fromSeq > maxSeq) {

                    // This is called directly because syncIndex already runs on the handler
                    // thread. If the wipe fails, the sync stops rather than index on top of stale
                    // data.
                    boolean success = deleteMsgTypeNow();
                    NimLog.e("LuceneIndexMsgManager", "fromSeq > toSeq IllegalStateException " + fromSeq + " > " + toSeq + " " + maxSeq + ", reset " + success);

                    if (success) {
                        fromSeq = 0;
                    } else {
                        return;
                    }
                } else {
                    NimLog.e("LuceneIndexMsgManager", "fromSeq > toSeq skip reset as maxSeq, " + fromSeq + " > " + toSeq + " " + maxSeq);
                }
            }

            // sync in pages of 1000 ids
            long pageStart = fromSeq;
            // Pages of at most 1000 ids. Example: from 0 to 2500 gives the pairs 0–1000, 1000–2000
            // and 2000–2500. Each page end is stored as the version, so a release mid-loop leaves
            // the work done so far recorded.
            while (pageStart < toSeq) {
                if (isReleased()) {
                    return;
                }
                long pageEnd = pageStart + 1000L;

                if (pageEnd > toSeq) {
                    pageEnd = toSeq;
                }

                List<NIMIndexRecord> pageRecords = SearchKeyUtil.queryRecords(pageStart, pageEnd, accountId);

                if (isReleased()) {
                    return;
                }
                boolean success = index.syncRecords(pageEnd, pageRecords);

                if (!success) {
                    // Later pages are left for the next scheduled sync.
                    return; // sync failed
                }
                NimLog.d("LuceneIndexMsgManager", "done sync unit from " + pageStart + " to " + pageEnd);

                pageStart = pageEnd;
            }
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.e("LuceneIndexMsgManager", "do sync error", e);
        }
    }

    // 更新消息索引

    private boolean indexMessages(List<String> cClientIds) {
        // Loads the current database rows for the given client ids. A null or empty result returns
        // false without touching the index.
        List<IMMessageImpl> msgList = MsgDBHelper.queryMsgListByUuidSafe(cClientIds, accountId);
        if (CollectionUtils.isNullOrEmpty(msgList)) {
            return false;
        }
        if (isReleased()) {
            return false;
        }
        List<NIMIndexRecord> records = new ArrayList<>();
        for (IMMessageImpl message : msgList) {
            // The release check runs for each message, so a large batch stops quickly during
            // shutdown.
            if (isReleased()) {
                return false;
            }
            records.add(SearchKeyUtil.toIndexRecord(message));
        }
        return index.updateRecords(records);
    }

    // 立即删除数据

    private boolean deleteBySeqIdNow(long seqId) {
        return index.deleteByTypeAndDataId(65536L, seqId);
    }

    private boolean deleteSessionNow(String sessionKey) {
        return index.deleteByTypeAndId(65536L, sessionKey);
    }

    private boolean deleteSessionRangeNow(String sessionKey, long startTime, long endTime) {
        return index.deleteByTypeIdInRange(65536L, sessionKey, startTime, endTime);
    }

    private boolean deleteMsgTypeNow() {
        return index.deleteByType(65536L);
    }

    private boolean deleteBeforeTimeNow(long beforeTime) {
        return index.deleteBeforeTime(65536L, beforeTime);
    }

    private boolean deleteAllNow() {
        return index.deleteAll();
    }

    // 本地搜索消息

    public void searchLocalMessages(final TransactionImpl result, final V2NIMMessageSearchExParams params, long lastSeqId, long startTime, long endTime) {
        // Runs on the caller's thread, not the handler. The outcome is delivered through the
        // transaction, either as success or as an internal error code.
        LuceneIndex.SearchResult searchResult = index.searchMessages(params, lastSeqId, startTime, endTime);
        List<MessageSearchResultImpl.MessageSearchItemImpl> matchMessage = new ArrayList<>(searchResult.getSessions().size());

        int messageCount = 0;
        for (LuceneIndex.ConversationGroup recordGroup : searchResult.getSessions()) {
            // Messages are grouped per conversation. getCount() on the group is passed on as that
            // conversation's total, separately from the messages returned here.
            List<V2NIMMessage> models = CollectionUtils.mapToList(recordGroup.getMessages(), (MessageImpl message) -> (V2NIMMessage) message);
            messageCount += models.size();
            MessageSearchResultImpl.MessageSearchItemImpl group = new MessageSearchResultImpl.MessageSearchItemImpl(recordGroup.getConversationId(), models, recordGroup.getCount());
            matchMessage.add(group);
        }

        // Counts messages across all groups. Example: limit 20 with groups of 12 and 8 gives 20,
        // so hasMore is true.
        boolean hasMore = messageCount >= params.getLimit();
        try {
            // The token records the params, the last seq id reached and the time window, so the
            // next page can resume from that seq id.
            String token = PageTokenCodec.encode(params, searchResult.getLastSeqId(), startTime, endTime);
            MessageSearchResultImpl messageSearchResult = new MessageSearchResultImpl(searchResult.getCount(), matchMessage, token, hasMore);
            result.setCode(200).setReply(messageSearchResult).dispatch();
        } catch (Exception e) {
            NimLog.e("LuceneIndexMsgManager", "createPageToken", e);
            result.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), "searchLocalMessages createPageToken: " + e).dispatch();
        }
    }

    /**********************
     * Handler
     ***************************/

    private synchronized void initHandler() {
        // Idempotent: a second call keeps the existing thread.
        if (handler != null) {
            return;
        }
        HandlerThread handlerThread = new HandlerThread("LuceneIndexMsgManager");
        handlerThread.start();
        handler = new IndexHandler(handlerThread.getLooper());
    }

    private synchronized void releaseHandler() {
        if (handler == null) {
            return;
        }
        // Drops every pending message first, then quits the looper. Clearing the field is what
        // makes isReleased() true for a task still running.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handler = null;
    }

    /**
     * Synchronized, so a task on the handler thread sees the field cleared by another thread.
     */
    private synchronized boolean isReleased() {
        return handler == null;
    }

    private class IndexHandler extends Handler {

        public IndexHandler(Looper looper) {
            super(looper);
        }

        // 合并1秒内的同步请求
        void sendScheduleSync() {
            // Debounce. Example: calls at 0 ms and 600 ms leave one sync, which runs at 1600 ms.
            removeMessages(1);
            sendMessageDelayed(obtainMessage(1), 1000L);
        }

        void sendModifyMessages(List<String> cClientIds) {
            obtainMessage(7, cClientIds).sendToTarget();
        }

        void sendDeleteBySeqId(long seqId) {
            // The long is boxed to Long here and unboxed by the cast in case 2.
            obtainMessage(2, seqId).sendToTarget();
        }

        void sendDeleteSession(String sessionKey) {
            obtainMessage(3, sessionKey).sendToTarget();
        }

        void sendDeleteSessionRange(String sessionKey, long startTime, long endTime) {
            // Nested Pairs carry the session key plus the start and end times in one message
            // object.
            obtainMessage(6, new Pair<>(sessionKey, new Pair<>(startTime, endTime))).sendToTarget();
        }

        void sendDeleteMsgType() {
            obtainMessage(4).sendToTarget();
        }

        void sendDeleteBeforeTime(long beforeTime) {
            obtainMessage(8, beforeTime).sendToTarget();
        }

        void sendDeleteAll() {
            obtainMessage(5).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 sync, 7 re-index, 2 delete by seq id, 3 delete session, 6 delete
            // session range, 4 delete message type, 8 delete before time, 5 delete all. Other
            // codes are ignored.
            switch (msg.what) {
                case 1: {
                    syncIndex();
                    break;
                }
                case 7: {
                    // The list may be null. indexMessages then returns false, and the null branch
                    // below logs it.
                    List<String> cClientIds = (List<String>) msg.obj;
                    boolean success = indexMessages(cClientIds);
                    if (cClientIds != null) {
                        NimLog.d("LuceneIndexMsgManager", "modify cclientIds.size " + cClientIds.size() + ", result=" + success);
                    } else {
                        NimLog.d("LuceneIndexMsgManager", "modify cclientIds null, result=" + success);
                    }
                    break;
                }
                case 2: {
                    long deleteSeqId = (long) msg.obj;
                    boolean success = deleteBySeqIdNow(deleteSeqId);
                    NimLog.d("LuceneIndexMsgManager", "delete seqId " + deleteSeqId + ", result=" + success);
                    break;
                }
                case 3: {
                    String sessionKey = (String) msg.obj;
                    boolean success = deleteSessionNow(sessionKey);
                    NimLog.d("LuceneIndexMsgManager", "delete session " + sessionKey + ", result=" + success);
                    break;
                }
                case 6: {
                    @SuppressWarnings("unchecked")
                    Pair<String, Pair<Long, Long>> body = (Pair<String, Pair<Long, Long>>) msg.obj;
                    String sessionKey = body.first;
                    Pair<Long, Long> range = body.second;
                    boolean success = deleteSessionRangeNow(sessionKey, range.first, range.second);
                    NimLog.d("LuceneIndexMsgManager", "delete session range" + sessionKey + " startTime=" + range.first + " endTime=" + range.second + ", result=" + success);
                    break;
                }
                case 4: {
                    boolean success = deleteMsgTypeNow();
                    NimLog.d("LuceneIndexMsgManager", "delete msg type, result=" + success);
                    break;
                }
                case 8: {
                    long beforeTime = (long) msg.obj;
                    boolean success = deleteBeforeTimeNow(beforeTime);
                    NimLog.d("LuceneIndexMsgManager", "delete messages before time " + beforeTime + ", result=" + success);
                    break;
                }
                case 5: {
                    boolean success = deleteAllNow();
                    NimLog.d("LuceneIndexMsgManager", "delete all, result=" + success);
                    break;
                }
            }
        }
    }
}
