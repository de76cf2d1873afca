/*
 * Encodes and decodes base-128 varints, seven value bits per byte with the lowest group first and
 * the high bit marking that more bytes follow. It also reads varint-counted lists of strings and
 * property maps from a PackReader and writes counted collections whose elements are encoded by
 * runtime type.
 */
package com.netease.nimlib.push.packet.stream;

import com.netease.nimlib.push.packet.field.Marshallable2;
import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class VarIntCodec {


    public static int decodeVarInt(byte[] data) {
        int result = 0;
        int plusee = 1;
        int offset = 0;
        byte curr;

        do {
            curr = data[offset];
            // Same decoding as readVarInt, but from the start of a byte array.
            result += ((curr & 0x7F) * plusee);
            plusee *= 0x80;
            offset++;

        } while ((curr & 0x80) != 0);

        return result;

    }


    public static SparseValueMap readIntStringMap(PackReader reader) {
        SparseValueMap map = new SparseValueMap();
        reader.readInto(map);
        return map;
    }
    
    
    /**
     * Picks the encoding from the element's runtime type: Integer as 4 bytes, Short 2, Long 8,
     * Byte 1, String and byte[] length-prefixed, Collection as a nested counted list; a value that
     * is both Marshallable2 and Collection is written as Marshallable2.
     */
    static private void writeValue(PackWriter writeStream, Object v) {
        if (v instanceof Integer) {
            writeStream.writeInt((Integer) v);

        } else if (v instanceof Short) {
            writeStream.writeShort((Short) v);

        } else if (v instanceof Long) {
            writeStream.writeLong((Long) v);

        } else if (v instanceof String) {
            writeStream.writeString((String) v);

        } else if (v instanceof Marshallable2) {
            writeStream.writeMarshallable((Marshallable2) v);

        } else if (v instanceof Collection) {
            writeCollection(writeStream, (Collection<?>) v);
        } else if (v instanceof byte[]) {
            writeStream.writeVarBytes((byte[]) v);
        } else if (v instanceof Byte) {
            writeStream.writeByte((Byte) v);
        } else {
            throw new IllegalArgumentException("unmarshallable type: " + v.getClass());
        }
    }

    public static void writeCollection(PackWriter writeStream, Collection<?> collection) {
        // Null writes the same single 0 count as an empty collection.
        if (collection == null) {
            writeStream.writeVarInt(0);
            return;
        }
        writeStream.writeVarInt(collection.size());
        Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            writeValue(writeStream, element);
        }
    }

    public static byte[] encodeVarInt(int number) {
        int maxLen = 4;
        // Four bytes hold values up to 2^28 - 1.
        byte[] result = new byte[maxLen];
        int position = 0;
        int q = number;

        // Takes seven bits at a time: 300 gives 44 with the 0x80 flag (0xAC), then 2 (0x02).
        do {
            byte curr = (byte) (q % 0x80);
            q = q / 0x80;

            if (q > 0) {
                curr |= 0x80;
            }

            result[position++] = curr;
        } while (q > 0);

        byte[] shortResult = new byte[position];
        System.arraycopy(result, 0, shortResult, 0, position);
        return shortResult;
    }

    public static int varIntSize(int number) {
        // Counts the bytes encodeVarInt would emit; 0 still takes one byte, and 300 takes two.
        int q = number;
        int length = 0;

        do {
            q = q / 0x80;

            length++;
        } while (q > 0);

        return length;
    }

    /**
     * A varint count, then that many property maps.
     */
    public static List<SparseValueMap> readPropertyList(PackReader reader) {
        int len = reader.readVarIntLength();
        // Each map needs at least one byte for its count, so a count above the remaining bytes
        // can't be valid and is rejected before sizing the list.
        if (len < 0 || len > reader.remaining()) {
            throw new UnpackException();
        }
        List<SparseValueMap> list = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            list.add(readIntStringMap(reader));
        }
        return list;
    }

    public static List<String> readStringList(PackReader reader) {
        int len = reader.readVarIntLength();
        // Each string needs at least its length byte, so the same bound applies.
        if (len < 0 || len > reader.remaining()) {
            throw new UnpackException();
        }
        List<String> list = new ArrayList(len);
        for (int i = 0; i < len; i++) {
            list.add(reader.readUtf8String());
        }
        return list;
    }

    public static int readVarInt(PackReader reader) {
        int result = 0;
        int plusee = 1;
        byte curr;

        do {
            curr = reader.readByte();

            // Adds each 7-bit group times 128 to the power of its index: 0xAC 0x02 gives 44 + 2 *
            // 128 = 300.
            result += ((curr & 0x7F) * plusee);

            plusee *= 0x80;

        } while ((curr & 0x80) != 0);


        return result;
    }
}
