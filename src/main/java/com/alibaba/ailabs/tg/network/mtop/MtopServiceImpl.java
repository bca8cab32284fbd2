/*
 * Builds dynamic proxies for service interfaces. Each method call on a proxy parses that method's
 * annotations into an MtopServiceMethod, cached per Method, and returns a new unsent MtopCall with
 * the arguments and the converter factory. The Builder only carries the converter factory into the
 * new instance.
 */
package com.alibaba.ailabs.tg.network.mtop;

import com.alibaba.ailabs.tg.network.Converter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MtopServiceImpl {
    public final Map<Method, MtopServiceMethod<?, ?>> mServiceMethodCache = new ConcurrentHashMap<>();
    public Converter.Factory mFactory;

    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(
                service.getClassLoader(),
                new Class[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        final MtopServiceMethod<?, ?> apiMethod = loadApiMethod(method);

                        // Every invocation returns a fresh MtopCall; nothing is sent until enqueue
                        // is called on it.
                        return new MtopCall<>(apiMethod, args, mFactory);
                    }
                }
        );
    }

    public final MtopServiceMethod<?, ?> loadApiMethod(Method method) {
        // Cached results mean annotation errors surface on the first call of each method, and
        // later calls reuse the same parsed request object.
        MtopServiceMethod<?, ?> result = mServiceMethodCache.get(method);
        if (result != null) {
            return result;
        }

        result = new MtopServiceMethod.Builder(this, method).build();
        mServiceMethodCache.put(method, result);
        return result;
    }

    public static final class Builder {
        public Converter.Factory mFactory;

        public Builder addConverterFactory(Converter.Factory factory) {
            this.mFactory = factory;
            return this;
        }

        public MtopServiceImpl build() {
            MtopServiceImpl service = new MtopServiceImpl();
            service.mFactory = this.mFactory;
            return service;
        }
    }
}
