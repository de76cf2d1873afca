/*
 * First-in, first-out singly linked queue that holds at most capacity items. push appends at the
 * tail, and when the queue is full it first pops the head, so the oldest item is dropped. pop
 * removes from the head, toList copies from head to tail, and count tracks the length that size
 * reports.
 */
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 容量有限的链式队列
 *
 */
public class BoundedQueue<T> {

    /**
     * 元素
     */
    private class Node {
        T value;
        Node next;
    }

    /**
     * 头部元素
     */
    private Node head;

    /**
     * 尾部元素
     */
    private Node tail;

    /**
     * 元素个数
     */
    private int count = 0;

    /**
     * 队列容量
     */
    private final int capacity;

    /**
     * 构造一个队列
     *
     * @param capacity 容量
     */
    public BoundedQueue(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity invalid");
        }

        this.capacity = capacity;
    }

    /**
     * 向尾部插入元素
     *
     * @param t 元素
     */
    private void append(T t) {
        // On an empty queue both head and tail are reset, so a stale tail left behind by pop is
        // never linked to.
        if (count == 0) {
            // head为空
            head = new Node();
            head.value = t;
            tail = head;
            count++;
        } else if (count > 0) {
            // 向tail插
            Node node = new Node();
            node.value = t;

            tail.next = node;
            tail = node;
            count++;
        }
    }

    /**
     * 从头部弹出元素
     *
     * @return 元素
     */
    public T pop() {
        // An empty queue throws ArrayIndexOutOfBoundsException rather than returning null.
        if (count == 0) {
            throw new ArrayIndexOutOfBoundsException();
        }

        Node t = head;
        head = head.next;
        count--;
        return t.value;
    }

    /**
     * 队尾方向插入元素
     *
     * @param t 元素
     */
    public void push(T t) {
        // Example with capacity 2: pushing a, b, c pops a and leaves [b, c].
        if (size() == capacity) {
            pop();
            append(t);
        } else {
            append(t);
        }
    }

    /**
     * 清空队列
     */
    public void clear() {
        while (size() != 0) {
            pop();
        }
    }

    /**
     * 队列长度
     *
     * @return 长度
     */
    public int size() {
        return count;
    }

    /**
     * 转换为列表，index=0对应head，index = size-1对应tail
     *
     * @return 列表
     */
    public List<T> toList() {
        List<T> list = new ArrayList<>(size());

        Node t = head;
        while (t != null) {
            list.add(t.value);
            t = t.next;
        }
        return list;
    }
}
