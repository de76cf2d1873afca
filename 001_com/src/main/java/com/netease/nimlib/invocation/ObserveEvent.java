/*
 * Runtime marker on a service interface or method; ObserverManager.onInvoke treats such calls as
 * observer registrations.
 */
package com.netease.nimlib.invocation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ObserveEvent {
}
