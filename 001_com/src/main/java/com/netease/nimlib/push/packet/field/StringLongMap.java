/*
 * Maps string keys to long values and serializes them as a varint count, then each key as a
 * length-prefixed UTF-8 string and its value as an 8-byte little-endian long. A null or empty key
 * is written with length 0 and reads back as the empty string.
 */
package com.netease.nimlib.push.packet.field;

import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public   class StringLongMap implements Marshallable2 {
    public Map<String, Long> values = new HashMap();

    public Map<String, Long> getMap() {
        // Returns the live map, so changes through it show in later writes.
        return values;
    }

    public long getValue(String key) {
        Long value = values.get(key);
        return (value == null) ? 0 : value;
    }

    public Iterator<String> keyIterator() {
        return values.keySet().iterator();
    }

    @Override
    public void write(PackWriter writer) {
        writer.writeVarInt(values.size());
        for (Iterator<String> i = keyIterator(); i.hasNext(); ) {
            String key = i.next();
            writer.writeString(key);
            writer.writeLong(getValue(key));
        }
    }

    @Override
    public void read(PackReader reader) {
        int length = reader.readVarIntLength();
        for (int i = 0; i < length; i++) {
            String k = reader.readUtf8String();
            Long v = reader.readLong();
            put(k, v);
        }
    }

    public void put(String key, Long value) {
        values.put(key, value == null ? 0L : value);
    }

}
