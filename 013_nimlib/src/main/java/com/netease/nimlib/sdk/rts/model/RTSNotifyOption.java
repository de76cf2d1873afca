package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

/**
 * How the callee is told of a session while offline: push on, badge, the caller's nick before
 * the text, the text, sound and payload, an extra message for the callee, and whether the call
 * keeps ringing the callee's other devices.
 */
public class RTSNotifyOption implements Serializable {

    public boolean apnsInuse;

    public boolean apnsBadge;

    public boolean apnsWithPrefix;

    public String apnsContent;

    public String apnsSound;

    public String apnsPayload;

    public String extendMessage;

    public boolean forceKeepCalling;
}
