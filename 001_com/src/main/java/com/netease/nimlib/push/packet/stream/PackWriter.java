/*
 * Builds a packet in a little-endian heap buffer that starts at 1 KiB and grows up to a 1 MiB cap.
 * Each write first calls ensureCapacity, then puts the value, turning a BufferOverflowException
 * into PackException; methods return this so calls chain. Strings and byte arrays go out as a
 * varint length followed by the bytes, and toByteBuffer exposes the bytes written so far.
 */
package com.netease.nimlib.push.packet.stream;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.field.Marshallable2;

import java.io.UnsupportedEncodingException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PackWriter {

    private ByteBuffer buffer;
    /**
     * Writes that would need a buffer larger than this fail with PackException.
     */
    private int maxCapacity = 1024 * 1024;

    public PackWriter() {
        buffer = BufferAllocator.allocate(1024);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public int position() {
        // Equals the number of bytes written, since the buffer is filled from index 0 onward.
        return buffer.position();
    }

    public PackWriter writeByte(byte b) {
        try {
            ensureCapacity(1);
            buffer.put(b);
        } catch (BufferOverflowException e) {
            throw new PackException();
        }
        return this;
    }

    public PackWriter writeInt(int x) {
        try {
            ensureCapacity(4);
            buffer.putInt(x);
        } catch (BufferOverflowException e) {
            throw new PackException();
        }
        return this;
    }

    public PackWriter writeLong(long l) {
        try {
            ensureCapacity(8);
            buffer.putLong(l);
        } catch (BufferOverflowException e) {
            throw new PackException();
        }

        return this;
    }

    public PackWriter writeMarshallable(Marshallable2 mar) {
        mar.write(this);
        return this;
    }

    /**
     * The names other parts of the SDK call: put, putMarshallable and putProperty for
     * writeMarshallable, and put<Type> for write<Type>.
     */
    public PackWriter put(Marshallable2 mar) {
        return writeMarshallable(mar);
    }

    public PackWriter putMarshallable(Marshallable2 mar) {
        return writeMarshallable(mar);
    }

    public PackWriter putProperty(Marshallable2 mar) {
        return writeMarshallable(mar);
    }

    public PackWriter writeProperty(Marshallable2 mar) {
        return writeMarshallable(mar);
    }

    public PackWriter writePacket(Marshallable2 mar) {
        return writeMarshallable(mar);
    }

    public PackWriter putByte(byte b) {
        return writeByte(b);
    }

    public PackWriter putInt(int x) {
        return writeInt(x);
    }

    public PackWriter putLong(long l) {
        return writeLong(l);
    }

    public PackWriter putString(String str) {
        return writeString(str);
    }

    public PackWriter putBoolean(boolean v) {
        return writeBoolean(v);
    }

    public PackWriter writeString(String str) {
        try {
            // Null and empty strings both become a single 0 length byte and read back as the empty
            // string.
            byte[] data = TextUtils.isEmpty(str) ? null : str.getBytes("utf-8");
            return writeVarBytes(data);
        } catch (UnsupportedEncodingException e) {
            throw new PackException();
        }
    }

    public PackWriter writeBuffer(ByteBuffer buffer) {
        try {
            ensureCapacity(buffer.remaining());
            // Copies the source's remaining bytes and advances its position to its limit.
            this.buffer.put(buffer);
        } catch (BufferOverflowException e) {
            throw new PackException();
        }
        return this;
    }

    public PackWriter writeShort(short x) {
        try {
            ensureCapacity(2);
            buffer.putShort(x);
        } catch (BufferOverflowException e) {
            throw new PackException();
        }
        return this;
    }

    public PackWriter writeBoolean(boolean v) {
        try {
            ensureCapacity(1);
            buffer.put((byte) (v ? 1 : 0));
        } catch (BufferOverflowException e) {
            throw new PackException();
        }

        return this;
    }

    public PackWriter writeBytes(byte[] array) {
        try {
            ensureCapacity(array.length);
            buffer.put(array);
        } catch (BufferOverflowException e) {
            throw new PackException();
        }

        return this;
    }

    public PackWriter writeVarInt(int x) {
        byte[] data = VarIntCodec.encodeVarInt(x);
        return writeBytes(data);
    }

    public PackWriter writeStringAsLong(String str) {
        try {
            // Accepts decimal text such as "123", written as an 8-byte long; null or non-numeric
            // text throws PackException.
            long l = Long.valueOf(str).longValue();
            writeLong(l);
        } catch (Exception e) {
            throw new PackException();
        }
        return this;
    }

    public PackWriter writeVarBytes(byte[] array) {
        try {
            if (array != null) {
                if (array.length > Integer.MAX_VALUE - 2) {
                    throw new PackException();
                }
                // Reserves room for the length varint and the data together, e.g. 300 bytes need 2
                // + 300 = 302.
                ensureCapacity(array.length + VarIntCodec.varIntSize(array.length));
                buffer.put(VarIntCodec.encodeVarInt(array.length));
                buffer.put(array);
            } else {
                writeVarInt(0);
            }
        } catch (BufferOverflowException e) {
            throw new PackException();
        }
        return this;
    }

    public ByteBuffer toByteBuffer() {
        //为了不破坏已有的pos，做了duplicate操作
        ByteBuffer duplicate = buffer.duplicate();
        // The returned view covers bytes 0 up to the current position and shares the writer's
        // array, so it is not a copy.
        duplicate.flip();
        return duplicate;
    }

    public void ensureCapacity(int byteNum) throws BufferOverflowException {
        if (buffer.remaining() < byteNum) {
            // With the limit at capacity, this works out to position + byteNum, the smallest size
            // that fits the write.
            int newCapacity = buffer.capacity() + byteNum - buffer.remaining();
            if (newCapacity <= maxCapacity) {
                // Grows by at least doubling, capped at maxCapacity: capacity 1024 with 4 bytes
                // left and 8 needed gives 1028, raised to 2048.
                newCapacity = Math.max(newCapacity, buffer.capacity() * 2);
                newCapacity = Math.min(newCapacity, maxCapacity);
                ByteBuffer newBuff = ByteBuffer.allocate(newCapacity);
                // allocate returns a big-endian buffer, so the order is copied to keep later
                // writes little-endian.
                newBuff.order(buffer.order());
                // flip then put copies bytes 0 to position into the new buffer, whose position
                // ends right after them so writing continues there.
                buffer.flip();
                newBuff.put(buffer);
                this.buffer = newBuff;
            } else {
                // A need over maxCapacity fails here without trying to grow; callers turn this
                // into PackException.
                throw new BufferOverflowException();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(buffer.toString());
        sb.append(" Size ");
        sb.append(position());
        return sb.toString();
    }
}
