/*
 * Backends GeniusNetwork can be built for; only MTOP has an implementation, and choosing REST
 * throws.
 */
package com.alibaba.ailabs.tg.network;

public enum ServiceStyle {
    MTOP,
    REST
}
