package com.aliyun.sdk.lighter.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Grouped key and value lookup. defaultValue may be null, so a missing key can yield null.
 */
public interface IBHAConfig {

   /**
    * 获取Config value值
    *
    * @param group        值所在group名称
    * @param key          值的key
    * @param defaultValue 默认值
    * @return Config value值
    */
   String getConfig(@NonNull String group, @NonNull String key, @Nullable String defaultValue);

}
