package com.netease.nimlib.log.logger.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * The file side of AbstractLogger: where its log file lies, writing to it, and trimming it.
 */
public final class LogFiles {

    private LogFiles() {
    }

    /**
     * The log file in the folder path, named after the version ("nim.log" without one).
     */
    public static String getLogFilePath(String path, String version) {
        String name = version == null || version.isEmpty() ? "nim" : "nim_" + version;
        return path + File.separator + name + ".log";
    }

    /**
     * Appends the text to the file, making its folder when missing; a failed write is dropped.
     */
    public static void appendLog(String log, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(log.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the file is longer than maxSize bytes, keeps only its last targetSize bytes.
     */
    public static void shrinkFile(String path, int maxSize, int targetSize) {
        File file = new File(path);
        if (file.length() <= maxSize) {
            return;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] tail = new byte[targetSize];
            raf.seek(raf.length() - targetSize);
            raf.readFully(tail);
            raf.seek(0);
            raf.write(tail);
            raf.setLength(targetSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
