package com.netease.yunxin.base.thread;

/**
 * Checks that calls come on the one thread the object is used on: the first thread that checks,
 * or the one attached.
 */
public class ThreadChecker {

    private Thread thread = Thread.currentThread();

    public void checkIsOnValidThread() {
        if (thread == null) {
            thread = Thread.currentThread();
        }
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Wrong thread");
        }
    }

    public void attachThread() {
        thread = Thread.currentThread();
    }

    public void detachThread() {
        thread = null;
    }
}
