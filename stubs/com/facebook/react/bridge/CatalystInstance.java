// Stand-in for React Native's JS runtime instance (com.facebook.react.bridge.CatalystInstance).
package com.facebook.react.bridge;

public interface CatalystInstance {
    boolean isDestroyed();

    void destroy();
}
