/*
 * Annotation kept at runtime that names the HTTP method; MtopServiceMethod uses GET when it is
 * absent.
 */
package com.alibaba.ailabs.tg.network.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Method {
    String GET = "GET";
    String POST = "POST";

    String value();
}
