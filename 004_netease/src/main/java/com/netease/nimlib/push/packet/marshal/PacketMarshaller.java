/*
 * Serializes and deserializes compound packet values with static methods and no shared state.
 * writeCollection writes a length and then each element, choosing the writer by the element's
 * runtime type and recursing into nested collections. The read helpers read an int count and then
 * that many strings or sub-buffers. The varint helpers store an int as seven-bit groups, lowest
 * group first, with the high bit set on every byte except the last. decodeVarint reads from an
 * array and readVarint reads from a PacketBuffer.
 */
package com.netease.nimlib.push.packet.marshal;

import androidx.annotation.NonNull;

import com.netease.nimlib.push.packet.data.PacketReader;
import com.netease.nimlib.push.packet.data.PacketWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据包marshall工具类
 */
public class PacketMarshaller {

    /**
     * 将对象列表写入数据包
     *
     * @param packet     写数据包
     * @param collection 列表对象
     */
    public static void writeCollection(PacketWrapper packet, Collection<?> collection) {
        // A null collection is written as length 0, so a reader sees it exactly as an empty
        // collection.
        if (collection == null) {
            packet.writeLength(0);
            return;
        }

        int len = collection.size();
        packet.writeLength(len);
        // Elements go out in iteration order with no per-element type marker, so the reader must
        // already know what each element is.
        for (Object object : collection) {
            writeObject(packet, object);
        }
    }

    /**
     * 将可序列化对象按照一定的类型写入数据包
     *
     * @param packet 数据包
     * @param object 可序列化的对象
     */
    private static void writeObject(PacketWrapper packet, Object object) {
        // 整型
        if (object instanceof Integer) {
            packet.writeInt((Integer) object);
        } else if (object instanceof Short) {
            packet.writeShort((Short) object);
        } else if (object instanceof Long) {
            packet.writeLong((Long) object);
        } else if (object instanceof String) {
            packet.writeString((String) object);
        } else if (object instanceof PacketWriter) {
            packet.writePacket((PacketWriter) object);
        } else if (object instanceof Collection<?>) {
            // A nested collection recurses and writes its own length prefix ahead of its elements.
            writeCollection(packet, (Collection<?>) object);
        } else if (object instanceof byte[]) {
            packet.writeBytes((byte[]) object);
        } else if (object instanceof Byte) {
            packet.writeByte((Byte) object);
        } else {
            // Any type not matched above is rejected, for example Boolean or Double.
            throw new IllegalArgumentException("unmarshallable type: " + object.getClass());
        }
    }


    /**
     * 从数据包读取一个sub buffer
     *
     * @param buffer 可读数据包
     * @return 返回一个新的sub buffer
     */
    public static PacketReader readBuffer(PacketBuffer buffer) {
        // Each call returns a new PacketReader, which buffer.readInto fills.
        PacketReader subBuffer = new PacketReader();
        buffer.readInto(subBuffer);
        return subBuffer;
    }

    /**
     * 读取一个字符串列表
     *
     * @param reader 包装可读数据包
     * @return 字符串列表
     */
    @NonNull
    public static List<String> readStringList(PacketBuffer reader) {
        // A count of zero yields an empty list, while a negative count makes the ArrayList
        // constructor throw IllegalArgumentException.
        int size = reader.readInt();
        List<String> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(reader.readString());
        }
        return list;
    }

    /**
     * 读取一个PacketReader的集合
     *
     * @param reader 包装可读数据包
     * @return 集合
     */
    @NonNull
    public static List<PacketReader> readBufferList(PacketBuffer reader) {
        // Uses the same count-then-items layout as readStringList, but each item is a sub-buffer
        // read through readBuffer.
        int size = reader.readInt();
        List<PacketReader> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(readBuffer(reader));
        }
        return list;
    }

    /**
     * 解码Varint字段
     */
    public static int decodeVarint(byte[] input) {
        // Example: the bytes {0xAC, 0x02} decode as 0x2C*1 = 44 plus 2*128 = 256, giving 300. The
        // second byte ends the loop because its high bit is clear. The input must contain a byte
        // with the high bit clear, or indexing runs past the array.
        int result = 0;
        int shift = 1;

        int index = 0;
        for (; ; ) {
            // The byte is sign-extended to an int, but masking with 0x7F and 0x80 reads the same
            // bits either way.
            int next = input[index++];
            result += shift * (next & 0x7F);

            shift *= 128;

            if ((next & 0x80) == 0)
                break;
        }

        return result;
    }

    /**
     * 编码varint
     */
    public static byte[] encodeVarint(int value) {
        // Example: 300 % 128 = 44 and value becomes 2, so the first byte is 44|0x80 = 0xAC. Then 2
        // gives 0x02 and value becomes 0, so the result is {0xAC, 0x02}. Zero encodes as the
        // single byte 0. The four-byte scratch array holds four groups, so value must stay below
        // 2^28. The result is trimmed to the i bytes actually used.
        int i = 0;
        byte[] result2 = new byte[4];
        while (true) {
            byte next = (byte) (value % 128);
            value /= 128;

            if (value > 0) {
                next |= 0x80;
            }
            result2[i++] = next;

            if (value <= 0) {
                break;
            }
        }
        byte[] result = new byte[i];
        System.arraycopy(result2, 0, result, 0, i);
        return result;
    }

    /** 返回varint的长度 **/
    public static int varintLength(int value) {
        // Counts seven-bit groups. For 300, the first shift gives 2 and len 1, and the second
        // gives 0 and len 2. Zero still counts as 1, which matches the single byte encodeVarint
        // produces.
        int len = 0;
        for (; ; ) {
            value >>= 7;
            len++;

            if (value <= 0) {
                break;
            }
        }
        return len;
    }

    /**
     * Works like decodeVarint but consumes bytes from the buffer, stopping after the first byte
     * whose high bit is clear.
     */
    public static int readVarint(PacketBuffer buffer) {
        int result = 0;
        int shift = 1;

        for (; ; ) {
            int next = buffer.readByte();
            result += shift * (next & 0x7F);
            shift *= 128;

            if ((next & 0x80) == 0)
                break;
        }

        return result;
    }
}
