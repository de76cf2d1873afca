/*
 * Keeps up to maxSize distinct non-null items, most recently added first. add removes an existing
 * equal item before putting it at the front, then trims from the end, so a maxSize of zero or less
 * leaves the list empty.
 */
package com.netease.nimlib.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 简单的lru list实现
 * 双向链表 + 有容量上限
 * 容量达到上限之后，对于新进元素，若其在list中，则直接将其置于list头部；若其不在list中，则新进元素放于list头部，队未尾元素被淘汰
 */

public class LruList<E> {

    private int maxSize;
    private LinkedList<E> list;

    public LruList(int maxSize) {
        this.maxSize = maxSize;
        list = new LinkedList<>();
    }

    public void add(@NonNull E e) {
        if(e == null) {
            return;
        }
        int index = list.indexOf(e);
        if(index >= 0) {
            list.remove(index);
        }
        list.addFirst(e);
        while (list.size() > maxSize) {
            list.removeLast();
        }
    }

    public void clear() {
        list.clear();
    }

    @NonNull
    public List<E> toList() {
        // Returns a copy, so callers can iterate it while add runs.
        return new ArrayList<>(list);
    }

    public int size() {
        return list.size();
    }
}
