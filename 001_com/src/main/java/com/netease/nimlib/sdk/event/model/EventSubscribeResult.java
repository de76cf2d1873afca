package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

/**
 * A subscription to an account's events of one type: the publisher, when it was made and how
 * long it lasts.
 */
public class EventSubscribeResult implements Serializable {

    protected int eventType;
    protected long time;
    protected String publisherAccount;
    protected long expiry;
}
