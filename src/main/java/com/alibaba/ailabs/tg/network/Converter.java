/*
 * Turns a value of one type into another; Factory hands out a response converter for a target type
 * and returns null by default, so subclasses opt in.
 */
package com.alibaba.ailabs.tg.network;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;

import mtopsdk.mtop.domain.BaseOutDo;

public interface Converter<F, T> {
    T convert(F value);

    abstract class Factory {
        public @Nullable Converter<BaseOutDo, ?> responseConverter(Type type) {
            return null;
        }
    }
}
