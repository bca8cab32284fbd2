package com.alibaba.ailabs.tg.network;

/**
 * Call操作的声明周期
 * 调用{@link NetworkLifecycleOwner#getNetworkLifecycle()} 之后提供一个
 * {@link NetworkLifecycle}对象，{@link GeniusNetwork}会将Call与此对象关联，
 * 调用{@link NetworkLifecycle#onAbort()}会取消该Call的所有请求。
 */
public interface NetworkLifecycleOwner {
    /**
     * 返回{@link NetworkLifecycle}对象
     */
    NetworkLifecycle getNetworkLifecycle();
}
