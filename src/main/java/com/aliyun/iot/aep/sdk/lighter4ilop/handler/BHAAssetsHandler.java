/*
 * Loads a text resource over the network with a GET request and returns its body as a UTF-8
 * string. setContext must run first, because it creates the DegradableNetwork that getAsset uses.
 * getAsset returns null for an empty url, a missing network, any status other than 200 or any
 * error. The input stream and the connection are released in the finally block on every path.
 */
package com.aliyun.iot.aep.sdk.lighter4ilop.handler;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.BasicHeader;
import anetwork.channel.entity.RequestImpl;

import com.aliyun.sdk.lighter.protocol.IBHAAssetsHandler;
import com.aliyun.sdk.lighter.utils.BHALogUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * @brief 通过网络加载资源
 */
public class BHAAssetsHandler implements IBHAAssetsHandler {
    private static final String TAG = "BHAAssetsHandler";

    // DegradableNetwork 网络实例，在 setContext 中创建
    private Network mNetwork = null;

    /**
     * Each call replaces the network instance with one bound to the given context.
     */
    @Override
    public void setContext(Context context) {
        // 创建一个 Degradable Network 实例
        mNetwork = new DegradableNetwork(context);
    }

    /**
     * 以GET方式加载资源内容
     *
     * @param url 资源地址
     * @param headers 请求头，可为空
     * @return 资源内容，失败时为null
     */
    @Override
    public String getAsset(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Reached when setContext was never called.
        if (null == mNetwork) {
            BHALogUtils.loge(TAG, "mNetwork not inited.");
            return null;
        }

        // 创建一个请求，默认是get请求
        Request request = new RequestImpl(url);

        // A null or empty map adds no headers; each entry becomes one header, so a null value is
        // passed on as it is.
        if (null != headers && headers.size() > 0) {
            // 设置request的header内容
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String keyStr = entry.getKey();
                String valueStr = entry.getValue();
                request.setHeader(new BasicHeader(keyStr, valueStr));
            }

        }

        // 使用GET请求
        request.setMethod("GET");

        Connection conn = mNetwork.getConnection(request, null);
        ParcelableInputStream in = null;

        try {
            // 检查当前请求的返回状态码
            if (conn.getStatusCode() != 200) {
                BHALogUtils.logw(TAG, "Request " + url + " not successfully loaded");
                return null;
            }

            in = conn.getInputStream();
            byte[] buffer = null;
            String returnStr = null;

            // A 200 response with no stream returns null.
            if (in != null) {

                // The reported length only sets the starting capacity; the stream grows if more
                // bytes arrive.
                ByteArrayOutputStream bytestream = new java.io.ByteArrayOutputStream(
                        in.length());
                buffer = new byte[2048];
                int len;

                // Reads in 2048-byte chunks: a 5000-byte body arrives as 2048, 2048 and 904, then
                // -1 ends the loop.
                while ((len = in.read(buffer)) != -1) {
                    bytestream.write(buffer, 0, len);
                }

                returnStr = bytestream.toString("UTF-8");
            }

            return returnStr;

        } catch (RemoteException remoteException) {
            BHALogUtils.loge(TAG, "Fail with RemoteException " + remoteException);
        } catch (UnsupportedEncodingException encodingException) {
            BHALogUtils.loge(TAG, "Fail with decoding URL " + url);
        } catch (Throwable e) {
            BHALogUtils.loge(TAG, "Fail unknown error:  " + e);
        } finally {
            // 释放输入流和连接
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable closeError) {
                    BHALogUtils.logw(TAG, "Fail to close input stream " + closeError);
                }
            }
            if (conn != null) {
                try {
                    conn.cancel();
                } catch (Throwable cancelError) {
                    BHALogUtils.logw(TAG, "Fail to release connection " + cancelError);
                }
            }
        }
        return null;

    }
}
