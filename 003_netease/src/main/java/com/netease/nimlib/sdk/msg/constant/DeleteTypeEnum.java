package com.netease.nimlib.sdk.msg.constant;

/**
 * What deleting recent contacts in a batch does with their messages; REMAIN keeps them.
 */
public enum DeleteTypeEnum {
    REMAIN
}
