package com.netease.nimlib.push.packet.field;

import android.text.TextUtils;

import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Unless keepEmpty is set, entries with a null or empty key or value are skipped on write and
 * dropped on read.
 */
public class StringMap implements Marshallable2 {
    private Map<String, String> map;
    private boolean keepEmpty;

    public StringMap() {
        this.map = new HashMap<String, String>();
        this.keepEmpty = false;
    }

    public StringMap(boolean keepEmpty) {
        this.map = new HashMap<String, String>();
        this.keepEmpty = keepEmpty;
    }

    public String get(String key) {
        return map.get(key);
    }

    /**
     * Returns the live backing map, so changes made through it are what write emits.
     */
    public Map<String, String> getMap() {
        return this.map;
    }

    @Override
    public void write(PackWriter writer) {
        writer.writeVarInt(map.size());

        for (Iterator<String> i = keyIterator(); i.hasNext(); ) {
            String key = i.next();
            String value = get(key);
            if (!keepEmpty && (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                continue;
            }
            writer.writeString(key);
            writer.writeString(value);
        }
    }

    @Override
    public void read(PackReader reader) {
        int length = reader.readVarIntLength();
        for (int i = 0; i < length; i++) {
            String k = reader.readUtf8String();
            String v = reader.readUtf8String();
            // With keepEmpty set, empty strings are kept. A null written by writeString arrives
            // here as "".
            if (keepEmpty || !TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                put(k, v);
            }
        }
    }

    public void put(String key, String value) {
        map.put(key, value);
    }

    public Iterator<String> keyIterator() {
        return map.keySet().iterator();
    }

}
