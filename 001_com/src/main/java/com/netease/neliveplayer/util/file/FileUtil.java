/*
 * Small file helpers for the player's storage: summing a folder's size, reading a stream whole,
 * and unpacking a zip from the root folder. unzip reads each entry with readBytes.
 */
package com.netease.neliveplayer.util.file;

import com.netease.neliveplayer.util.storage.StorageDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Bytes a file or folder takes, counting everything inside.
     */
    public static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for a missing or unreadable path, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops at the first read that gives 0 or -1; the stream is left open for the caller.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Unpacks name.zip of the player's root folder into the folder name beside it.
     */
    public static void unzip(String name) throws IOException {
        File root = new File(StorageDirs.getRootPath());
        File target = new File(root, name);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(root, name + ".zip")))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // Rejects any entry whose path resolves outside target. The added separator keeps
                // a sibling such as name2 from passing the prefix test for name, and an entry
                // "../x" resolves to root/x and throws.
                if (!out.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("Bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Entries may come without their folder entries, so the parent is made first; an
                // existing file is overwritten.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    fos.write(readBytes(zip));
                }
            }
        }
    }
}
