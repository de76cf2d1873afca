package com.netease.nimlib.sdk.msg.model;

/**
 * Which way a history query goes from its anchor message: to older messages or to newer ones.
 */
public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
