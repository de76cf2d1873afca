package com.netease.yunxin.base.annotation;

/**
 * Access level of a caller; a key readable at PUBLIC is readable at PROTECTED too.
 */
public enum Privilege {
    PUBLIC,
    PROTECTED
}
