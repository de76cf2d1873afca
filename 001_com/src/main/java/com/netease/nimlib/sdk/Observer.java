package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the events of the observe* call it was registered with, on the main thread.
 */
public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
