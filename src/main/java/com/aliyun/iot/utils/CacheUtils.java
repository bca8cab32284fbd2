/*
 * Clears the cached data held by five SDK singletons: the router, the JS SDK preload, the bundle
 * manager, the DSL manager and the plugin presetting manager (which is reset rather than cleared).
 */
package com.aliyun.iot.utils;

import com.aliyun.alink.alirn.preload.JSSDKManager;
import com.aliyun.alink.page.rn.preset.BonePluginPresettingManager;
import com.aliyun.alink.page.rn.router.DSLManager;
import com.aliyun.alink.page.rn.router.RouterManager;
import com.aliyun.iot.aep.component.bundlemanager.BundleManager;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.ILog;

/**
 * 缓存相关工具类
 */
public class CacheUtils {

    /**
     * 清空骨架相关缓存
     */
    public static void clearBoneCache() {
        // The steps share one try block, so if any of them throws, the managers after it are left
        // as they were and the exception is only logged.
        try {
            RouterManager.getInstance().clear();
            JSSDKManager.getInstance(AApplication.getInstance()).clear();
            BundleManager.getInstance().clearAll();
            DSLManager.getInstance().clear();
            BonePluginPresettingManager.getInstance(AApplication.getInstance()).reset();
        } catch (Exception e) {
            ILog.e("CacheUtils", "clearBoneCache " + e.toString());
        }
    }

}
