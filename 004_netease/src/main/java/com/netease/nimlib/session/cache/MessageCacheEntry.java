package com.netease.nimlib.session.cache;

import com.netease.nimlib.session.IMMessageImpl;

/**
 * A message SessionStateCache keeps in memory while it is sent, with the time it was sent at.
 */
public class MessageCacheEntry {

    private IMMessageImpl message;

    private long time;

    public MessageCacheEntry(IMMessageImpl message, long time) {
        this.message = message;
        this.time = time;
    }

    public IMMessageImpl getMessage() {
        return message;
    }

    public void setMessage(IMMessageImpl message) {
        this.message = message;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
