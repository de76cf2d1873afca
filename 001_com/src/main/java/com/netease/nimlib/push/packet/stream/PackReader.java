/*
 * Decodes packet fields from a byte array wrapped as a little-endian buffer: fixed-width numbers,
 * base-128 varints, and varint-length-prefixed bytes and strings. Each read advances the shared
 * position, so fields must be read in the order they were written, and running short of data
 * raises UnpackException instead of BufferUnderflowException. Marshallable2 types decode
 * themselves through readInto.
 */
package com.netease.nimlib.push.packet.stream;

import com.netease.nimlib.push.packet.field.Marshallable2;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PackReader {

    protected ByteBuffer buffer;

    public PackReader() {
        buffer = null;
    }

    public PackReader(ByteBuffer buffer) {
        // Needs an array-backed buffer; only its remaining bytes are read, and the passed buffer's
        // position is left as it was.
        this(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.limit() - buffer.position());
    }

    public PackReader(byte[] array) {
        this(array, 0, array.length);
    }

    public PackReader(byte[] array, int offset, int length) {
        this.buffer = ByteBuffer.wrap(array, offset, length);
        // Little-endian to match PackWriter; ByteBuffer defaults to big-endian.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public int remaining() {
        return this.buffer.limit() - this.buffer.position();
    }

    public Marshallable2 readInto(Marshallable2 mar) {
        mar.read(this);
        return mar;
    }

    public String readString(String charsetName) {
        try {
            return new String(readByteArray(), charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new UnpackException();
        }
    }

    public byte[] readBytes(int len) {
        // Rejects a negative length or one past the remaining data before allocating, so a bogus
        // length prefix can't trigger a huge array.
        if (len < 0 || len > remaining()) {
            throw new UnpackException();
        }
        try {
            final byte[] ret = new byte[len];
            buffer.get(ret);
            return ret;
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    public ByteBuffer duplicateBuffer() {
        // The duplicate shares the bytes but keeps its own position, and Compressor uses it to
        // reach the backing array offsets.
        return buffer.duplicate();
    }

    public byte readByte() {
        try {
            return buffer.get();
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    public byte[] readByteArray() {
        // A varint length then that many bytes; length 0 gives an empty array, which is how
        // PackWriter writes null and empty values.
        int len = readVarIntLength();
        return readBytes(len);
    }

    public String readUtf8String() {
        return readString("utf-8");
    }

    public int readInt() {
        try {
            return buffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    public int readVarIntLength() {
        return VarIntCodec.readVarInt(this);
    }

    public long readLong() {
        try {
            return buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    public String readLongAsString() {
        long v;
        try {
            v = buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
        // Decimal text of the 8-byte little-endian value, the counterpart to
        // PackWriter.writeStringAsLong.
        return String.valueOf(v);
    }

    public short readShort() {
        try {
            return buffer.getShort();
        } catch (BufferUnderflowException e) {
            throw new UnpackException();
        }
    }

    public boolean readBoolean() {
        byte b = readByte();
        // Only 1 to 127 count as true; 0 and bytes 0x80 to 0xFF, which are negative as Java bytes,
        // give false.
        if (b > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The names other parts of the SDK call: pop<Type> for read<Type>, popString for
     * readUtf8String, popVarInt for readVarIntLength, popMarshallable for readInto.
     */
    public byte popByte() {
        return readByte();
    }

    public short popShort() {
        return readShort();
    }

    public int popInt() {
        return readInt();
    }

    public long popLong() {
        return readLong();
    }

    public String popString() {
        return readUtf8String();
    }

    public boolean popBoolean() {
        return readBoolean();
    }

    public int popVarInt() {
        return readVarIntLength();
    }

    public Marshallable2 popMarshallable(Marshallable2 mar) {
        return readInto(mar);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

}
