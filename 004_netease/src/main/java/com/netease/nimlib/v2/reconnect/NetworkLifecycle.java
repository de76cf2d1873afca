/*
 * Lifecycle operations for a kept network connection: connect, reconnect, stop, attach, release.
 */
package com.netease.nimlib.v2.reconnect;

import android.content.Context;

/**
 * 网络连接保持的生命周期
 */
public interface NetworkLifecycle {

    void connect();

    void reconnect();

    void stop();

    void attach(Context context);

    void release();

}
