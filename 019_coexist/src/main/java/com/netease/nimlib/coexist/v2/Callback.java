/*
 * Generic single-method listener that receives one result of type T.
 */
package com.netease.nimlib.coexist.v2;

public interface Callback<T> {
    void onCallback(T result);
}
