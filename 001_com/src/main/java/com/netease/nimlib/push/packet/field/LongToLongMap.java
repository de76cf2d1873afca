/*
 * Holds a map from long keys to long values and serializes it as a varint entry count followed by
 * each key and value as 8-byte little-endian longs. Missing keys and null values both read as 0,
 * and read adds decoded entries to whatever the map already holds.
 */
package com.netease.nimlib.push.packet.field;

import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LongToLongMap implements Marshallable2 {
    public Map<Long, Long> values = new HashMap();


    public long getValue(Long key) {
        Long value = (values.get(key));
        // Absent keys return 0, so a stored 0 and a missing key look the same here.
        return (value == null) ? (0) : (value);
    }

    public Map<String, Long> toStringMap() {
        Map<String, Long> ret = new HashMap(values.size());
        for (Iterator<Long> i = keyIterator(); i.hasNext(); ) {
            Long key = i.next();
            long value = getValue(key);
            ret.put(String.valueOf(key), value);
        }
        return ret;
    }

    @Override
    public void write(PackWriter writer) {
        writer.writeVarInt(values.size());
        // Pairs go out in HashMap iteration order, which follows no particular key order.
        for (Iterator<Long> i = keyIterator(); i.hasNext(); ) {
            Long key = i.next();
            writer.writeLong(key);
            writer.writeLong(getValue(key));
        }

    }

    @Override
    public void read(PackReader reader) {
        int length = reader.readVarIntLength();
        for (int i = 0; i < length; i++) {
            Long k = reader.readLong();
            Long v = reader.readLong();
            put(k, v);
        }
    }

    public void put(Long key, Long value) {
        values.put(key, value == null ? 0L : value);
    }

    public Iterator<Long> keyIterator() {
        return values.keySet().iterator();
    }
}
