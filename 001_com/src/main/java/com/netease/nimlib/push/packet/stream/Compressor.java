/*
 * Deflates a byte range into a 4-byte little-endian uncompressed length followed by the deflate
 * stream, and inflates the same layout from a PackReader. The length prefix sizes the output
 * buffer on decompression and must stay below 10 MiB; any inflate failure surfaces as
 * UnpackException.
 */
package com.netease.nimlib.push.packet.stream;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class Compressor {
    public static ByteBuffer decompress(PackReader reader) throws UnpackException {

        int len = reader.readInt();
        if (len < 0 || len >= 10 * 1024 * 1024) {
            throw new UnpackException("invalid uncompress len:" + len);
        }

        try {
            ByteBuffer data = ByteBuffer.allocate(len);

            Inflater decompress = new Inflater();
            int outputLength;
            try {
                // Inflates everything from the reader's current position to its limit; through the
                // duplicate, the reader's own position moves only past the 4-byte length.
                ByteBuffer buf = reader.duplicateBuffer();
                decompress.setInput(buf.array(), buf.position(),
                        buf.limit() - buf.position());
                outputLength = decompress.inflate(data.array());
            } finally {
                decompress.end();
            }

            // Position then flip sets the limit to the bytes actually inflated, which can be fewer
            // than len.
            data.position(outputLength);
            data.flip();
            return data;
        } catch (Exception e) {
            throw new UnpackException("uncompress error");
        }

    }

    public static ByteBuffer compress(ByteBuffer bytes) {
        return compress(bytes.array(), bytes.position(),
                bytes.limit() - bytes.position());
    }

    public static ByteBuffer compress(byte[] inputByte, int offset, int len) {
        // Sized above the input so a single deflate call writes into it, e.g. 10000 bytes give
        // 10000 + 4 + 10 + 12 = 10026.
        byte[] outputData = new byte[len + 4 + len / 1000 + 12];

        Deflater compress = new Deflater();
        compress.setInput(inputByte, offset, len);
        compress.finish();
        int compressedDataLength = compress.deflate(outputData);
        compress.end();

        // little-endian length prefix followed by the deflated data
        ByteBuffer output = ByteBuffer.allocate(4 + compressedDataLength);
        output.order(ByteOrder.LITTLE_ENDIAN);
        output.putInt(len);
        output.put(outputData, 0, compressedDataLength);
        output.flip();
        return output;
    }
}
