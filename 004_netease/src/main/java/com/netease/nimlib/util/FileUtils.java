/*
 * Works on files by path. getFileMd5 hashes one file's content, while sumFileSizes and deleteFiles
 * share FileTraversal, which hands each direct entry of every root whose last-modified time falls
 * in a range to an onFile override. sumFileSizes adds lengths into the traversal's total and reads
 * it once traverse returns, and deleteFiles deletes each visited entry.
 */
package com.netease.nimlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class FileUtils {

    /**
     * The MD5 of a file's content in lowercase hex, or null when it cannot be read.
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 8192
            // bytes is fed to the digest.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff avoids sign extension of negative bytes, and %02x pads each
                // byte to two lowercase hex digits, 32 characters for MD5's 16 bytes.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static long sumFileSizes(List<String> roots, long lastModifyFrom, long lastModifyTo) {
        FileTraversal traversal = new FileTraversal() {
            @Override
            protected void onFile(File file) {
                total += file.length();
            }
        };
        traversal.traverse(roots, lastModifyFrom, lastModifyTo);
        return traversal.getTotal();
    }

    public static void deleteFiles(List<String> roots, long lastModifyFrom, long lastModifyTo) {
        new FileTraversal() {
            @Override
            protected void onFile(File file) {
                file.delete();
            }
        }.traverse(roots, lastModifyFrom, lastModifyTo);
    }

    private static abstract class FileTraversal {
        protected long total;

        public long getTotal() {
            return total;
        }

        protected abstract void onFile(File file);

        /**
         * 遍历目录下的文件，对修改时间在范围内的文件执行onFile，时间为0表示不限
         * @param roots 待遍历目录
         * @param lastModifyFrom 修改时间下界
         * @param lastModifyTo 修改时间上界
         */
        public void traverse(List<String> roots, long lastModifyFrom, long lastModifyTo) {
            if (roots == null) {
                return;
            }

            File[] files;
            long lastModify;
            for (String root : roots) {
                final File dir = new File(root);
                // listFiles returns null when the path is not a directory or cannot be read, and
                // such roots are skipped. Subdirectories are visited as entries themselves, not
                // descended into.
                files = dir.listFiles();

                if (files == null) {
                    continue;
                }

                for (File file : files) {
                    lastModify = file.lastModified();
                    // Both bounds are inclusive and 0 disables a bound; e.g. from 1000 with to 0
                    // keeps every entry modified at 1000 or later.
                    if ((lastModifyFrom != 0 && lastModify < lastModifyFrom)
                            || (lastModifyTo != 0 && lastModify > lastModifyTo)) {
                        continue;
                    }

                    onFile(file);
                }
            }
        }
    }
}
