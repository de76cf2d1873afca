package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The int value is one of the given constants.
 */
@Retention(RetentionPolicy.CLASS)
public @interface IntDef {
    int[] value() default {};
}
