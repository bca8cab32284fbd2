/*
 * Inspects reflected generic types of service methods: reduce a type to its raw class, detect type
 * variables or wildcards anywhere inside it, and pull T out of a Call<T> return type. getRawType
 * and hasUnresolvableType recurse through type arguments and array components.
 */
package com.alibaba.ailabs.tg.network.mtop;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for service method return types (Call<T>).
 */
final class Utils {

    private Utils() {
    }

    static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // Builds an empty array of the raw component type to get its class, so List<String>[]
            // yields List[].class.
            return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            // A wildcard resolves to its first upper bound: "? extends Number" gives Number, and
            // "? super Foo" gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unexpected type: " + type);
    }

    static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Reached for type variables, wildcards and any other Type, so Call<List<T>> counts as
        // unresolvable while Call<List<String>> does not.
        return true;
    }

    /** T of Call<T>. */
    static Type getCallResponseType(Type returnType) {
        // A raw Call has no type argument to read, so it is rejected here.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo>");
        }
        Type argument = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (argument instanceof WildcardType) {
            // Call<? extends Foo> yields Foo.
            return ((WildcardType) argument).getUpperBounds()[0];
        }
        return argument;
    }
}
