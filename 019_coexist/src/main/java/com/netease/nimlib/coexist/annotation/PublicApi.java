package com.netease.nimlib.coexist.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member that the SDK keeps for the app to call, though it lies outside the
 * published API packages.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
