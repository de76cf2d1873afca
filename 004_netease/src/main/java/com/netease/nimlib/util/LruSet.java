/*
 * Keeps up to maxSize distinct non-null items in LinkedHashSet insertion order, oldest first;
 * maxSize stays 100 when the value given is not positive.
 */
package com.netease.nimlib.util;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 简单的lru set实现
 * 有容量上限
 * 容量达到上限之后，对于新进元素，若其在set中，则直接将其置于set尾部；若其不在set中，则新进元素放于set尾部，队头元素被淘汰
 */

public class LruSet<E> {

    private int maxSize = 100;
    private Set<E> set;

    public LruSet(int maxSize) {
        if(maxSize > 0) {
            this.maxSize = maxSize;
        }
        set = new LinkedHashSet<>();
    }

    public void add(@NonNull E e) {
        if(e == null) {
            return;
        }
        if(set.contains(e)) {
            // Removing before re-adding is what moves an existing item to the tail, because adding
            // an element a LinkedHashSet already holds keeps its old place.
            set.remove(e);
        }
        set.add(e);
        if(set.size() > maxSize) {
           // The loop removes only the first, oldest element, then breaks.
           Iterator<E> iterator = set.iterator();
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
                break;
            }
        }
    }

    public void remove(@NonNull E e) {
        if(e == null) {
            return;
        }
       set.remove(e);
    }

    public boolean contains(E e) {
        return set.contains(e);
    }
}
