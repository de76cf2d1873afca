package com.netease.yunxin.base.memory;

/**
 * Object pools.
 */
public final class Pools {

    private Pools() {
    }

    /**
     * A pool whose objects are chosen by a condition, such as a least capacity.
     */
    public interface PoolWithCondition<T> {

        /**
         * A pooled object that meets the condition, or a new one.
         */
        T acquire(Object condition);

        T newInstance(Object condition);

        boolean release(T instance);

        void clear();
    }
}
