/*
 * Keeps one team search index per manager and sends every write to it through a single background
 * HandlerThread: the public methods post messages, and TeamIndexHandler runs sync, bulk deletes
 * and name updates one at a time on that thread. Sync copies rows from the normal and super team
 * databases into the index in batches of at most 1000, starting from the version the index reports
 * for each type. Searches call the index directly on the caller's thread and answer through the
 * given transaction. destroy stops the thread, waits for it to end, then closes the index, and a
 * later getInstance builds a new manager that opens the index again.
 */
package com.netease.nimlib.lucene.team;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.params.V2NIMTeamSearchParams;
import com.netease.nimlib.search.model.team.NIMTeamIndexRecord;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class LuceneIndexTeamManager {
    /**
     * Opened once in the constructor at the path for the account current at that moment; written
     * by the handler thread and read by searchTeams callers.
     */
    private final TeamLuceneIndex index;
    private static LuceneIndexTeamManager instance;
    // 接收索引操作请求的Handler
    private TeamIndexHandler handler;

    private LuceneIndexTeamManager() {
        this.index = new TeamLuceneIndex(NimConfig.getContext(), LuceneTeamIndexConfig.getIndexPath());
        // Starting the thread here lets the post methods work as soon as getInstance returns.
        startHandlerThread();
    }

    private void shutdown() {
        // Take the handler before stopHandlerThread nulls the field, so its looper thread can
        // still be joined.
        TeamIndexHandler current = handler;
        stopHandlerThread();
        // A task that is already running finishes before the index is closed.
        if (current != null && current.getLooper().getThread() != Thread.currentThread()) {
            try {
                // The join is skipped when shutdown runs on the index thread itself, because a
                // thread waiting for its own end would block forever.
                current.getLooper().getThread().join();
            } catch (InterruptedException e) {
                // Restore the interrupt flag; the index is still closed even though the wait was
                // cut short.
                Thread.currentThread().interrupt();
            }
        }
        index.closeIndex();
    }

    /**
     * Lazily creates the shared manager; the class lock makes concurrent first calls build only
     * one index and one thread.
     */
    public synchronized static LuceneIndexTeamManager getInstance() {
        if (instance == null) {
            instance = new LuceneIndexTeamManager();
            NimLog.d("LuceneIndexTeamManager", "create LuceneIndexTeamManager instance");
        }
        return instance;
    }

    /**
     * Shutdown runs under the same class lock as getInstance, so no caller can get the instance
     * while it is closing; the next getInstance creates a fresh one.
     */
    public synchronized static void destroy() {
        if (instance == null) {
            return;
        } else {
            instance.shutdown();
            instance = null;
            NimLog.d("LuceneIndexTeamManager", "destroy LuceneIndexTeamManager instance");
        }
    }

    public final void scheduleSync() {
        // Read the field once into a local, because stopHandlerThread may null it from another
        // thread between the check and the call.
        TeamIndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.scheduleSync();
    }

    public final void updateTeamNames(ArrayList<com.netease.nimlib.v2.team.model.V2TeamImpl> teams) {
        TeamIndexHandler h = handler;
        if (h == null) {
            return;
        }
        // The list object itself is queued and read later on the index thread, so the caller
        // should not change it afterwards.
        h.postUpdateTeams(teams);
    }

    public final void deleteAllNormal() {
        TeamIndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.postDeleteNormal();
    }

    public final void deleteAllSuper() {
        TeamIndexHandler h = handler;
        if (h == null) {
            return;
        }
        h.postDeleteSuper();
    }

    private void syncTeams() {
        // The type values 65536 and 65537 tag normal and super team records, and syncDatabase uses
        // the same values to choose the query.
        syncDatabase(com.netease.nimlib.database.DatabaseNames.getTeamDatabase(), 65536L);
        syncDatabase(com.netease.nimlib.database.DatabaseNames.getSuperTeamDatabase(), 65537L);
    }

    private void syncDatabase(String databasePath, long type) {
        try {
            // 获取最大id
            long maxId = TeamDBHelperV2.queryMaxRowId(databasePath);
            // A result of -1 from either lookup means there is nothing to sync from, so this type
            // is skipped without an error.
            if (maxId == -1) {
                return;
            }
            long startVersion = index.getVersion(type);
            if (startVersion == -1) {
                return;
            }
            NimLog.d("LuceneIndexTeamManager", "try sync " + databasePath + " " + type + " from " + startVersion + " to " + maxId);
            // 开始同步，每次最多同步1000条
            while (startVersion < maxId) {
                // Each batch covers at most 1000 ids: with startVersion 0 and maxId 2500 the loop
                // runs 0→1000, then 1000→2000, then 2000→2500.
                long endVersion = startVersion + 1000;
                endVersion = endVersion > maxId ? maxId : endVersion;
                boolean isOK = false;
                if (type == 65536L) {
                    // endVersion goes to the index together with the batch, and startVersion only
                    // moves forward when the index reports success.
                    isOK = index.syncTeams(type, endVersion,
                            com.netease.nimlib.search.team.TeamIndexRecords.queryTeams(databasePath, startVersion, endVersion));
                    if (isOK) {
                        NimLog.d("LuceneIndexTeamManager", "done sync unit from " + startVersion + " to " + endVersion);
                        startVersion = endVersion;
                    } else {
                        // A failed batch ends this run, and no later batch is attempted.
                        return;
                    }
                } else if (type == 65537L) {
                    isOK = index.syncTeams(type, endVersion,
                            com.netease.nimlib.search.team.TeamIndexRecords.querySuperTeams(databasePath, startVersion, endVersion));
                    if (isOK) {
                        NimLog.d("LuceneIndexTeamManager", "done sync unit from " + startVersion + " to " + endVersion);
                        startVersion = endVersion;
                    } else {
                        return;
                    }
                } else {
                    // Any other type value would never move startVersion, so returning here also
                    // keeps the loop from running forever.
                    return;
                }
            }
        } catch (Exception e) {
            // Database or index errors are logged and swallowed, so the handler thread keeps
            // processing messages.
            e.printStackTrace();
            NimLog.e("LuceneIndexTeamManager", "do sync error", e);
        }
    }

    /**
     * Converts each team to an index record, drops those toIndexRecord returns null for, and
     * writes the rest in one updateIndex call; the handler only logs the result.
     */
    private boolean updateRecords(List<com.netease.nimlib.v2.team.model.V2TeamImpl> records) {
        List<NIMTeamIndexRecord> newRecords = new ArrayList<>();
        for (com.netease.nimlib.v2.team.model.V2TeamImpl record : records) {
            NIMTeamIndexRecord newRecord = com.netease.nimlib.search.team.TeamIndexRecords.toIndexRecord(record);
            if (newRecord != null) {
                newRecords.add(newRecord);
            }
        }
        return index.updateIndex(newRecords);
    }

    private boolean clearNormalIndex() {
        return index.deleteAllTeams();
    }

    private boolean clearSuperIndex() {
        return index.deleteAllSuperTeams();
    }

    /**
     * Runs on the calling thread, not the index thread, so it can overlap with a sync or update
     * that is in progress.
     */
    public void searchTeams(final TransactionImpl callback, V2NIMTeamSearchParams searchParams, String token) {
        TeamLuceneIndex.SearchResult searchResult = index.searchTeams(searchParams, token);
        // A full page hints that more results exist: with a limit of 20, 20 hits produce a
        // next-page token and 7 hits produce an empty string.
        boolean enableNextPage = searchResult.getTeams().size() >= searchParams.getLimit();
        try {
            String nextPageToken = enableNextPage ? TeamSearchTokenCodec.encodeToken(searchParams, searchResult.getNextPageToken()) : "";
            // The hits are already V2TeamImpl objects, so the transformer hands each one back
            // unchanged as a V2NIMTeam.
            ArrayList<V2NIMTeam> nimTeams = CollectionUtils.mapToList(searchResult.getTeams(),
                    new CollectionUtils.Transformer<com.netease.nimlib.v2.team.model.V2TeamImpl, V2NIMTeam>() {
                        @Override
                        public V2NIMTeam transform(com.netease.nimlib.v2.team.model.V2TeamImpl item) {
                            return item;
                        }
                    });
            callback.setCode(200).setReply(nimTeams).dispatch();
        } catch (Exception e) {
            NimLog.e("LuceneIndexTeamManager", "createPageToken", e);
            // A failure while encoding the token is reported as an internal error instead of a
            // success.
            callback.setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL.getCode(), "searchTeamsByName createPageToken: " + e).dispatch();
        }
    }

    /**
     * All index writes run in handleMessage on one looper thread, so syncs, bulk deletes and
     * updates never interleave.
     */
    private class TeamIndexHandler extends Handler {
        private static final int TEAM_SYNC = 1;
        private static final int TEAM_ALL_DELETE_NORMAL = 5;
        private static final int TEAM_ALL_DELETE_SUPER = 6;
        private static final int TEAM_UPDATE_NAMES = 7;

        public TeamIndexHandler(Looper looper) {
            super(looper);
        }

        void scheduleSync() {
            // Removing any pending sync first merges bursts: several calls within one second lead
            // to a single sync, one second after the last call.
            this.removeMessages(TEAM_SYNC);
            Message msg = this.obtainMessage(TEAM_SYNC);
            sendMessageDelayed(msg, 1000);
        }

        void postUpdateTeams(ArrayList<com.netease.nimlib.v2.team.model.V2TeamImpl> records) {
            Message msg = this.obtainMessage(TEAM_UPDATE_NAMES, records);
            msg.sendToTarget();
        }

        void postDeleteNormal() {
            Message msg = this.obtainMessage(TEAM_ALL_DELETE_NORMAL);
            msg.sendToTarget();
        }

        void postDeleteSuper() {
            Message msg = this.obtainMessage(TEAM_ALL_DELETE_SUPER);
            msg.sendToTarget();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEAM_SYNC:
                    syncTeams();
                    break;
                case TEAM_ALL_DELETE_NORMAL:
                    boolean isOK = clearNormalIndex();
                    NimLog.d("LuceneIndexTeamManager", "delete all normal, result=" + isOK);
                    break;
                case TEAM_ALL_DELETE_SUPER:
                    boolean isOK1 = clearSuperIndex();
                    NimLog.d("LuceneIndexTeamManager", "delete all super, result=" + isOK1);
                    break;
                case TEAM_UPDATE_NAMES: {
                    // msg.obj is untyped, so anything other than an ArrayList is logged and
                    // ignored; the element type is assumed by the unchecked cast.
                    if (msg.obj instanceof ArrayList) {
                        ArrayList<com.netease.nimlib.v2.team.model.V2TeamImpl> records = (ArrayList<com.netease.nimlib.v2.team.model.V2TeamImpl>) msg.obj;
                        boolean isOK2 = updateRecords(records);
                        NimLog.d("LuceneIndexTeamManager",
                                "modify team names "
                                        + CollectionUtils.join(records)
                                        + ", result=" + isOK2);
                    } else {
                        NimLog.e("LuceneIndexTeamManager", "modify team names message.obj type error: " + msg.obj);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Synchronized with stopHandlerThread; HandlerThread.getLooper blocks until the new thread has
     * prepared its looper, so the handler is never built on a null looper.
     */
    private synchronized void startHandlerThread() {
        if (handler != null) {
            return;
        }
        HandlerThread indexHandlerThread = new HandlerThread("LuceneIndexTeamManager");
        indexHandlerThread.start();
        this.handler = new TeamIndexHandler(indexHandlerThread.getLooper());
    }

    private synchronized void stopHandlerThread() {
        if (handler == null) {
            return;
        }
        // Pending messages, including a delayed sync, are dropped before the looper quits; after
        // that the null field turns every public post method into a no-op.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handler = null;
    }
}
