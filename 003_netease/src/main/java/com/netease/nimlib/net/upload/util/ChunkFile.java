/*
 * Opens a file read-only for random access so that callers can read byte ranges from it by offset;
 * the handle stays open until close is called.
 */
package com.netease.nimlib.net.upload.util;

import com.netease.nimlib.log.NimLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 按分片读取待上传文件
 */
public class ChunkFile {

    private final static String logTag = LogTag.getTag(ChunkFile.class);

    private final RandomAccessFile file;
    private final File sourceFile;
    private final String fileName;

    public ChunkFile(File file, String fileName) throws FileNotFoundException {
        sourceFile = file;
        this.file = new RandomAccessFile(file, "r");
        // A null or blank name falls back to the file's own name.
        this.fileName = fileName == null || fileName.trim().length() <= 0 ? file.getName() : fileName;
    }

    public long getLength() {
        return sourceFile.length();
    }

    public void close() {
        if (file != null) {
            try {
                file.close();
            } catch (Throwable e) {
                NimLog.e(logTag, "close file exception", e);
            }
        }
    }


    /**
     * 从文件读取指定长度的数据
     *
     * @param offset 读取起始位置
     * @param len    要读取的长度
     * @return 读取到的数据；空文件且 offset 与 len 均为 0 时返回空数组；offset 超出文件长度时返回 null
     */
    public byte[] readChunk(long offset, int len) throws IOException {
        // An empty file still gives one zero-length chunk at offset 0 instead of null.
        if (offset == 0 && len == 0 && getLength() == 0L) {
            return new byte[0];
        }
        // An offset at or past the current length returns null; with length 100, offset 100
        // returns null and offset 99 reads.
        if (offset >= getLength()) {
            return null;
        }
        byte[] byteBuffer = new byte[len];
        // Every call seeks first, so reads can come in any order and each one starts exactly at
        // the offset it asks for.
        file.seek(offset);
        int read = file.read(byteBuffer);
        if (read >= 0 && read < len) {
            byteBuffer = Arrays.copyOf(byteBuffer, read);
        }
        offset += len;
        return byteBuffer;
    }
}
