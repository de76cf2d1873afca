/*
 * Keeps the Lucene message index in step with the message database and answers searches against
 * it. A lazily created singleton owns one LuceneIndex at the per-account path and one
 * HandlerThread; sync and delete requests are posted as messages and run one at a time on that
 * thread, while query and count calls run directly on the caller's thread. destroy stops the
 * thread, letting a running task finish, before closing the index, and the next getInstance builds
 * a fresh instance.
 */
package com.netease.nimlib.lucene.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.lucene.index.LuceneIndex;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.database.MessageDao;
import com.netease.nimlib.search.util.SearchKeys;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.List;

public final class IndexMsgManager {

	private LuceneIndex index;
	private IndexMsgHandler handler;

	private static final String tag = "LuceneIndexMsgManager";
	/**
	 * Type under which message records are filed; version lookups, deletes other than deleteAll,
	 * and queries all pass it.
	 */
	private static final long MSG_TYPE = 0x10000L;
	/**
	 * What codes for the messages IndexMsgHandler dispatches.
	 */
	private static final int HANDLER_TYPE_SYNC = 1;
	private static final int HANDLER_TYPE_DEL_SEQID = 2;
	private static final int HANDLER_TYPE_DEL_SESSION = 3;
	private static final int HANDLER_TYPE_DEL_MSG_TYPE = 4;
	private static final int HANDLER_TYPE_DEL_ALL = 5;
	private static final int HANDLER_TYPE_DEL_SESSION_RANGE = 6;

	private static IndexMsgManager instance;

	private IndexMsgManager() {
		index = new LuceneIndex(NimConfig.getContext(), IndexPathProvider.getIndexPath());

		startHandler();
	}

	/**
	 * getInstance and destroy lock on the class, so they cannot interleave; a reference obtained
	 * before destroy still points at the released instance.
	 */
	public static IndexMsgManager getInstance() {
		synchronized (IndexMsgManager.class) {
			if (instance == null) {
				instance = new IndexMsgManager();

				NimLog.info(tag, "create LuceneIndexMsgManager instance");
			}
			return instance;
		}
	}

	public static void destroy() {
		synchronized (IndexMsgManager.class) {
			if (instance != null) {
				instance.release();
				instance = null;

				NimLog.info(tag, "destroy LuceneIndexMsgManager instance");
			}
		}
	}

	private class IndexMsgHandler extends Handler {

		public IndexMsgHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Removing a pending sync first coalesces bursts: calls less than a second apart collapse
		 * into one sync that runs one second after the last call.
		 */
		void scheduleSync() {
			removeMessages(HANDLER_TYPE_SYNC);
			sendMessageDelayed(obtainMessage(HANDLER_TYPE_SYNC), 1000);
		}

		void postDeleteSeqId(long seqId) {
			obtainMessage(HANDLER_TYPE_DEL_SEQID, seqId).sendToTarget();
		}

		void postDeleteSession(String sessionId) {
			obtainMessage(HANDLER_TYPE_DEL_SESSION, sessionId).sendToTarget();
		}

		void postDeleteSessionRange(String sessionId, long startTime, long endTime) {
			// Session key and time range travel together as nested Pairs, unpacked in
			// handleMessage.
			obtainMessage(HANDLER_TYPE_DEL_SESSION_RANGE, new Pair(sessionId, new Pair(startTime, endTime))).sendToTarget();
		}

		void postDeleteMsgType() {
			obtainMessage(HANDLER_TYPE_DEL_MSG_TYPE).sendToTarget();
		}

		void postDeleteAll() {
			obtainMessage(HANDLER_TYPE_DEL_ALL).sendToTarget();
		}

		/**
		 * Runs on the handler thread, so syncs and deletes never overlap each other; results are
		 * only logged, never returned to the caller.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_TYPE_SYNC:
					syncNow();
					break;
				case HANDLER_TYPE_DEL_SEQID:
					// The cast works because postDeleteSeqId autoboxes the long into a Long.
					long seqId = (Long) msg.obj;
					boolean result1 = removeSeqIdNow(seqId);
					NimLog.info(tag, "delete seqId " + seqId + ", result=" + result1);
					break;
				case HANDLER_TYPE_DEL_SESSION:
					String id = (String) msg.obj;
					boolean result2 = removeSessionNow(id);
					NimLog.info(tag, "delete session " + id + ", result=" + result2);
					break;
				case HANDLER_TYPE_DEL_MSG_TYPE:
					boolean result3 = removeAllMsgTypeNow();
					NimLog.info(tag, "delete msg type, result=" + result3);
					break;
				case HANDLER_TYPE_DEL_ALL:
					boolean result4 = removeAllNow();
					NimLog.info(tag, "delete all, result=" + result4);
					break;
				case HANDLER_TYPE_DEL_SESSION_RANGE:
					Pair pair = (Pair) msg.obj;
					String sessionId = (String) pair.first;
					Pair timeRange = (Pair) pair.second;
					boolean result5 = removeSessionRangeNow(sessionId, (Long) timeRange.first, (Long) timeRange.second);
					NimLog.info(tag, "delete session range" + sessionId + " startTime=" + timeRange.first + " endTime=" + timeRange.second + ", result=" + result5);
			}
		}
	}

	/**
	 * The thread is named by tag and lives until stopHandler quits its looper.
	 */
	private void startHandler() {
		synchronized (this) {
			if (handler == null) {
				HandlerThread thread = new HandlerThread(tag);
				thread.start();
				handler = new IndexMsgHandler(thread.getLooper());
			}
		}
	}

	private void stopHandler() {
		synchronized (this) {
			if (handler != null) {
				// Queued messages are dropped rather than run; quit then ends the loop after the
				// message currently being handled.
				handler.removeCallbacksAndMessages(null);
				Thread thread = handler.getLooper().getThread();
				handler.getLooper().quit();
				handler = null;
				// A task that is already running is allowed to finish before the index is closed.
				if (thread != Thread.currentThread()) {
					try {
						// Joining its own thread would never return, which is why the current
						// thread is compared first.
						thread.join();
					} catch (InterruptedException e) {
						// Restores the interrupt flag for callers; the wait is abandoned.
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	//同步
	private void syncNow() {
		// Brings the index up to the last message sequence id in the database; getVersion gives
		// the sequence id the index starts from, and -1 from either lookup stops the sync.
		try {
			long lastMsgSeqId = MessageDao.queryLastMsgSeqId();

			if (lastMsgSeqId == -1) {
				return;
			}

			long fromSeqId = index.getVersion(MSG_TYPE);
			if (fromSeqId == -1) {
				return;
			}

			NimLog.info(tag, "try sync from " + fromSeqId + " to " + lastMsgSeqId);

			// sync in units of at most 1000 sequence ids
			while (fromSeqId < lastMsgSeqId) {
				// Example: fromSeqId 2500 and last 4700 give units 2500-3500, 3500-4500 and
				// 4500-4700, each syncRecords call receiving the unit's upper bound toSeqId.
				long toSeqId = fromSeqId + 1000L;
				if (toSeqId > lastMsgSeqId) {
					toSeqId = lastMsgSeqId;
				}

				// A false result ends this run; remaining units wait for another scheduleSync
				// call.
				if (!index.syncRecords(toSeqId, SearchKeys.loadMsgRecords(fromSeqId, toSeqId))) {
					return;
				}

				NimLog.info(tag, "done sync unit from " + fromSeqId + " to " + toSeqId);

				fromSeqId = toSeqId;
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed so the handler thread keeps running.
			e.printStackTrace();
			NimLog.error(tag, "do sync error", e);
		}
	}

	private boolean removeSeqIdNow(long seqId) {
		return index.deleteByTypeAndDataId(MSG_TYPE, seqId);
	}

	private boolean removeSessionNow(String sessionId) {
		return index.deleteByTypeAndId(MSG_TYPE, sessionId);
	}

	private boolean removeSessionRangeNow(String sessionId, long startTime, long endTime) {
		return index.deleteByTypeIdAndRange(MSG_TYPE, sessionId, startTime, endTime);
	}

	private boolean removeAllMsgTypeNow() {
		return index.deleteByType(MSG_TYPE);
	}

	private boolean removeAllNow() {
		return index.deleteAll();
	}

	private void release() {
		// Stopping the handler first lets a running task finish with the index still open and
		// drops queued ones before close.
		stopHandler();

		index.close();
	}

	//外部接口

	public final void scheduleSync() {
		// Only posts; the work happens later on the handler thread, so returning does not mean the
		// sync or deletion is done.
		handler.scheduleSync();
	}

	public final void deleteMsgTypes() {
		handler.postDeleteMsgType();
	}

	public final void deleteAllMessages() {
		handler.postDeleteAll();
	}

	public final void deleteSeqId(long seqId) {
		handler.postDeleteSeqId(seqId);
	}

	public final void deleteSession(SessionTypeEnum sessionTypeEnum, String to) {
		// Sessions are keyed by SearchKeys.sessionKey of type and target, the same key the query
		// and count methods use.
		handler.postDeleteSession(SearchKeys.sessionKey(sessionTypeEnum, to));
	}

	public final void deleteSessionRange(SessionTypeEnum sessionTypeEnum, String to, long startTime, long endTime) {
		handler.postDeleteSessionRange(SearchKeys.sessionKey(sessionTypeEnum, to), startTime, endTime);
	}

	public final List<NIMIndexRecord> queryByTarget(String query, SessionTypeEnum sessionTypeEnum, String to) {
		// Runs synchronously on the caller's thread, possibly while a sync or delete runs on the
		// handler thread; -1 is passed as the limit.
		return index.querySession(MSG_TYPE, query, SearchKeys.sessionKey(sessionTypeEnum, to), -1);
	}

	public final List<NIMIndexRecord> queryBySession(String query, int maxNum) {
		return index.queryAll(MSG_TYPE, query, maxNum);
	}

	public int countBySession(String query, SessionTypeEnum sessionTypeEnum, String to) {
		return index.countMatches(MSG_TYPE, query, SearchKeys.sessionKey(sessionTypeEnum, to));
	}

	public int countAndDeleteSession(String query, SessionTypeEnum sessionTypeEnum, String to, int pageSize) {
		// Delegates to countPages with the session key and pageSize; nothing is deleted here.
		return index.countPages(MSG_TYPE, query, SearchKeys.sessionKey(sessionTypeEnum, to), pageSize);
	}

	public final List<NIMIndexRecord> queryPage(String query, SessionTypeEnum sessionTypeEnum, String to, int pageNum, int pageSize) {
		return index.querySessionPage(MSG_TYPE, query, SearchKeys.sessionKey(sessionTypeEnum, to), pageNum, pageSize);
	}

	public final List<NIMIndexRecord> queryFrom(String query, SessionTypeEnum sessionTypeEnum, String to, NIMIndexRecord doc, int pageSize) {
		// doc is a record from an earlier query, handed to querySessionNextPage to continue after
		// it.
		return index.querySessionNextPage(MSG_TYPE, query, SearchKeys.sessionKey(sessionTypeEnum, to), doc, pageSize);
	}
}
