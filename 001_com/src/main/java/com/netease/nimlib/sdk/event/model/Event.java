package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An event an account publishes to its subscribers: its type and value, how long it lasts, its
 * config, and whether it goes to this account's other clients and to online subscribers only;
 * once published, its id, publish time and publisher, and the payloads per client platform.
 */
public class Event implements Serializable {

    protected String eventId;
    protected int eventType;
    protected int eventValue;
    protected String config;
    protected long expiry;
    protected long publishTime;
    protected String publisherAccount;
    protected int publisherClientType;
    protected String nimConfig;
    protected String multiClientConfig;
    protected HashMap<Integer, String> multiClientConfigMap;
    private boolean syncSelfEnable;
    private boolean broadcastOnlineOnly;

    public Event() {
    }

    public Event(int eventType, int eventValue, long expiry) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.expiry = expiry;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventValue() {
        return eventValue;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public boolean isSyncSelfEnable() {
        return syncSelfEnable;
    }

    public void setSyncSelfEnable(boolean syncSelfEnable) {
        this.syncSelfEnable = syncSelfEnable;
    }

    public boolean isBroadcastOnlineOnly() {
        return broadcastOnlineOnly;
    }

    public void setBroadcastOnlineOnly(boolean broadcastOnlineOnly) {
        this.broadcastOnlineOnly = broadcastOnlineOnly;
    }
}
