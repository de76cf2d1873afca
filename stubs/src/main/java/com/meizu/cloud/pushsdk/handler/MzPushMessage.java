package com.meizu.cloud.pushsdk.handler;

/**
 * Stand-in for the Meizu push SDK (not served): a pushed message with the sender's own content.
 */
public class MzPushMessage {

    private String selfDefineContentString;

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }

    public void setSelfDefineContentString(String selfDefineContentString) {
        this.selfDefineContentString = selfDefineContentString;
    }
}
