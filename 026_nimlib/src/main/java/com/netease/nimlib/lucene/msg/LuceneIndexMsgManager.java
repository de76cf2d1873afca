/*
 * Keeps one shared manager that owns a Lucene message index and a background HandlerThread, and
 * every write to the index goes through that thread one task at a time. The public add*Task
 * methods post sync or delete messages to the WriteHandler. Its handleMessage sends each message
 * to a do* method, which calls LuceneIndex on the writer thread. Queries skip the queue and call
 * the index directly on the caller's thread. Syncing compares the newest message id in the message
 * database with the index version and copies the gap in steps of at most 1000 ids. releaseInstance
 * stops the writer thread before closing the index, and the next getInstance builds a fresh
 * manager.
 */
package com.netease.nimlib.lucene.msg;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.nimlib.SDKCache;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.helper.MsgIndexHelper;
import com.netease.nimlib.search.model.NIMIndexRecord;
import com.netease.nimlib.session.MsgDBHelper;

import java.util.List;

/**
 * lucene msg索引管理类
 */
public final class LuceneIndexMsgManager {
    private static final String TAG = "LuceneIndexMsgManager";

    /**
     * Width of one sync step in message ids. For example, syncing from 2500 to 4700 takes three
     * steps: 2500→3500, 3500→4500 and 4500→4700.
     */
    private static final int SYNC_UNIT = 1000; // 每次 doSync 最多处理 1000 条消息

    /**
     * Set in the constructor and set to null again by closeWriteHandler. The add*Task wrappers use
     * it without a null check, so they need an instance that has not been released.
     */
    private WriteHandler writeHandler;

    /**
     * Opened once per instance at the current account's index path and closed only by destroy.
     */
    private LuceneIndex index;

    /**
     * Read and written only inside the two synchronized static methods, so the class lock guards
     * it.
     */
    private static LuceneIndexMsgManager instance;

    /**
     * 内部构造方法
     */
    private LuceneIndexMsgManager() {
        // The path is read from the account logged in when the instance is created. An account
        // change therefore needs releaseInstance followed by getInstance to reach the new folder.
        index = new LuceneIndex(SDKCache.getContext(), LuceneMsgIndexConfig.getLuceneIndexPath());
        initWriteHandler();
    }

    /**
     * 销毁LuceneIndexMsgManager实例，关闭写任务线程和索引
     */
    private void destroy() {
        // The writer thread is stopped first, so no queued or running task can touch the index
        // after close.
        closeWriteHandler();
        index.close();
    }

    /**
     * Lazy creation under the class lock means concurrent first callers share one index and one
     * writer thread.
     */
    public static synchronized LuceneIndexMsgManager getInstance() {
        if (instance == null) {
            instance = new LuceneIndexMsgManager();
            NimLog.i(TAG, "create LuceneIndexMsgManager instance");
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.destroy();
            instance = null;
            NimLog.i(TAG, "destroy LuceneIndexMsgManager instance");
        }
    }

    /**
     * ******************************* 写任务线程 **********************************
     */

    private class WriteHandler extends Handler {

        /**
         * The "what" codes that pick the task kind; each message's obj carries that task's
         * argument. MSG_SYNC_DELAY is not a code but a delay in milliseconds.
         */
        private static final int MSG_SYNC = 1;

        private static final int MSG_SYNC_DELAY = 1000;

        private static final int MSG_DELETE_MSG = 2;

        private static final int MSG_DELETE_SESSION = 3;

        private static final int MSG_DELETE_MSG_TYPE = 4;

        private static final int MSG_DELETE_ALL = 5;
        private static final int MSG_DELETE_SESSION_RANGE = 6;


        public WriteHandler(Looper looper) {
            super(looper);
        }

        /**
         * 添加同步消息
         */
        void addSyncTask() {
            // Removing a pending sync first merges bursts into one run. Calls at 0, 300 and 600 ms
            // produce a single doSync at about 1600 ms. A sync that is already running is not
            // cancelled.
            removeMessages(MSG_SYNC);
            sendMessageDelayed(obtainMessage(MSG_SYNC), MSG_SYNC_DELAY);
        }

        /**
         * 添加删除消息
         *
         * @param seqId 消息seqId
         */
        void addDeleteMsgTask(long seqId) {
            // seqId is boxed to Long here, and handleMessage unboxes it with a matching cast.
            obtainMessage(MSG_DELETE_MSG, seqId).sendToTarget();
        }

        /**
         * 添加删除会话
         *
         * @param nimRecordId 会话
         */
        void addDeleteSessionTask(String nimRecordId) {
            obtainMessage(MSG_DELETE_SESSION, nimRecordId).sendToTarget();
        }


        /**
         * 添加删除指定会话某个时间段的记录
         *
         * @param nimRecordId 会话
         * @param timeStart   时间戳记录的开始
         * @param timeEnd     时间戳结束
         */
        void addDeleteSessionRangeTask(String nimRecordId, long timeStart, long timeEnd) {
            // The record id and the time range are packed into one obj as nested Pairs, and the
            // MSG_DELETE_SESSION_RANGE branch unpacks them in the same shape.
            obtainMessage(MSG_DELETE_SESSION_RANGE, new Pair<>(nimRecordId, new Pair<>(timeStart, timeEnd))).sendToTarget();
        }

        /**
         * 添加删除类型
         */
        void addDeleteMsgTypeTask() {
            obtainMessage(MSG_DELETE_MSG_TYPE).sendToTarget();
        }

        /**
         * 添加删除所有
         */
        void addDeleteAllTask() {
            obtainMessage(MSG_DELETE_ALL).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the writer thread one message at a time in queue order, so syncs and deletes
            // never overlap. Codes that match no case are ignored.
            switch (msg.what) {
                case MSG_SYNC:
                    doSync();
                    break;
                case MSG_DELETE_MSG:
                    long seqId = (Long) msg.obj;
                    boolean result = doDeleteMsg(seqId);
                    NimLog.i(TAG, "delete seqId " + seqId + ", result=" + result);
                    break;
                case MSG_DELETE_SESSION:
                    String nimRecordId = (String) msg.obj;
                    result = doDeleteSession(nimRecordId);
                    NimLog.i(TAG, "delete session " + nimRecordId + ", result=" + result);
                    break;
                case MSG_DELETE_MSG_TYPE:
                    result = doDeleteMsgType();
                    NimLog.i(TAG, "delete msg type, result=" + result);
                    break;
                case MSG_DELETE_ALL:
                    result = doDeleteAll();
                    NimLog.i(TAG, "delete all, result=" + result);
                    break;
                case MSG_DELETE_SESSION_RANGE:
                    // Unchecked casts through raw Pair; they hold only while
                    // addDeleteSessionRangeTask builds the object with these exact types.
                    Pair<String, Pair> objs = (Pair<String, Pair>) msg.obj;
                    String recordId = objs.first;
                    Pair<Long, Long> times = objs.second;
                    result = doDeleteSessionRange(recordId, times.first, times.second);
                    NimLog.i(TAG, "delete session range" + recordId + " startTime=" + times.first + " endTime=" + times.second + ", result=" + result);
                    break;
            }
        }
    }

    /**
     * Returns early if the thread already exists, so calling it twice does not start a second
     * writer thread.
     */
    private synchronized void initWriteHandler() {
        if (writeHandler != null) {
            return;
        }

        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // handler is bound before any task is posted.
        writeHandler = new WriteHandler(handlerThread.getLooper());
    }

    private synchronized void closeWriteHandler() {
        if (writeHandler == null) {
            return;
        }

        // Drops every pending task, including a delayed sync, so none of them runs against a
        // closed index.
        writeHandler.removeCallbacksAndMessages(null);
        // Ends the writer thread's looper. The handler reference is cleared so a later
        // initWriteHandler would start a fresh thread. Waits for a running task to finish.
        Looper looper = writeHandler.getLooper();
        looper.quit();
        writeHandler = null;
        Thread writerThread = looper.getThread();
        // Joining from the writer thread itself would block forever, so the wait happens only when
        // another thread calls this.
        if (writerThread != Thread.currentThread()) {
            try {
                writerThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared; the close then goes on without
                // waiting.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * ******************************* 查询 **********************************
     */

    /**
     * 检索数据库中所有消息记录
     *
     * @param query   检索关键字
     * @param maxSize 限制最大条数
     * @return 匹配的记录
     */
    public final List<NIMIndexRecord> query(String query, int maxSize) {
        // Searches the whole index, with maxSize capping the result count. The same 65536L is the
        // first argument to each index query and delete call in this class.
        return index.queryAll(65536L, query, maxSize);
    }

    /**
     * 检索指定会话的所有匹配的消息记录
     *
     * @param query       检索关键字
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     * @return 匹配的会话记录
     */
    public final List<NIMIndexRecord> querySession(String query, SessionTypeEnum sessionType, String sessionId) {
        // Turns the session type and id into the record id that the index queries against.
        // addDeleteSessionTask uses the same conversion.
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        // Passes -1 in the limit position, where query forwards the caller's maxSize.
        return index.querySession(65536L, query, nimRecordId, -1);
    }

    /**
     * 分页检索指定会话聊天记录
     *
     * @param query       检索关键字
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     * @param pageIndex   需要取得数据的页面索引
     * @param pageSize    页面大小
     * @return 匹配的会话记录
     */
    public final List<NIMIndexRecord> querySessionPage(final String query, SessionTypeEnum sessionType, String sessionId,
                                                       final int pageIndex, final int pageSize) {
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        // Pages by index number, unlike querySessionNextPage, which continues after an anchor
        // record.
        return index.querySessionPage(65536L, query, nimRecordId, pageIndex, pageSize);
    }

    /**
     * 分页检索指定会话聊天记录
     *
     * @param query       检索关键字
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     * @param anchor      检索的记录在该记录之后
     * @param pageSize    页面大小
     */
    public final List<NIMIndexRecord> querySessionNextPage(final String query, SessionTypeEnum sessionType, String sessionId,
                                                           final NIMIndexRecord anchor, final int pageSize) {
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        return index.querySessionNextPage(65536L, query, nimRecordId, anchor, pageSize);
    }

    /**
     * 返回指定会话聊天记录中匹配的总条数
     *
     * @param query       检索关键字
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     */
    public int querySessionMatchCount(String query, SessionTypeEnum sessionType, String sessionId) {
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        return index.querySessionMatchCount(65536L, query, nimRecordId);
    }

    /**
     * 返回指定会话聊天记录中匹配的总页数
     *
     * @param query       检索关键字
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     * @param pageSize    页面大小
     */
    public int querySessionPageCount(String query, SessionTypeEnum sessionType, String sessionId, int pageSize) {
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        return index.querySessionPageCount(65536L, query, nimRecordId, pageSize);
    }

    /**
     * ******************************* 同步 **********************************
     */

    private void doSync() {
        // Exceptions are caught and logged here, so a failed sync does not throw out of
        // handleMessage on the writer thread.
        try {
            long toSeq = MsgDBHelper.queryLastMessageId();
            // A -1 from either source ends the sync without changing the index.
            if (toSeq == -1) {
                return;
            }

            // Each step hands its end id to syncMessage, and the next doSync resumes from this
            // version.
            long fromSeq = index.getVersion(65536L);
            if (fromSeq == -1) {
                return;
            }

            NimLog.i(TAG, "try sync from " + fromSeq + " to " + toSeq);

            // If the index version already equals or passes the newest message id, the loop does
            // not run.
            while (fromSeq < toSeq) {
                long end = fromSeq + SYNC_UNIT;
                if (end > toSeq) {
                    end = toSeq;
                }

                List<NIMIndexRecord> records = MsgIndexHelper.recordsInRange(fromSeq, end);

                // A failed step stops the sync with fromSeq not advanced; the remaining range
                // waits for the next addSyncTask.
                if (!index.syncMessage(end, records)) {
                    return;
                }

                NimLog.i(TAG, "done sync unit from " + fromSeq + " to " + end);
                fromSeq = end;
            }
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.e(TAG, "do sync error", e);
        }
    }

    private boolean doDeleteMsg(long seqId) {
        return index.delete(65536L, seqId);
    }

    private boolean doDeleteSession(String nimRecordId) {
        return index.delete(65536L, nimRecordId);
    }

    private boolean doDeleteSessionRange(String nimRecordId, long timeStart, long timeEnd) {
        return index.deleteRange(65536L, nimRecordId, timeStart, timeEnd);
    }

    private boolean doDeleteMsgType() {
        // Calls delete with only the shared constant. It is reached only through
        // MSG_DELETE_MSG_TYPE.
        return index.delete(65536L);
    }

    private boolean doDeleteAll() {
        return index.deleteAll();
    }

    /**
     * 添加同步消息
     * ！消息监听同步时，必须是在消息插入sqlite数据库之后，才能添加同步消息
     */
    public final void addSyncTask() {
        // doSync reads the newest id from the message database, so a message not yet inserted
        // would be left out of this run.
        writeHandler.addSyncTask();
    }

    /**
     * 添加删除消息
     *
     * @param seqId 消息seqId
     */
    public final void addDeleteMsgTask(long seqId) {
        // Only queues the work. The call returns before the delete runs, and its result is only
        // logged.
        writeHandler.addDeleteMsgTask(seqId);
    }

    /**
     * 添加删除会话
     *
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     */
    public final void addDeleteSessionTask(SessionTypeEnum sessionType, String sessionId) {
        // The conversion runs on the caller's thread, and only the resulting string is queued.
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        writeHandler.addDeleteSessionTask(nimRecordId);
    }

    /**
     * 删除指定范围
     *
     * @param sessionType 会话类型
     * @param sessionId   会话对象id
     * @param startTime   开始时间
     * @param endTime     结束时间
     */
    public final void addDeleteSessionRangeTask(SessionTypeEnum sessionType, String sessionId, long startTime, long endTime) {
        final String nimRecordId = MsgIndexHelper.toNIMRecordId(sessionType, sessionId);
        writeHandler.addDeleteSessionRangeTask(nimRecordId, startTime, endTime);
    }

    /**
     * 添加删除消息类型
     */
    public final void addDeleteMsgTypeTask() {
        writeHandler.addDeleteMsgTypeTask();
    }

    /**
     * 添加删除所有
     */
    public final void addDeleteAllTask() {
        // Removes every record through deleteAll on the writer thread. Queries made before that
        // task runs still see the old records.
        writeHandler.addDeleteAllTask();
    }
}
