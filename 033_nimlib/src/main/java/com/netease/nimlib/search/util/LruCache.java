/*
 * String-keyed cache that holds at most capacity entries and evicts the least recently used key.
 * keyOrder keeps keys newest first; get and put move a key to the front, and an insert past
 * capacity drops the last key and its value.
 */
package com.netease.nimlib.search.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LruCache<T> {

  private final int capacity;
  private final HashMap<String, T> map;
  private final List<String> keyOrder;

  public LruCache(int capacity) {
    this.capacity = capacity;
    map = new HashMap<>();
    keyOrder = new LinkedList<>();
  }

  public T get(String key) {
    if (map.containsKey(key)) {
      T value = map.get(key);
      touch(key);
      if (value == null) {
        map.remove(key);
      }
      return value;
    }
    return null;
  }

  public void put(String key, T value) {
    if (map.containsKey(key)) {
      map.put(key, value);
      // Replacing an existing key never evicts; it only moves that key to the front.
      touch(key);
    } else {
      map.put(key, value);
      keyOrder.add(0, key);
      if (keyOrder.size() > capacity) {
        String removed = keyOrder.remove(keyOrder.size() - 1);
        map.remove(removed);
      }
    }
  }

  private void touch(String key) {
    // This is linear in the number of keys, which capacity bounds.
    int index = keyOrder.indexOf(key);
    if (index != -1) {
      keyOrder.remove(index);
      keyOrder.add(0, key);
    }
  }

  public void clear() {
    map.clear();
    keyOrder.clear();
  }
}
