/*
 * Fetches product information for a scanned QR code from the IoT cloud API and delivers the
 * outcome to a ScanQRCodeCallBack. onScanProductInfo first checks network connectivity, then sends
 * an HTTPS request keyed by productKey. The asynchronous response is parsed into DistributionData
 * and flagged by scanning its extend properties. Every callback invocation, success or failure, is
 * posted through the main-thread handler rather than called directly.
 */
package com.aliyun.iot.component.find;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.component.R;
import com.aliyun.iot.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceFindBusiness {

    public static final String TAG = "DeviceFindBusiness";

    /**
     * Log prefixes: this one marks an outgoing call and the next marks its result, so paired lines
     * can be matched in the log.
     */
    public static final String PREFIX_CALL = "+-->";

    public static final String PREFIX_CALL_RESULT = "+<--";

    /**
     * Looks up product info for a scanned QR code and reports the outcome on the main thread. The
     * callback receives exactly one success or failure, except when productKey is empty; then it
     * receives nothing.
     */
    public static void onScanProductInfo(String productKey, String deviceName, final ScanQRCodeCallBack callBack){
        String message = new StringBuilder()
                .append("fetchProductInfo params: productKey: ")
                .append(productKey)
                .append("--deviceName:")
                .append(deviceName)
                .toString();
        ALog.d(TAG, PREFIX_CALL + message);

        Context context = AApplication.getInstance();
        // The connectivity check comes before the productKey check, so when offline even an empty
        // productKey gets the network failure; the silent return below only happens when a network
        // is present.
        boolean isNetwunReachable = NetworkUtils.isNetworkConnected(context);
        if (!isNetwunReachable) {
            ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callBack.onScanQRCodeFilterFail(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
                }
            });
            return;
        }
        if(TextUtils.isEmpty(productKey)){
            return;
        }

        // The request uses the all-lowercase parameter name productkey; deviceName is only logged,
        // never sent.
        Map<String, Object> params = new HashMap<>();
        params.put("productkey", productKey);
        IoTRequest request = new IoTRequestBuilder()
                .setApiVersion("1.1.5")
                .setPath("/thing/allProductInfo/getByProductKey")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();

        // The send returns at once and one of the two handlers below runs later; each hands its
        // result to the main thread before touching callBack.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest IoTRequest, Exception e) {
                ALog.w(TAG, PREFIX_CALL_RESULT + "fetchProductInfo onFailure");
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onScanQRCodeFilterFail(AApplication.getInstance().getResources().getString(R.string.component_network_error_retry));
                    }
                });
            }

            @Override
            public void onResponse(IoTRequest IoTRequest, IoTResponse ioTResponse) {
                try {
                    int code = ioTResponse.getCode();
                    final Object data = ioTResponse.getData();
                    String message1 = new StringBuilder()
                            .append(PREFIX_CALL_RESULT)
                            .append("fetchProductInfo onResponse. code:")
                            .append(code)
                            .append(" data:")
                            .append(data)
                            .append(" message:")
                            .append(ioTResponse.getMessage())
                            .toString();
                    // Success needs both a 200 code and non-null data; any other combination, for
                    // example code 200 with null data, falls through to the failure post using the
                    // response's localized message.
                    if (code == 200 && data != null) {
                        ALog.d(TAG, PREFIX_CALL_RESULT + message1);
                        DistributionData mProductInfo = JSON.parseObject(data.toString(), DistributionData.class);

                        // needCall becomes true only when some entry has key
                        // ENABLE_PRODUCT_TMALL_VOICE and value exactly ON; the comparisons are
                        // case-sensitive and tolerate null, so a value of on or null leaves it
                        // false, and the loop stops at the first match.
                        boolean needCall = false;
                        // If getExtendProperties() returns null, this loop throws, and the catch
                        // below reports it through the failure callback.
                        for (DistributionData.ExtendPropertiesBean extendProperties : mProductInfo.getExtendProperties()) {
                            String extendAttrKey = extendProperties.getExtendAttrKey();
                            String extendAttrValue = extendProperties.getExtendAttrValue();
                            if("ENABLE_PRODUCT_TMALL_VOICE".equals(extendAttrKey)
                                    && "ON".equals(extendAttrValue)){
                                needCall = true;
                                break;
                            }
                        }
                        // The flag is stored on the product info before it is handed to the
                        // callback, so receivers read it from DistributionData itself.
                        mProductInfo.setIsInside(needCall);
                        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onScanQRCodeFilterSuccess(mProductInfo);
                            }
                        });
                        // Returning here keeps the failure post below from also firing after a
                        // success.
                        return;
                    }
                    ALog.w(TAG, PREFIX_CALL_RESULT + message1);
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onScanQRCodeFilterFail(ioTResponse.getLocalizedMsg());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onScanQRCodeFilterFail(AApplication.getInstance().getResources().getString(R.string.component_network_error_retry));
                        }
                    });
                }
            }
        });
    }
}
