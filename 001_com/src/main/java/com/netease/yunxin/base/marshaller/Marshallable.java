/*
 * Reads and writes bytes, shorts, ints and longs little-endian through a ByteBuffer that wraps the
 * caller's array, so writes land in that array and reads come from it. Pushes and pops share one
 * position, and each moves it on by the value's size. wrap or unmarshall must come first.
 */
package com.netease.yunxin.base.marshaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Little-endian reader and writer over a byte array: wrap to write, unmarshall to read.
 */
public class Marshallable {

    /**
     * Null until wrap; any other call before then throws NullPointerException.
     */
    private ByteBuffer buffer;

    public Marshallable wrap(byte[] bytes) {
        // Each wrap starts at position 0 over the whole array and drops the earlier buffer.
        buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        return this;
    }

    public void unmarshall(byte[] bytes) {
        wrap(bytes);
    }

    public int position() {
        return buffer.position();
    }

    public void position(int position) {
        buffer.position(position);
    }

    public Marshallable pushByte(byte value) {
        buffer.put(value);
        return this;
    }

    public Marshallable pushShort(short value) {
        buffer.putShort(value);
        return this;
    }

    public Marshallable pushInt(int value) {
        buffer.putInt(value);
        return this;
    }

    public Marshallable pushInt64(long value) {
        buffer.putLong(value);
        return this;
    }

    /**
     * Copies the first length bytes; writing past the array's end throws BufferOverflowException.
     */
    public Marshallable pushBytes(byte[] bytes, int length) {
        buffer.put(bytes, 0, length);
        return this;
    }

    public byte popByte() {
        return buffer.get();
    }

    public short popShort() {
        return buffer.getShort();
    }

    public int popInt() {
        return buffer.getInt();
    }

    public long popInt64() {
        return buffer.getLong();
    }

    public void popBytes(byte[] out, int length) {
        // Fills out from index 0; fewer than length bytes left throws BufferUnderflowException.
        buffer.get(out, 0, length);
    }
}
