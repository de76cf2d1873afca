package com.netease.nimlib.log.mapped;

import com.netease.nimlib.log.logger.util.LogFiles;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * Buffers log text in a memory-mapped file beside the log file and appends it to the log file when
 * the buffer fills, on flush and on close. The buffer's first four bytes hold the length of the
 * text it keeps, so what a killed process left there goes to the log file at the next open.
 */
public class FileLogWriter {

    private static final int SIZE = 64 * 1024;

    private MappedByteBuffer buffer;

    private String logPath;

    public synchronized void open(String mappedPath, String logPath) {
        this.logPath = logPath;
        try (RandomAccessFile file = new RandomAccessFile(mappedPath, "rw")) {
            buffer = file.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, SIZE);
            int length = buffer.getInt(0);
            if (length < 0 || length > SIZE - 4) {
                buffer.putInt(0, 0);
            }
            flush();
        } catch (IOException e) {
            buffer = null;
            e.printStackTrace();
        }
    }

    public synchronized void write(String content) {
        if (buffer == null) {
            LogFiles.appendLog(content, logPath);
            return;
        }
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        if (buffer.getInt(0) + bytes.length > SIZE - 4) {
            flush();
        }
        if (bytes.length > SIZE - 4) {
            LogFiles.appendLog(content, logPath);
            return;
        }
        int length = buffer.getInt(0);
        buffer.position(4 + length);
        buffer.put(bytes);
        buffer.putInt(0, length + bytes.length);
    }

    public synchronized void flush() {
        if (buffer == null) {
            return;
        }
        int length = buffer.getInt(0);
        if (length > 0) {
            byte[] bytes = new byte[length];
            buffer.position(4);
            buffer.get(bytes);
            LogFiles.appendLog(new String(bytes, StandardCharsets.UTF_8), logPath);
            buffer.putInt(0, 0);
        }
    }

    public synchronized void close() {
        flush();
        buffer = null;
    }
}
