/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.service;

/**
 * What happened to the room kit's login.
 */
public enum NEAuthEvent {
    KICK_OUT,
    UNAUTHORIZED,
    FORBIDDEN,
    ACCOUNT_TOKEN_ERROR,
    LOGGED_IN,
    LOGGED_OUT,
    TOKEN_EXPIRED,
    INCORRECT_TOKEN
}
