package com.netease.yunxin.base.annotation;

/**
 * What a field's privilege allows: reading, writing, or both.
 */
public enum AccessPolicy {
    READ,
    WRITE,
    READ_WRITE
}
