/*
 * Adds rolling files to the queued logger. init turns the given root and file name into a per-name
 * subdirectory with a RollingLogWriter, then passes that directory and the writer's current file
 * name to the base init. On the worker thread, onInit starts a new file, and each onWrite asks the
 * writer whether to roll before appending. When the file changes, logFilePath is updated and total
 * size is trimmed through LogCleaner. If either init argument is empty, no writer is made and
 * lines are appended straight to the given path.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.writer.file.FileNames;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileLogger extends BaseLogger {

    /**
     * Null in plain mode, when init got an empty directory or name. Most methods here branch on
     * it.
     */
    RollingLogWriter fileManager;
    private File logDir;
    /**
     * The root passed to init, not the per-name subdirectory. trimLogSize cleans this directory.
     */
    private File rootDir;

    @Override
    public void init(String logDir,
                     String currentFileName,
                     int minLevel,
                     int maxTotalSize,
                     int maxFileSize,
                     boolean immediateShrink,
                     EnabledChecker checker) {
        // Must run before super.init, so the base stores the writer's directory and file name
        // instead of the caller's.
        initPaths(logDir, currentFileName);
        if (fileManager != null && this.logDir != null) {
            super.init(this.logDir.getAbsolutePath(),
                    fileManager.getCurrentFileName(),
                    minLevel,
                    maxTotalSize,
                    maxFileSize,
                    immediateShrink,
                    checker);
        } else {
            super.init(logDir, currentFileName, minLevel, maxTotalSize, maxFileSize, immediateShrink, checker);
        }
    }

    @Override
    void onInit(boolean immediateShrink) {
        // Runs on the worker thread. The path from startNewFile replaces logFilePath only when
        // non-empty. Size is trimmed even without immediateShrink.
        if (fileManager != null) {
            String path = fileManager.startNewFile();
            if (!TextUtils.isEmpty(path)) {
                logFilePath = path;
            }
            if (immediateShrink) {
                rollFileIfNeeded();
            }
            trimLogSize();
        } else if (immediateShrink) {
            FileNames.shrink(this.logFilePath, this.maxTotalSize, this.maxFileSize);
            info("Log", "shrink log success");
        }
    }

    @Override
    void onWrite(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Rolling first means the line lands in the new file. In plain mode the result is never
        // null, so only an empty path stops the write.
        RollingLogWriter.RollResult result = rollFileIfNeeded();
        if (result != null && !TextUtils.isEmpty(logFilePath)) {
            FileNames.appendToFile(content, this.logFilePath);
        }
    }

    @Override
    void onFlush() {
        // do nothing
    }

    /**
     * Plain mode returns the current path, marked as not rolled. Otherwise it defers to the writer
     * and reacts only to a real change.
     */
    protected RollingLogWriter.RollResult rollFileIfNeeded() {
        if (fileManager == null) {
            return new RollingLogWriter.RollResult(logFilePath, false);
        }
        RollingLogWriter.RollResult result = fileManager.rollIfNeeded();
        // A change counts only when the new path is non-empty and differs. Then subclasses are
        // told, and trimming runs with the new file kept.
        if (result != null && !TextUtils.isEmpty(result.path) && !TextUtils.equals(logFilePath, result.path)) {
            logFilePath = result.path;
            onFileChanged();
            trimLogSize();
        }
        return result;
    }

    protected void onFileChanged() {
        // called after the current log file changed
    }

    /**
     * Empty input switches to plain mode. Otherwise the subdirectory name comes from
     * LogFileNames.sanitizeFileName; if that name were empty, the root itself would be used.
     */
    private void initPaths(String logDir, String currentFileName) {
        if (TextUtils.isEmpty(logDir) || TextUtils.isEmpty(currentFileName)) {
            fileManager = null;
            this.logDir = null;
            return;
        }
        String extension = FileNames.getExtension(currentFileName);
        if (TextUtils.isEmpty(extension)) {
            extension = "log";
        }
        String dirName = LogFileNames.sanitizeFileName(currentFileName);
        File root = new File(logDir);
        this.rootDir = root;
        if (TextUtils.isEmpty(dirName)) {
            this.logDir = root;
        } else {
            this.logDir = new File(root, dirName);
        }
        LogConfig config = getLogConfig();
        fileManager = new RollingLogWriter(this.logDir, extension, config);
        // Runs after fileManager exists, because it needs the writer's current file name to avoid
        // moving the live file.
        cleanOldLogs(logDir, currentFileName);
    }

    /**
     * Collects candidates: the file named at init, fixed SDK file names, and the "_mapped"
     * companion of each, de-duplicated. It moves every existing regular file that is not the
     * current file and not already in the log subdirectory into that subdirectory.
     */
    private void cleanOldLogs(String logDir, String currentFileName) {
        if (this.fileManager == null || this.logDir == null) {
            return;
        }
        File root = new File(logDir);
        if (!root.exists()) {
            return;
        }
        String currentPath = new File(this.logDir, this.fileManager.getCurrentFileName()).getAbsolutePath();
        Set<String> seen = new HashSet<>();
        List<File> candidates = new ArrayList<>();
        File baseFile = new File(FileNames.buildPath(logDir, currentFileName));
        addFileAndMapped(candidates, seen, baseFile);
        // In unified mode only the main process also moves "nim_sdk.log". Otherwise all three
        // fixed names are collected.
        if (NimLog.isUnifiedLogMode()) {
            if (SdkRuntimeUtils.isMainProcess()) {
                File mainProcessFile = new File(root, "nim_sdk.log");
                addFileAndMapped(candidates, seen, mainProcessFile);
            }
        } else {
            File mainProcessFile = new File(root, "nim_sdk.log");
            addFileAndMapped(candidates, seen, mainProcessFile);
            File uiFile = new File(root, "nim_sdk_ui.mlog");
            addFileAndMapped(candidates, seen, uiFile);
            File pushFile = new File(root, "nim_sdk_push.mlog");
            addFileAndMapped(candidates, seen, pushFile);
        }

        for (File file : candidates) {
            if (file == null || !file.exists() || !file.isFile()) {
                continue;
            }
            String path = file.getAbsolutePath();
            if (path.equals(currentPath)) {
                continue;
            }
            // 迁移非日志目录的历史日志到带业务名的子目录
            if (isInLogDir(file)) {
                continue;
            }
            this.fileManager.moveLegacyFile(file);
        }
    }

    /**
     * Adds the file, then its "_mapped" companion, both through the de-duplication set.
     */
    private void addFileAndMapped(List<File> candidates, Set<String> seen, File file) {
        if (file == null) {
            return;
        }
        addIfUnique(candidates, seen, file);
        File mappedFile = toMappedFile(file);
        addIfUnique(candidates, seen, mappedFile);
    }

    /**
     * Compares canonical parents, so links and ".." segments still match. If resolving fails, it
     * falls back to plain File equality.
     */
    private boolean isInLogDir(File file) {
        if (file == null || this.logDir == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent == null) {
            return false;
        }
        try {
            return parent.getCanonicalFile().equals(this.logDir.getCanonicalFile());
        } catch (IOException e) {
            return parent.equals(this.logDir);
        }
    }

    /**
     * De-duplicates by canonical path, falling back to the absolute path when resolving throws.
     */
    private void addIfUnique(List<File> candidates, Set<String> seen, File file) {
        if (file == null) {
            return;
        }
        try {
            String path = file.getCanonicalPath();
            if (seen.add(path)) {
                candidates.add(file);
            }
        } catch (IOException e) {
            String path = file.getAbsolutePath();
            if (seen.add(path)) {
                candidates.add(file);
            }
        }
    }

    /**
     * Examples: "nim_sdk.log" gives "nim_sdk_mapped.log"; "trace" and ".hidden" have no usable
     * dot, giving "trace_mapped" and ".hidden_mapped"; a name already ending "_mapped" gives null.
     */
    private File toMappedFile(File source) {
        if (source == null) {
            return null;
        }
        File parent = source.getParentFile();
        if (parent == null) {
            return null;
        }
        String name = source.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String prefix = name;
        String suffix = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0 && dot < name.length() - 1) {
            prefix = name.substring(0, dot);
            suffix = name.substring(dot);
        }
        if (prefix.endsWith("_mapped")) {
            return null;
        }
        String mappedName = prefix + "_mapped" + suffix;
        return new File(parent, mappedName);
    }

    private LogConfig getLogConfig() {
        return LogConfig.fromSdkOptions(NimConfig.getOptions());
    }
    private void trimLogSize() {
        File dir = getLogDir();
        if (dir == null) {
            return;
        }
        // Reread on every trim, so changed SDK options apply. Example: 200 MB with ratio 0.8 gives
        // a target of 167772160 bytes.
        LogConfig config = LogConfig.fromSdkOptions(NimConfig.getOptions());
        long totalBytes = config.getTotalLogSizeBytes();
        if (totalBytes <= 0) {
            return;
        }
        long targetBytes = (long) (totalBytes * config.logCleanupRatio);
        Set<String> retained = new HashSet<>();
        // The live file is always retained by the cleanup.
        if (!TextUtils.isEmpty(logFilePath)) {
            retained.add(new File(logFilePath).getAbsolutePath());
        }
        LogCleaner.cleanup(dir, totalBytes, targetBytes, config.logRetentionDays, retained);
    }

    /**
     * Prefers the init root. Otherwise it uses the storage log directory, and null makes
     * trimLogSize skip.
     */
    private File getLogDir() {
        if (rootDir != null) {
            return rootDir;
        }
        String basePath = StorageUtil.getDirectory(StorageType.TYPE_LOG);
        if (StringUtils.isEmpty((CharSequence) basePath)) {
            return null;
        }
        return new File(basePath);
    }
}
