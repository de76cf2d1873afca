/*
 * Keeps tagged fields keyed by int, with every key's text in stringValues and, for keys set
 * through putBytes, raw bytes in bytesValues as well. Numbers are stored as decimal text and
 * parsed back on request, with 0 for missing or unparseable values. On the wire it is a varint
 * count, then for each key in ascending order a varint key and a length-prefixed value; read
 * decodes every value as UTF-8 text.
 */
package com.netease.nimlib.push.packet.field;

import android.util.SparseArray;

import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class SparseValueMap implements Marshallable2 {

    /**
     * Holds an entry for every key, so its size and key order decide what write emits.
     */
    public SparseArray<String> stringValues = new SparseArray<>();
    /**
     * Only keys given through putBytes; each also has a placeholder in stringValues.
     */
    public SparseArray<byte[]> bytesValues = new SparseArray<>(1);

    public int size() {
        // Counts keys holding bytes too, since putBytes also puts a placeholder in stringValues.
        return stringValues.size();
    }

    /**
     * A map of its own holding the same entries, text and bytes.
     */
    public SparseValueMap copy() {
        // SparseArray.clone copies the key and value arrays, but the byte arrays themselves are
        // shared with this map.
        SparseValueMap copy = new SparseValueMap();
        copy.stringValues = stringValues.clone();
        copy.bytesValues = bytesValues.clone();
        return copy;
    }

    /**
     * The text entries as a JSON object keyed by decimal tag, e.g. {"1":"ab"}: the form the
     * conversation online-sync data a message carries takes.
     */
    public String getValue() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            // Keys set with putBytes appear here with their empty-string placeholder, not their
            // bytes.
            for (int i = 0; i < stringValues.size(); i++) {
                json.put(String.valueOf(stringValues.keyAt(i)), stringValues.valueAt(i));
            }
        } catch (org.json.JSONException ignore) {
            // keys are never null
        }
        return json.toString();
    }

    public int keyAt(int i) {
        return stringValues.keyAt(i);
    }

    public void putInt(int key, int value) {
        stringValues.put(key, "" + value);
    }

    public void putLong(int key, long value) {
        stringValues.put(key, "" + value);
    }

    public void putString(int key, String value) {
        // A null value leaves any existing entry for the key in place.
        if (value != null)
            stringValues.put(key, value);
    }

    @Override
    public void write(PackWriter writer) {
        writer.writeVarInt(stringValues.size());
        for (int i = 0; i < stringValues.size(); ++i) {
            int key = stringValues.keyAt(i);
            writer.writeVarInt(key);
            // Bytes win over text: a key that went through putBytes is written from bytesValues
            // even if putString later replaced its placeholder.
            if (bytesValues.indexOfKey(key) >= 0) {
                writer.writeVarBytes(bytesValues.get(key));

            } else {
                writer.writeString(stringValues.valueAt(i));
            }
        }
    }


    @Override
    public void read(PackReader reader) {
        int length = reader.readVarIntLength();
        for (int i = 0; i < length; i++) {
            int postion = reader.readVarIntLength();
            String value = reader.readUtf8String();
            // A repeated key overwrites the earlier value, and entries already in the map stay.
            putString(postion, value);
        }
    }

    public void putBytes(Integer keyInt, byte[] valueBytes) {
        bytesValues.put(keyInt, valueBytes);
        // placeholder so the key is counted and iterated by write()
        stringValues.put(keyInt, "");
    }

    public String getStringAt(int i) {
        return stringValues.valueAt(i);
    }

    public String getString(int key) {
        return stringValues.get(key);
    }

    public int getInt(int key) {
        String v = stringValues.get(key);
        if (v != null) {
            // Missing, empty (such as a putBytes placeholder) or non-numeric text all give 0
            // rather than throwing.
            if (v.equals(""))
                return 0;
            try {
                return Integer.parseInt(v);
            } catch (Exception e) {
                return 0;
            }

        } else {
            return 0;
        }
    }

    public long getLong(int key) {
        String v = stringValues.get(key);
        // Same fallbacks as getInt: missing, empty or unparseable text gives 0L.
        if (v != null) {
            if (v.equals(""))
                return 0L;
            try {
                return Long.parseLong(v);
            } catch (Exception e) {
                return 0L;
            }

        } else {
            return 0L;
        }
    }

    public boolean contains(int key) {
        return stringValues.indexOfKey(key) >= 0;
    }

    /**
     * The names other parts of the SDK call: put for putString, putInt and putLong, has for
     * contains, get for getString.
     */
    public void put(int key, String value) {
        putString(key, value);
    }

    public void put(int key, int value) {
        putInt(key, value);
    }

    public void put(int key, long value) {
        putLong(key, value);
    }

    public void put(int key, double value) {
        // Stored via String.valueOf, so 2.0 becomes "2.0", which getInt and getLong can't parse
        // and read as 0.
        putString(key, String.valueOf(value));
    }

    public boolean has(int key) {
        return contains(key);
    }

    public String get(int key) {
        return getString(key);
    }

    public int getInteger(int key) {
        return getInt(key);
    }

    @Override
    public String toString() {
        return stringValues.toString();
    }

}
