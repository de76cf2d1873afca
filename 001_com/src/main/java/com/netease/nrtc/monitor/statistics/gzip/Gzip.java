/*
 * Buffers records in memory as one gzip stream and then replays them in order. Callers write()
 * records, call finishWrite() to close the compressor and get the compressed size, then call
 * read() once per record. Reading the last record resets the codec for the next batch. Each record
 * is framed by a 4-byte length ahead of its bytes.
 */
package com.netease.nrtc.monitor.statistics.gzip;

import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip {
    public interface Codec {

        ByteBuffer read();

        void write(byte[] data);

        int finishWrite();

        boolean isEmpty();

        void reset();
    }

    public static Codec create() {
        return new GzipImpl();
    }

    /**
     * Exposes the internal array so finishWrite() can decompress it without copying; only the
     * first size() bytes are valid.
     */
    private static class ExposedByteArrayOutputStream extends ByteArrayOutputStream {

        public byte[] getBuffer() {
            return buf;
        }

    }

    private static class GzipImpl implements Codec {
        private ExposedByteArrayOutputStream buffer = new ExposedByteArrayOutputStream();
        private ByteBuffer readBuffer;
        private DataOutputStream outputStream;
        private DataInputStream inputStream;
        /**
         * Sizes the shared read buffer in finishWrite(), so the largest record fits.
         */
        private int maxRecordSize = 0;
        private int pendingCount = 0;

        static private GZIPOutputStream createGzipStream(OutputStream output)
                throws IOException {
            // From API 19 the three-argument constructor enables sync flush, so the flush every
            // sixth record pushes compressed bytes into the buffer. Without it, flush() leaves
            // data held in the deflater.
            if (Build.VERSION.SDK_INT >= 19) {
                return new GZIPOutputStream(output, 256, true);
            } else {
                return new GZIPOutputStream(output, 256);
            }
        }


        public void write(byte[] data) {
            try {
                maxRecordSize = Math.max(data.length, maxRecordSize);
                if (outputStream == null) {
                    outputStream = new DataOutputStream(createGzipStream(buffer));
                }
                outputStream.writeInt(data.length);
                outputStream.write(data);
                // Exceptions are logged and swallowed, and the count grows only after both the
                // length and the bytes were written.
                pendingCount++;
                if (pendingCount % 6 == 0) {
                    outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("GzipImpl", e);
            }
        }

        public int finishWrite() {
            if (isEmpty()) return 0;
            // Closing writes the gzip trailer, so buffer.size() afterwards is the final compressed
            // length.
            closeOutput();
            int compressSize = buffer.size();
            readBuffer = ByteBuffer.allocate(maxRecordSize);
            try {
                inputStream = new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(
                        buffer.getBuffer(), 0, compressSize)));
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("GzipImpl", e);
            }
            return compressSize;
        }

        public boolean isEmpty() {
            return pendingCount == 0;
        }

        public ByteBuffer read() {
            try {
                if (isEmpty()) {
                    return null;
                }
                int length = inputStream.readInt();
                readBuffer.clear();
                int totalRead = 0;
                // InputStream.read may return fewer bytes than asked, so this loops until the
                // whole record is in; end of stream before that returns null.
                while ((length - totalRead) > 0) {
                    int read = inputStream.read(readBuffer.array(),
                            readBuffer.arrayOffset() + totalRead, length - totalRead);
                    if (read >= 0) {
                        totalRead += read;
                    } else {
                        return null;
                    }
                }
                // After position and flip, a 10-byte record reads from 0 to limit 10, though the
                // capacity is maxRecordSize.
                readBuffer.position(length);
                readBuffer.flip();
                pendingCount--;
                if (pendingCount == 0) {
                    // The same ByteBuffer is returned for every record, and reset() drops the
                    // streams after the last one, so callers must consume it before the next
                    // read().
                    reset();
                }
                return readBuffer;
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("GzipImpl", e);
            }
            return null;
        }

        public void reset() {
            closeInput();
            closeOutput();
            buffer.reset();
            pendingCount = 0;
            maxRecordSize = 0;
        }

        private void closeInput() {
            try {
                if (inputStream == null) {
                    return;
                }
                inputStream.close();
                inputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("GzipImpl", e);
            }
        }

        private void closeOutput() {
            try {
                if (outputStream == null) {
                    return;
                }
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("GzipImpl", e);
            }
        }
    }
}
