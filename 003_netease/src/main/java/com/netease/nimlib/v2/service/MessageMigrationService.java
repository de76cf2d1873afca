/*
 * Exports the local message history to a text file and imports such a file back into the message
 * database, doing the work on one shared background handler thread. Each public entry point checks
 * V2 mode and login, refuses to start while another task is marked running, captures the caller's
 * transaction, resets the shared migrating and cancel flags, and then posts the work. An export
 * writes an index line holding the expected message count, followed by one serialized message per
 * line. An import reads that index, parses lines in batches and stores only messages whose uuid is
 * not already saved. Every outcome clears migrating and dispatches the captured transaction, while
 * cancelMigrateMessages only raises a flag that the loops poll between steps.
 */
package com.netease.nimlib.v2.service;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.migration.MessageSerializer;
import com.netease.nimlib.migration.model.MigrationIndex;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.utility.V2NIMUtilityService;
import com.netease.nimlib.sdk.v2.utility.option.V2NIMExportMessageOption;
import com.netease.nimlib.sdk.v2.utility.option.V2NIMImportMessageOption;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 消息迁移服务
 *
 */
public class MessageMigrationService extends com.netease.nimlib.v2.conversation.BaseV2Service implements V2NIMUtilityService {

    private static final String TAG = "V2NIMUtilityService";

    /**
     * 迁移状态标记
     */
    private volatile boolean migrating = false;

    /**
     * 取消标记
     */
    private volatile boolean cancelRequested = false;

    /**
     * Transaction of the most recently started task; an older task that no longer matches stops.
     */
    private volatile TransactionImpl activeTransaction;

    /**
     * 迁移专用Handler线程
     */
    private Handler handler;

    /**
     * Validates the request on the calling thread and hands the export to the migration handler;
     * the result arrives later through the captured transaction, not through a return value.
     */
    @Override
    public void exportMessagesToPath(V2NIMExportMessageOption option, V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        // When the check fails it has already logged and reported the error, so this method only
        // stops.
        if (!checkV2ModeAndLogin("exportMessagesToPath")) {
            return;
        }
        if (option == null) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option is null");
            return;
        }
        // Only one export or import may run at a time; migrating stays true from here until a
        // notify method or cancelMigrateMessages clears it.
        if (migrating) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "another migrate task is running");
            return;
        }
        // The transaction is taken on the caller's thread and passed into the posted task, so the
        // later success, failure and progress dispatches all use this one object.
        TransactionImpl transaction = currentTransaction();
        this.migrating = true;
        this.cancelRequested = false;
        this.activeTransaction = transaction;
        initHandler();
        handler.post(() -> doExport(option, transaction, success, failure, progress));
    }


    /**
     * Message type values counted and exported; filterExportable checks the same list, so the two
     * must stay in step or the index count will not match the lines written.
     */
    private static final int[] MESSAGE_TYPES = new int[] {0, 1, 2, 3, 6, 100};

    private void doExport(V2NIMExportMessageOption option, TransactionImpl transaction,
                          V2NIMSuccessCallback<String> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        try {
            // The total counts only successfully sent messages of the listed types, and it becomes
            // both the index value and the divisor for progress.
            int msgCount = MsgDBHelper.countMessageByTypesAndStatus(MESSAGE_TYPES, MsgStatusEnum.success.getValue());
            // With nothing to export, no file is created and the task ends as RESOURCE_NOT_EXIST.
            if (msgCount <= 0) {
                notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "no messages to export");
                return;
            }
            NimLog.d(TAG, "exportMessagesToPath: msgCount=" + msgCount);

            String path = option.getPath();
            File exportFile;
            // With no path given, the file goes to a fixed name, historyMessage, inside the SDK's
            // file storage directory, which is created if it is missing.
            if (TextUtils.isEmpty(path)) {
                String exportPath = StorageUtil.getDirectory(StorageType.TYPE_FILE);
                File exportDir = new File(exportPath);
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                exportFile = new File(exportDir, "historyMessage");
            } else {
                exportFile = new File(path);
            }

            // 删除已存在的文件
            if (exportFile.exists()) {
                exportFile.delete();
            }
            // A caller-supplied path may point into folders that do not exist yet, so they are
            // created before the file is opened.
            File parentDir = exportFile.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            writeExportFile(msgCount, exportFile, transaction, progress);
        } catch (Exception e) {
            // This catch covers errors raised before writeExportFile starts, such as path or
            // directory failures; they are reported as a file write failure.
            NimLog.e(TAG, "exportMessagesToPath error", e);
            notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_WRITE_FAILED.getCode(), "export failed: " + e.getMessage());
        }
    }

    /**
     * Streams the database page by page into a UTF-8 file and reports progress; any exception
     * deletes the partial file before the failure is reported.
     */
    private void writeExportFile(int msgCount, File exportFile, TransactionImpl transaction, V2NIMProgressCallback progress) {
        try (FileOutputStream fos = new FileOutputStream(exportFile);
             OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
             BufferedWriter writer = new BufferedWriter(osw)) {

            int offset = 0;
            int writtenCount = 0;
            int lastProgress = 0;
            // Messages are read 100 at a time, and a new progress value is reported only when it
            // has moved more than 5 percent since the last report, or once it reaches 100.
            int queryLimit = 100;
            int progressInterval = 5;

            // 写入索引行
            MigrationIndex index = new MigrationIndex(msgCount);
            // The index line must come first, because processImport treats the first line as the
            // index and every later line as a message.
            writer.write(index.toLine());
            writer.newLine();

            boolean queryOver = false;
            while (!queryOver) {
                // 检查取消标记
                if (cancelRequested || transaction != activeTransaction) {
                    // Cancellation is checked once per page, so up to one more page may be written
                    // after the flag is set before the task stops.
                    deleteFiles(exportFile);
                    notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "export cancelled");
                    return;
                }

                // Pages are read from the whole table by offset; type and status filtering happens
                // afterwards in memory.
                ArrayList<IMMessage> msgList = MsgDBHelper.queryMessageByPage(queryLimit, offset, true);
                ArrayList msgImplList = CollectionUtils.mapToList(msgList, msgImpl -> msgImpl);
                offset += queryLimit;
                // A page shorter than the limit means the table is exhausted. For example, 250
                // rows give pages of 100, 100 and 50, and the third page ends the loop.
                queryOver = msgImplList.size() < queryLimit;

                // When a page is empty, continue re-tests the loop condition, which queryOver has
                // already made false, so the loop exits.
                if (CollectionUtils.isEmpty(msgImplList)) {
                    continue;
                }

                // 过滤消息
                ArrayList<IMMessage> needExportMsgList = filterExportable(msgImplList);
                if (CollectionUtils.isEmpty(needExportMsgList)) {
                    continue;
                }

                // 写入消息
                writeMessages(needExportMsgList, writer);
                writtenCount += needExportMsgList.size();

                // 进度上报
                int newProgress = writtenCount * 100 / msgCount;
                if (newProgress - lastProgress > progressInterval || newProgress >= 100) {
                    lastProgress = Math.min(newProgress, 100);
                    notifyProgress(transaction, progress, lastProgress);
                }
            }

            // Flushing before the success callback ensures the reported file holds all buffered
            // lines.
            writer.flush();
            notifyExportSuccess(transaction, exportFile.getAbsolutePath());
        } catch (Exception e) {
            NimLog.e(TAG, "processExport error", e);
            // A failed export leaves no half-written file behind.
            deleteFiles(exportFile);
            notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_FILE_WRITE_FAILED.getCode(), "export failed: " + e.getMessage());
        }
    }

    /**
     * Removes, in place, every message that is not successfully sent or whose type is outside
     * MESSAGE_TYPES, and returns the same list object.
     */
    private ArrayList<IMMessage> filterExportable(ArrayList<IMMessage> msgList) {
        Iterator<IMMessage> it = msgList.iterator();
        while (it.hasNext()) {
            // The cast assumes every queried message is an IMMessageImpl; any other type would
            // throw and fail the export.
            IMMessageImpl msg = (IMMessageImpl) it.next();
            int msgType = msg.getMsgType().getValue();
            if (!(msg.getStatus() == MsgStatusEnum.success &&
                    (msgType == 0 ||
                            msgType == 1 ||
                            msgType == 2 ||
                            msgType == 3 ||
                            msgType == 6 ||
                            msgType == 100))) {
                it.remove();
            }
        }
        return msgList;
    }

    /**
     * Writes one serialized line per message, keyed with the current app key, which fromLine needs
     * again on import.
     */
    private void writeMessages(ArrayList<IMMessage> msgList, BufferedWriter writer) throws Exception {
        for (IMMessage msg : msgList) {
            String content = MessageSerializer.toLine(msg, NimConfig.getAppKey());
            // A message whose serialization comes back empty gets no line, but it is still
            // included in the writtenCount used for progress.
            if (!TextUtils.isEmpty(content)) {
                writer.write(content);
                writer.newLine();
            }
        }
    }

    /**
     * Validates the request and hands the import to the migration handler, with the result
     * delivered through the captured transaction.
     */
    @Override
    public void importMessagesFromPath(V2NIMImportMessageOption option, V2NIMSuccessCallback<Void> success, V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        if (!checkV2ModeAndLogin("importMessagesFromPath")) {
            return;
        }
        if (option == null || TextUtils.isEmpty(option.getPath())) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "option or path is null");
            return;
        }
        if (migrating) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "another migrate task is running");
            return;
        }
        // The file's existence is checked on the caller's thread, so a missing file is reported at
        // once and no task is started.
        File importFile = new File(option.getPath());
        if (!importFile.exists()) {
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST.getCode(), "import file not exists");
            return;
        }
        TransactionImpl transaction = currentTransaction();
        this.migrating = true;
        this.cancelRequested = false;
        this.activeTransaction = transaction;
        initHandler();
        handler.post(() -> runImport(importFile, transaction, success, failure, progress));
    }

    /**
     * Runs the import on the handler thread and reports any exception that escapes processImport
     * as a database write failure.
     */
    private void runImport(File file, TransactionImpl transaction, V2NIMSuccessCallback<Void> success,
                           V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        try {
            processImport(file, transaction, success, failure, progress);
        } catch (Exception e) {
            NimLog.e(TAG, "importMessagesFromPath error", e);
            notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_WRITE_FAILED.getCode(), "import failed: " + e.getMessage());
        }
    }

    /**
     * Reads the file line by line, saves the messages in batches and reports progress against the
     * total given in the index.
     */
    private void processImport(File file, TransactionImpl transaction, V2NIMSuccessCallback<Void> success,
                               V2NIMFailureCallback failure, V2NIMProgressCallback progress) {
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
             BufferedReader reader = new BufferedReader(isr)) {

            // 读取索引行
            String indexLine = reader.readLine();
            // An empty or missing first line means the file has no index, so nothing is imported.
            if (TextUtils.isEmpty(indexLine)) {
                notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid file format: empty index");
                return;
            }
            // The index line is parsed by the same class that wrote it during export.
            MigrationIndex index = new MigrationIndex(indexLine);
            if (index.isInvalid()) {
                notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid file format: invalid index info");
                return;
            }

            int reallyCount = 0;
            int saveCount = 0;
            int totalCount = index.getTotalCount();
            int lastProgress = 0;
            int batchSize = 100;
            int progressInterval = 5;

            ArrayList<IMMessageImpl> msgList = new ArrayList<>(batchSize);
            String line;
            while ((line = reader.readLine()) != null) {
                // 检查取消标记
                if (cancelRequested || transaction != activeTransaction) {
                    notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED.getCode(), "import cancelled");
                    return;
                }

                // Lines that fail to parse are skipped and are not counted in reallyCount.
                IMMessageImpl msg = MessageSerializer.fromLine(line, NimConfig.getAppKey());
                if (msg != null) {
                    reallyCount++;
                    msgList.add(msg);
                }

                // Messages are saved once 100 parsed ones have collected, so the database is
                // written in chunks and not once per line.
                if (msgList.size() >= batchSize) {
                    int saved = saveBatch(msgList);
                    saveCount += saved;

                    // Progress uses parsed lines, not saved ones, against the index total. With a
                    // total of 1000 and 300 parsed, 300*100/1000 gives 30.
                    int newProgress = reallyCount * 100 / totalCount;
                    if (newProgress - lastProgress > progressInterval || newProgress >= 100) {
                        lastProgress = Math.min(newProgress, 100);
                        notifyProgress(transaction, progress, lastProgress);
                    }
                }
            }

            // 处理剩余的消息
            if (!msgList.isEmpty()) {
                // Writes out the final partial batch left after the last full batch of 100.
                int saved = saveBatch(msgList);
                saveCount += saved;
                int newProgress = reallyCount * 100 / totalCount;
                // The last progress value is always reported here, with no interval check, so the
                // caller sees the final percentage.
                notifyProgress(transaction, progress, Math.min(newProgress, 100));
            }

            NimLog.d(TAG, "import done, totalCount=" + totalCount + ", reallyCount=" + reallyCount + ", saveCount=" + saveCount);
            notifyImportSuccess(transaction);
        } catch (Exception e) {
            NimLog.e(TAG, "processImport error", e);
            notifyFailure(transaction, V2NIMErrorCode.V2NIM_ERROR_CODE_DATABASE_WRITE_FAILED.getCode(), "import failed: " + e.getMessage());
        }
    }

    /**
     * Drops messages whose uuid already exists in the database, saves the rest and empties the
     * list so the caller can reuse it for the next batch.
     */
    private int saveBatch(ArrayList<IMMessageImpl> msgList) {
        // Duplicate detection is done one batch at a time, so existing messages are never saved
        // twice by a repeated import.
        Set<String> uuidSet = MsgDBHelper.queryExistUuidsByMsgList(msgList);
        if (!uuidSet.isEmpty()) {
            Iterator<IMMessageImpl> it = msgList.iterator();
            while (it.hasNext()) {
                IMMessageImpl msgImpl = it.next();
                if (uuidSet.contains(msgImpl.getUuid())) {
                    it.remove();
                }
            }
        }
        int size = msgList.size();
        if (size > 0) {
            MsgDBHelper.saveMessages(msgList);
        }
        msgList.clear();
        // Returns how many messages were actually saved after duplicates were removed, not how
        // many were parsed.
        return size;
    }

    /**
     * Only sets flags: the running loop sees cancelRequested at its next check and then reports
     * CANCELLED.
     */
    @Override
    public void cancelMigrateMessages() {
        this.cancelRequested = true;
        // Clearing migrating here lets a new task pass the running check even before the cancelled
        // loop has reached its next check.
        this.migrating = false;
        NimLog.d(TAG, "cancelMigrateMessages called");
    }

    // ==================== 工具方法 ====================

    /**
     * 初始化Handler线程
     */
    private synchronized void initHandler() {
        // Created once and reused by later tasks, so all migrations run one after another on the
        // same named handler.
        if (this.handler == null) {
            this.handler = HandlerProvider.getInstance().getHandler("MsgMigration");
        }
    }

    /**
     * 通知进度回调
     */
    private void notifyProgress(TransactionImpl transaction, V2NIMProgressCallback progress, int percent) {
        // Progress is optional; a null callback just skips reporting.
        if (progress == null) {
            return;
        }
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                progress.onProgress(percent);
            }
        });
    }

    /**
     * 导出成功回调
     */
    private void notifyExportSuccess(TransactionImpl transaction, String filePath) {
        // The flag is cleared before dispatch so a callback can start a new migration at once.
        if (transaction == activeTransaction) {
            this.migrating = false;
        }
        transaction.setCode(200).setReply(filePath).dispatch();
    }

    /**
     * 导入成功回调
     */
    private void notifyImportSuccess(TransactionImpl transaction) {
        if (transaction == activeTransaction) {
            this.migrating = false;
        }
        transaction.setCode(200).dispatch();
    }

    /**
     * 失败回调
     */
    private void notifyFailure(TransactionImpl transaction, int code, String error) {
        // Every failure path of the current task clears the running flag, so a failed task never
        // blocks later ones.
        if (transaction == activeTransaction) {
            this.migrating = false;
        }
        transaction.setCodeAndMessage(code, error).dispatch();
    }

    /**
     * 删除文件
     */
    private void deleteFiles(File... files) {
        // Null or missing files are skipped, so calling this on a file that was never created does
        // nothing.
        for (File file : files) {
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
