package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter key that may change while in a channel.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Runtime {
}
