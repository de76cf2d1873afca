package com.netease.nrtc.privilege;

import com.netease.yunxin.base.annotation.AccessPolicy;
import com.netease.yunxin.base.annotation.Privilege;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段级鉴权注解，运行时可见
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldAccess {

    /**
     * @return 字段的Java类型
     */
    Class<?> targetType();

    /**
     * @return 产品码
     */
    int[] codes() default {};

    /**
     * @return 别名
     */
    String[] aliases() default {};

    /**
     * @return 是否强制
     */
    boolean required();

    /**
     * 为{@link Privilege}鉴权枚举项提供鉴权方式
     *
     * @return 鉴权方式
     */
    Privilege privilege();

    /**
     * 为{@link AccessPolicy}枚举项提供鉴权策略
     *
     * @return 鉴权策略
     */
    AccessPolicy accessPolicy();

}
