package com.albenix.usermanager.event;

/**
 * Posted by WXEntryActivity when WeChat hands back an authorization code for binding the account.
 */
public class WeChatBindEvent {
    public final String code;

    public WeChatBindEvent(String code) {
        this.code = code;
    }
}
