/*
 * Must list exactly two classes: the request class (an IMTOPDataObject) first, then the output
 * class (a BaseOutDo).
 */
package com.alibaba.ailabs.tg.network.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Request {
    Class<?>[] value();
}
