/*
 * Keeps the current log file for one prefix in a directory, named as the local date followed by
 * ".prefix", and decides when to move on. rollIfNeeded switches to a new dated file when the date
 * changes and renames the current file to an indexed name when it reaches the size limit,
 * optionally gzipping finished files. startNewFile resets the same state when writing starts. Both
 * call cleanupOldLogs, which parses the file names in the directory, deletes those past the
 * retention age and then deletes oldest first down to a target size. currentDate, currentPath,
 * rotationIndex and lastCleanupTime are mutable state with no synchronization in this class.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.log.writer.file.FileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * 日志切割
 *
 */
final class RollingLogWriter {

    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);
    /**
     * Minimum gap between unforced cleanups requested by rollIfNeeded.
     */
    private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1L);

    // 当前日志路径以及是否发生了切换
    static final class RollResult {
        final String path;
        final boolean rolled;

        RollResult(String path, boolean rolled) {
            this.path = path;
            this.rolled = rolled;
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own "yyyyMMdd" formatter in the
     * default time zone. LogCleaner reuses it to parse dates from file names.
     */
    static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        private SimpleDateFormat createDateFormat() {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            format.setTimeZone(TimeZone.getDefault());
            return format;
        }
    };

    private final File logDir;
    private final String prefix;
    private final long maxFileSize;
    private final long maxTotalSize;
    private final long targetTotalSize;
    private final int maxAgeDays;
    private final boolean compress;
    private final LogConfig config;
    /**
     * Date part of the active file name, compared with today's date on every roll check.
     */
    private String currentDate;
    /**
     * Highest index already used for currentDate; the next size rotation uses one more.
     */
    private int rotationIndex;
    /**
     * Zero until the first cleanup, so the first unforced check always runs a cleanup.
     */
    private long lastCleanupTime;
    /**
     * Absolute path of the active file, rebuilt as the date-and-prefix name under logDir whenever
     * the state changes.
     */
    private String currentPath;

    RollingLogWriter(File logDir, String prefix, LogConfig config) {
        this.logDir = logDir;
        // A null or empty prefix falls back to "log", so file names end in ".log".
        this.prefix = TextUtils.isEmpty(prefix) ? "log" : prefix;
        // A null config uses a default LogConfig; otherwise normalize runs on config.copy() rather
        // than on the argument itself.
        this.config = (config == null ? new LogConfig() : config.copy()).normalize();
        // Limits are floored: the file size is at least 1 byte, and the total is at least one
        // file's size.
        this.maxFileSize = Math.max(1L, this.config.getMaxLogFileSizeBytes());
        this.maxTotalSize = Math.max(maxFileSize, this.config.getTotalLogSizeBytes());
        // The target is the total times the cleanup ratio; for example, 100 MB with a ratio of 0.8
        // gives 80 MB. A result of zero or above the total falls back to at most the total.
        long target = (long) (maxTotalSize * this.config.logCleanupRatio);
        if (target <= 0L || target > maxTotalSize) {
            target = Math.min(maxTotalSize, (long) (maxTotalSize * 1.0f));
        }
        this.targetTotalSize = target;
        this.maxAgeDays = this.config.logRetentionDays;
        this.compress = this.config.archivedLogCompressionEnabled;
        this.currentDate = formatCurrentDate();
        // Only the path is computed here for today's date; no file is created.
        File file = new File(logDir, buildDatedName(currentDate));
        this.currentPath = file.getAbsolutePath();
        this.rotationIndex = 0;
    }

    String getCurrentFileName() {
        return buildDatedName(currentDate);
    }

    /**
     * Re-reads today's date and points at today's file. When compression is on, it gzips unindexed
     * files left from other days. It then resumes rotation numbering from the highest index on
     * disk and forces a cleanup. It returns the absolute path to write to.
     */
    String startNewFile() {
        ensureLogDir();
        currentDate = formatCurrentDate();
        currentPath = new File(logDir, buildDatedName(currentDate)).getAbsolutePath();
        FileNames.track(currentPath);
        compressUnarchived();
        // Resuming from disk makes the next rotation after a restart pick an index not already
        // used today.
        rotationIndex = maxIndexForDate(currentDate);
        cleanupOldLogs(true);
        return currentPath;
    }

    /**
     * The date change is handled before the size check. A stale file from the previous day is
     * therefore compressed rather than rotated, and the size check then applies to the new day's
     * file.
     */
    RollResult rollIfNeeded() {
        ensureLogDir();
        boolean rolled = false;
        String date = formatCurrentDate();
        // 日期变化，切换到新日期的日志文件
        if (!TextUtils.equals(date, currentDate)) {
            // The previous day's file is gzipped only when compression is on, the file is
            // non-empty and its name does not already end in ".gz".
            compressStaleFile();
            currentDate = date;
            currentPath = new File(logDir, buildDatedName(currentDate)).getAbsolutePath();
            FileNames.track(currentPath);
            // The index resumes from files already on disk for the new date, and is 0 if there are
            // none.
            rotationIndex = maxIndexForDate(currentDate);
            rolled = true;
            cleanupOldLogs(true);
        }
        // 按大小限制日志
        File file = new File(currentPath);
        // File.length() is 0 for a missing file, so a file not yet created never rotates.
        if (file.length() >= maxFileSize) {
            // After a successful rotation the same date-and-prefix path is free for a fresh file.
            rotateFile(file);
            FileNames.track(currentPath);
            rolled = true;
            cleanupOldLogs(true);
        } else {
            // With no rollover, cleanup is throttled to at most once a minute.
            cleanupOldLogs(false);
        }
        return new RollResult(currentPath, rolled);
    }

    // 日期切换时压缩上一个日志文件
    private void compressStaleFile() {
        if (!compress) {
            return;
        }
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        File file = new File(currentPath);
        if (!file.exists() || !file.isFile()) {
            return;
        }
        if (file.getName().endsWith(".gz")) {
            return;
        }
        if (file.length() <= 0L) {
            return;
        }
        compressFile(file);
    }

    // 遗留日志文件归档
    void moveLegacyFile(File legacy) {
        // Moves a file from outside the log directory into it under a free name, trying rename
        // first and falling back to copy then delete. A file already inside the directory is left
        // alone.
        if (legacy == null || !legacy.exists() || !legacy.isFile()) {
            return;
        }
        if (isInLogDir(legacy)) {
            return;
        }
        ensureLogDir();
        File target = resolveUniqueTarget(legacy);
        // A target equal to the source path means there is nothing to move.
        if (target == null || legacy.equals(target)) {
            return;
        }
        boolean moved = legacy.renameTo(target);
        if (!moved) {
            moved = copyFile(legacy, target);
            if (moved && !legacy.delete()) {
                Log.w("LogRolling", "delete legacy file after copy failed: " + legacy.getAbsolutePath());
            }
        }
        // When both rename and copy fail, any target file the copy created is removed so it is not
        // left in the log directory.
        if (!moved && target.exists() && !target.delete()) {
            Log.w("LogRolling", "cleanup failed legacy dest: " + target.getAbsolutePath());
        }
    }

    /**
     * Returns logDir plus the name if that is free. Otherwise it appends '_' and a counter to the
     * stem reported by FileNames and re-adds the extension. Example: stem "app" and extension
     * "log" try "app_1.log", then "app_2.log", and so on.
     */
    private File resolveUniqueTarget(File legacy) {
        if (legacy == null) {
            return null;
        }
        File candidate = new File(logDir, legacy.getName());
        if (!candidate.exists()) {
            return candidate;
        }
        String stem = FileNames.getNameWithoutExtension(legacy.getName());
        String ext = FileNames.getExtension(legacy.getName());
        int index = 1;
        // The loop runs until some name does not exist; the counter has no upper bound.
        while (true) {
            StringBuilder name = new StringBuilder();
            name.append(stem).append('_').append(index);
            if (!TextUtils.isEmpty(ext)) {
                name.append('.').append(ext);
            }
            File next = new File(logDir, name.toString());
            if (!next.exists()) {
                return next;
            }
            index++;
        }
    }

    private boolean isInLogDir(File file) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent == null || logDir == null) {
            return false;
        }
        // Canonical paths make different spellings of the same directory compare equal. On
        // IOException it falls back to comparing the abstract paths.
        try {
            return parent.getCanonicalFile().equals(logDir.getCanonicalFile());
        } catch (IOException e) {
            return parent.equals(logDir);
        }
    }

    /**
     * Renames the full file to the dated name plus ".N", where N is the index after the last one
     * used. For example, after index 2 the file becomes ".3", and with compression on it then
     * becomes ".3.gz". If both rename and copy fail, the index is rolled back so the next attempt
     * reuses it.
     */
    private void rotateFile(File current) {
        rotationIndex++;
        File rotated = new File(logDir, buildRotatedName(currentDate, rotationIndex));
        boolean renamed = current.renameTo(rotated);
        // 重命名失败时改用复制
        if (!renamed) {
            renamed = copyFile(current, rotated);
            if (renamed && !current.delete()) {
                Log.e("LogRolling", "delete src after copy failed: " + current.getAbsolutePath());
            }
        }
        if (renamed) {
            if (compress) {
                File gz = new File(logDir, rotated.getName() + ".gz");
                // The uncompressed rotated file is deleted only after gzip succeeds. If gzip
                // fails, it stays as the archive.
                if (gzipFile(rotated, gz) && !rotated.delete()) {
                    Log.w("LogRolling", "delete uncompressed archive failed: " + rotated.getAbsolutePath());
                }
            }
        } else {
            Log.e("LogRolling", "rotate failed: " + current.getAbsolutePath());
            rotationIndex--;
            return;
        }
        currentPath = new File(logDir, buildDatedName(currentDate)).getAbsolutePath();
    }

    private void ensureLogDir() {
        // A mkdirs failure is only logged; later listings then return null and each file operation
        // fails on its own.
        if (!logDir.exists() && !logDir.mkdirs()) {
            Log.e("LogRolling", "create log dir failed: " + logDir.getAbsolutePath());
        }
    }

    // 清理过期日志
    private void cleanupOldLogs(boolean force) {
        // Expired entries are deleted first, and trimToSize then works on the remaining list, so
        // the size pass does not count entries the age pass removed.
        long now = System.currentTimeMillis();
        // Forced calls, made after every rollover, always run. Unforced calls within a minute of
        // the last run return early.
        if (!force && now - lastCleanupTime < MINUTE_MILLIS) {
            return;
        }
        lastCleanupTime = now;
        List<LogFileEntry> entries = listLogFiles();
        if (entries.isEmpty()) {
            return;
        }
        deleteExpired(entries);
        trimToSize(entries);
    }

    // 保留时长清理
    private void deleteExpired(List<LogFileEntry> entries) {
        // Age is counted in whole days from the start of currentDate, not from the current time.
        // Example: with retention 7, a file dated seven days before currentDate has age 7 and is
        // deleted, while one dated six days before is kept.
        if (maxAgeDays <= 0) {
            return;
        }
        long currentTime = parseDateMillis(currentDate);
        List<LogFileEntry> snapshot = new ArrayList<>(entries);
        for (LogFileEntry entry : snapshot) {
            // The active file is never deleted by age.
            if (entry.current) {
                continue;
            }
            long ageDays = (currentTime - entry.timestamp) / DAY_MILLIS;
            if (ageDays >= maxAgeDays) {
                deleteFile(entry.file);
                entries.remove(entry);
            }
        }
    }

    // 超过最大大小清理
    private void trimToSize(List<LogFileEntry> entries) {
        // The active file's size counts toward the total, but the file is never a candidate. If
        // the active file alone exceeds the target, every other file of this prefix is deleted.
        long total = currentFileSize();
        for (LogFileEntry entry : entries) {
            if (!entry.current) {
                total += entry.size;
            }
        }
        if (total <= maxTotalSize) {
            return;
        }
        // Same fallback as in the constructor, which already keeps targetTotalSize within range.
        long target = targetTotalSize > 0 && targetTotalSize <= maxTotalSize ? targetTotalSize : maxTotalSize;
        List<LogFileEntry> candidates = new ArrayList<>();
        for (LogFileEntry entry : entries) {
            if (!entry.current) {
                candidates.add(entry);
            }
        }
        // Oldest date first, then lowest index, so within a day the unindexed file and the
        // low-numbered pieces go before the higher-numbered ones.
        Collections.sort(candidates, new Comparator<LogFileEntry>() {
            @Override
            public int compare(LogFileEntry a, LogFileEntry b) {
                if (a.timestamp < b.timestamp) {
                    return -1;
                }
                if (a.timestamp > b.timestamp) {
                    return 1;
                }
                return a.index - b.index;
            }
        });
        for (LogFileEntry entry : candidates) {
            if (total <= target) {
                break;
            }
            // A failed delete leaves the total unchanged, and the loop moves on to the next file.
            if (deleteFile(entry.file)) {
                total -= entry.size;
                continue;
            }
        }
    }

    /**
     * Returns 0 when the active file does not exist yet, as after a rollover before the next
     * write.
     */
    private long currentFileSize() {
        File file = TextUtils.isEmpty(currentPath) ? null : new File(currentPath);
        return file != null && file.exists() ? file.length() : 0L;
    }

    /**
     * Scans only the top level of logDir and keeps only the names parseLogFile accepts for this
     * writer's prefix.
     */
    private List<LogFileEntry> listLogFiles() {
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return new ArrayList<>();
        }
        List<LogFileEntry> out = new ArrayList<>();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            LogFileEntry entry = parseLogFile(file);
            if (entry != null) {
                out.add(entry);
            }
        }
        return out;
    }

    /**
     * With prefix "log" and eight digits D: "D.log" gives index 0, "D.log.3" gives 3, "D.log.3.gz"
     * gives 3 and gzipped, "D.log.gz" gives 0 and gzipped, and "D.log.x" returns null.
     */
    private LogFileEntry parseLogFile(File file) {
        String name = file.getName();
        if (TextUtils.isEmpty(name) || name.length() < 10) {
            return null;
        }
        String date = name.substring(0, 8);
        if (!isDateString(date)) {
            return null;
        }
        String suffix = name.substring(8);
        if (!suffix.startsWith(".")) {
            return null;
        }
        suffix = suffix.substring(1);
        // Files of other prefixes in the same directory are skipped, so each writer only counts
        // and deletes its own files.
        if (!suffix.startsWith(prefix)) {
            return null;
        }
        // Accepted forms are "<date>.<prefix>" (index 0), "<date>.<prefix>.gz" (index 0),
        // "<date>.<prefix>.<n>" and "<date>.<prefix>.<n>.gz". Any other non-numeric part right
        // after the prefix rejects the name.
        suffix = suffix.substring(prefix.length());
        int index = 0;
        boolean gzipped = false;
        if (suffix.startsWith(".")) {
            suffix = suffix.substring(1);
            String indexText = suffix;
            String ext = null;
            int dot = suffix.indexOf('.');
            if (dot >= 0) {
                indexText = suffix.substring(0, dot);
                ext = suffix.substring(dot + 1);
            } else if ("gz".equalsIgnoreCase(suffix)) {
                indexText = null;
                ext = suffix;
            }
            if (!TextUtils.isEmpty(indexText)) {
                try {
                    index = Integer.parseInt(indexText);
                } catch (NumberFormatException ignored) {
                    return null;
                }
            }
            gzipped = "gz".equalsIgnoreCase(ext);
        }
        // An entry is marked current only by an exact match of its absolute path with currentPath.
        LogFileEntry entry = new LogFileEntry(file, date, index, gzipped, file.getAbsolutePath().equals(currentPath));
        entry.size = file.length();
        entry.timestamp = parseDateMillis(entry.date);
        return entry;
    }

    /**
     * Returns 0 when no indexed file exists for the date, so the first rotation of a day uses
     * index 1.
     */
    private int maxIndexForDate(String date) {
        File[] files = logDir.listFiles();
        if (files == null) {
            return 0;
        }
        int max = 0;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            LogFileEntry entry = parseLogFile(file);
            if (entry == null) {
                continue;
            }
            if (TextUtils.equals(entry.date, date) && entry.index > max) {
                max = entry.index;
            }
        }
        return max;
    }

    private boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            Log.w("LogRolling", "delete file failed: " + file.getAbsolutePath());
        }
        return deleted;
    }

    /**
     * Gzips leftover files with index 0 from days other than currentDate, skipping the active
     * file, files already gzipped and empty files. Indexed pieces are left as they are.
     */
    private void compressUnarchived() {
        if (!compress) {
            return;
        }
        File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            LogFileEntry entry = parseLogFile(file);
            if (entry == null || entry.gzipped || entry.current) {
                continue;
            }
            if (entry.index != 0) {
                continue; // 只处理未分片的日志文件
            }
            if (TextUtils.equals(entry.date, currentDate)) {
                continue;
            }
            if (file.length() <= 0L) {
                continue;
            }
            compressFile(file);
        }
    }

    private static boolean isDateString(String value) {
        if (TextUtils.isEmpty(value) || value.length() != 8) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies in 8 KB chunks; try-with-resources closes both streams, and any IOException yields
     * false.
     */
    private static boolean copyFile(File source, File target) {
        if (source == null || target == null) {
            return false;
        }
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("LogRolling", "copy file failed", e);
            return false;
        }
    }

    /**
     * finish() completes the gzip stream before the resources close. Any IOException is logged and
     * yields false.
     */
    private static boolean gzipFile(File src, File dest) {
        try (FileInputStream in = new FileInputStream(src);
             GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(dest))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.finish();
            return true;
        } catch (IOException e) {
            Log.e("LogRolling", "compress gzip failed", e);
            return false;
        }
    }

    /**
     * Example: date D and prefix "log" give "D.log", and buildRotatedName appends ".N".
     */
    private String buildDatedName(String date) {
        return date + '.' + prefix;
    }

    private String buildRotatedName(String date, int index) {
        return buildDatedName(date) + '.' + index;
    }

    private static String formatCurrentDate() {
        return dateFormat.get().format(new Date());
    }

    /**
     * Writes the source to the same path plus ".gz" and deletes the source on success, returning
     * the .gz file. On failure it removes any partial .gz and returns the source. With compression
     * off the source is returned untouched.
     */
    private File compressFile(File source) {
        if (!compress) {
            return source;
        }
        File target = new File(source.getAbsolutePath() + ".gz");
        if (gzipFile(source, target)) {
            if (!source.delete()) {
                Log.w("LogRolling", "delete archive after compression failed: " + source.getAbsolutePath());
            }
            return target;
        }
        if (target.exists() && !target.delete()) {
            Log.w("LogRolling", "cleanup failed compressed archive: " + target.getAbsolutePath());
        }
        return source;
    }

    /**
     * A ParseException is logged and yields 0.
     */
    private static long parseDateMillis(String date) {
        try {
            Date parsed = dateFormat.get().parse(date);
            return parsed != null ? parsed.getTime() : 0L;
        } catch (ParseException e) {
            Log.e("LogRolling", "parse date failed: " + date, e);
            return 0L;
        }
    }

    /**
     * Parsed view of one file name. parseLogFile fills in size and the date timestamp after
     * construction.
     */
    private static final class LogFileEntry {
        final File file;
        final String date;
        final int index;
        final boolean gzipped;
        final boolean current;
        long timestamp;
        long size;

        LogFileEntry(File file, String date, int index, boolean gzipped, boolean current) {
            this.file = file;
            this.date = date;
            this.index = index;
            this.gzipped = gzipped;
            this.current = current;
        }
    }
}
