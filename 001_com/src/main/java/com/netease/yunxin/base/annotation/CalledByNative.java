package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method or constructor that native code calls.
 */
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
