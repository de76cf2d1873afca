package com.netease.nimlib.net.transfer.file;

import com.netease.nimlib.log.NimLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file steps of a transfer: whether a file is there, and a copy of one (its folder made when
 * missing).
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Copies the file; false when it could not be read or written.
     */
    public static boolean copy(String from, String to) {
        File target = new File(to);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            NimLog.w("FileHelper", "copy " + from + " failed: " + e);
            return false;
        }
    }
}
