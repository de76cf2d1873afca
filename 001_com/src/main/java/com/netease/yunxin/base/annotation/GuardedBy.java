package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The field is only touched while holding the named lock.
 */
@Retention(RetentionPolicy.CLASS)
public @interface GuardedBy {
    String value();
}
