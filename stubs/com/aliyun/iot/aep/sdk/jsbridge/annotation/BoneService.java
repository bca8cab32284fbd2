// Stand-in for the BoneKit SDK's @BoneService annotation (names a JS service and its factory group).
package com.aliyun.iot.aep.sdk.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BoneService {
    String name();

    String group() default "";

    ServiceMode mode() default ServiceMode.DEFAULT;
}
