/*
 * Keeps only the most recent additions, up to a fixed capacity, and drops the oldest entry first;
 * a capacity that is not positive falls back to 100.
 */
package com.netease.nimlib.util;

import java.util.LinkedList;

/**
 * 有容量上限的链表,超出上限删除旧的
 */
public class BoundedLinkedList<E> {

    private final int capacity; //最大容量限制

    private LinkedList<E> list = new LinkedList<>();

    public BoundedLinkedList() {
        /**
         * 默认容量
         */
        this.capacity = 100;
    }

    public BoundedLinkedList(int capacity) {
        if (capacity <= 0) {
            this.capacity = 100; //不允许非正数，直接使用默认值
        } else {
            this.capacity = capacity;
        }
    }

    public boolean add(E e) {
        // At capacity the head, which is the oldest entry, is removed before appending, so the
        // size never exceeds capacity.
        if(list.size() >= capacity) {
            list.removeFirst();
        }
        return list.add(e);
    }

    public boolean contains(E e) {
        return list.contains(e);
    }
}
