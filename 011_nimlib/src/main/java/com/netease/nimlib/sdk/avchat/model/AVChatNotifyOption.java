package com.netease.nimlib.sdk.avchat.model;

/**
 * How a call reaches the callee: the extra message it carries, the push sound, whether to keep
 * calling an offline callee, and the push content for Apple devices.
 */
public class AVChatNotifyOption {
    public String extendMessage;
    public String pushSound;
    public boolean forceKeepCalling = true;
    public boolean apnsInuse;
    public boolean apnsBadge = true;
    public boolean apnsWithPrefix;
    public String apnsContent;
    public String apnsPayload;
}
