package com.netease.nimlib.biz.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The service id and command ids a response class is built for. Each command is "cid" or
 * "cid#flags". The parts name the two values service/command(s), serviceId/commandId(s) or
 * sid/cid; a class sets one pair and the other pairs keep their empty defaults. A class that
 * answers the same commands of several services (a V1 and a V2 service) names them in services.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseId {

    byte service() default 0;

    String[] command() default {};

    String[] commands() default {};

    byte serviceId() default 0;

    String[] commandId() default {};

    String[] commandIds() default {};

    byte sid() default 0;

    String[] cid() default {};

    byte[] services() default {};
}
