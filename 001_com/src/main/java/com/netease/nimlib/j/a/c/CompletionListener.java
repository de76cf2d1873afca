package com.netease.nimlib.j.a.c;

/**
 * Told once, when a ResultHolder gets its result.
 */
public interface CompletionListener {

    void onComplete();
}
