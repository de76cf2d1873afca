/*
 * A singly linked FIFO queue of bounded size. enqueue appends at the tail and, when full, first
 * drops the head, so the newest capacity items remain. toList copies values from head to tail into
 * a new list, and dequeuing the last node leaves head null, so toList is then empty.
 */
package com.netease.nimlib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于链表的FIFO队列，可设置容量
 */
public class LinkedQueue<T> {
    private final int capacity;
    private int size = 0;
    private Node head;
    private Node tail;

    public LinkedQueue(int capacity) {
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity invalid");
        }
        this.capacity = capacity;
    }

    private class Node {
        T value;
        Node next;
    }

    public void enqueue(T t) {
        // At capacity the oldest item is dropped before appending; e.g. capacity 2 holding [a,b]
        // becomes [b,c] after enqueue of c.
        if (size() == capacity) {
            dequeue();
            append(t);
        } else {
            append(t);
        }
    }

    private void append(T t) {
        // When empty, the new node becomes both head and tail, which replaces any tail left over
        // from earlier dequeues.
        if (size == 0) {
            head = new Node();
            head.value = t;
            tail = head;
            size++;
        } else if (size > 0) {
            Node node = new Node();
            node.value = t;
            tail.next = node;
            tail = node;
            size++;
        }
    }

    public T dequeue() {
        if (size == 0) {
            // Dequeuing from an empty queue throws ArrayIndexOutOfBoundsException rather than
            // returning null.
            throw new ArrayIndexOutOfBoundsException();
        }
        Node node = head;
        head = head.next;
        size--;
        return node.value;
    }

    public void clear() {
        while (size() != 0) {
            dequeue();
        }
    }

    public int size() {
        return size;
    }

    public List<T> toList() {
        List<T> list = new ArrayList<>(size());
        Node node = head;
        while (node != null) {
            list.add(node.value);
            node = node.next;
        }
        return list;
    }
}
