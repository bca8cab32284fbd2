// Stand-in for the BoneKit SDK's @BoneFactory annotation (names the generated factory of a service).
package com.aliyun.iot.aep.sdk.jsbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BoneFactory {
    String name();

    String sdkName() default "";

    String sdkVersion() default "";
}
