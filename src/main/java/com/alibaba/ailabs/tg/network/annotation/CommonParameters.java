/*
 * Annotation kept at runtime; MtopServiceMethod reads its key list, and MtopCall uses the whole
 * list as one lookup key for shared values.
 */
package com.alibaba.ailabs.tg.network.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CommonParameters {
    /**
     * 将统一的参数@RequireCommonParams注解,统一管理
     */
    String[] value() default {};
}
