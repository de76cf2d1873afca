package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The value may be null.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
