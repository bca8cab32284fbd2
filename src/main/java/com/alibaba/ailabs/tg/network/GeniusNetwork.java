/*
 * Turns service interfaces into request proxies. A Builder picks a ServiceStyle, MTOP by default,
 * creates the builder for that style and keeps it in a map keyed by that builder's class.
 * addConverterFactory forwards to that builder, and build wraps its product together with the
 * style. create then switches on the style and delegates to the stored implementation. Only MTOP
 * is handled: any other style makes the Builder constructor, build and create throw
 * UnImplementNetworkStyle.
 */
package com.alibaba.ailabs.tg.network;

import com.alibaba.ailabs.tg.network.mtop.MtopServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class GeniusNetwork {

    /**
     * For MTOP this must be an MtopServiceImpl, or the cast in create throws ClassCastException.
     */
    public Object mServiceImpl;
    public ServiceStyle mStyle;

    public GeniusNetwork(Object service, ServiceStyle style) {
        this.mServiceImpl = service;
        this.mStyle = style;
    }

    public <T> T create(Class<T> clazz) {
        switch (mStyle) {
            case MTOP:
                return MtopServiceImpl.class.cast(mServiceImpl).create(clazz);
            default:
                throw new UnImplementNetworkStyle(mStyle.toString());
        }
    }

    public static final class Builder {
        /**
         * Holds one entry per style-specific builder, keyed by that builder's class so castType
         * can fetch it typed.
         */
        public Map<Class<?>, Object> mBuilderMap = new HashMap<>();
        public ServiceStyle mStyle;

        public Builder() {
            this(ServiceStyle.MTOP);
        }

        public Builder(ServiceStyle style) {
            this.mStyle = style;
            switch (this.mStyle) {
                case MTOP:
                    mBuilderMap.put(MtopServiceImpl.Builder.class, new MtopServiceImpl.Builder());
                    break;
                default:
                    throw new UnImplementNetworkStyle(this.mStyle.toString());
            }
        }

        /**
         * Throws RuntimeException when no builder was stored under the given class, so it never
         * returns null.
         */
        public final <T> T castType(Class<T> type) {
            if (!mBuilderMap.containsKey(type)) {
                throw new RuntimeException(type.getName() + "not found");
            }
            return type.cast(mBuilderMap.get(type));
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            // Other styles are skipped silently here; they cannot reach this point, because the
            // constructor already throws for them.
            switch (this.mStyle) {
                case MTOP:
                    MtopServiceImpl.Builder builder = castType(MtopServiceImpl.Builder.class);
                    if (null != builder) {
                        builder.addConverterFactory(factory);
                    }
                    break;
            }
            return this;
        }

        public GeniusNetwork build() {
            switch (this.mStyle) {
                case MTOP:
                    MtopServiceImpl.Builder builder = castType(MtopServiceImpl.Builder.class);
                    return new GeniusNetwork(builder.build(), this.mStyle);
                default:
                    throw new UnImplementNetworkStyle(this.mStyle.toString());
            }
        }
    }

    public static class UnImplementNetworkStyle extends RuntimeException {
        public UnImplementNetworkStyle(String msg) {
            // The style name is joined directly to the suffix, with no separator.
            super(msg + "not implement yet !");
        }
    }
}
