/*
 * Keeps the full-text message index: it creates the FTS table, fills it from old messages in
 * background batches and answers keyword searches. migrateIndexTable checks the state stored in
 * MigrateDBHelper and sets up the starting offset on the first run. It then hands one
 * MigrateRunnableTask to a single low-priority thread. Each task indexes one batch and queues the
 * next, so batches run strictly one after another. Results go to FTSManager and MigrateNotifier,
 * not back to the caller. search2 pages through index ids and returns matching messages newest
 * first, at most 10000, and terminate stops the migration thread.
 */
package com.netease.nimlib.search.model;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.database.MsgDatabase;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateErrorCode;
import com.netease.nimlib.sdk.v2.migrate.enums.V2NIMDatabaseMigrateStatus;
import com.netease.nimlib.search.MigrateDBHelper;
import com.netease.nimlib.search.fts.FTSManager;
import com.netease.nimlib.search.util.IdBatch;
import com.netease.nimlib.service.MigrateNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SearchModel {

  private static final String TAG = "SearchModel";

  /**
   * Shared by table creation, migration setup and search; its database() is also the database the
   * background tasks use.
   */
  private final FtsVirtualTable table;

  /**
   * One worker thread means two batches never run at the same time, and it runs at minimum
   * priority so it yields to other threads.
   */
  private final ExecutorService migrator = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r);
    thread.setPriority(Thread.MIN_PRIORITY);
    return thread;
  });

  public SearchModel() {
    table = new FtsVirtualTable();
  }

  /**
   * 创建全文检索表
   *
   * @return true： 创建/验证 成功 false: 创建 失败
   */
  public boolean createTable() {
    return table.createTable();
  }

  /**
   * 迁移旧消息, 全量迁移
   * 一次迁移一个批次
   *
   * @return true:已迁移完成，false:失败或已提交后台迁移任务
   */
  public boolean migrateIndexTable() {
    // A failed table setup is recorded as FTS5 not supported, and nothing is scheduled.
    if (!MigrateDBHelper.getInstance().isInitTableSuccess(null)) {
      String message = "migrateIndexTable failed, initTableSuccess is false";
      FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_FTS5_NOT_SUPPORTED);
      Logger.f(TAG, message);
      return false;
    }

    // A migration that has already finished returns true at once, so repeated calls cost little.
    if (MigrateDBHelper.getInstance().isMigrateSuccess(null)) {
      Logger.d(TAG, "migrateIndexTable success");
      return true;
    }

    // 如果maxOffset小于0，表示还没有获取过最大offset
    if (MigrateDBHelper.getInstance().getMaxOffset(null) < 0) {
      // 首次迁移，需要查询最大offset，和当前的offset
      long maxOffset = table.getMigrateMaxOffset();
      if (maxOffset == -1) { // -1 表示没有数据
        // With no messages to index there is no batch to run, so success is stored and notified
        // here directly.
        MigrateDBHelper.getInstance().setMigrateSuccess(null, true);
        Logger.d(TAG, "migrateIndexTable no maxOffset");
        MigrateNotifier.notifyMigrateSuccess();
        return true;
      } else if (maxOffset == -2) { // -2 表示查询失败
        String message = "migrateIndexTable get maxOffset failed";
        FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
        Logger.f(TAG, message);
        return false;
      } else {
        // Storing a non-negative maxOffset means later calls skip this first-run branch and resume
        // from the stored currentOffset.
        MigrateDBHelper.getInstance().setMaxOffset(null, maxOffset);
        MigrateDBHelper.getInstance().setCurrentOffset(null, maxOffset); // 从最大offset开始迁移，倒序迁移
        Logger.d(TAG, "migrateIndexTable first time, maxOffset & currentOffset:" + maxOffset);
      }
    }

    // currentOffset
    long currentOffset = MigrateDBHelper.getInstance().getCurrentOffset(null);
    // After the first-run branch the offset should be zero or more; a value below zero is recorded
    // as an SQL_ERROR failure.
    if (currentOffset < 0) {
      String message = "migrateIndexTable failed, persistCurrentOffset is invalid: " + currentOffset;
      FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_SQL_ERROR);
      Logger.e(TAG, message);
      // 脏数据 维护，这里需要清空所有状态，清空从头迁移
      MigrateDBHelper.getInstance().resetAll();
      return false;
    }

    // Each task indexes at most 500 messages per run, and every chained task gets the same size.
    final int batchSize = 500;
    final long offset = currentOffset;

    String accountId = AccountHolder.getAccount();
    if (accountId == null) {
      String message = "migrateIndexTable failed, accountId is null";
      FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_NULL_OBJECT);
      Logger.e(TAG, message);
      return false;
    }

    MsgDatabase msgDatabase = table.database();
    if (msgDatabase == null) {
      String message = "migrateIndexTable failed, msgDatabase is null";
      FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_NULL_OBJECT);
      Logger.e(TAG, message);
      return false;
    }

    // The task carries the executor itself so it can queue its own successor without calling back
    // into SearchModel.
    MigrateRunnableTask task = new MigrateRunnableTask(migrator, msgDatabase, accountId, offset, batchSize);
    migrator.execute(task);
    // false here means the work was scheduled, not that it failed; the outcome arrives later
    // through FTSManager.
    return false;
  }

  /**
   * 搜索消息  分页搜索
   */
  public List<V2NIMMessage> search2(V2NIMMessageSearchExParams option) {

    // A null keyword list becomes empty and a null match type becomes OR, so the index query never
    // gets null arguments.
    List<String> wordList = option.getKeywordList() != null ? option.getKeywordList() : new ArrayList<>();

    V2NIMSearchKeywordMathType matchType = option.getKeywordMatchType() != null ? option.getKeywordMatchType() : V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;

    int page = 0;
    List<V2NIMMessage> messageResults = new ArrayList<>();

    while (true) {
      // Each page of index ids is turned into messages filtered by option, and results add up
      // across pages.
      IdBatch batch = table.queryMsgIdxByKeys(wordList, matchType, page);
      messageResults.addAll(table.queryMessagesByIndex(option, batch));
      if (!shouldContinue(messageResults, batch)) {
        break;
      }
      page++;
    }

    // Sorting happens once after all pages, newest createTime first.
    Collections.sort(messageResults, (msg1, msg2) -> Long.compare(msg2.getCreateTime(), msg1.getCreateTime()));

    // A page can push the total past the limit: 9800 results plus a page of 500 gives 10300, the
    // loop stops, and after sorting only the newest 10000 are kept.
    if (messageResults.size() > 10000) {
      messageResults = messageResults.subList(0, 10000);
    }

    return messageResults;
  }

  /**
   * Paging stops once 10000 messages are collected or the batch's isFastPath() is true.
   */
  private boolean shouldContinue(List<V2NIMMessage> result, IdBatch batch) {
    return result.size() < 10000 && !batch.isFastPath();
  }

  /**
   * shutdown lets the running task finish its batch, and that task sees isShutdown and does not
   * queue a successor. With waitForTaskFinish it waits up to 3 s, then interrupts with shutdownNow
   * and waits 3 s more, logging if the thread is still alive. Without it the call returns at once.
   */
  public void terminate(boolean waitForTaskFinish) {
    try {

      if (migrator != null && !migrator.isShutdown()) {

        migrator.shutdown();

        if (waitForTaskFinish) {
          //wait max 3s
          if (!migrator.awaitTermination(3, TimeUnit.SECONDS)) {
            migrator.shutdownNow();
            if (!migrator.awaitTermination(3, TimeUnit.SECONDS)) {
              Logger.f(TAG, "migrator did not terminate");
            }
          }
        }
      }

    } catch (InterruptedException ie) {
      // (Re-)Cancel if current thread also interrupted
      migrator.shutdownNow();
      // Preserve interrupt status
      Thread.currentThread().interrupt();
    } catch (Throwable throwable) {
      // Other errors are logged and not rethrown to the caller.
      Logger.f(TAG, "search module terminate exception: " + throwable);
    }
  }

  /**
   * Indexes one batch starting at offset. If more remains, it queues a new task for nextOffset on
   * the same executor, forming a chain that ends on the first failure or on completion.
   */
  private static class MigrateRunnableTask implements Runnable {

    private final ExecutorService executor;

    private final MsgDatabase msgDatabase;

    private final String accountId;

    private final long offset;

    private final int batchSize;

    public MigrateRunnableTask(ExecutorService executor,
                               MsgDatabase msgDatabase,
                               String accountId,
                               long offset,
                               int batchSize) {
      this.executor = executor;
      this.msgDatabase = msgDatabase;
      this.accountId = accountId;
      this.offset = offset;
      this.batchSize = batchSize;
    }

    @Override
    public void run() {
      try {

        // Static call: the batch works only with the captured database and account, not with a
        // SearchModel's table.
        MigrateRes migrateRes =
            FtsVirtualTable.migrateHistoryMessage(msgDatabase, accountId, offset, batchSize);

        // Progress is logged before the result is checked, so it appears even for a failing batch.
        printMigrateProgress();

        // Checks run in this order: error code, finished, continue flag, next offset, executor
        // state. Every exit except the final chaining marks FTSManager and then calls
        // notifyDataMigrate.
        if (migrateRes.getErrorCode() < 0) {
          String message = "migrateIndexTable failed, at=" + migrateRes.getErrorCode() + ", errorMessage=" + migrateRes.getErrorMessage();
          FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_SQL_ERROR);
          Logger.f(TAG, message);
          notifyDataMigrate();
          return;
        }

        if (migrateRes.isFinished()) {
          FTSManager.getInstance().markMigrateIndexSuccess();
          Logger.d(TAG, "migrateIndexTable finished");
          notifyDataMigrate();
          return;
        }

        if (!migrateRes.isContinue()) {
          String message = "migrateIndexTable unexpected continue=" +
              migrateRes.isContinue() +
              ", nextOffset=" + migrateRes.getNextOffset() +
              ", lastOffset=" + migrateRes.getLastOffset() +
              ", this.offset=" + offset;
          FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
          Logger.f(TAG, message);
          notifyDataMigrate();
          return;
        }

        long nextOffset = migrateRes.getNextOffset();
        if (nextOffset < 0) {
          String message = "migrateIndexTable failed, nextOffset=" + nextOffset;
          FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
          Logger.f(TAG, message);
          notifyDataMigrate();
          return;
        }

        // Once terminate has shut the executor down, this ends the chain and records a failure
        // instead of submitting to a closed executor.
        if (executor == null || executor.isShutdown()) {
          String message = "migrateIndexTable terminated, executor is unavailable";
          FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
          Logger.f(TAG, message);
          notifyDataMigrate();
          return;
        }

        Logger.d(TAG, "migrateIndexTable continue nextOffset=" + nextOffset);
        MigrateRunnableTask migrateRunnableTask = new MigrateRunnableTask(executor, msgDatabase, accountId, nextOffset, batchSize);
        // Queued on the same single thread, so the next batch starts only after this run returns.
        executor.execute(migrateRunnableTask);

      } catch (Throwable error) {
        // Any exception ends the chain as an UNKNOWN failure, including the
        // RejectedExecutionException that execute throws if the executor shuts down just after the
        // check above.
        String message = "run migrateRunnableTask task catch throwable, error:" + error.getMessage();
        FTSManager.getInstance().markMigrateIndexFailed(message, V2NIMDatabaseMigrateErrorCode.V2NIM_DATABASE_MIGRATE_ERROR_CODE_UNKNOWN);
        Logger.f(TAG, message);
        notifyDataMigrate();
      }
    }

    /**
     * Works out the percentage done from the stored values. A finished migration or a maxOff of 0
     * reports 100, which also avoids dividing by zero, and a negative value reports 0 with an
     * error log.
     */
    private void printMigrateProgress() {
      boolean isMigrateSuccess = MigrateDBHelper.getInstance().isMigrateSuccess(msgDatabase);
      long maxOff = MigrateDBHelper.getInstance().getMaxOffset(msgDatabase);
      long curOff = MigrateDBHelper.getInstance().getCurrentOffset(msgDatabase);
      long rate;
      if (!isMigrateSuccess && maxOff != 0) {
        if (maxOff >= 0 && curOff >= 0) {
          // abs is used because curOff counts down from maxOff; for example maxOff 2000 and curOff
          // 1500 give 500 * 100 / 2000 = 25 in integer division.
          rate = Math.abs(maxOff - curOff) * 100 / maxOff;
        } else {
          rate = 0;
          Logger.e(TAG, "printMigrateProgress failed");
        }
      } else {
        rate = 100;
      }

      Logger.d(TAG, "migrateIndexTable progress: " + rate + "%, [" + curOff + "/" + maxOff + "]");
    }

    /**
     * Reads the state FTSManager holds after the mark call. When isMigrated() is true and the
     * status is MIGRATED it only logs, otherwise it passes the stored error message to
     * MigrateNotifier. When isMigrated() is false nothing is sent, and listener errors are caught
     * so they cannot escape run().
     */
    private void notifyDataMigrate() {
      try {
        // notify status & error message
        if (FTSManager.getInstance().isMigrated()) {
          boolean success = FTSManager.getInstance().getStatus() == V2NIMDatabaseMigrateStatus.V2NIM_DATABASE_MIGRATE_STATUS_MIGRATED;
          if (success) {
            Logger.d(TAG, "notifyDataMigrate success in runner");
          } else {
            String error = FTSManager.getInstance().getErrorMessage();
            Logger.d(TAG, "notifyDataMigrate failure in runner, errorMessage" + error);
            MigrateNotifier.notifyMigrateFailed(error);
          }
        } else {
          Logger.d(TAG, "notifyDataMigrate should not notify in runner");
        }
      } catch (Throwable e) {
        Logger.e(TAG, "notifyDataMigrate migrateListener throw error in runner", e);
      }
    }
  }
}
