/*
 * Scans the direct children of several directories and keeps those whose last-modified time falls
 * inside an optional window. It then either adds up their sizes or deletes them. Both public
 * methods build a one-off FileWalker whose onFile does the per-file work, and walk feeds it.
 * Subdirectories are handed to onFile as entries; walk does not descend into them.
 */
package com.netease.nimlib.util;

import com.netease.nimlib.util.storage.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * 文件方法
 *
 */

public class FileUtils2 {

    /**
     * 文件遍历
     *
     */
    private static abstract class FileWalker {

        protected long total; // 累加结果

        protected abstract void onFile(File file); // 当遍历到一个文件时调用

        public void walk(List<String> dirs, long startTime, long endTime) {
            // A null list, or storage that StorageUtil reports unavailable, leaves total at 0 and
            // touches nothing.
            if (dirs == null) {
                return;
            }

            // 存储不可用直接返回
            if (!(StorageUtil.getInstance().isAvailable())) {
                return;
            }

            // 遍历各个目录
            for (String dir : dirs) {
                File root = new File(dir);
                File[] children = root.listFiles();
                // listFiles gives null when the path is not a readable directory, and such paths
                // are skipped.
                if (children == null) {
                    continue;
                }

                for (File file : children) {

                    // 按修改时间过滤，0表示不限制
                    long lastModified = file.lastModified();
                    // A bound of 0 turns that side off, and the && pairs bind before ||. Example:
                    // start 100, end 0 skips a file modified at 50 and keeps one at 200.
                    if (startTime != 0 && lastModified < startTime || endTime != 0 && lastModified > endTime) {
                        continue;
                    }

                    onFile(file);
                }

            }

        }

        public long getTotal() {
            return total;
        }
    }

    /**
     * 计算多个目录下的文件大小之和
     *
     * @param dirs 目录
     * @return 文件大小
     */
    public static long sumFileSizes(List<String> dirs, long startTime, long endTime) {
        FileWalker finder = new FileWalker() {
            @Override
            protected void onFile(File file) {
                total += file.length();
            }
        };
        finder.walk(dirs, startTime, endTime);

        return finder.getTotal();
    }

    /**
     * 删除多个目录下的文件
     *
     * @param dirs 目录
     */
    public static void deleteFiles(List<String> dirs, long startTime, long endTime) {
        FileWalker deleter = new FileWalker() {
            @Override
            protected void onFile(File file) {
                file.delete();
            }
        };
        deleter.walk(dirs, startTime, endTime);
    }

}
