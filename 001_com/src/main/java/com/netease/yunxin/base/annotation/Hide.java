package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member kept out of the public API.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Hide {
}
