/*
 * A plain holder for a server broadcast, filled through its setters; it is the type that
 * MsgServiceObserve.observeBroadcastMessage delivers to its observers.
 */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * A broadcast the server sends to every account: its id, sender, time and content.
 */
public class BroadcastMessage implements Serializable {

    /**
     * Any field not set through its setter stays 0 or null, and no setter checks its input.
     */
    private long id;

    private String fromAccount;

    private long time;

    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
