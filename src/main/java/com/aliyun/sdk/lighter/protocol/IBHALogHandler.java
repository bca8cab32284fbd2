/*
 * Logging sink with debug, info, warn and error levels, each with and without a tag; loggable
 * reports whether logging is on.
 */
package com.aliyun.sdk.lighter.protocol;

public interface IBHALogHandler {
   void logd(String tag, String content);

   void logd(String content);

   void logi(String tag, String content);

   void logi(String content);

   void logw(String tag, String content);

   void logw(String content);

   void loge(String tag, String content);

   void loge(String content);

   boolean loggable();
}
