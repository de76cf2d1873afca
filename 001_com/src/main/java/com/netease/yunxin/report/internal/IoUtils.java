/*
 * Provides stream closing that ignores errors, recursive deletion, and packing a set of files or
 * directories into one flat zip archive. zipFiles walks each path through addToZip, which descends
 * into directories. If anything fails, zipFiles deletes the partial archive.
 */
package com.netease.yunxin.report.internal;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("ALL")
public final class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // Deleting a non-empty directory fails, so children are removed first.
        if (file.isFile() || file.list().length == 0) {
            file.delete();
        } else {
            // 递规的方式删除文件夹
            for (String childName : file.list()) {
                deleteRecursively(new File(file, childName));
            }
            // 目录此时为空，可以删除
            if (file.list().length == 0) {
                file.delete();
            }
        }
    }

    private static void addToZip(String path, ZipOutputStream zipOutputStream) throws Exception {
        File file = new File(path);
        if (file.isFile()) {
            // Entries are named by the file name alone, so directory structure is flattened. Two
            // files with the same name make putNextEntry throw, and zipFiles then aborts.
            ZipEntry anEntry = new ZipEntry(file.getName());
            FileInputStream fi = new FileInputStream(file);
            BufferedInputStream origin = new BufferedInputStream(fi);
            try {
                zipOutputStream.putNextEntry(anEntry);
                int c;
                byte[] buf = new byte[4096];
                while ((c = origin.read(buf)) != -1) {
                    zipOutputStream.write(buf, 0, c);
                }
                zipOutputStream.closeEntry();
            } finally {
                closeQuietly(origin);
            }
        } else {
            String[] filec = file.list();
            // Empty or unreadable directories add nothing to the archive.
            if (filec == null || filec.length <= 0) {
                return;
            }
            for (String aFilec : filec) {
                addToZip(path + File.separator + aFilec, zipOutputStream);
            }
        }
    }

    public static void zipFiles(Collection<String> filePaths, String destZipPath) throws Exception {
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destZipPath)));
        try {
            for (String filePath : filePaths) {
                addToZip(filePath, zipOutputStream);
            }
            zipOutputStream.finish();
            zipOutputStream.close();
        } catch (Exception e) {
            // Closes the stream and removes the incomplete archive before rethrowing the original
            // exception.
            closeQuietly(zipOutputStream);
            new File(destZipPath).delete();
            throw e;
        }
    }
}
