/*
 * Creates an assets handler from the class held in the global config through its no-argument
 * constructor, gives it the context, and hands remote resource requests to it. If the class does
 * not implement IBHAAssetsHandler or cannot be instantiated, the handler stays null and
 * requestRemoteResource returns null.
 */
package com.aliyun.sdk.lighter.enhance;

import android.content.Context;

import com.aliyun.sdk.lighter.context.BHAGlobal;
import com.aliyun.sdk.lighter.protocol.IBHAAssetsHandler;

import java.util.Map;

public class BHAOfflineResourceFetcher {
    public static final String TAG = "BHAOfflineResourceFetcher";
    public IBHAAssetsHandler mAssetsHandler = null;
    public BHAOfflineResourceFetcher(Context context) {
        Class clazz = BHAGlobal.instance().assetsHandlerClazz();
        try {
            Object object = clazz.newInstance();
            if (object instanceof IBHAAssetsHandler) {
                mAssetsHandler = (IBHAAssetsHandler) object;
                mAssetsHandler.setContext(context);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public String requestRemoteResource(String url, Map<String, String> headers) {
        if (mAssetsHandler != null) {
            String content = mAssetsHandler.getAsset(url, headers);
            return content;
        }

        return null;
    }
}
