/*
 * Deletes old log files from a directory and from its subdirectories whose names start with
 * "nim_". cleanup gets rolled files (names starting with eight digits) and fixed-name active files
 * from collectLogFiles, then drops the excluded paths. It first deletes files older than the
 * retention period. If the remaining files still exceed the size limit, it deletes them oldest
 * first until the total falls to the target. Dates are parsed with RollingLogWriter's per-thread
 * formatter, and active files carry time 0 so they never expire by age.
 */
package com.netease.nimlib.log.writer;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 日志清理工具。
 *
 */
final class LogCleaner {

    /**
     * One day in milliseconds, multiplied by the retention days to get the age limit.
     */
    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1L);

    /**
     * 清理日志目录中的历史文件。
     *
     * @param logDir           日志目录
     * @param maxTotalSizeBytes 最大总容量超过该值时触发清理
     * @param targetSizeBytes   清理目标容量
     * @param retentionDays     日志保留天数
     * @param exclude           不参与清理的活跃文件，传相对路径或绝对路径都支持
     */
    static void cleanup(File logDir, long maxTotalSizeBytes, long targetSizeBytes, int retentionDays, Set<String> exclude) {
        // A null directory or a non-positive size limit disables cleanup entirely, including the
        // retention pass.
        if (logDir == null || maxTotalSizeBytes <= 0) {
            return;
        }
        List<LogFileInfo> files = collectLogFiles(logDir);
        if (files.isEmpty()) {
            return;
        }

        // Exclusions are turned into absolute paths so that relative and absolute forms both match
        // the absolute paths of the collected files.
        Set<String> excluded = absolutePaths(exclude);
        List<LogFileInfo> candidates = new ArrayList<>();
        long totalSize = 0L;
        for (LogFileInfo info : files) {
            // 排除活跃文件
            if (excluded.contains(info.file.getAbsolutePath())) {
                continue;
            }
            candidates.add(info);
            // The total counts only candidates, so excluded files neither count toward the limit
            // nor get deleted.
            totalSize += info.size;
        }
        if (candidates.isEmpty()) {
            return;
        }

        // The expiry pass removes deleted entries from candidates in place and returns the reduced
        // total.
        totalSize = deleteExpiredLogs(candidates, retentionDays, totalSize);
        if (candidates.isEmpty()) {
            return;
        }
        if (totalSize <= maxTotalSizeBytes) {
            return;
        }

        // 目标容量无效时使用最大总容量
        long target = targetSizeBytes;
        // Example: with a 100 MB limit, a target of 0 or 150 MB falls back to 100 MB, while an 80
        // MB target is kept, so deletion stops once 80 MB or less remain.
        if (target <= 0 || target > maxTotalSizeBytes) {
            target = maxTotalSizeBytes;
        }
        // Sorts oldest date first, then by ascending index within a date. Active files, with time
        // 0, sort before any file with a parsed date.
        Collections.sort(candidates, new Comparator<LogFileInfo>() {
            @Override
            public int compare(LogFileInfo first, LogFileInfo second) {
                if (first.time < second.time) {
                    return -1;
                }
                if (first.time > second.time) {
                    return 1;
                }
                return first.index - second.index;
            }
        });
        for (LogFileInfo info : candidates) {
            // Deletion stops as soon as the running total is at or below the target.
            if (totalSize <= target) {
                break;
            }
            // A file's size is subtracted only when its delete succeeds. A failed delete is logged
            // and the loop moves on to the next file.
            if (info.file != null && info.file.exists() && info.file.delete()) {
                totalSize -= info.size;
                continue;
            }
            if (info.file != null) {
                Log.w("LogCleaner", "delete log file failed: " + info.file.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes candidates whose date is at least retentionDays old, removes them from the list and
     * subtracts their sizes. A non-positive retention skips this pass. Age is measured from
     * midnight of the file's date: with 7 days retention, a file dated eight days ago is deleted
     * and one dated six days ago is kept.
     */
    private static long deleteExpiredLogs(List<LogFileInfo> files, int retentionDays, long totalSize) {
        if (retentionDays <= 0 || files.isEmpty()) {
            return totalSize;
        }
        long now = System.currentTimeMillis();
        long maxAgeMillis = DAY_MILLIS * retentionDays;
        // Iterates a copy so that removing from files does not disturb the loop.
        List<LogFileInfo> snapshot = new ArrayList<>(files);
        for (LogFileInfo info : snapshot) {
            // Entries with time 0, meaning active files and names whose date failed to parse, are
            // never expired by age.
            if (info == null || info.file == null || info.time <= 0) {
                continue;
            }
            if (now - info.time < maxAgeMillis) {
                continue;
            }
            if (info.file.exists() && info.file.delete()) {
                totalSize -= info.size;
                files.remove(info);
                continue;
            }
            Log.w("LogCleaner", "delete expired log file failed: " + info.file.getAbsolutePath());
        }
        return totalSize;
    }

    /**
     * Empty strings are skipped, and relative paths resolve against the process working directory.
     */
    private static Set<String> absolutePaths(Set<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> result = new HashSet<>();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            result.add(new File(path).getAbsolutePath());
        }
        return result;
    }

    /**
     * Looks only one level into subdirectories whose names start with "nim_"; other subdirectories
     * and anything deeper are ignored. An unlistable directory yields an empty list.
     */
    private static List<LogFileInfo> collectLogFiles(File dir) {
        List<LogFileInfo> out = new ArrayList<>();
        File[] entries = dir.listFiles();
        if (entries == null) {
            return out;
        }
        for (File child : entries) {
            if (child == null) {
                continue;
            }
            if (child.isDirectory()) {
                if (!isNimDirectory(child)) {
                    continue;
                }
                File[] inner = child.listFiles();
                if (inner == null) {
                    continue;
                }
                for (File file : inner) {
                    if (!file.isFile()) {
                        continue;
                    }
                    // A file is tried as a rolled name first and is matched against the fixed
                    // active names only if that fails.
                    LogFileInfo info = parseRolledFile(file);
                    if (info != null) {
                        out.add(info);
                        continue;
                    }
                    // 非日期命名的活跃日志文件也计入统计
                    LogFileInfo active = parseActiveFile(file);
                    if (active != null) {
                        out.add(active);
                    }
                }
                continue;
            }
            if (!child.isFile()) {
                continue;
            }
            LogFileInfo info = parseRolledFile(child);
            if (info != null) {
                out.add(info);
                continue;
            }
            LogFileInfo active = parseActiveFile(child);
            if (active != null) {
                out.add(active);
            }
        }
        return out;
    }

    /**
     * Parses names of the form digits.type[.index[.ext]], where the first eight characters are
     * digits and the type starts after the first dot at or past position 8. Example: eight digits
     * followed by ".log.3.gz" gives type "log", index 3 and gzipped true, while a bare ".log"
     * ending gives index 0.
     */
    private static LogFileInfo parseRolledFile(File file) {
        String name = file.getName();
        // Ten characters is the minimum: eight digits, a dot and a one-character type.
        if (TextUtils.isEmpty(name) || name.length() < 10) {
            return null;
        }
        String date = name.substring(0, 8);
        if (!isDigitsOnly(date)) {
            return null;
        }
        int firstDot = name.indexOf('.', 8);
        if (firstDot < 0) {
            return null;
        }
        String remaining = name.substring(firstDot + 1);
        if (TextUtils.isEmpty(remaining)) {
            return null;
        }
        int secondDot = remaining.indexOf('.');
        String type = secondDot >= 0 ? remaining.substring(0, secondDot) : remaining;
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        int idx = 0;
        String ext = "";
        if (secondDot >= 0) {
            String rest = remaining.substring(secondDot + 1);
            if (!TextUtils.isEmpty(rest)) {
                int thirdDot = rest.indexOf('.');
                if (thirdDot >= 0) {
                    ext = rest.substring(thirdDot + 1);
                    rest = rest.substring(0, thirdDot);
                }
                if (!TextUtils.isEmpty(rest)) {
                    try {
                        // A non-numeric index part counts as index 0 and does not reject the file.
                        idx = Integer.parseInt(rest);
                    } catch (NumberFormatException ignored) {
                        idx = 0;
                    }
                }
            }
        }
        long size = file.length();
        // A date that fails to parse gives time 0, which keeps the file out of age-based expiry.
        long time = parseDateMillis(date);
        return new LogFileInfo(file, size, time, idx, "gz".equalsIgnoreCase(ext));
    }

    /**
     * Active files get time 0 and index Integer.MIN_VALUE. They never expire by age and sort ahead
     * of files with a parsed date when trimming, unless the caller excludes them.
     */
    private static LogFileInfo parseActiveFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        String name = file.getName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (!isActiveLogName(name)) {
            return null;
        }
        return new LogFileInfo(file, file.length(), 0L, Integer.MIN_VALUE, false);
    }

    /**
     * Matches the three fixed names exactly, or any name that starts with one of them followed by
     * "_mapped".
     */
    private static boolean isActiveLogName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.equals("nim_sdk.log") || name.equals("nim_sdk_ui.mlog") || name.equals("nim_sdk_push.mlog")) {
            return true;
        }
        return name.startsWith("nim_sdk.log_mapped") || name.startsWith("nim_sdk_ui.mlog_mapped") || name.startsWith("nim_sdk_push.mlog_mapped");
    }

    /**
     * Any exception while parsing yields 0.
     */
    private static long parseDateMillis(String date) {
        try {
            return RollingLogWriter.dateFormat.get().parse(date).getTime();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * No length check is made here because the only caller passes exactly eight characters.
     */
    private static boolean isDigitsOnly(String value) {
        if (TextUtils.isEmpty(value)) {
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
     * Holds what was read during the scan. size is not re-read before deletion, so totals use the
     * length seen at collection time.
     */
    static final class LogFileInfo {
        final File file;
        final long size;
        final long time;
        final int index;
        final boolean gzipped;

        LogFileInfo(File file, long size, long time, int index, boolean gzipped) {
            this.file = file;
            this.size = size;
            this.time = time;
            this.index = index;
            this.gzipped = gzipped;
        }
    }

    /**
     * Only directories whose names start with "nim_" are searched for log files.
     */
    private static boolean isNimDirectory(File dir) {
        String name = dir.getName();
        return !TextUtils.isEmpty(name) && name.startsWith("nim_");
    }
}
