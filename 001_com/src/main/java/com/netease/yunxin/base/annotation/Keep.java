package com.netease.yunxin.base.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that native code or reflection reaches, to be kept as it is.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
