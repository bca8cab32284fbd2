/*
 * Marker annotation kept only in source and shown in generated docs; it is absent at runtime.
 */
package com.aliyun.iot.modules.api.intelligence;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface TestPass {
}
