package com.albenix.usermanager.event;

/**
 * Posted by WXEntryActivity when WeChat hands back a login authorization code.
 */
public class WeChatLoginEvent {
    public final String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }
}
